package trac.trajectory;

import static org.junit.Assert.assertEquals;

import org.jMath.Vector.threeVec;
import org.junit.Test;

public class HelixTest {

	/**
	 * A track from the origin reaches radius r after turning by 2a, a = asin(r/2R): clockwise for
	 * a positive track (omega < 0), counterclockwise for a negative one.
	 */
	@Test
	public void pointAndDirectionAtRadiusFollowTheCharge() {
		double R = 500, r = 120, a = Math.asin(r / (2 * R)), phi0 = 0.5, tandip = 2.0;
		for (int q = -1; q <= 1; q += 2) {
			Helix h = new Helix(0, phi0, -q / R, 10, tandip, null);
			assertEquals(q, h.get_charge());
			threeVec p = h.getPointAtRadius(r);
			assertEquals(r * Math.cos(phi0 - q * a), p.x(), 1e-9);
			assertEquals(r * Math.sin(phi0 - q * a), p.y(), 1e-9);
			assertEquals(10 + 2 * R * a / tandip, p.z(), 1e-9);
			assertEquals(2 * R * a, h.getArcLength_dca(p), 1e-9);
			threeVec u = h.getTrackDirectionAtRadius(r);
			assertEquals(phi0 - 2 * q * a, u.phi(), 1e-12);
			assertEquals(Math.atan(tandip), u.theta(), 1e-12);
		}
	}
}
