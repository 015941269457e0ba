package trac.mathutils;

/**
 * The error function, erf(x) = P(1/2, x^2) with the sign of x.
 */
public class ErrorFunction {

	public static double erf(double x) {
		return Math.signum(x) * GammaFunction.incompleteGamma(0.5, x * x);
	}
}
