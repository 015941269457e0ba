/*
 * Runs the fast-trigger cluster finder's own main with standard output captured and counts markers
 * in what it prints, then checks that sorting a finder's clusters puts the largest first. The
 * first test puts System.out back in a finally, so a main that throws does not leave later tests
 * writing into the buffer.
 */
package trac.cluster.fasttrigger;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.DCgeometry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import trac.hit.DChit;

public class DCClusterFinderTest {

	@Test
	public void printsEachHitOfTheHourglassClustersOnce() {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(text));
		try {
			DCClusterFinder.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String out = text.toString();
		// five hourglasses: layer 2 at wires 10 and 12, layer 5 at wires 15, 16 and 17
		assertEquals(5, out.split("logic").length - 1);
		// Each count is the number of pieces less one, which equals the number of markers as long
		// as the text does not end on one, since split drops trailing empty pieces.
		assertEquals(12, out.split("cluster size=").length - 1);
		assertEquals(2, out.split("cid= 5").length - 1);
		assertEquals(3, out.split("cluster size= 3\tcid= 2").length - 1);
	}

	/** Sorting puts the larger hourglass first. */
	@Test
	public void largerClustersSortFirst() {
		DCgeometry.LoadGeometry();
		ArrayList<DChit> hits = new ArrayList<DChit>();
		// Wire 10 gets hits in layers 1 and 3 and wire 40 in layers 1, 2 and 3, so the sorted list
		// must start with the three-hit cluster.
		for (int layer : new int[] {1, 3}) hits.add(new DChit(1, layer, 1, 10, 100.0));
		for (int layer : new int[] {1, 2, 3}) hits.add(new DChit(1, layer, 1, 40, 100.0));
		ArrayList<DCcluster> clusters = new DCClusterFinder().findClusters(hits);
		Collections.sort(clusters);
		assertEquals(3, clusters.get(0).size());
	}
}
