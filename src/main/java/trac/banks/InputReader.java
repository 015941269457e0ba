package trac.banks;

import RenreRa.GeneratedTrack;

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

}
