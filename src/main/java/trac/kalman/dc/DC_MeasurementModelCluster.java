/*
 * Maps a 6D state onto a two-component measurement in a frame rotated by a stereo angle: the
 * rotated position cos·x − sin·y and its slope (cos·px − sin·py)/pz, with a fixed noise covariance
 * built at construction.
 */
package trac.kalman.dc;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementModel;

public class DC_MeasurementModelCluster implements MeasurementModel {

		Matrix Q;
		double cosStereo;
		double sinStereo;

		DC_MeasurementModelCluster(double sigmaW, double cellSize, double stereo) {

			cosStereo = Math.cos(stereo);
			sinStereo = Math.sin(stereo);

			// Position variance sigmaW² and slope variance 50000·cellSize²/sigmaW²; e.g. sigmaW
			// 0.5 and cellSize 1 give 0.25 and 200000.
			Q = new Matrix(new double[][] {
				{sigmaW*sigmaW,  0},
				{0, 50000*cellSize*cellSize/(sigmaW*sigmaW)}
			});

		}
		@Override
		public Matrix getMeasurementMatrix(Vector v) {
			
			double px = v.component(3);
			double py = v.component(4);
			double pz = v.component(5); 
			
			// Jacobian of measure: the slope row gains the pz term −(cos·px − sin·py)/pz² because
			// the slope divides by pz; pz 0 yields infinities.
			return new Matrix(new double[][] {
				{cosStereo, -sinStereo, 0, 0 , 0, 0},
				{0, 0, 0, cosStereo/pz, -sinStereo/pz, -(cosStereo * px - sinStereo * py)/(pz*pz)}
			});
			
		}

		@Override
		public Matrix getMeasurementNoise(Vector v) {
			return Q;
		}

		@Override
		public Vector measure(Vector v) {

			double pz = v.component(5);
			
			try {
				// The pz column is zero here because pz only enters through the 1/pz factors, so
				// this product gives the slope itself.
				return new Matrix(new double[][] {
					{cosStereo, -sinStereo, 0, 0 , 0, 0},
					{0, 0, 0, cosStereo/pz, -sinStereo/pz, 0}
				}).product(v);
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
