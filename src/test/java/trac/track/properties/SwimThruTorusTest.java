package trac.track.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jMath.tracking.SwimState;
import org.junit.Test;

public class SwimThruTorusTest {

	static SwimState swim(threeVec x, threeVec p, int q, int dir, double z) {
		SwimThruTorus.pathToFieldMaps = System.getProperty("user.dir");
		SwimThruTorus st = new SwimThruTorus(x, p, q, dir, z);
		st.setH(1);
		st.tracker();
		ArrayList<Double> X = st.getX(), Y = st.getY(), Z = st.getZ();
		int last = X.size() - 1;
		assertTrue(last > 100 && Y.size() == X.size() && Z.size() == X.size() && st.getT().size() == X.size());
		return new SwimState(st.getT().get(last), new threeVec(X.get(last), Y.get(last), Z.get(last)),
				st.getCurrentState().getP());
	}

	@Test
	public void missingFieldMapsStopTheSwimmerAndAreLoadedOnceThere() {
		SwimThruTorus.setBf(null);
		// CLARA_SERVICES unset: the maps' folder is "null"
		SwimThruTorus.pathToFieldMaps = null;
		try {
			new SwimThruTorus(new threeVec(0, 0, 0), new threeVec(0, 0, 2), -1, 1, 100);
			fail("a swimmer without its field maps");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("null/data/magfield/solenoid-srr.dat"));
		}
		// with the maps found, the next swimmer loads them and swims
		swim(new threeVec(0, 0, 0), new threeVec(0, 0, 2), -1, 1, 200);
	}

	@Test
	public void trackSwumBackEndsAtZeroOnItsCurve() {
		double theta = Math.toRadians(15), sin25 = Math.sin(Math.toRadians(25)), cos25 = Math.cos(Math.toRadians(25));
		threeVec p = new threeVec(2 * Math.sin(theta), 0, 2 * Math.cos(theta));
		SwimState[] out = new SwimState[2];
		for (int q = -1; q <= 1; q += 2) {
			// out from the target to 400 cm in the frame tilted by 25 degrees, then back to z = 0
			SwimState far = swim(new threeVec(0, 0, 0), p, q, 1, 400);
			assertEquals(400, far.getX().z() * cos25 + far.getX().x() * sin25, 1);
			SwimState back = swim(far.getX(), far.getP(), q, -1, 0);
			double z = back.getX().z() * cos25 + back.getX().x() * sin25;
			assertTrue(z <= 0 && z > -1);
			// the reversed swim follows the bent track back to the target
			assertEquals(0, back.getX().len(), 1.5);
			out[(q + 1) / 2] = far;
		}
		// opposite charges bend to opposite sides of the straight line
		threeVec straight = p.mult(1 / p.len());
		threeVec bendMinus = out[0].getX().diff(straight.mult(out[0].getX().dot(straight)));
		threeVec bendPlus = out[1].getX().diff(straight.mult(out[1].getX().dot(straight)));
		assertTrue(bendMinus.len() > 5 && bendPlus.len() > 5 && bendMinus.dot(bendPlus) < 0);
	}
}
