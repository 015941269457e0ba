package ft;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class CalClusterFinderTest {

	static ArrayList<CalHit> hits(int[][] rows) {
		ArrayList<CalHit> hits = new ArrayList<CalHit>();
		for (int[] r : rows) {
			hits.add(new CalHit(r[0], r[1], r[2], r[3]));
		}
		return hits;
	}

	@Test
	public void showerOverNeighboursIsOneWeightedCluster() {
		// seed at (12,12) with a neighbour on its right and one below; times 10 and 20 ns
		ArrayList<CalCluster> clusters = new CalClusterFinder().findClusters(
				hits(new int[][] { { 13, 12, 500, 2000 }, { 12, 12, 1000, 1000 }, { 12, 11, 500, 1000 } }));
		assertEquals(1, clusters.size());
		CalCluster c = clusters.get(0);
		assertEquals(3, c.size());
		assertEquals(1, c.get_clusID());
		assertEquals(2.0, c.get_clusTotalEnergy(), 1e-9);
		assertEquals(1.0, c.get_clusMaxEnergy(), 1e-9);
		// crystal centres: x = 7.5 mm for idX 12, 22.5 mm for 13; y = -7.5 mm for idY 11
		assertEquals(11.25, c.get_clusX(), 1e-9);
		assertEquals(3.75, c.get_clusY(), 1e-9);
		assertEquals(Math.sqrt(0.75 * 56.25 + 0.25 * 506.25 - 11.25 * 11.25), c.get_clusSigmaX(), 1e-9);
		assertEquals(12.5, c.get_clusTime(), 1e-9);
		assertEquals(Math.toDegrees(Math.atan(Math.hypot(11.25, 3.75) / CalHit.CRYSTAL_Z)), c.get_clusTheta(), 1e-9);
	}

	@Test
	public void separatedGroupsGiveClustersInEnergyOrder() {
		// a chain (1,1)-(2,2)-(3,3) touches only diagonally; (10,3) stands apart
		ArrayList<CalCluster> clusters = new CalClusterFinder().findClusters(
				hits(new int[][] { { 1, 1, 100, 0 }, { 10, 3, 300, 0 }, { 3, 3, 100, 0 }, { 2, 2, 200, 0 } }));
		assertEquals(2, clusters.size());
		assertEquals(1, clusters.get(0).size());
		assertEquals(0.3, clusters.get(0).get_clusTotalEnergy(), 1e-9);
		assertEquals(2, clusters.get(1).get_clusID());
		assertEquals(3, clusters.get(1).size());
		assertEquals(0.4, clusters.get(1).get_clusTotalEnergy(), 1e-9);
		// centre at (-142.5,-142.5) mm: phi in the third quadrant
		assertEquals(225.0, clusters.get(1).get_clusPhi(), 1e-9);
	}
}
