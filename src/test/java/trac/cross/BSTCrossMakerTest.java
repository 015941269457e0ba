/*
 * Loads the BST geometry once for the class, then either builds clusters from BSThits and asks
 * BSTCrossMaker for crosses, or calls its projection helper directly with a straight line from the
 * origin. Both tests read the static BSTgeometry arrays filled in the @BeforeClass step, so they
 * depend on that step running first.
 */
package trac.cross;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;
import java.util.Arrays;

import org.jMath.Vector.threeVec;
import org.junit.BeforeClass;
import org.junit.Test;

import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.geometry.Line;
import trac.hit.BSThit;

public class BSTCrossMakerTest {
	@BeforeClass
	public static void geometry() {
		new BSTgeometry().LoadGeometry();
	}

	/** Only the clusters of the two layers of one region in the same sector pair, on the mid plane. */
	@Test
	public void pairsTheLayersOfARegionInOneSector() {
		// Layer 1 and layer 2 in sector 2 can pair, while layer 2 in sector 3 has no layer-1
		// partner and layer 4 has no layer-3 partner, so one cross in region 1, sector 2 is
		// expected.
		ArrayList<BSThit> hits = new ArrayList<BSThit>(Arrays.asList(new BSThit(1, 2, 100, 0.1),
				new BSThit(2, 2, 100, 0.1), new BSThit(2, 3, 100, 0.1), new BSThit(4, 2, 100, 0.1)));
		ArrayList<BSTcross> crosses = new BSTCrossMaker().findCrosses(new BSTClusterFinder_ContHits().findClusters(hits));
		assertEquals(1, crosses.size());
		assertEquals(1, crosses.get(0).getRegion());
		assertEquals(2, crosses.get(0).getSector());
		// Sector 2's normal is pi/2 turned one sector step further; projecting the cross onto it
		// must give the mean of the two layers' module radii for that sector.
		double normal = Math.PI / 2 + 2 * Math.PI / BSTgeometry.nsectors[0];
		double midRadius = 0.5 * (BSTgeometry.moduleRadius[0][1] + BSTgeometry.moduleRadius[1][1]);
		threeVec p = crosses.get(0).getPoint();
		assertEquals(midRadius, p.x() * Math.cos(normal) + p.y() * Math.sin(normal), 1e-9);
	}

	/** A track along the module normal, dipped, needs no shift across the strips, only -gap*pz/pt along z. */
	@Test
	public void aRadialTrackIsShiftedAlongZOnly() {
		double normal = Math.PI / 2 + 2 * Math.PI / BSTgeometry.nsectors[0];
		threeVec dir = new threeVec(Math.cos(normal), Math.sin(normal), 0.5);
		threeVec shift = new BSTCrossMaker().calcTrackProjOnUpperBSTPlane(new BSTcluster(1, 2, 1),
				new BSTcluster(2, 2, 2), new Line(new threeVec(0, 0, 0), dir));
		// The line's transverse part has unit length and its z part 0.5, so pz/pt is 0.5 and the
		// expected z shift is minus half the radial gap between the two modules.
		double gap = BSTgeometry.moduleRadius[1][1] - BSTgeometry.moduleRadius[0][1];
		assertEquals(0, shift.x(), 1e-12);
		assertEquals(-gap * 0.5, shift.z(), 1e-12);
	}
}
