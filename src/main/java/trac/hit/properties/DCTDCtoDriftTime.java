package trac.hit.properties;

import trac.hit.DChit;

/**
 * converting functions for the hits measured in the {@link trac.hit.DC} detector
 * @see DChit
 *
 */
public class DCTDCtoDriftTime {

	//TODO to be filled in according to whatever it is supposed to be
	/**
	 * converts a DC TDC value into a driftime. The result is set in the {@link DChit}
	 * object
	 * @param hit the {@link DChit} for which the driftime is to be evaluated
	 * @param tdc the TDC signal of the hit
	 */
	public static void converttoDriftTime(DChit hit, int tdc) {
		// The drift time is written into the hit in place, so callers read it from the same DChit
		// afterwards.
		double dt=0.;
		hit.setDriftTime(dt);
	}
}
