package trac.cluster;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;

import org.junit.Test;

import trac.hit.DChit;

public class DCClusterFinderTest {

	/** One hit per layer 1..6 of sector s, superlayer sl, on wire w0 + layer*step (rounded down). */
	static ArrayList<DChit> track(int s, int sl, int w0, double step) {
		DCgeometry.LoadGeometry();
		ArrayList<DChit> hits = new ArrayList<DChit>();
		for (int l = 1; l <= 6; l++) hits.add(new DChit(sl, l, s, w0 + (int) Math.floor(l*step), 100.0));
		return hits;
	}

	@Test
	public void fitsWireAgainstLayerWithItsErrors() {
		ArrayList<DCcluster> clusters = new DCClusterFinder().findClusters(track(1, 1, 10, 1));
		assertEquals(1, clusters.size());
		DCcluster c = clusters.get(0);
		assertEquals(1, c.get_clusterLineFitSlope(), 1e-12);
		assertEquals(10, c.get_clusterLineFitInterc(), 1e-12);
		assertEquals(0, c.get_clusterLineFitChisq(), 1e-12);
		// layers 1..6: n = 6, sum l = 21, sum l^2 = 91, so det = 105; wire error 1/sqrt(12)
		assertEquals(Math.sqrt(6.0/105/12), c.get_clusterLineFitSlopeErr(), 1e-12);
		assertEquals(Math.sqrt(91.0/105/12), c.get_clusterLineFitIntercErr(), 1e-12);

		// layer 6 on wire 15 instead of 16: sum w = 80, sum l*w = 295, residuals squared sum to 10/21
		ArrayList<DChit> hits = track(1, 1, 10, 1);
		hits.set(5, new DChit(1, 6, 1, 15, 100.0));
		c = new DCClusterFinder().findClusters(hits).get(0);
		assertEquals(90.0/105, c.get_clusterLineFitSlope(), 1e-12);
		assertEquals(1085.0/105, c.get_clusterLineFitInterc(), 1e-12);
		assertEquals(12*10.0/21, c.get_clusterLineFitChisq(), 1e-9);
	}

	@Test
	public void groupsNeighbouringWiresPerSectorAndSuperlayer() {
		ArrayList<DChit> hits = new ArrayList<DChit>();
		hits.addAll(track(2, 3, 40, 0.5));           // wires 40..43: one cluster
		hits.addAll(track(2, 3, 50, 0));             // wire 50, a gap away: a second one
		hits.addAll(track(2, 4, 40, 0.5));           // same wires, next superlayer
		hits.addAll(track(5, 3, 40, 0.5).subList(0, 3)); // three layers only: no cluster
		hits.add(new DChit(3, 1, 2, 44, -1.0));      // no drift time: dropped, so it links nothing
		hits.add(new DChit(3, 2, 2, 45, 100.0));     // next to the dropped 44 only: alone, too few layers
		ArrayList<DCcluster> clusters = new DCClusterFinder().findClusters(hits);

		assertEquals(3, clusters.size());
		int[][] expected = {{2, 3, 6, 1}, {2, 3, 6, 2}, {2, 4, 6, 3}}; // sector, superlayer, size, id
		for (int i = 0; i < 3; i++) {
			DCcluster c = clusters.get(i);
			assertEquals(expected[i][0], c.sector);
			assertEquals(expected[i][1], c.superlayer);
			assertEquals(expected[i][2], c.size());
			assertEquals(expected[i][3], c.cid);
		}
		assertEquals(0, clusters.get(1).get_clusterLineFitSlope(), 1e-12);
	}
}
