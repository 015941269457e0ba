package testing.plotting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import geometryservicepretender.BSTgeometry;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jhplot.P0D;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.standalone.centraltracker.BSTTrackCandFinder;

/**
 * BSTdisplay and BSTdisplays on BSTTrackCandFinder's output for a known track, an event without
 * hits and the track again, as the File button leaves the reader.
 */
public class BSTdisplaysTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String reconstructed;

	@Before
	public void runP1() throws Exception {
		// the displays are windows
		assumeFalse(GraphicsEnvironment.isHeadless());
		new BSTgeometry().LoadGeometry();
		File in = folder.newFile("in.ev"), out = folder.newFile("out.ev");
		KnownTrack.write(in, KnownTrack.event(2212, 1, 0.8, 1.2, 0.3), KnownTrack.emptyEvent().getByteBuffer(),
				KnownTrack.event(2212, 1, 0.8, 1.2, 0.3));
		BSTTrackCandFinder.main(new String[] {"-i", in.getPath(), "-n", "3", "-o", out.getPath()});
		reconstructed = out.getPath();
	}

	/**
	 * Presses the button that starts the worker on the event thread and keeps that thread for a
	 * second, as a long paint would: meanwhile the worker changes neither the drawn crosses nor the
	 * plotted values. Then waits until it has read to the end of the file.
	 */
	private static void runToTheEnd(JPanel buttons, String label, BooleanSupplier fileOpen, List<?> drawn, P0D plotted) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int hits = drawn.size(), values = plotted.size();
			for (Component c : buttons.getComponents()) {
				if (c instanceof JButton && label.equals(((JButton) c).getText())) ((JButton) c).doClick();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			assertEquals(hits, drawn.size());
			assertEquals(values, plotted.size());
		});
		while (fileOpen.getAsBoolean()) Thread.sleep(50);
		Thread.sleep(300);
	}

	/** BSTdisplay: the crosses' x, y, z (bank 1100) and the generated pz (bank 10, MeV) */
	@Test
	public void displayReadsTheCrossesAndTheGeneratedMomentum() throws Exception {
		BSTdisplay display = new BSTdisplay("data/bst_modules.txt", reconstructed);
		display.graphics();
		display.fileOpen = true;
		display.next();
		assertEquals(4, display.getpZ().size());
		// the innermost cross lies between the first region's layers, at 68 and 71 mm
		assertEquals(69.5, Math.hypot(display.getpX().get(0), display.getpY().get(0)), 1.5);
		assertEquals(300, display.getpPz().get(0), 1e-9);
		assertEquals(4, display.evtComponent.Hits.size());
		// the event without crosses draws none; the last event's stay drawn after the end of the file
		display.next();
		assertEquals(0, display.evtComponent.Hits.size());
		runToTheEnd(display.jpane, "process all", () -> display.fileOpen, display.evtComponent.Hits, display.getpX());
		assertEquals(4, display.evtComponent.Hits.size());
	}

	/** BSTdisplays: the crosses, the generated particle and the fitted pt */
	@Test
	public void displaysReadTheCrossesTheParticleAndTheTrack() throws Exception {
		BSTdisplays display = new BSTdisplays("data/bst_modules.txt", reconstructed);
		display.graphics();
		display.fileOpen = true;
		display.next();
		assertEquals(4, display.getX().size());
		assertEquals(2212, display.getPID().get(0), 0);
		assertEquals(0.8, display.getPt().get(0), 0.04);
		assertEquals(4, display.evtComponent.Hits.size());
		display.next();
		assertEquals(0, display.evtComponent.Hits.size());
		runToTheEnd(display.jpane, "Process!", () -> display.fileOpen, display.evtComponent.Hits, display.getX());
		assertEquals(4, display.evtComponent.Hits.size());
	}
}
