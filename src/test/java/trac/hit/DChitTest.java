package trac.hit;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.DCgeometry;

import org.jMath.Vector.threeVec;
import org.junit.Test;

public class DChitTest {

	@Test
	public void wireEndsTurnWithTheSector() {
		threeVec first = new DChit(1, 1, 1, 10, 10).getFirstEndPoint();
		for (int sector = 2; sector <= 6; sector++) {
			threeVec p = new DChit(1, 1, sector, 10, 10).getFirstEndPoint();
			double a = (sector-1)*Math.PI/3;
			assertEquals(first.x()*Math.cos(a) - first.y()*Math.sin(a), p.x(), 1e-9);
			assertEquals(first.x()*Math.sin(a) + first.y()*Math.cos(a), p.y(), 1e-9);
			assertEquals(first.z(), p.z(), 1e-9);
		}
	}

	@Test
	public void wirePositionFollowsSuperlayerLayerAndWire() {
		DCgeometry.LoadGeometry();
		DCgeometry region2 = DCgeometry.DC_regions[1];
		threeVec n = new threeVec(Math.sin(region2.tilt), 0, Math.cos(region2.tilt));
		double spacing = 2*Math.sqrt(3)*region2.wireplanedist[1];
		// superlayer 4 is the second of region 2: layer 3 (0-based 2), stereo -6 degrees
		threeVec a = DCgeometry.getWireEndPosition(4, 3, 20, -1);
		threeVec b = DCgeometry.getWireEndPosition(4, 3, 20, 1);
		assertEquals(region2.planeDistanceFromOrigin(1, 2), n.dot(a), 1e-9);
		assertEquals(region2.planeDistanceFromOrigin(1, 2), n.dot(b), 1e-9);
		assertEquals(-a.x()*Math.tan(Math.PI/6), a.y(), 1e-9);
		assertEquals(b.x()*Math.tan(Math.PI/6), b.y(), 1e-9);
		threeVec dir = b.diff(a);
		assertEquals(Math.cos(DCgeometry.STEREO), dir.y()/dir.len(), 1e-9);
		assertEquals(-1.0, Math.signum(dir.x()), 0);
		// the next wire is one spacing away across the wire; layer 4 is staggered by half of it
		threeVec across = new threeVec(Math.cos(DCgeometry.STEREO)*n.z(), Math.sin(DCgeometry.STEREO), -Math.cos(DCgeometry.STEREO)*n.x());
		assertEquals(spacing, DCgeometry.getWireEndPosition(4, 3, 21, -1).diff(a).dot(across), 1e-9);
		assertEquals(1.5*spacing, DCgeometry.getWireEndPosition(4, 4, 21, -1).diff(a).dot(across), 1e-9);
		// wire 1 of the first layer crosses the sector mid-plane at the polar angle angle1stwire
		threeVec c = DCgeometry.getWireEndPosition(3, 1, 1, -1);
		threeVec d = DCgeometry.getWireEndPosition(3, 1, 1, 1);
		threeVec mid = c.add(d.diff(c).mult(-c.y()/(d.y()-c.y())));
		assertEquals(region2.angle1stwire[0], mid.theta(), 1e-9);
	}
}
