package trac.kalman.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TiltedTorusTest {

	@Test
	public void fieldIsBothMapsSeenFromTheTiltedFrame() {
		String maps = System.getProperty("user.dir") + "/data/magfield/";
		TiltedTorus tt = new TiltedTorus(maps + "clas12_torus_fieldmap_binary.dat", maps + "solenoid-srr.dat");
		double c = Math.cos(Math.toRadians(25)), s = Math.sin(Math.toRadians(25));
		float[] lab = new float[3], torus = new float[3], solenoid = new float[3];
		// the point (89, 32, 280) of the tilted frame, given in the lab frame
		tt.field((float) (89 * c - 280 * s), 32, (float) (280 * c + 89 * s), lab);
		tt.torus.field(89, 32, 280, torus);
		tt.solenoid.field(89, 32, 280, solenoid);
		assertTrue(Math.abs(torus[1]) > 1 && Math.abs(solenoid[2]) > 0.01);
		// turned into the tilted frame, the field is the sum of the two maps there
		assertEquals(torus[0] + solenoid[0], lab[0] * c + lab[2] * s, 1e-3);
		assertEquals(torus[1] + solenoid[1], lab[1], 1e-4);
		assertEquals(torus[2] + solenoid[2], lab[2] * c - lab[0] * s, 1e-3);
	}
}
