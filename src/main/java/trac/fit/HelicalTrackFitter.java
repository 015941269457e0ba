package trac.fit;

import Jama.Matrix;

import org.jMath.Vector.threeVec;

import trac.candidate.CTtrackcand;
import trac.constants.BSTconstants;
import trac.constants.Clas12Constants;
import trac.cross.Icross;
import trac.track.HelicalTrack;
import trac.trajectory.Helix;

/**
 * Fits a helix to the crosses of a track candidate: a circle in x-y (with the beam line as one
 * more point when the track comes from the origin), then a line z = z0 + s/tandip in the arc
 * length s from closest approach. The covariance is the cross errors propagated through the fit.
 */
public class HelicalTrackFitter {
	private HelicalTrack _track;

	public void makeTrack(CTtrackcand cand) {
		_track = null;
		int n = cand.size();
		double[][] meas = new double[3][n];
		double[][] err = new double[3][n];
		for (int i = 0; i < n; i++) {
			Icross cross = cand.get(i);
			threeVec p = cross.getPoint();
			threeVec e = cross.getPointError();
			meas[0][i] = p.x(); meas[1][i] = p.y(); meas[2][i] = p.z();
			err[0][i] = e.x(); err[1][i] = e.y(); err[2][i] = e.z();
			if (BSTconstants.ignoreErr) err[0][i] = err[1][i] = err[2][i] = 1;
		}
		double[] pars = fit(meas, err);
		if (pars == null) return;

		// covariance: sum over the measurements of (dpars/dm * sigma_m)^2 terms
		Matrix cov = new Matrix(5, 5);
		for (int c = 0; c < 3; c++) {
			for (int i = 0; i < n; i++) {
				double keep = meas[c][i];
				double h = 1e-3 * err[c][i];
				if (h == 0) continue;
				meas[c][i] = keep + h;
				double[] moved = fit(meas, err);
				meas[c][i] = keep;
				if (moved == null) continue;
				double[] d = new double[5];
				for (int k = 0; k < 5; k++) d[k] = (moved[k] - pars[k]) / h * err[c][i];
				d[1] = Math.IEEEremainder(moved[1] - pars[1], 2 * Math.PI) / h * err[c][i];
				cov.plusEquals(new Matrix(d, 5).times(new Matrix(d, 1)));
			}
		}
		Helix helix = new Helix(pars[0], pars[1], pars[2], pars[3], pars[4], cov);
		_track = new HelicalTrack();
		_track.setTrkcand(cand);
		_track.setTrkfitpars(new HelicalTrackFitPars(helix));
		_track.UpdateParams();
	}

	/** the fitted helix of the candidate, or null when the fit failed */
	public HelicalTrack getTrack() {
		return _track;
	}

	/**
	 * Gives {d0, phi0, omega, z0, tandip} for the points meas[0..2] (x, y, z) with errors err, or
	 * null when the circle or the line cannot be fitted or the circle chi2 is above the cut.
	 */
	private double[] fit(double[][] meas, double[][] err) {
		int n = meas[0].length;
		// circle x^2 + y^2 + D x + E y + F = 0, weighted least squares in D, E, F
		Matrix a = new Matrix(3, 3);
		Matrix b = new Matrix(3, 1);
		double[] w = new double[n + 1];
		for (int i = 0; i <= n; i++) {
			double x = 0, y = 0;
			if (i < n) {
				x = meas[0][i];
				y = meas[1][i];
				w[i] = 1.0 / (err[0][i] * err[0][i] + err[1][i] * err[1][i]);
			} else if (BSTconstants.trk_comesfrmOrig) {
				w[i] = 1.0 / (Clas12Constants.TARGETWIDTH * Clas12Constants.TARGETWIDTH);
			}
			Matrix v = new Matrix(new double[] {x, y, 1}, 3);
			a.plusEquals(v.times(v.transpose()).times(w[i]));
			b.minusEquals(v.times(w[i] * (x * x + y * y)));
		}
		Matrix sol;
		try {
			sol = a.solve(b);
		} catch (RuntimeException e) {
			return null;
		}
		double xc = -sol.get(0, 0) / 2, yc = -sol.get(1, 0) / 2;
		double R = Math.sqrt(xc * xc + yc * yc - sol.get(2, 0));
		double chi2 = 0;
		for (int i = 0; i <= n; i++) {
			double x = i < n ? meas[0][i] : 0, y = i < n ? meas[1][i] : 0;
			double res = Math.hypot(x - xc, y - yc) - R;
			chi2 += w[i] * res * res;
		}
		if (!(chi2 <= BSTconstants.CIRCLEFIT_MAXCHI2)) return null;

		// the turning sense, from the innermost to the outermost point seen from the centre
		int in = 0, out = 0;
		for (int i = 0; i < n; i++) {
			if (Math.hypot(meas[0][i], meas[1][i]) < Math.hypot(meas[0][in], meas[1][in])) in = i;
			if (Math.hypot(meas[0][i], meas[1][i]) > Math.hypot(meas[0][out], meas[1][out])) out = i;
		}
		double turn = (meas[0][in] - xc) * (meas[1][out] - yc) - (meas[1][in] - yc) * (meas[0][out] - xc);
		double s = turn > 0 ? 1 : -1;
		double r0 = Math.hypot(xc, yc);
		double phi0 = Math.atan2(-s * xc / r0, s * yc / r0);
		Helix circle = new Helix(r0 - R, phi0, s / R, 0, 1, null);

		// longitudinal view
		double[] arc = new double[n];
		for (int i = 0; i < n; i++) {
			arc[i] = circle.getArcLength_dca(new threeVec(meas[0][i], meas[1][i], 0));
		}
		LineFitter line = new LineFitter();
		if (!line.fitStatus(arc, meas[2], new double[n], err[2], n)) return null;
		return new double[] {r0 - R, phi0, s / R, line.getFit().intercept(), 1.0 / line.getFit().slope()};
	}
}
