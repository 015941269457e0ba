/*
 * Writes a three-event file, runs ClusterAnalysis over it with standard output captured, and
 * checks both the printed cluster lines and the per-cluster lists the analysis fills.
 */
package ft.cal.validation;

import static org.junit.Assert.assertEquals;

import ft.services.calorimeter.CalorimeterServicesTest;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;

/** ClusterAnalysis on a file of three events: two showers, no hits, one crystal. */
public class ClusterAnalysisTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachEventPrintsItsOwnClustersOnceAndFillsTheLists() throws Exception {
		File file = folder.newFile("ftcal.ev");
		// Events are numbered 1 to 3 in this order; the lone crystal (7,7) with adc 100 is
		// expected as one 0.1 GeV cluster.
		KnownTrack.write(file, CalorimeterServicesTest.event(CalorimeterServicesTest.SHOWERS),
				CalorimeterServicesTest.event(new int[0][]), CalorimeterServicesTest.event(new int[][] { { 7, 7, 100, 0 } }));

		// the analysis opens its frame when it is made, so it needs a display
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ClusterAnalysis analysis = new ClusterAnalysis();
		// Output is swapped only around processFile and restored in finally, so a failure still
		// leaves the console output in place.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			analysis.processFile(file.getPath());
		} finally {
			System.setOut(out);
		}
		ArrayList<String> lines = new ArrayList<String>();
		// Runs of whitespace are collapsed, so the comparison does not hang on the column padding
		// of the printed lines.
		for (String line : printed.toString().split("\n")) {
			if (line.contains("cluster energy")) lines.add(line.replaceAll("\\s+", " ").trim());
		}
		// Event 2 has no hits and prints no cluster line; event 1's clusters come in falling
		// energy.
		assertEquals(Arrays.asList("event number 1 total clusters in event 2 cluster energy 1.5",
				"event number 1 total clusters in event 2 cluster energy 0.5",
				"event number 3 total clusters in event 1 cluster energy 0.1"), lines);
		// The lists gather one entry per cluster over all events, 2 + 0 + 1 = 3.
		assertEquals(3, analysis.EdepP.size());
		assertEquals(0.5, analysis.EdepP.get(1), 1e-9);
		// Entry 0 is the 1.5 GeV shower, which spans crystals (12,12) and (13,12).
		assertEquals(2, analysis.ClusSizP.get(0), 0);
	}
}
