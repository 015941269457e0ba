/*
 * Implements MeasurementModel with every method returning null, so it gives no measurement matrix,
 * noise, predicted measurement or plane normal.
 */
package trac.kalman.bst_bmt;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementModel;

public class BMT_MeasurementModel implements MeasurementModel{
	
	

	public Matrix getMeasurementMatrix(Vector x) {
		return null;
	}

	public Matrix getMeasurementNoise(Vector x) {
		return null;
	}

	public Vector measure(Vector x) {
		return null;
	}

	public Vector getNormal(Vector x) {
		return null;
	}
}
