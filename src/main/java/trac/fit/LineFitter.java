package trac.fit;

/**
 * Weighted least-squares fit of a straight line y = slope*x + intercept to points with errors in
 * both coordinates: each point weighs 1/(erry^2 + slope^2 errx^2), and the fit is repeated
 * with the slope found until it settles.
 */
public class LineFitter {
	private LineFitPars _fit;

	/**
	 * Fits the first n points; false, and no fit, with fewer than two points, a zero total error
	 * on a point or all points at the same x.
	 */
	public boolean fitStatus(double[] x, double[] y, double[] errx, double[] erry, int n) {
		_fit = null;
		if (n < 2) return false;
		double slope = 0, intercept = 0, chisq = 0;
		for (int iter = 0; iter < 10; iter++) {
			double sw = 0, sx = 0, sy = 0, sxx = 0, sxy = 0;
			for (int i = 0; i < n; i++) {
				// the first pass is unweighted, to find a slope for the weights
				double var = iter == 0 ? 1 : erry[i] * erry[i] + slope * slope * errx[i] * errx[i];
				if (!(var > 0)) return false;
				double w = 1.0 / var;
				sw += w;
				sx += w * x[i];
				sy += w * y[i];
				sxx += w * x[i] * x[i];
				sxy += w * x[i] * y[i];
			}
			double det = sw * sxx - sx * sx;
			if (!(Math.abs(det) > 1e-12 * sw * sxx)) return false;
			double previous = slope;
			slope = (sw * sxy - sx * sy) / det;
			intercept = (sxx * sy - sx * sxy) / det;
			chisq = 0;
			for (int i = 0; i < n; i++) {
				double r = y[i] - slope * x[i] - intercept;
				chisq += r * r / (erry[i] * erry[i] + slope * slope * errx[i] * errx[i]);
			}
			if (iter > 0 && Math.abs(slope - previous) <= 1e-9 * (1 + Math.abs(slope))) break;
		}
		_fit = new LineFitPars(slope, intercept, chisq);
		return true;
	}

	public LineFitPars getFit() {
		return _fit;
	}
}
