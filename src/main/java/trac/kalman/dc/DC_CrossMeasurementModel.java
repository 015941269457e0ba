package trac.kalman.dc;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementModel;

/**
 * Measurement model for a DC.
 * 
 * Takes a vector in 6D cartesian space and converts it to a 4D vector specifying the position and angle
 * at which a particle passes through two wire planes.
 *
 */
public class DC_CrossMeasurementModel implements MeasurementModel {

	/**
	 * Jacobian of measure(). The slope rows differentiate px/pz and py/pz, so pz must be nonzero.
	 */
	@Override
	public Matrix getMeasurementMatrix(Vector v) {
		
		double px = v.component(3);
		double py = v.component(4);
		double pz = v.component(5); 
		
		return new Matrix(new double[][] {
			{1, 0, 0, 0, 0, 0},
			{0, 1, 0, 0, 0, 0},
			{0, 0, 0, 1/pz, 0, -px/(pz*pz)},
			{0, 0, 0, 0, 1/pz, -py/(pz*pz)}
		});
	}

	@Override
	public Vector measure(Vector v) {
		
		double x  = v.component(0);
		double y  = v.component(1);
		double z  = v.component(2);
		double px = v.component(3);
		double py = v.component(4);
		double pz = v.component(5); 

		// The measurement is the position in x and y plus the two slopes relative to z.
		return new Vector(new double[] {x,y,px/pz,py/pz});
	}
	@Override
	public Matrix getMeasurementNoise(Vector v) {
		return R;
	}
	
	/**
	 * Diagonal, so the four components are uncorrelated; each entry is a variance, in the order
	 * that measure() returns.
	 */
	Matrix R = new Matrix(new double[][] {
		{196  ,    0,       0,     0},
		{0   , 3969,       0,     0},
		{0   ,    0, 0.006  ,     0},
		{0   ,    0,       0, 0.04}
	});
	
	
	@Override
	public Vector getNormal(Vector state) {
		return null;
	}
}
