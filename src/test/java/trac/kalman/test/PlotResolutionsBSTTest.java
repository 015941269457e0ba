package trac.kalman.test;

import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Test;

public class PlotResolutionsBSTTest {

	@Test(timeout = 60000)
	public void plotsTheTracksOfAFileAndStopsAtItsEnd() throws Exception {
		// the plots are windows
		assumeFalse(GraphicsEnvironment.isHeadless());
		SimulatedBSTTracks.writeFile("target/resolutions.ev", new double[] {1, 0.5, 0.7, 0.3}, new double[] {-1, -0.4, 0.6, -0.2});
		PlotResolutionsBST.main(new String[] {"target/resolutions.ev"});
	}
}
