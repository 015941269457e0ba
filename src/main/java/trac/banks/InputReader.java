package trac.banks;

import Jama.Matrix;

import RenreRa.CentralTracking;
import RenreRa.ForwardTagger;
import RenreRa.ForwardTracking;
import RenreRa.GeneratedTrack;

import ft.CalHit;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

import trac.candidate.CTtrackcand;
import trac.candidate.DCtrackcand;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.constants.PhysicalConstants;
import trac.cross.BSTcross;
import trac.cross.DCcross;
import trac.fit.HelicalTrackFitPars;
import trac.hit.BSThit;
import trac.hit.DChit;
import trac.segments.DCrsegment;
import trac.segments.DCsegment;
import trac.services.centraltracker.BSTTrackCandFinder;
import trac.services.forwardtracking.DCTrackCandFinder;
import trac.track.HelicalTrack;
import trac.track.mc.BaseTrack;
import trac.trajectory.Helix;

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

	/**
	 * The helical tracks of a bank that OutputCreator.fillCentralTrackParsBanks wrote under tag,
	 * in row order, each with its helix and, where the bank holds one, its covariance set again;
	 * empty when the event has no such bank.
	 */
	public static ArrayList<HelicalTrack> getCentralTrackPars(EvioCompactStructureHandler handler, int tag) throws EvioException {
		Clas12BankReader bank = new Clas12BankReader(tag);
		bank.initFromEvio(handler);
		// the covariance columns, with the matrix index pairs their names give (0 d0, 1 phi0, 2 rho, 3 z0, 4 tandip)
		int[][] covTerms = {{CentralTracking.CENTRALTRACK_cov_d02, 0, 0}, {CentralTracking.CENTRALTRACK_cov_d0phi0, 0, 1},
				{CentralTracking.CENTRALTRACK_cov_d0rho, 0, 2}, {CentralTracking.CENTRALTRACK_cov_phi02, 1, 1},
				{CentralTracking.CENTRALTRACK_cov_phi0rho, 1, 2}, {CentralTracking.CENTRALTRACK_cov_rho2, 2, 2},
				{CentralTracking.CENTRALTRACK_cov_z02, 3, 3}, {CentralTracking.CENTRALTRACK_cov_tandip2, 4, 4}};
		ArrayList<HelicalTrack> tracks = new ArrayList<HelicalTrack>();
		for (int i = 0; i < bank.getBankSize(CentralTracking.CENTRALTRACK_ID); i++) {
			HelicalTrack track = new HelicalTrack();
			track.setIdx(bank.getIntegerValue(CentralTracking.CENTRALTRACK_ID, i));
			track.setQ(bank.getIntegerValue(CentralTracking.CENTRALTRACK_charge, i));
			track.setPt(bank.getDoubleValue(CentralTracking.CENTRALTRACK_pt, i));
			track.setPhi0(bank.getDoubleValue(CentralTracking.CENTRALTRACK_phi0, i));
			track.setTandip(bank.getDoubleValue(CentralTracking.CENTRALTRACK_tandip, i));
			track.setZ0(bank.getDoubleValue(CentralTracking.CENTRALTRACK_z0, i));
			track.setD0(bank.getDoubleValue(CentralTracking.CENTRALTRACK_d0, i));
			// the curvature follows from pt and the charge, as HelicalTrack.UpdateParams relates them
			track.setOmega(-track.getQ() * PhysicalConstants.r_to_p * PhysicalConstants.bz / track.getPt());

			// a track written without covariance keeps a zero d0 variance
			Matrix cov = null;
			if (bank.getDoubleValue(CentralTracking.CENTRALTRACK_cov_d02, i) != 0) {
				cov = new Matrix(5, 5);
				for (int[] term : covTerms) {
					cov.set(term[1], term[2], bank.getDoubleValue(term[0], i));
					cov.set(term[2], term[1], bank.getDoubleValue(term[0], i));
				}
			}
			track.setTrkfitpars(new HelicalTrackFitPars(new Helix(track.getD0(), track.getPhi0(), track.getOmega(),
					track.getZ0(), track.getTandip(), cov)));
			tracks.add(track);
		}
		return tracks;
	}

	/**
	 * The crosses of the track candidates that OutputCreator.fillCentralTrackCandBanks wrote
	 * (tag 2100), one candidate per group, in the order written; empty when the event has no such
	 * bank. The bank keeps no strip hits, so the geometry must be loaded to rebuild the clusters.
	 */
	public static ArrayList<CTtrackcand> getCentralTrackCrosses(EvioCompactStructureHandler handler) throws EvioException {
		Clas12BankReader bank = new Clas12BankReader(CentralTracking.BSTTRACKCANDCROSSLISTTAG);
		bank.initFromEvio(handler);
		ArrayList<CTtrackcand> cands = new ArrayList<CTtrackcand>();
		for (int i = 0; i < bank.getBankSize(CentralTracking.BSTCROSS_ID); i++) {
			// the trkID column holds the candidate's index, so a new index opens the next one
			if (bank.getIntegerValue(CentralTracking.BSTCROSS_trkID, i) == cands.size()) {
				CTtrackcand cand = new CTtrackcand();
				cand.setIdx(cands.size());
				cands.add(cand);
			}
			// a region pairs inner layer 2*region-1 with outer layer 2*region
			int region = bank.getIntegerValue(CentralTracking.BSTCROSS_region, i);
			int sector = bank.getIntegerValue(CentralTracking.BSTCROSS_sector, i);
			BSTcross cross = new BSTcross(
					getCandCrossCluster(bank, i, 2 * region - 1, sector, CentralTracking.BSTCROSS_innerClusterSize,
							CentralTracking.BSTCROSS_innerClusterEn, CentralTracking.BSTCROSS_innerClusterCentroid),
					getCandCrossCluster(bank, i, 2 * region, sector, CentralTracking.BSTCROSS_outerClusterSize,
							CentralTracking.BSTCROSS_outerClusterEn, CentralTracking.BSTCROSS_outerClusterCentroid));
			cross.id = bank.getIntegerValue(CentralTracking.BSTCROSS_ID, i);
			cross.setPoint(getThreeVec(bank, i, CentralTracking.BSTCROSS_x, CentralTracking.BSTCROSS_y, CentralTracking.BSTCROSS_z));
			cross.setPointError(getThreeVec(bank, i, CentralTracking.BSTCROSS_err_x, CentralTracking.BSTCROSS_err_y, CentralTracking.BSTCROSS_err_z));
			cross.setMCPoint(getThreeVec(bank, i, CentralTracking.BSTCROSS_MCx, CentralTracking.BSTCROSS_MCy, CentralTracking.BSTCROSS_MCz));
			cands.get(cands.size() - 1).add(cross);
		}
		return cands;
	}

	/**
	 * A cluster of a candidate's cross as the bank keeps it: its size, energy and centroid strip.
	 * Its hits are that many neighbouring strips around the centroid, sharing the energy.
	 */
	private static BSTcluster getCandCrossCluster(Clas12BankReader bank, int row, int layer, int sector, int sizeNum, int energyNum, int centroidNum) {
		BSTcluster cluster = new BSTcluster(layer, sector, 0);
		int size = bank.getIntegerValue(sizeNum, row);
		cluster.setEnergy(bank.getDoubleValue(energyNum, row));
		cluster.setCentroidStrip(bank.getDoubleValue(centroidNum, row));
		int firstStrip = (int) Math.round(cluster.centroidstrip - (size - 1) / 2.);
		for (int k = 0; k < size; k++) {
			cluster.add(new BSThit(layer, sector, firstStrip + k, cluster.clusterenergy / size));
		}
		return cluster;
	}

	private static threeVec getThreeVec(Clas12BankReader bank, int row, int xNum, int yNum, int zNum) {
		return new threeVec(bank.getDoubleValue(xNum, row), bank.getDoubleValue(yNum, row), bank.getDoubleValue(zNum, row));
	}


	// forward tracking: DC hits and track candidates

	/**
	 * The DC hits (tag 500) of event evnum: drift time from stime1, or from the TDC when stime1 is
	 * absent; rows whose wire or drift time is -1 are dropped.
	 */
	public static ArrayList<DChit> getDCHits(EvioCompactReader reader, int evnum) throws EvioException {
		ArrayList<DChit> hits = new ArrayList<DChit>();
		for (DChit hit : DCTrackCandFinder.getDCHits(getEvent(reader, evnum)))
			if (hit.strip != -1 && hit.getDriftTime() != -1.0) hits.add(hit);
		return hits;
	}

	/**
	 * The forward track candidates of bank tag as OutputCreator writes them (charge, position,
	 * momentum), each with its crosses from the candidates' cross bank (the rows whose trkID is the
	 * candidate's index). The first superlayer segment of a cross holds the event's DC hits of its
	 * sector and of the region's first superlayer.
	 */
	public static ArrayList<DCtrackcand> getDCTrackInitPars(EvioCompactStructureHandler handler, int tag) throws EvioException {
		Clas12BankReader pars = new Clas12BankReader(tag);
		pars.initFromEvio(handler);
		Clas12BankReader crosses = new Clas12BankReader(ForwardTracking.DCTRACKCANDCROSSESTAG);
		crosses.initFromEvio(handler);
		ArrayList<DChit> hits = DCTrackCandFinder.getDCHits(handler);

		ArrayList<DCtrackcand> tracks = new ArrayList<DCtrackcand>();
		int row = 0;
		for (int i = 0; i < pars.getBankSize(ForwardTracking.FORWARDTRACKCAND_charge); i++) {
			DCtrackcand track = new DCtrackcand();
			track.setID(pars.getIntegerValue(ForwardTracking.FORWARDTRACKCAND_ID, i));
			track.setQ(pars.getIntegerValue(ForwardTracking.FORWARDTRACKCAND_charge, i));
			track.set_X(new threeVec(pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_x, i),
					pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_y, i), pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_z, i)));
			track.set_P(new threeVec(pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_px, i),
					pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_py, i), pars.getDoubleValue(ForwardTracking.FORWARDTRACKCAND_pz, i)));
			for (; row < crosses.getBankSize(ForwardTracking.DCCROSS_ID); row++) {
				if (crosses.getIntegerValue(ForwardTracking.DCCROSS_trkID, row) != i) break;
				int sector = crosses.getIntegerValue(ForwardTracking.DCCROSS_sector, row);
				int region = crosses.getIntegerValue(ForwardTracking.DCCROSS_region, row);
				int id = crosses.getIntegerValue(ForwardTracking.DCCROSS_ID, row);
				DCrsegment rsegment = new DCrsegment(sector, region, id);
				DCsegment segment = new DCsegment(sector, 2*region-1, id);
				for (DChit hit : hits)
					if (hit.sector == sector && hit.superlayer == 2*region-1 && hit.strip != -1) segment.add(hit);
				rsegment.setRsegment1hits(segment);
				DCcross cross = new DCcross(rsegment);
				cross.setPoint(crossVector(crosses, ForwardTracking.DCCROSS_x, row));
				cross.setPointError(crossVector(crosses, ForwardTracking.DCCROSS_err_x, row));
				cross.setDir(crossVector(crosses, ForwardTracking.DCCROSS_u_x, row));
				track.add(cross);
			}
			tracks.add(track);
		}
		return tracks;
	}

	/** The vector of the cross bank's columns xnum, xnum+1, xnum+2 at row. */
	private static threeVec crossVector(Clas12BankReader crosses, int xnum, int row) {
		return new threeVec(crosses.getDoubleValue(xnum, row), crosses.getDoubleValue(xnum+1, row), crosses.getDoubleValue(xnum+2, row));
	}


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
