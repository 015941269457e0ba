package trac.trajectory;

import Jama.Matrix;

import org.jMath.Vector.threeVec;

/**
 * A helix along the z axis in the solenoid field (bz > 0), lengths in mm.
 * <br>dca: distance of closest approach to the z axis, positive when the axis lies outside the circle
 * <br>phi_at_dca: azimuth of the momentum at closest approach
 * <br>omega: curvature 1/R, positive for a counterclockwise turn seen from +z, so of the opposite
 * sign to the charge
 * <br>z0: z at closest approach
 * <br>tandip: pt/pz, as HelicalTrack reads it (theta = atan(tandip), pz = pt/tandip)
 * <br>covmatrix: 5x5 in the order d0, phi0, rho, z0, tandip, or null
 */
public class Helix {
	private double _dca;
	private double _phi_at_dca;
	private double _curvature;
	private double _Z0;
	private double _tandip;
	private Matrix _covmatrix;

	public Helix(double dca, double phi_at_dca, double omega, double z0, double tandip, Matrix cov) {
		_dca = dca;
		_phi_at_dca = phi_at_dca;
		_curvature = omega;
		_Z0 = z0;
		_tandip = tandip;
		_covmatrix = cov;
	}

	public int get_charge() {
		return (int) -Math.signum(_curvature);
	}

	public double get_dca() {
		return _dca;
	}

	public double get_phi_at_dca() {
		return _phi_at_dca;
	}

	public double get_curvature() {
		return _curvature;
	}

	public double get_Z0() {
		return _Z0;
	}

	public double get_tandip() {
		return _tandip;
	}

	public Matrix get_covmatrix() {
		return _covmatrix;
	}

	/**
	 * Signed radius -1/omega, positive for a positive track: the azimuth of the direction after a
	 * transverse arc length s is phi_at_dca - s/radius().
	 */
	public double radius() {
		return -1.0 / _curvature;
	}

	public double sintheta() {
		return Math.sin(Math.atan2(1.0, 1.0 / _tandip));
	}

	public double costheta() {
		return Math.cos(Math.atan2(1.0, 1.0 / _tandip));
	}

	/** unit vector from the z axis towards the circle centre */
	private double[] centreDir() {
		double s = Math.signum(_curvature);
		return new double[] {-s * Math.sin(_phi_at_dca), s * Math.cos(_phi_at_dca)};
	}

	/** the turning angle from closest approach to the point's projection on the circle, in (-pi, pi] */
	private double turnAngle(double x, double y) {
		double R = Math.abs(radius());
		double[] c = centreDir();
		double xc = (_dca + R) * c[0];
		double yc = (_dca + R) * c[1];
		double ux = x - xc, uy = y - yc;
		// at closest approach the point lies at -c from the centre
		double ang = Math.atan2(-c[0] * uy + c[1] * ux, -c[0] * ux - c[1] * uy);
		return Math.signum(_curvature) * ang;
	}

	/** transverse arc length from closest approach to the point's projection on the circle, positive ahead */
	public double getArcLength_dca(threeVec point) {
		return Math.abs(radius()) * turnAngle(point.x(), point.y());
	}

	private threeVec getPointAtArcLength(double s) {
		double R = Math.abs(radius());
		double[] c = centreDir();
		double phi = _phi_at_dca + _curvature * s;
		double sg = Math.signum(_curvature);
		double xc = (_dca + R) * c[0];
		double yc = (_dca + R) * c[1];
		return new threeVec(xc + sg * R * Math.sin(phi), yc - sg * R * Math.cos(phi), _Z0 + s / _tandip);
	}

	/**
	 * Arc length of the first crossing of the cylinder of radius r going forward from closest
	 * approach; NaN when the helix does not reach r.
	 */
	private double getArcLengthAtRadius(double r) {
		double R = Math.abs(radius());
		double r0 = _dca + R;
		// the two crossings lie at a along the centre direction and h to either side
		double a = (r * r - R * R + r0 * r0) / (2 * r0);
		double h = Math.sqrt(r * r - a * a);
		double[] c = centreDir();
		double best = Double.NaN;
		for (int k = -1; k <= 1; k += 2) {
			double x = a * c[0] - k * h * c[1];
			double y = a * c[1] + k * h * c[0];
			double t = turnAngle(x, y);
			if (t < 0) t += 2 * Math.PI;
			if (!(best <= t * R)) best = t * R;
		}
		return best;
	}

	public threeVec getPointAtRadius(double r) {
		return getPointAtArcLength(getArcLengthAtRadius(r));
	}

	public threeVec getTrackDirectionAtRadius(double r) {
		double phi = _phi_at_dca + _curvature * getArcLengthAtRadius(r);
		return new threeVec(Math.cos(phi) * sintheta(), Math.sin(phi) * sintheta(), costheta());
	}
}
