package trac.kalman.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.junit.Test;

import trac.kalman.KalmanFilter;
import trac.kalman.KalmanFilterModel;
import trac.kalman.MeasurementModel;
import trac.kalman.MeasurementPlane;
import trac.kalman.ParticleType;
import trac.kalman.ProcessModel;
import trac.kalman.Step;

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

	@Test(timeout = 20000)
	public void filterStepsToItsTerminationAndStopsAtTheCutoff() throws Exception {
		// a toy state (s, y): a step dS moves s by dS and y by y*dS, so the number of steps shows
		KalmanFilterModel kfm = new KalmanFilterModel() {
			public ProcessModel getProcessModel(ParticleType type) {
				return (v, dS) -> new Step(new Matrix(new double[][] {{1, 0}, {0, 1 + dS}}), null,
						new Vector(new double[] {dS, v.component(1) * dS}));
			}
			public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
				return null;
			}
		};
		Matrix identity = new Matrix(new double[][] {{1, 0}, {0, 1}});
		// one pass forward in steps of 0.1, then on to s = 2 in steps of 0.1: y = 1.1^20
		KalmanFilter kf = new KalmanFilter(identity, new Vector(new double[] {0, 1}), kfm, null);
		kf.execute(new ArrayList<>(), 0.1, v -> v.component(0) - 2, 1);
		assertEquals(2, kf.getState().component(0), 1e-9);
		assertEquals(Math.pow(1.1, 20), kf.getState().component(1), 1e-6);
		// backward toward y = -1, which y (1, shrinking) never reaches: about 100 steps of 0.1 use
		// up the cutoff of 10, then the last step of -d, d = y + 1
		kf = new KalmanFilter(identity, new Vector(new double[] {0, 1}), kfm, null);
		kf.cutoff = 10;
		kf.moveUntilSurface(-0.1, v -> v.component(1) + 1);
		assertEquals(-11, kf.getState().component(0), 0.2);
	}
}
