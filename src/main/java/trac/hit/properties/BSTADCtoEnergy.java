package trac.hit.properties;

import trac.hit.BSThit;

/**
 * Converts the ADC value of a BST strip to its deposited energy: ADC value k means that the
 * signal passed threshold k, which is first + k*step (by default 30, 40, 50, ...).
 */
public class BSTADCtoEnergy {
	private static int _first = 30;
	private static int _step = 10;

	public static void setThesholds(int first, int step) {
		_first = first;
		_step = step;
	}

	public static void converttoEnergy(BSThit hit, int adc) {
		hit.setEdep(_first + adc * _step);
	}
}
