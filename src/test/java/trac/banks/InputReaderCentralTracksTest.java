/*
 * Round-trips central tracking output through EVIO banks: OutputCreator fills a bank into an empty
 * event from KnownTrack, the event is parsed again from its bytes, and InputReader reads the
 * objects back for a field-by-field comparison. The first test covers helical track parameters and
 * their covariance under one tag, the second the crosses of track candidates with their inner and
 * outer clusters; the second loads the BST geometry before it builds any cross.
 */
package trac.banks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Jama.Matrix;

import RenreRa.CentralTracking;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;
import java.util.Arrays;

import org.jMath.Vector.threeVec;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Test;

import trac.KnownTrack;
import trac.candidate.CTtrackcand;
import trac.cluster.BSTcluster;
import trac.cross.BSTcross;
import trac.cross.Icross;
import trac.fit.HelicalTrackFitPars;
import trac.hit.BSThit;
import trac.track.HelicalTrack;
import trac.trajectory.Helix;

public class InputReaderCentralTracksTest {

	/**
	 * Builds a track from the five helix parameters and an optional covariance; UpdateParams runs
	 * after setTrkfitpars, so whatever it derives for the track is taken from this helix.
	 */
	static HelicalTrack track(double d0, double phi0, double omega, double z0, double tandip, Matrix cov) {
		HelicalTrack track = new HelicalTrack();
		track.setTrkfitpars(new HelicalTrackFitPars(new Helix(d0, phi0, omega, z0, tandip, cov)));
		track.UpdateParams();
		return track;
	}

	/** The event as a reader sees it after the bank was added. */
	static EvioCompactStructureHandler reread(EvioCompactStructureHandler event) throws Exception {
		// Wrapping the bytes in a new handler makes the reader parse the bank as it would from a
		// file, instead of querying the handler that wrote it.
		return new EvioCompactStructureHandler(event.getByteBuffer(), DataType.BANK);
	}

	@Test
	public void tracksReadBackAsWritten() throws Exception {
		// Only the first three parameters are coupled; parameters 3 and 4 have diagonal terms
		// alone, which matches the entries checked after the read.
		Matrix cov = new Matrix(new double[][] {{1e-2, 2e-4, 3e-6, 0, 0}, {2e-4, 4e-5, 5e-7, 0, 0},
				{3e-6, 5e-7, 6e-8, 0, 0}, {0, 0, 0, 0.7, 0}, {0, 0, 0, 0, 8e-3}});
		// The curvatures have opposite signs, and the second track has no covariance, so a null
		// matrix is carried through as well.
		ArrayList<HelicalTrack> written = new ArrayList<HelicalTrack>(Arrays.asList(
				track(0.12, 1.1, -1 / 800., -3.5, 2.2, cov), track(-0.3, -2.5, 1 / 450., 7.25, -1.4, null)));
		EvioCompactStructureHandler event = KnownTrack.emptyEvent();
		OutputCreator.fillCentralTrackParsBanks(written, CentralTracking.CENTRALTRACKKFTAG).fillEvioTree(event);
		event = reread(event);

		// The same tag used for writing must be given to find the bank.
		ArrayList<HelicalTrack> read = InputReader.getCentralTrackPars(event, CentralTracking.CENTRALTRACKKFTAG);
		assertEquals(2, read.size());
		for (int i = 0; i < 2; i++) {
			HelicalTrack w = written.get(i), r = read.get(i);
			// Tracks come back in row order, each with its row number as index.
			assertEquals(i, r.getIdx());
			assertEquals(w.getQ(), r.getQ());
			// Stored values are compared with zero tolerance; p and omega get a small one,
			// relative for omega: 1e-12 times 1/800 gives 1.25e-15.
			assertEquals(w.getPt(), r.getPt(), 0);
			assertEquals(w.getP(), r.getP(), 1e-12);
			assertEquals(w.getPhi0(), r.getPhi0(), 0);
			assertEquals(w.getTandip(), r.getTandip(), 0);
			assertEquals(w.getZ0(), r.getZ0(), 0);
			assertEquals(w.getD0(), r.getD0(), 0);
			Helix h = r.getTrkfitpars().get_helix();
			assertEquals(w.getQ(), h.get_charge());
			assertEquals(w.getOmega(), h.get_curvature(), 1e-12 * Math.abs(w.getOmega()));
		}
		// the written terms come back, mirrored; the terms the bank does not keep read as 0
		Matrix back = read.get(0).getTrkfitpars().get_helix().get_covmatrix();
		// Both mirror entries of each off-diagonal pair in the upper 3x3 block are checked, plus
		// the two lone diagonal terms.
		for (int[] t : new int[][] {{0, 0}, {0, 1}, {1, 0}, {0, 2}, {2, 0}, {1, 1}, {1, 2}, {2, 1}, {2, 2}, {3, 3}, {4, 4}}) {
			assertEquals(cov.get(t[0], t[1]), back.get(t[0], t[1]), 0);
		}
		// A track written without a covariance reads back a null matrix rather than a matrix of
		// zeros.
		assertNull(read.get(1).getTrkfitpars().get_helix().get_covmatrix());
		// another tag is another bank
		assertEquals(0, InputReader.getCentralTrackPars(event, CentralTracking.CENTRALTRACKTAG).size());
	}

