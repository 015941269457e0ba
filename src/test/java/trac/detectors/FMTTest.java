package trac.detectors;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.FMTgeometry;

import org.jMath.Vector.threeVec;
import org.junit.Test;

public class FMTTest {

	@Test
	public void stripsGiveThePointInTheLayersTurnedFrame() {
		threeVec p = new FMT().getIntersection(1, 3, 273., 673.);
		double a = FMTgeometry.FVT_Alpha[2];
		assertEquals(Math.PI/3, a, 1e-12);
		double xp = p.x()*Math.cos(a) + p.y()*Math.sin(a);
		double yp = p.y()*Math.cos(a) - p.x()*Math.sin(a);
		// the U strip fixes y'; the V strip's x' is scaled from the next layer's z back to this one
		assertEquals(272*0.5 - 210, yp, 1e-9);
		assertEquals(-(672*0.5 - 210)*324./336., xp, 1e-9);
		assertEquals(324, p.z(), 1e-9);
	}
}
