// Stand-in for the outside org.jMath library's rotation: a 3x3 rotation matrix from Euler angles.
package org.jMath.Vector;

import Jama.Matrix;

public class rotation extends Matrix {

	/** the identity */
	public rotation() {
		super(Matrix.identity(3, 3).getArray());
	}

	/**
	 * Turns vectors by gamma about z, then beta about y, then alpha about z (the inverse of turning
	 * the frame by alpha, beta, gamma): beta about y takes (x, 0, z) to (x cos + z sin, 0, z cos -
	 * x sin).
	 */
	public void set(double alpha, double beta, double gamma) {
		Matrix r = frameTurn(gamma, 2).times(frameTurn(beta, 1)).times(frameTurn(alpha, 2));
		setMatrix(0, 2, 0, 2, r.transpose());
	}

	private static Matrix frameTurn(double a, int axis) {
		double c = Math.cos(a), s = Math.sin(a);
		if (axis == 1)
			return new Matrix(new double[][] { { c, 0, -s }, { 0, 1, 0 }, { s, 0, c } });
		return new Matrix(new double[][] { { c, s, 0 }, { -s, c, 0 }, { 0, 0, 1 } });
	}
}
