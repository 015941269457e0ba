package trac.hit.properties;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.BSTgeometry;

import org.junit.Test;

import trac.hit.BSThit;

public class BSTADCtoEnergyTest {

	/** ADC value k is threshold k of first, first+step, first+2 step, ... */
	@Test
	public void hitEnergyIsTheThresholdItsADCValuePassed() {
		new BSTgeometry().LoadGeometry();
		BSTADCtoEnergy.setThesholds(20, 5);
		try {
			assertEquals(20, new BSThit(1, 1, 40, 0).getEdep(), 0);
			assertEquals(35, new BSThit(1, 1, 40, 3).getEdep(), 0);
		} finally {
			BSTADCtoEnergy.setThesholds(30, 10);
		}
	}
}
