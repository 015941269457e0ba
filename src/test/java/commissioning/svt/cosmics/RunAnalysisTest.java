package commissioning.svt.cosmics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static trac.banks.EvioDAQReaderTest.daqEvent;
import static trac.banks.EvioDAQReaderTest.fssr;
import static trac.banks.EvioDAQReaderTest.writeDAQFile;

import geometryservicepretender.BSTgeometry;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.banks.EvioDAQReader;
import trac.constants.BSTconstants;
import trac.hit.BSThit;
import trac.track.StraightTrackCand;

public class RunAnalysisTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Strips 100, 101 on layer 1 and 100 on layer 2: region 1 (slot 3, hfcb 0), chips 3 (superlayer 1) and 1. */
	static final int[] ONE_MODULE = { fssr(0, 3, 99, 0, 3), fssr(0, 3, 100, 0, 1), fssr(0, 1, 99, 0, 2),
			1 << 27 | 3 << 22 }; // block trailer of slot 3
	/** Strip 100 on both layers of every module: regions 1, 2 on slot 3, regions 3, 4 on slot 4. */
	static final int[] VERTICAL_COSMIC = { fssr(0, 3, 99, 0, 3), fssr(0, 1, 99, 0, 3), fssr(1, 3, 99, 0, 3),
			fssr(1, 1, 99, 0, 3), 1 << 27 | 3 << 22, fssr(0, 3, 99, 0, 3), fssr(0, 1, 99, 0, 3),
			fssr(1, 3, 99, 0, 3), fssr(1, 1, 99, 0, 3), 1 << 27 | 4 << 22 };

	/** The words of a raw bank: three that are not decoded, the event header, then these. */
	static int[] rawBank(int eventNumber, int[] words) {
		int[] bank = new int[4 + words.length];
		bank[3] = 2 << 27 | eventNumber;
		System.arraycopy(words, 0, bank, 4, words.length);
		return bank;
	}

	/** The hits of a raw event 77 with these words, on the test stand as main sets it up. */
	ArrayList<BSThit> hitsOfRawEvent(EvioDAQReader svt, int[] words) throws Exception {
		BSTgeometry.isTestStand = true;
		new BSTgeometry().LoadGeometry();
		BSTconstants.edep_min = 0.0;
		String file = writeDAQFile(folder.getRoot(), rawBank(77, words));
		return svt.RawToRecoConverter(svt.readEvt(new EvioCompactReader(file), 1));
	}

	/**
	 * Writes a raw DAQ run for RunAnalysisAsciiOutput and RunAnalysis to FILE: events 1001 (one
	 * module) and 1002 (a vertical cosmic), between empty events where the run's control events
	 * stand (1, 2 and the last).
	 */
	public static void main(String[] args) {
		KnownTrack.write(new File(args[0]), daqEvent(ByteOrder.BIG_ENDIAN), daqEvent(ByteOrder.BIG_ENDIAN),
				daqEvent(ByteOrder.BIG_ENDIAN, rawBank(1001, ONE_MODULE)),
				daqEvent(ByteOrder.BIG_ENDIAN, rawBank(1002, VERTICAL_COSMIC)), daqEvent(ByteOrder.BIG_ENDIAN));
	}

	@After
	public void detectorGeometry() {
		BSTgeometry.isTestStand = false;
		new BSTgeometry().LoadGeometry();
		BSTconstants.edep_min = 0.02;
	}

	private List<String> log(String name) throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), "run/" + name).toPath());
	}

	@Test
	public void rawEventOnTwoLayersOfOneModuleIsLoggedAsHitsClustersAndACross() throws Exception {
		EvioDAQReader svt = new EvioDAQReader(57604, 1);
		ArrayList<BSThit> hits = hitsOfRawEvent(svt, ONE_MODULE);
		RunAnalysisAsciiOutput.setListOfOutputFiles(new File(folder.getRoot(), "run.ev").getPath());
		new RunAnalysisAsciiOutput().RunReconstruction(svt.get_eventNumber(), hits);
		for (PrintWriter w : RunAnalysisAsciiOutput._listOfOutputFiles) w.close();

		assertEquals("77\t3\t2\t1\t1\t0\t0\t0\t0", log("events.log").get(0));
		List<String> hitLines = log("hits/hits.log");
		// adc 3 is ADC value 4 after the reader's shift: energy 30 + 4*10
		assertTrue(hitLines.get(0).startsWith("77\t1\t100\t70.0\t"));
		assertTrue(hitLines.get(1).startsWith("77\t1\t101\t50.0\t"));
		assertTrue(hitLines.get(2).startsWith("77\t2\t100\t60.0\t"));
		List<String> clusterLines = log("clusters/clusters.log");
		assertTrue(clusterLines.get(0).startsWith("77\t2\t1\t120.0\t100\t70.0\t"));
		assertTrue(clusterLines.get(1).startsWith("77\t1\t2\t60.0\t100\t60.0\t"));
		String[] cross = log("crosses/crosses.log").get(0).split("\t");
		assertEquals("1", cross[2]);
		// half way between the module's layers at y = 40 and 43
		assertEquals(41.5, Double.parseDouble(cross[4]), 1e-9);
		assertEquals("", log("tracks/tracks.log").get(0));
	}

	@Test
	public void verticalCosmicThroughFourModulesGivesOneStraightTrack() throws Exception {
		EvioDAQReader svt = new EvioDAQReader(57604, 1);
		RunAnalysis anal = new RunAnalysis();
		anal.RunReconstruction(77, hitsOfRawEvent(svt, VERTICAL_COSMIC));

		assertEquals(8, anal._clusters.size());
		assertEquals(4, anal.getCrosses().size());
		assertEquals(1, anal._trackcandlist.size());
		StraightTrackCand track = anal._trackcandlist.get(0);
		assertEquals(4, track.get_arrayofhits().size());
		assertEquals(0, track.get_yxslope(), 1e-6);
		assertEquals(0, track.get_yzslope(), 1e-6);
		assertEquals(0, track.get_yxchi2() + track.get_yzchi2(), 1e-6);
	}

	/** Approves FILE in the file chooser once it shows. */
	private static void chooseWhenAsked(File file) {
		Thread chooser = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		chooser.setDaemon(true);
		chooser.start();
	}

	/** RunAnalysis as main runs it: offsets 0 (event 1001), 1 (a raw bank without hits) and 2 (event 1002). */
	@Test
	public void displayDrawsTheCrossesOfEachChosenEventAndNoneWithoutHits() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File run = folder.newFile("raw.ev");
		KnownTrack.write(run, daqEvent(ByteOrder.BIG_ENDIAN), daqEvent(ByteOrder.BIG_ENDIAN),
				daqEvent(ByteOrder.BIG_ENDIAN, rawBank(1001, ONE_MODULE)), daqEvent(ByteOrder.BIG_ENDIAN, rawBank(1003, new int[0])),
				daqEvent(ByteOrder.BIG_ENDIAN, rawBank(1002, VERTICAL_COSMIC)), daqEvent(ByteOrder.BIG_ENDIAN));
		chooseWhenAsked(run);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// thresholds 30, 10, then the offsets
		System.setIn(new ByteArrayInputStream("30 10 0 1 2".getBytes()));
		System.setOut(new PrintStream(printed));
		try {
			RunAnalysis.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// what the display draws after each prompt: z and y of the crosses
		String[] events = printed.toString().split("enter the event");
		assertEquals(4, events.length);
		assertEquals(1, events[1].split("add hit").length - 1);
		assertTrue(events[1].contains(" 41.5\n"));
		assertFalse(events[2].contains("add hit"));
		assertEquals(4, events[3].split("add hit").length - 1);
	}
}
