package trac.fit;

/**
 * The result of a straight-line fit y = slope*x + intercept and its chi2.
 */
public class LineFitPars {
	private double _slope;
	private double _intercept;
	private double _chisq;

	public LineFitPars(double slope, double intercept, double chisq) {
		this._slope = slope;
		this._intercept = intercept;
		this._chisq = chisq;
	}

	public double slope() {
		return _slope;
	}

	public double intercept() {
		return _intercept;
	}

	public double chisq() {
		return _chisq;
	}
}
