package trac.track;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelicalTrackTest {

	/** tandip is pt/pz: 0 leaves pz at 0 (it once recursed through getP without end) */
	@Test
	public void momentumFromPtAndTandip() {
		HelicalTrack track = new HelicalTrack();
		track.setPt(0.6);
		assertEquals(0.6, track.getP(), 0);
		track.setTandip(0.75);
		assertEquals(0.8, track.getPz(), 1e-12);
		assertEquals(1.0, track.getP(), 1e-12);
	}
}
