package trac.kalman.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SimpleTestTest {

	@Test
	public void filterConvergesOnTheToyTrajectory() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			SimpleTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] states = printed.toString().split("state:");
		assertEquals(10, states.length);
		String[] state = null;
		for (int i = 1; i < states.length; i++) {
			state = states[i].trim().split("\n")[0].replaceAll("[\\[\\] ]", "").split(",");
			// each update lands on its plane, z = 40, 30, 20, 10 before and after the correction
			if (i < 9) assertEquals(50 - 10 * ((i + 1) / 2), Double.parseDouble(state[0]), 1e-9);
		}
		// the smeared seed is pulled onto x = -0.049 z^2: at z = 0, x = 0, slope 0, pxInvSqr 0.01
		assertEquals(0, Double.parseDouble(state[0]), 1e-6);
		assertEquals(0, Double.parseDouble(state[1]), 1);
		assertEquals(0, Double.parseDouble(state[2]), 0.2);
		assertEquals(0.01, Double.parseDouble(state[3]), 0.001);
	}
}
