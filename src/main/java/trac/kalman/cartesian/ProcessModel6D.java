package trac.kalman.cartesian;

import cnuphys.magfield.IField;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.ParticleType;
import trac.kalman.ProcessModel;
import trac.kalman.Step;

/**
 * Advances a 6D state (x, y, z, px, py, pz) by one linear step through the magnetic field, and
 * builds the step's Jacobian in the form that suits the measurement plane orientation.
 */
public class ProcessModel6D implements ProcessModel {

	private ParticleType particleType;
	private IField Bfield;
	
	
	/**
	 * Scales q (p × B) into the momentum change per unit of lambda.
	 */
	final static double c = 0.299792458;
	
	/**
	 * Represents whether the measurement plane involved is defined
	 * by a constant z or by a constant rho.
	 */
	public enum MeasurementOrientation {
		Z_CONSTANT, RHO_CONSTANT;
	}
	
	public MeasurementOrientation orientation;
	
	public ProcessModel6D (IField MagneticField , ParticleType particle){
		this.Bfield = MagneticField;
		this.particleType = particle;
	}
	
	/**
	 * Steps forward by a given path length. Returns the corresponding Step.
	 * 
	 * @param current_xp6 the current state from before the step
	 * @param s the path length to take
	 * @return the step with its transition matrix and state change
	 */
	@Override
	public Step step(Vector current_xp6, double s) {

		double x = current_xp6.component(0);
		double y = current_xp6.component(1);
		double z = current_xp6.component(2);

		double px = current_xp6.component(3);
		double py = current_xp6.component(4);
		double pz = current_xp6.component(5);

		double P = Math.sqrt(px*px + py*py + pz*pz);

		float[] fieldValue = new float[3];
		// Positions are divided by 10 before the field lookup, and each field component is divided
		// by 10 after it; a state x of 1000 is looked up at 100.
		Bfield.field((float) (x / 10), (float) (y / 10), (float) (z / 10), fieldValue);
		double Bx = fieldValue[0]/10.0;
		double By = fieldValue[1]/10.0;
		double Bz = fieldValue[2]/10.0;
		
		// p * lambda has length s along the direction of p. For p = (3, 0, 4) and s = 10, P is 5
		// and lambda is 2, so the displacement is (6, 0, 8). A zero momentum divides by zero.
		double lambda = s / P;

		double q = particleType.getCharge();

		/**
		 * This is the derivative of the total momentum w.r.t the step
		 * length s. We want to set this to zero so to conserve the total
		 * momentum of the particle, but it might be useful at some point
		 * to set it to a negative number, representing to 
		 * create a spread of particles that are in a way "dispersed" in the material
		 * they move through.
		 */
		double dP = 0;
		// While dD is zero, the momentum change is the q c (p × B) term alone, which is
		// perpendicular to p.
		double dD = 0;
		
		// The returned step carries no process noise.
		Matrix Q = null;

		double dx = px * lambda;
		double dy = py * lambda;
		double dz = pz * lambda;

		// Cross product p × B written out component by component.
		double dpx = (dD * px + q * c * (py * Bz - pz * By)) * lambda;
		double dpy = (dD * py + q * c * (pz * Bx - px * Bz) ) * lambda;
		double dpz = (dD * pz + q * c * (px * By - py * Bx) ) * lambda;

		Vector dv = new Vector(new double[] {dx, dy, dz, dpx, dpy, dpz});
		
		
		Matrix A = null;
		
		// With no orientation, the Jacobian is taken at fixed path length s, by differentiating s
		// p / P.
		if (null == this.orientation) {

			A = new Matrix(new double[][] {
				{1, 0, 0, (-px * px + P * P) / (P * P * P) * s, - px * py * s /  (P * P * P), -px * pz * s /  (P * P * P)},
				{0, 1, 0, -px * py * s  /  (P * P * P), (-py * py + P * P) / (P * P * P) * s, -pz * py * s  /  (P * P * P)},
				{0, 0, 1, -px * pz * s  /  (P * P * P), -pz * py * s  /  (P * P * P), (-pz * pz + P * P) / (P * P * P) * s},
				{0, 0, 0, 1 + dP * lambda - dpx * px / (P * P), q * c * Bz * lambda - dpx * py /  (P * P), -q * c * By * lambda - dpx * pz / (P * P)},
				{0, 0, 0, -q * c * Bz * lambda - dpy * px / (P * P), 1 + dP * lambda - dpy * py /  (P * P), q * c * Bx * lambda - dpy * pz /  (P * P) },
				{0, 0, 0, q * c * By * lambda - dpz * px / (P * P), -q * c * Bx * lambda - dpz * py /  (P * P), 1 + dP * lambda - dpz * pz /  (P * P)}
			});
			
		} else if (this.orientation.equals(MeasurementOrientation.RHO_CONSTANT)) {
			
			// Prho is zero when the track runs along z, which makes the entries below infinite.
			double Prho = Math.hypot(px, py);
			
			// Radial advance of the step; this is undefined on the z axis, where hypot(x, y) is
			// zero.
			double drho = (dx * x + dy * y) / Math.hypot(x, y);
			
			A = new Matrix( new double[][] {
				{1, 0, 0, (py*py) / (Prho * Prho * Prho) * drho, -px * py / (Prho * Prho * Prho) * drho, 0},
				{0, 1, 0, -px * py / (Prho * Prho * Prho) * drho, (px * px) / (Prho * Prho * Prho) * drho, 0},
				{0, 0, 1, -px * pz * drho / (Prho * Prho * Prho), -pz * py * drho / (Prho * Prho * Prho), (1/Prho) * drho},
				{0, 0, 0, 1 + dP * lambda - dpx * px / (Prho * Prho), q * c * Bz * drho / Prho - dpx * py /  (Prho * Prho), -q * c * By * drho / Prho},
				{0, 0, 0, -q * c * Bz * drho / Prho - dpy * px / (Prho * Prho), 1 + dP * lambda - dpy * py /  (Prho * Prho), q * c * Bx * drho / Prho },
				{0, 0, 0, q * c * By * drho / Prho - dpz * px / (Prho * Prho), -q * c * Bx * drho / Prho - dpz * py /  (Prho * Prho), 1 + dP * lambda}
				});
			
		} else if (this.orientation.equals(MeasurementOrientation.Z_CONSTANT)) {
			
			// Jacobian at fixed z: the z row is empty and the entries divide by pz, so pz must be
			// nonzero.
			A = new Matrix( new double[][] {
				{1, 0, 0, s/P, 0, -(px / pz) * s / P},
				{0, 1, 0, 0, s/P, -(py / pz) * s / P},
				{0, 0, 1, 0, 0, 0},
				{0, 0, 0, 1 + dP * lambda, q * c * Bz * s / P, -q * c * Bz * (py / pz) * s / P },
				{0, 0, 0, -q * c * Bz * s / P, 1 + dP * lambda, q * c * Bz * (px / pz) * s / P },
				{0, 0, 0, q * c * By * s / P, -q * c * Bx * s / P, 1 + dP * lambda - dpz / pz}
				});
			
		}
		
		return new Step(A, Q, dv);
		
	}

}
