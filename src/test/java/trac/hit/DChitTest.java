package trac.hit;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.DCgeometry;

import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.rotation;
import org.jMath.Vector.threeVec;
import org.junit.Test;

import trac.kalman.MeasurementModel;
import trac.kalman.dc.DC_singlehitKalmanFilterModel;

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
		threeVec a = new DChit(4, 3, 1, 20).getFirstEndPoint();
		threeVec b = new DChit(4, 3, 1, 20).getSecondEndPoint();
		assertEquals(region2.planeDistanceFromOrigin(1, 2), n.dot(a), 1e-9);
		assertEquals(region2.planeDistanceFromOrigin(1, 2), n.dot(b), 1e-9);
		assertEquals(-a.x()*Math.tan(Math.PI/6), a.y(), 1e-9);
		assertEquals(b.x()*Math.tan(Math.PI/6), b.y(), 1e-9);
		threeVec dir = b.diff(a);
		assertEquals(Math.cos(DCgeometry.STEREO), dir.y()/dir.len(), 1e-9);
		assertEquals(-1.0, Math.signum(dir.x()), 0);
		// the next wire is one spacing away across the wire; even layers lie half of it lower, so
		// that wire 21 of layer 4 lies between wires 20 and 21 of layer 3, as the fast-trigger
		// cluster windows take it
		threeVec across = new threeVec(Math.cos(DCgeometry.STEREO)*n.z(), Math.sin(DCgeometry.STEREO), -Math.cos(DCgeometry.STEREO)*n.x());
		assertEquals(spacing, new DChit(4, 3, 1, 21).getFirstEndPoint().diff(a).dot(across), 1e-9);
		assertEquals(0.5*spacing, new DChit(4, 4, 1, 21).getFirstEndPoint().diff(a).dot(across), 1e-9);
		// the Kalman filter's measurement model, on a wire (tilted frame), reads its number in the
		// odd layers of both superlayers of a region and half a wire less in the even ones
		rotation toTilted = new rotation();
		toTilted.set(0, Math.toRadians(-25), 0);
		for (int sl = 3; sl <= 4; sl++) {
			for (int l = 3; l <= 4; l++) {
				DChit hit = new DChit(sl, l, 1, 20);
				threeVec x = hit.getFirstEndPoint().add(hit.getSecondEndPoint()).mult(0.5).rotate(toTilted);
				MeasurementModel model = DC_singlehitKalmanFilterModel.getInstance().getMeasurementModel(DC_singlehitKalmanFilterModel.DC_planes[6*(sl-1) + l-1]);
				assertEquals(l%2 == 1 ? 20 : 19.5, model.measure(new Vector(new double[] {x.x(), x.y(), x.z(), 0, 0, 1})).component(0), 1e-9);
			}
		}
	}
}
