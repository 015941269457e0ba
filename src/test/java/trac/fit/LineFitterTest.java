/*
 * Calls LineFitter.fitStatus with x values, y values, x errors, y errors and a point count, and
 * reads slope, intercept and chisq from getFit. One test checks weighted results; the other checks
 * that fits without two distinct x values return false.
 */
package trac.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineFitterTest {

	@Test
	public void weightsEachPointByItsErrors() {
		LineFitter fitter = new LineFitter();
		// Points (0,0), (1,1), (2,0) with unit y errors give a flat line at the mean 1/3;
		// residuals -1/3, 2/3 and -1/3 square to 1/9 + 4/9 + 1/9 = 2/3.
		assertTrue(fitter.fitStatus(new double[] {0, 1, 2}, new double[] {0, 1, 0}, new double[3], new double[] {1, 1, 1}, 3));
		assertEquals(0, fitter.getFit().slope(), 1e-12);
		assertEquals(1 / 3.0, fitter.getFit().intercept(), 1e-12);
		assertEquals(2 / 3.0, fitter.getFit().chisq(), 1e-12);
		// errors in x alone: the exact line, chi2 0
		assertTrue(fitter.fitStatus(new double[] {0, 1, 2, 3}, new double[] {1, 3, 5, 7}, new double[] {.1, .1, .1, .1}, new double[4], 4));
		assertEquals(2, fitter.getFit().slope(), 1e-9);
		assertEquals(1, fitter.getFit().intercept(), 1e-9);
		assertEquals(0, fitter.getFit().chisq(), 1e-9);
	}

	@Test
	public void failsWithoutTwoDistinctAbscissae() {
		LineFitter fitter = new LineFitter();
		assertFalse(fitter.fitStatus(new double[] {1, 1}, new double[] {0, 2}, new double[2], new double[] {1, 1}, 2));
		assertFalse(fitter.fitStatus(new double[] {1}, new double[] {0}, new double[1], new double[] {1}, 1));
	}
}
