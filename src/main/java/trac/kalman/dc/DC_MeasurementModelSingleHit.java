/*
 * Turns a 6D state into a single drift-cell coordinate: the position rotated by the signed stereo
 * angle, divided by a and shifted by b. The map is linear, so one matrix M serves both as
 * measure's multiplier and as the Jacobian.
 */
package trac.kalman.dc;

import geometryservicepretender.DCgeometry;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementModel;

public class DC_MeasurementModelSingleHit implements MeasurementModel {

		double a; /* some numerical parameters used to    */
		double b; /* convert state into a measurement     */
		
		public DC_MeasurementModelSingleHit(int stereoSign, double a, double b) {

			// Must be set before M is built below, which reads it.
			this.stereo = stereoSign * DCgeometry.STEREO;
			this.a = a;
			this.b = b;
			
			M = new Matrix(new double[][] {
				{Math.cos(this.stereo)/a, -Math.sin(this.stereo)/a, 0, 0 , 0, 0}
			});
			
		}
		@Override
		public Matrix getMeasurementMatrix(Vector v) {
			return M;
		}

		@Override
		public Matrix getMeasurementNoise(Vector v) {
			return Q;
		}

		double sigma = 0.25;
			
		double stereo;
		
		/**
		 * Fixed variance 1/12, about 0.083, in measurement units, that is in units of a.
		 */
		Matrix Q = new Matrix(new double[][] {
			{1.0/12}
		});	
		Matrix M;
		
		/**
		 * Takes a 6D vector in cartesian coordinates and calculates the measurement (drift distance)
		 */
		@Override
		public Vector measure(Vector v) {
			
			try {
				// E.g. rotated position 10, a 4 and b 1 give 10/4 + 1 = 3.5, returned as a
				// one-component vector.
				return M.product(v).add(new Vector(new double[] {b}));
			} catch (IllegalDimension e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		public Vector getNormal(Vector state) {
			return null;
		}

	}
