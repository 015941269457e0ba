/*
 * Builds DC clusters from straight runs of hits in superlayers 3 and 4 with the region2 helper,
 * then passes them through DCSegmentFinder, DCRSegmentFinder and DCCrossMaker in that order, each
 * taking the previous one's output. The first test checks a segment's average wire and that its
 * fit plane holds wire end points computed from the cluster line fit. The second mixes in segments
 * without a partner and checks that one region segment and one cross come out, lying on the
 * expected planes.
 */
package trac.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.junit.Test;

import trac.cluster.DCClusterFinder;
import trac.cluster.DCcluster;
import trac.cross.DCCrossMaker;
import trac.cross.DCcross;
import trac.geometry.Plane;
import trac.hit.DChit;

public class DCSegmentsAndCrossesTest {

	/** Clusters of a straight line of hits, wire w0 + layer/2, in both superlayers of region 2 of sector s. */
	static ArrayList<DCcluster> region2(int s, int w0) {
		DCgeometry.LoadGeometry();
		ArrayList<DChit> hits = new ArrayList<DChit>();
		for (int sl = 3; sl <= 4; sl++)
			for (int l = 1; l <= 6; l++) hits.add(new DChit(sl, l, s, w0 + l/2, 100.0));
		return new DCClusterFinder().findClusters(hits);
	}

	static double distance(Plane p, threeVec x) {
		// The absolute dot product with the normal is zero exactly when x lies on the plane,
		// whatever the normal's length.
		return Math.abs(p.normal.dot(x.diff(p.refPoint)));
	}

	@Test
	public void segmentPlaneHoldsTheFittedWiresOfLayersOneAndFive() {
		DCcluster c = region2(1, 30).get(0);
		DCsegment seg = new DCSegmentFinder().findSegments(region2(1, 30)).get(0);
		assertEquals(30 + 9/6.0, seg.getAvgwire(), 1e-12);
		// the segment finder's strips: the fit at layers 1 and 5 over its strip scale
		double scale = 1 + .25*Math.sin(Math.PI/3)/(1 + Math.sin(Math.PI/6));
		// The cluster line evaluated at layer 1 (slope + intercept) and at layer 5 (5*slope +
		// intercept), each divided by the scale, gives fractional wire numbers.
		double s1 = (c.get_clusterLineFitSlope() + c.get_clusterLineFitInterc())/scale;
		double s5 = (5*c.get_clusterLineFitSlope() + c.get_clusterLineFitInterc())/scale;
		Plane p = seg.getFitPlane();
		// Both ends of the layer-1 wire and one end of the layer-5 wire are three points that fix
		// the plane.
		assertEquals(0, distance(p, DCgeometry.getWireEndPosition(3, 1, s1, -1)), 1e-6);
		assertEquals(0, distance(p, DCgeometry.getWireEndPosition(3, 1, s1, 1)), 1e-6);
		assertEquals(0, distance(p, DCgeometry.getWireEndPosition(3, 5, s5, -1)), 1e-6);
	}

	@Test
	public void closeSegmentsOfBothSuperlayersMakeARegionSegmentAndItsCross() {
		ArrayList<DCsegment> segs = new DCSegmentFinder().findSegments(region2(4, 30));
		// The sector 5 segment has no partner; the sector 6 segments are taken from runs at wires
		// 80 and 30, so the two superlayers there are 50 wires apart and are not paired either.
		segs.addAll(new DCSegmentFinder().findSegments(region2(5, 30)).subList(0, 1)); // no partner
		segs.addAll(new DCSegmentFinder().findSegments(region2(6, 80)).subList(0, 1));
		segs.addAll(new DCSegmentFinder().findSegments(region2(6, 30)).subList(1, 2)); // 50 wires away
		ArrayList<DCrsegment> rsegs = new DCRSegmentFinder().findRegionSegments(segs);
		assertEquals(1, rsegs.size());
		DCrsegment rseg = rsegs.get(0);
		assertEquals(4, rseg.sector);
		assertEquals(2, rseg.region);
		assertEquals(3, rseg.getRsegment1hits().superlayer);
		assertEquals(4, rseg.getRsegment2hits().superlayer);

		DCcross cross = new DCCrossMaker().findCrosses(rsegs).get(0);
		assertEquals(2, cross.getRegion());
		// on both segment planes and on the region's middle plane, along the planes' common line
		threeVec x = cross.getPoint();
		assertEquals(0, distance(rseg.getRsegment1hits().getFitPlane(), x), 1e-6);
		assertEquals(0, distance(rseg.getRsegment2hits().getFitPlane(), x), 1e-6);
		// The cross must also lie on region 2's middle plane, which fixes where along the segment
		// planes' common line it sits.
		assertEquals(0, distance(new DCgeometry().middlePlaneSecCoord(2), x), 1e-6);
		assertEquals(1, cross.getDir().len(), 1e-9);
		assertTrue(cross.getDir().z() > 0); // downstream, as the DC Kalman filter's charge test takes it
		// Being perpendicular to both plane normals puts the direction along the line where the
		// two segment planes meet.
		assertEquals(0, cross.getDir().dot(rseg.getRsegment1hits().getFitPlane().normal), 1e-9);
		assertEquals(0, cross.getDir().dot(rseg.getRsegment2hits().getFitPlane().normal), 1e-9);
	}
}
