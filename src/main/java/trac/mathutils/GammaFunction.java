package trac.mathutils;

/**
 * The regularized lower incomplete gamma function P(a, x) = gamma(a, x) / Gamma(a).
 */
public class GammaFunction {

	/** ln Gamma(a) for a > 0, from the Stirling series after shifting a above 10 */
	static double logGamma(double a) {
		double shift = 0;
		while (a < 10) {
			shift -= Math.log(a);
			a += 1;
		}
		double a2 = 1 / (a * a);
		return shift + (a - 0.5) * Math.log(a) - a + 0.5 * Math.log(2 * Math.PI)
				+ (1.0 / 12 - a2 * (1.0 / 360 - a2 * (1.0 / 1260 - a2 / 1680))) / a;
	}

	/**
	 * P(a, x) for a > 0 and x >= 0: the power series below x = a + 1, the continued fraction of
	 * the upper function Q = 1 - P above.
	 */
	public static double incompleteGamma(double a, double x) {
		if (x <= 0) return 0;
		double prefactor = Math.exp(a * Math.log(x) - x - logGamma(a));
		if (x < a + 1) {
			double term = 1 / a, sum = term;
			for (int n = 1; n < 1000 && Math.abs(term) > 1e-16 * Math.abs(sum); n++) {
				term *= x / (a + n);
				sum += term;
			}
			return prefactor * sum;
		}
		// modified Lentz evaluation of 1/(x+1-a- 1(1-a)/(x+3-a- 2(2-a)/(x+5-a- ...)))
		double tiny = 1e-300;
		double b = x + 1 - a, c = 1 / tiny, d = 1 / b, h = d;
		for (int n = 1; n < 1000; n++) {
			double an = -n * (n - a);
			b += 2;
			d = an * d + b;
			if (Math.abs(d) < tiny) d = tiny;
			c = b + an / c;
			if (Math.abs(c) < tiny) c = tiny;
			d = 1 / d;
			double delta = d * c;
			h *= delta;
			if (Math.abs(delta - 1) < 1e-16) break;
		}
		return 1 - prefactor * h;
	}
}
