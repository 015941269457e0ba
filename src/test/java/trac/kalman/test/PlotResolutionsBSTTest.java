/*
 * Writes a file of events with KnownTrack.main, runs PlotResolutionsBST.main on it with standard
 * output captured, and checks the number of printed EVENT lines and each reco and MC pt pair. The
 * test is skipped on a headless machine, and the timeout stops it after 60 s.
 */
package trac.kalman.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import trac.KnownTrack;

public class PlotResolutionsBSTTest {

	@Test(timeout = 60000)
	public void comparesEachTrackWithItsGeneratedParticleUntilTheFilesEnd() throws Exception {
		// the plots are windows
		assumeFalse(GraphicsEnvironment.isHeadless());
		// the first event is skipped
		KnownTrack.main(new String[] {"target/resolutions.ev", "1", "0.86", "0.95", "0.3", "-1", "0.72", "2.16", "-0.2", "1", "1.3", "-1.46", "0.05"});
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			PlotResolutionsBST.main(new String[] {"target/resolutions.ev"});
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertEquals(2, text.split("EVENT ").length - 1);
		// each event's track before and after the filter, in MeV against the generated pt
		Matcher pt = Pattern.compile("reco pt (\\S+) MC pt (\\S+)").matcher(text);
		double[] generated = {720, 720, 1300, 1300};
		for (double ptA : generated) {
			pt.find();
			assertEquals(ptA, Double.parseDouble(pt.group(2)), 1e-6);
			// 5% allows 36 for the 720 tracks and 65 for the 1300 ones.
			assertEquals(ptA, Double.parseDouble(pt.group(1)), 0.05 * ptA);
		}
	}
}
