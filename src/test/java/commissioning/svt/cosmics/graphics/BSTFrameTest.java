package commissioning.svt.cosmics.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Test;

public class BSTFrameTest {

	/** BSTFrame: every module of the outline file is drawn in the viewer */
	@Test
	public void viewerDrawsEveryModuleOfTheOutlineFile() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		BSTFrame frame = new BSTFrame();
		frame.readDetector("data/bst_modules.txt");
		frame.graphics();
		frame.run();
		assertEquals(132, frame.BST.size());
		assertEquals(frame.BST, frame.evtComponent.getBST());
	}
}