	/**
	 * Spreads the energy evenly over size consecutive strips, then sets the cluster energy and
	 * centroid explicitly to the given values, which the round trip compares exactly.
	 */
	static BSTcluster cluster(int layer, int sector, int firstStrip, int size, double energy, double centroid) {
		BSTcluster c = new BSTcluster(layer, sector, 0);
		for (int s = firstStrip; s < firstStrip + size; s++) c.add(new BSThit(layer, sector, s, energy / size));
		c.setEnergy(energy);
		c.setCentroidStrip(centroid);
		return c;
	}

	/**
	 * Region r puts the inner cluster on layer 2r-1 and the outer on 2r; for id 4, region 1, sizes
	 * 1 and 2, the inner cluster starts at strip 94 with centroid 94.3 and the outer at 146 with
	 * centroid 146.1. The MC point is offset from the point so the two cannot be mixed up
	 * unnoticed.
	 */
	static BSTcross cross(int id, int region, int sector, int innerSize, int outerSize) {
		BSTcross c = new BSTcross(cluster(2 * region - 1, sector, 90 + id, innerSize, 0.1 * id, 90.3 + id + (innerSize - 1) / 2.),
				cluster(2 * region, sector, 150 - id, outerSize, 0.2 * id, 149.6 - id + (outerSize - 1) / 2.));
		c.id = id;
		c.setPoint(new threeVec(region * 30, -id, 5 * sector));
		c.setPointError(new threeVec(0.01 * id, 0.02, 0.3 * region));
		c.setMCPoint(new threeVec(region * 30.1, -id - 0.1, 5 * sector + 0.2));
		return c;
	}

	@Test
	public void candidateCrossesReadBackGroupedPerCandidate() throws Exception {
		new BSTgeometry().LoadGeometry();
		CTtrackcand first = new CTtrackcand(), second = new CTtrackcand();
		first.addAll(Arrays.asList(cross(4, 1, 3, 1, 2), cross(7, 2, 5, 2, 1), cross(9, 3, 6, 3, 1)));
		// The region 4 cross puts its clusters on layers 7 and 8.
		second.addAll(Arrays.asList(cross(2, 1, 8, 1, 1), cross(5, 4, 17, 2, 2)));
		EvioCompactStructureHandler event = KnownTrack.emptyEvent();
		OutputCreator.fillCentralTrackCandBanks(new ArrayList<CTtrackcand>(Arrays.asList(first, second))).fillEvioTree(event);

		ArrayList<CTtrackcand> read = InputReader.getCentralTrackCrosses(reread(event));
		assertEquals(2, read.size());
		CTtrackcand[] written = {first, second};
		for (int i = 0; i < 2; i++) {
			assertEquals(i, read.get(i).getIdx());
			assertEquals(written[i].size(), read.get(i).size());
			for (int j = 0; j < written[i].size(); j++) {
				Icross w = written[i].get(j), r = read.get(i).get(j);
				assertEquals(w.getID(), r.getID());
				assertEquals(w.getRegion(), r.getRegion());
				assertEquals(w.getSector(), r.getSector());
				// Points are compared through toString, so they must agree to the printed
				// precision.
				assertEquals(w.getPoint().toString(), r.getPoint().toString());
				assertEquals(w.getPointError().toString(), r.getPointError().toString());
				assertEquals(w.getMCPoint().toString(), r.getMCPoint().toString());
				BSTcluster[][] clusters = {{w.getBSTcross().getInnerLayerCluster(), r.getBSTcross().getInnerLayerCluster()},
						{w.getBSTcross().getOuterLayerCluster(), r.getBSTcross().getOuterLayerCluster()}};
				for (BSTcluster[] c : clusters) {
					assertEquals(c[0].layer, c[1].layer);
					assertEquals(c[0].sector, c[1].sector);
					assertEquals(c[0].size(), c[1].size());
					assertEquals(c[0].clusterenergy, c[1].clusterenergy, 0);
					assertEquals(c[0].centroidstrip, c[1].centroidstrip, 0);
					// Beside size, the lowest strip ties the read cluster's strip range to the
					// written one.
					assertEquals(c[0].getMinStripNum(), c[1].getMinStripNum());
				}
			}
		}
	}
}
