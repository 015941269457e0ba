/*
 * Tests how the contiguous-hit finder groups BST strip hits into clusters: neighbouring strips, a
 * one-strip gap, a low-energy hit, the energy-weighted centroid, the average z point error, and
 * the two highest strip numbers of a layer. The BST geometry is loaded once for the class before
 * any test runs.
 */
package trac.cluster;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import trac.detectors.BST;
import trac.hit.BSThit;

public class BSTClusterFinder_ContHitsTest {
	@BeforeClass
	public static void geometry() {
		new BSTgeometry().LoadGeometry();
	}

	/** Neighbouring strips join, a gap of one strip splits, a hit below the threshold is dropped. */
	@Test
	public void neighbouringStripsFormOneClusterAndAGapSplits() {
		ArrayList<BSThit> hits = new ArrayList<BSThit>(Arrays.asList(new BSThit(1, 1, 10, 1.0),
				new BSThit(1, 1, 11, 3.0), new BSThit(1, 1, 13, 1.0), new BSThit(1, 1, 14, 0.01)));
		// Strips 10 and 11 join with energies 1 and 3, so the centroid is (10·1 + 11·3)/4 = 10.75
		// and the energy 4; strip 12 is empty, so 13 starts a new cluster, and the 0.01 hit on 14
		// does not join it.
		ArrayList<BSTcluster> clusters = new BSTClusterFinder_ContHits().findClusters(hits);
		assertEquals(2, clusters.size());
		assertEquals(10.75, clusters.get(0).centroidstrip, 1e-12);
		assertEquals(4.0, clusters.get(0).clusterenergy, 1e-12);
		assertEquals(1, clusters.get(1).size());
	}

	/** Where its strips have one resolution, a cluster's average point error is that resolution. */
	@Test
	public void theAveragePointErrorIsTheResolutionOfItsStrips() {
		ArrayList<BSThit> hits = new ArrayList<BSThit>(Arrays.asList(new BSThit(3, 5, 100, 0.1), new BSThit(3, 5, 101, 0.2)));
		BSTcluster cluster = new BSTClusterFinder_ContHits().findClusters(hits).get(0);
		// Both strips are asked for their resolution at the same third argument, 50, that the
		// cluster's average is taken at.
		double resolution = new BST().getSingleStripResolution(3, 100, 50);
		assertEquals(resolution, new BST().getSingleStripResolution(3, 101, 50), 1e-6);
		assertEquals(resolution, cluster.findAveragePointErr_Z(50), 1e-6);
	}

	@Test
	public void theLastStripsFormACluster() {
		int last = BSTgeometry.nstrips;
		ArrayList<BSThit> hits = new ArrayList<BSThit>(Arrays.asList(new BSThit(2, 3, last - 1, 1.0), new BSThit(2, 3, last, 1.0)));
		ArrayList<BSTcluster> clusters = new BSTClusterFinder_ContHits().findClusters(hits);
		assertEquals(1, clusters.size());
		assertEquals(2, clusters.get(0).size());
		// With equal energies on strips last-1 and last, the centroid is their mean, last - 0.5.
		assertEquals(last - 0.5, clusters.get(0).centroidstrip, 1e-12);
	}
}
