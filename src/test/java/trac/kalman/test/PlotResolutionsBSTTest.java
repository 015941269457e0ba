package trac.kalman.test;

import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Test;

import trac.KnownTrack;

public class PlotResolutionsBSTTest {

	@Test(timeout = 60000)
	public void plotsTheTracksOfAFileAndStopsAtItsEnd() throws Exception {
		// the plots are windows
		assumeFalse(GraphicsEnvironment.isHeadless());
		// the first event is skipped
		KnownTrack.main(new String[] {"target/resolutions.ev", "1", "0.86", "0.95", "0.3", "-1", "0.72", "2.16", "-0.2"});
		PlotResolutionsBST.main(new String[] {"target/resolutions.ev"});
	}
}
