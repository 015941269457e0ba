/*
 * Places crosses exactly on a known Helix at chosen radii and fits them with HelicalTrackFitter,
 * checking that the recovered charge, d0, phi0, omega, z0, tandip and pt match, or that getTrack
 * gives null when one cross is pulled off the circle. The crosses helper builds every cross from
 * the same pair of clusters and then sets its point and point error, so the points carry the
 * track.
 */
package trac.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jMath.Vector.threeVec;
import org.junit.Test;

import trac.candidate.CTtrackcand;
import trac.cluster.BSTcluster;
import trac.cross.BSTcross;
import trac.track.HelicalTrack;
import trac.trajectory.Helix;

public class HelicalTrackFitterTest {

	private static CTtrackcand crosses(Helix h, threeVec err, double... radii) {
		CTtrackcand cand = new CTtrackcand();
		for (double r : radii) {
			BSTcross cross = new BSTcross(new BSTcluster(1, 1, 1), new BSTcluster(2, 1, 2));
			cross.setPoint(h.getPointAtRadius(r));
			cross.setPointError(err);
			cand.add(cross);
		}
		return cand;
	}

	/** Crosses on a helix from the beam line give back its parameters, for either charge. */
	@Test
	public void fitsTheHelixThroughItsCrosses() {
		for (int q = -1; q <= 1; q += 2) {
			// The helix has d0 0, phi0 2.0, omega -q/600, z0 4 and tandip 1.5; omega is minus the
			// charge over 600, so its sign is the opposite of q.
			Helix truth = new Helix(0, 2.0, -q / 600.0, 4, 1.5, null);
			HelicalTrackFitter fitter = new HelicalTrackFitter();
			fitter.makeTrack(crosses(truth, new threeVec(0.07, 0.07, 3), 70, 100, 130, 170));
			HelicalTrack track = fitter.getTrack();
			assertEquals(q, track.getQ());
			assertEquals(0, track.getD0(), 1e-6);
			assertEquals(2.0, track.getPhi0(), 1e-9);
			assertEquals(-q / 600.0, track.getOmega(), 1e-9);
			assertEquals(4, track.getZ0(), 1e-6);
			assertEquals(1.5, track.getTandip(), 1e-9);
			// The expected pt is 0.0003 times 5 times the radius 600, that is 0.9.
			assertEquals(0.0003 * 5 * 600, track.getPt(), 1e-3);
			assertEquals(4, track.getTrkcand().size());
		}
	}

	/** Crosses far off any circle through the beam line fail the circle chi2 cut. */
	@Test
	public void crossesOffACircleGiveNoTrack() {
		CTtrackcand cand = crosses(new Helix(0, 0, 1 / 600.0, 0, 1, null), new threeVec(0.07, 0.07, 3), 70, 100, 130);
		// The middle cross is moved from radius 100 on the circle to (100, 15, 50), off the circle
		// through the other two crosses at radii 70 and 130.
		cand.get(1).setPoint(new threeVec(100, 15, 50));
		HelicalTrackFitter fitter = new HelicalTrackFitter();
		fitter.makeTrack(cand);
		assertNull(fitter.getTrack());
	}
}
