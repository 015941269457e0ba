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
		String text = printed.toString();
		String[] state = text.substring(text.lastIndexOf("state:") + 6).trim().split("\n")[0]
				.replaceAll("[\\[\\] ]", "").split(",");
		// the smeared seed is pulled onto x = -0.049 z^2: at z = 0, x = 0, slope 0, pxInvSqr 0.01
		assertEquals(0, Double.parseDouble(state[0]), 1e-6);
		assertEquals(0, Double.parseDouble(state[1]), 1);
		assertEquals(0, Double.parseDouble(state[2]), 0.2);
		assertEquals(0.01, Double.parseDouble(state[3]), 0.001);
	}
}
