package trac.banks;

import RenreRa.ForwardTagger;
import RenreRa.GeneratedTrack;

import ft.CalHit;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

import trac.constants.Clas12Constants;
import trac.hit.BSThit;
import trac.services.centraltracker.BSTTrackCandFinder;
import trac.track.mc.BaseTrack;

/**
 * Reads hits, tracks and crosses from the tag/num banks of an EVIO event (events numbered from 1)
 */
public class InputReader {

	// central tracker: BST hits and generated tracks

	/** Event evnum of the file, as a service sees an event. */
	static EvioCompactStructureHandler getEvent(EvioCompactReader reader, int evnum) throws EvioException {
		return new EvioCompactStructureHandler(reader.getEventBuffer(evnum), DataType.BANK);
	}

	/** The BST hits (tag 400) of event evnum; truth is set only for simulation. */
	public static ArrayList<BSThit> getBSTHits(EvioCompactReader reader, int evnum) throws EvioException {
		return BSTTrackCandFinder.getBSTHits(getEvent(reader, evnum));
	}

	/**
	 * The generated particles (tag 10) of event evnum, momenta in MeV; empty when the bank is
	 * missing or the run is not a simulation. Tracks with zero momentum are dropped, and trkid
	 * stays the row index.
	 */
	public static ArrayList<BaseTrack> getMCTracks(EvioCompactReader reader, int evnum) throws EvioException {
		Clas12BankReader holder = new Clas12BankReader(GeneratedTrack.MCTAG);
		holder.initFromEvio(getEvent(reader, evnum));
		ArrayList<BaseTrack> mctracks = new ArrayList<BaseTrack>();
		int size = holder.getBankSize(GeneratedTrack.MCTrk_pid);
		for (int i = 0; Clas12Constants.isSimulation && i < size; i++) {
			BaseTrack mctrack = new BaseTrack();
			mctrack.set_pid((int) holder.getDoubleValue(GeneratedTrack.MCTrk_pid, i));
			mctrack.set_trkid(i);
			mctrack.set_P(new threeVec(holder.getDoubleValue(GeneratedTrack.MCTrk_px, i),
					holder.getDoubleValue(GeneratedTrack.MCTrk_py, i), holder.getDoubleValue(GeneratedTrack.MCTrk_pz, i)));
			mctrack.set_Vtx(new threeVec(holder.getDoubleValue(GeneratedTrack.MCTrk_vx, i),
					holder.getDoubleValue(GeneratedTrack.MCTrk_vy, i), holder.getDoubleValue(GeneratedTrack.MCTrk_vz, i)));
			mctrack.set_theta(mctrack.get_P().theta());
			mctrack.set_phi(mctrack.get_P().phi());
			if (mctrack.get_P().len() > 0.0) mctracks.add(mctrack);
		}
		return mctracks;
	}

	// central tracks and track-candidate crosses written by OutputCreator


	// forward tracking: DC hits and track candidates


	// forward tagger calorimeter hits

	/**
	 * The FT calorimeter hits (tag 600) of the event, energy and time from the ADC and TDC; rows
	 * with adc or tdc -1 are dropped. The truth is set only for simulation, on rows whose ETot is
	 * given and not -1.
	 */
	public static ArrayList<CalHit> getFTCalHits(EvioCompactStructureHandler handler) throws EvioException {
		Clas12BankReader holder = new Clas12BankReader(ForwardTagger.FTCALTAG);
		holder.initFromEvio(handler);
		int size = holder.getBankSize(ForwardTagger.FTCAL_idX);
		ArrayList<CalHit> hits = new ArrayList<CalHit>();
		for (int i = 0; i < size; i++) {
			int adc = holder.getIntegerValue(ForwardTagger.FTCAL_adc, i);
			int tdc = holder.getIntegerValue(ForwardTagger.FTCAL_tdc, i);
			CalHit hit = new CalHit(holder.getIntegerValue(ForwardTagger.FTCAL_idX, i),
					holder.getIntegerValue(ForwardTagger.FTCAL_idY, i), adc, tdc);
			if (Clas12Constants.isSimulation && holder.getBankSize(ForwardTagger.FTCAL_ETot) != -1
					&& holder.getDoubleValue(ForwardTagger.FTCAL_ETot, i) != -1.0) {
				hit.set_icE(holder.getDoubleValue(ForwardTagger.FTCAL_E, i));
				hit.set_icEdep(holder.getDoubleValue(ForwardTagger.FTCAL_ETot, i));
				hit.set_icTime(holder.getDoubleValue(ForwardTagger.FTCAL_t_avg, i));
				hit.set_icpid((int) holder.getDoubleValue(ForwardTagger.FTCAL_pid, i));
				hit.set_icx(holder.getDoubleValue(ForwardTagger.FTCAL_x_avg, i));
				hit.set_icy(holder.getDoubleValue(ForwardTagger.FTCAL_y_avg, i));
				hit.set_icz(holder.getDoubleValue(ForwardTagger.FTCAL_z_avg, i));
			}
			if (adc != -1 && tdc != -1) hits.add(hit);
		}
		return hits;
	}

	/** The FT calorimeter hits of event evnum. */
	public static ArrayList<CalHit> getFTCalHits(EvioCompactReader reader, int evnum) throws EvioException {
		return getFTCalHits(getEvent(reader, evnum));
	}

}
