/*
 * Supplies a fixed 1×1 measurement-noise covariance, sigma squared, built once at construction and
 * returned unchanged by getMeasurementNoise whatever state is passed.
 */
package trac.kalman.cartesian;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.geometry.LineSegment;
import trac.kalman.MeasurementModel;

/**
 * A simple measurement model that takes observations in 3-dimensional cartesian space.
 */
public class SimpleMeasurementModel implements MeasurementModel {

	private Matrix Q;
	
	SimpleMeasurementModel(double sigma, LineSegment wire) {
		// Variance as a one-element matrix, e.g. sigma 0.3 gives 0.09; the same instance goes to
		// every caller.
		Q = new Matrix(new double[][] {
			{sigma*sigma},
		});
	}
	@Override
	public Matrix getMeasurementMatrix(Vector x) {
		return null;
		
	}

	@Override
	public Matrix getMeasurementNoise(Vector x) {
		return Q;
	}

	@Override
	public Vector measure(Vector state) {
		return null;
	}
	@Override
	public Vector getNormal(Vector state) {
		return null;
	}

}
