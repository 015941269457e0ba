// Stand-in for the outside org.jMath library's QuadraticFit: a weighted least-squares parabola.
package org.jMath.Fit;

import Jama.Matrix;

public class QuadraticFit {

	/**
	 * Fits y = a x^2 + b x + c, each point weighted by 1/err^2.
	 * @return {a, b, c}
	 */
	public double[] evaluate(double[] x, double[] y, double[] err) {
		Matrix normal = new Matrix(3, 3);
		Matrix rhs = new Matrix(3, 1);
		for (int i = 0; i < x.length; i++) {
			double w = 1.0 / (err[i] * err[i]);
			double[] f = { x[i] * x[i], x[i], 1 };
			for (int j = 0; j < 3; j++) {
				rhs.set(j, 0, rhs.get(j, 0) + w * f[j] * y[i]);
				for (int k = 0; k < 3; k++)
					normal.set(j, k, normal.get(j, k) + w * f[j] * f[k]);
			}
		}
		return normal.solve(rhs).getColumnPackedCopy();
	}
}
