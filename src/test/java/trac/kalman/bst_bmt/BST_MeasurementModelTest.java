/*
 * Compares BST_MeasurementModel's measurement matrix at a point on a strip with a central
 * difference of its measure function, column by column, for each layer. The tolerance is 3% of the
 * numerical derivative plus 1e-9, so columns whose derivative is zero must come out near zero in
 * the matrix as well.
 */
package trac.kalman.bst_bmt;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.BSTgeometry;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.threeVec;
import org.junit.Test;

import trac.detectors.BST;
import trac.geometry.LineSegment;

public class BST_MeasurementModelTest {

	@Test
	public void jacobianAgreesWithFiniteDifferencesOfMeasure() throws Exception {
		new BSTgeometry().LoadGeometry();
		BST bst = new BST();
		for (int layer = 0; layer < BSTgeometry.nlayers; layer++) {
			// as main does: a point along a strip of sector 3
			LineSegment seg = bst.getEndPoints(layer + 1, 3, 40 + 20 * layer);
			// 0.3 of the first end plus 0.7 of the second gives the point 70% of the way along the
			// strip.
			threeVec X = seg.getFirstEndPoint().mult(0.3).add(seg.getSecondEndPoint().mult(0.7));
			Vector v = new Vector(new double[] {X.x(), X.y(), X.z(), 0., 0., 0.});
			BST_MeasurementModel model = new BST_MeasurementModel(layer, 2);
			Matrix h = model.getMeasurementMatrix(v);
			double step = 1e-3;
			// Each of the six state components is nudged by plus and minus 1e-3 in turn; the
			// difference of the two measurements over 2e-3 is compared with column i.
			for (int i = 0; i < 6; i++) {
				double[] d = new double[6];
				d[i] = step;
				double diff = (model.measure(v.add(new Vector(d))).component(0)
						- model.measure(v.subtract(new Vector(d))).component(0)) / (2 * step);
				// the matrix takes the strip angle step as sAngle/(nstrips-1), measure as sAngle/nstrips
				assertEquals("layer " + (layer + 1) + " column " + i, diff, h.component(0, i), 0.03 * Math.abs(diff) + 1e-9);
			}
		}
	}
}
