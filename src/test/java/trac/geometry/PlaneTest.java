/*
 * Builds three planes through (1, 2, 3), each from a reference point offset perpendicular to its
 * normal, and checks that Plane.planeIntersectPoint recovers that point. It also checks that the
 * line from planeIntersectLine lies in both planes and runs along the cross product of their
 * normals.
 */
package trac.geometry;

import static org.junit.Assert.assertEquals;

import org.jMath.Vector.threeVec;
import org.junit.Test;

public class PlaneTest {

	@Test
	public void tiltedPlanesMeetAtTheirCommonPoint() {
		threeVec p = new threeVec(1, 2, 3);
		// each reference point is moved off p along its own plane
		Plane a = new Plane(p.add(new threeVec(1, -1, 0)), new threeVec(1, 1, 0));
		Plane b = new Plane(p.add(new threeVec(0, 2, -2)), new threeVec(0, 1, 1));
		Plane c = new Plane(p.add(new threeVec(-3, 0, 3)), new threeVec(1, 0, 1));
		assertEquals(0, Plane.planeIntersectPoint(a, b, c).diff(p).len(), 1e-9);

		Line l = Plane.planeIntersectLine(a, b);
		for (Plane plane : new Plane[] { a, b })
			assertEquals(0, l.get_refPoint().diff(plane.refPoint).dot(plane.normal), 1e-9);
		// (1,-1,1) is the cross product of (1,1,0) and (0,1,1), so a zero cross product with it
		// accepts the line in either direction.
		assertEquals(0, l.get_dirUnitVec().cross(new threeVec(1, -1, 1)).len(), 1e-9);
	}
}
