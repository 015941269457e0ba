package trac.detectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import org.jMath.Vector.threeVec;
import org.junit.Test;

import trac.hit.BSThit;

public class BSTTest {

	static void assertPoint(double x, double y, double z, threeVec p) {
		assertEquals(x, p.x(), 1e-6);
		assertEquals(y, p.y(), 1e-6);
		assertEquals(z, p.z(), 1e-6);
	}

	@Test
	public void testStandLayoutHasOneModulePerLayerStackedUpward() {
		// what main writes: one row per module, its outline's z and y, from one end of the module to the other
		BSTgeometry.isTestStand = true;
		try {
			new BSTgeometry().LoadGeometry();
			BST bst = new BST();
			assertEquals(12, BSTgeometry.nlayers);
			double below = 0;
			for (int layer = 1; layer <= BSTgeometry.nlayers; layer++) {
				assertEquals(1, BSTgeometry.nsectors[layer-1]);
				threeVec o = bst.getPlaneModuleOrigin(layer, 1);
				threeVec e = bst.getPlaneModuleEndPts(layer, 1);
				assertEquals(BSTgeometry.moduleZ0[layer-1], o.z(), 1e-9);
				assertEquals(BSTgeometry.moduleZ0[layer-1] + BSTgeometry.moduleLength, e.z(), 1e-9);
				assertEquals(o.y(), e.y(), 1e-9);
				assertEquals(43.948, e.x() - o.x(), 1e-9);
				assertTrue(o.y() > below);
				below = o.y();
			}
		} finally {
			BSTgeometry.isTestStand = false;
			new BSTgeometry().LoadGeometry();
		}
	}

	@Test
	public void stripOneRunsAlongZAndTheLastStripEndsOnTheSensorEdge() {
		new BSTgeometry().LoadGeometry();
		double w = BSTgeometry.activeSensorWidth;
		// sector 1 faces up: local x runs along lab x, the module lies at y = radius
		BSThit inner = new BSThit(1, 1, 1);
		assertPoint(w/2, 68, -180, inner.getFirstEndPoint());
		assertPoint(w/2, 68, 180, inner.getSecondEndPoint());
		BSThit outer = new BSThit(2, 1, 1);
		assertPoint(-w/2, 71, -180, outer.getFirstEndPoint());
		assertPoint(-w/2, 71, 180, outer.getSecondEndPoint());
		BSThit last = new BSThit(2, 1, 256);
		assertPoint(255*0.156 - w/2, 71, -180, last.getFirstEndPoint());
		assertPoint(w/2, 71, -180 + (w - 255*0.156)/Math.tan(BSTgeometry.sAngle), last.getSecondEndPoint());
		// sector 3 of 10 is turned by 72 degrees about z
		BSThit turned = new BSThit(2, 3, 256);
		double a = Math.toRadians(72);
		threeVec p = last.getSecondEndPoint();
		assertPoint(p.x()*Math.cos(a) - p.y()*Math.sin(a), p.x()*Math.sin(a) + p.y()*Math.cos(a), p.z(), turned.getSecondEndPoint());
	}
}
