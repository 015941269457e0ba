package trac.mathutils;

/**
 * <br>
 * Chi Square distribution probability per NDF [0-1]
 * <br>
 * No imports apart from error and gamma functions<br>
 */
public class ProbChi2perNDF {

	/**
	 * Chi Square distribution probability [0.:1.]
	 * 
	 * @param chi2 - chi square value
	 * @param ndf - number of degrees of freedom
	 * @return [0.:1.]
	 */
	public static double prob(final double chi2, final int ndf) {
		if (ndf <= 0) {
			return 0.0; // avoid division by 0 and odd conditions
		}
		if (chi2 <= 0.0) {
			if (chi2 < 0.0) {
				return 0.0; // chi2 can not be negative
			}
			return 1.0; // for exactly chi2=0
		}

		if (ndf == 1) {
			return 1.0
					- ErrorFunction.erf(Math.sqrt(chi2) / Math.sqrt(2.0)); // special for ndf=1
		}

		// For large ndf, sqrt(2*chi2) - sqrt(2*ndf-1) is close to a standard normal variable. For
		// example, chi2=50 and ndf=32 give q = 10 - 7.94 = 2.06.
		final double q = Math.sqrt(2.0 * chi2) - Math.sqrt(2.0 * ndf - 1.0);

		// Only the upper side (q > 0) uses the normal tail. Every other case goes to the
		// incomplete gamma.
		if (ndf > 30 && q > 0.0) {
			return 0.5 * (1.0 - ErrorFunction.erf(q / Math.sqrt(2.0))); // normal approximation for large ndf > 30
		} else { // small ndf or q <= 0
			return 1. - GammaFunction.incompleteGamma(0.5 * ndf, 0.5 * chi2);
		}
	}
}
