// Stand-in for the outside org.jMath library's Swimmer: carries a charge through a magnetic field.
package org.jMath.tracking;

import cnuphys.magfield.IField;

import org.jMath.Vector.threeVec;

public class Swimmer {
	/** GeV/c per (kG cm): the bend of a unit charge */
	static final double C = 2.99792458e-4;

	public static void swim(SwimState state, double h, int q, int dir, IField field, SwimTerminator terminator) {
		swim(state, h, q, dir, field, terminator, new SwimListener[0]);
	}

	/**
	 * Integrates dx/ds = p/|p|, dp/ds = C q (p/|p| x B) with 4th-order Runge-Kutta, in steps of h
	 * (the last one shortened to the remaining distance), forwards (dir = +1) or backwards (dir =
	 * -1), until the terminator's remaining distance reaches zero. Units: cm, kG, GeV/c. The state is
	 * updated in place and handed to each listener after each step.
	 */
	public static void swim(SwimState state, double h, int q, int dir, IField field, SwimTerminator terminator,
			SwimListener[] listeners) {
		double d;
		while ((d = terminator.remainingDistance(state)) > 1e-9 * h) {
			double s = dir * Math.min(h, d);
			double[] y = { state.getX().x(), state.getX().y(), state.getX().z(),
					state.getP().x(), state.getP().y(), state.getP().z() };
			double[] k1 = derivative(y, q, field);
			double[] k2 = derivative(along(y, k1, s / 2), q, field);
			double[] k3 = derivative(along(y, k2, s / 2), q, field);
			double[] k4 = derivative(along(y, k3, s), q, field);
			for (int i = 0; i < 6; i++)
				y[i] += s / 6 * (k1[i] + 2 * k2[i] + 2 * k3[i] + k4[i]);
			state.setX(new threeVec(y[0], y[1], y[2]));
			state.setP(new threeVec(y[3], y[4], y[5]));
			state.setPathlength(state.getPathlength() + s);
			for (SwimListener l : listeners)
				l.newState(state, s);
		}
	}

	private static double[] along(double[] y, double[] k, double s) {
		double[] r = new double[6];
		for (int i = 0; i < 6; i++)
			r[i] = y[i] + s * k[i];
		return r;
	}

	private static double[] derivative(double[] y, int q, IField field) {
		float[] b = new float[3];
		field.field((float) y[0], (float) y[1], (float) y[2], b);
		double p = Math.sqrt(y[3] * y[3] + y[4] * y[4] + y[5] * y[5]);
		double ux = y[3] / p, uy = y[4] / p, uz = y[5] / p;
		return new double[] { ux, uy, uz,
				C * q * (uy * b[2] - uz * b[1]),
				C * q * (uz * b[0] - ux * b[2]),
				C * q * (ux * b[1] - uy * b[0]) };
	}
}
