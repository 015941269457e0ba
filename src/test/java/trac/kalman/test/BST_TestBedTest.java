/*
 * Writes one event of a known track to target/testbed.ev, reads the tracks back through
 * BST_TestBed.getTracks and runs the BST cross Kalman filter on them, checking d0, phi0 and pt
 * against the generated values. It then reads the track again, lowers its pt by 10% and filters
 * again to see that the result returns to the generated pt.
 */
package trac.kalman.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.util.ArrayList;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Test;

import trac.KnownTrack;
import trac.kalman.bst_bmt.ExecuteKF_BST_cross;
import trac.track.HelicalTrack;

public class BST_TestBedTest {

	@Test
	public void filteredTrackFromTheOriginHasASmallD0AndItsPt() throws Exception {
		File file = new File("target/testbed.ev");
		new BSTgeometry().LoadGeometry();
		// The pt 0.86 and phi0 0.95 given here are the values the filtered track is checked
		// against.
		KnownTrack.write(file, KnownTrack.event(211, 1, 0.86, 0.95, 0.3));
		// as main does for each event
		EvioCompactReader reader = new EvioCompactReader(file.getPath());
		ArrayList<HelicalTrack> tracks = BST_TestBed.getTracks(reader, 1);
		assertEquals(1, tracks.size());
		HelicalTrack track = tracks.get(0);
		assertEquals(4, track.getBSTCrosses().size());
		new ExecuteKF_BST_cross().execute(track);
		assertTrue(track.getD0() < 0.5);
		assertEquals(0.95, track.getPhi0(), 0.01);
		assertEquals(0.86, track.getPt(), 0.03 * 0.86);
		// a seed 10% low in pt is pulled back to the truth
		HelicalTrack low = BST_TestBed.getTracks(reader, 1).get(0);
		low.setPt(0.9 * low.getPt());
		new ExecuteKF_BST_cross().execute(low);
		// The tolerance is 3% of 0.86, about 0.026.
		assertEquals(0.86, low.getPt(), 0.03 * 0.86);
	}
}
