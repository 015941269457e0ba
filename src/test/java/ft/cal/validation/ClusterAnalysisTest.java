package ft.cal.validation;

import static org.junit.Assert.assertEquals;

import ft.CalHit;
import ft.services.calorimeter.CalorimeterServicesTest;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.banks.InputReader;

/** P15 on a file of two events: the hits of the chosen event, its clusters and their lists. */
public class ClusterAnalysisTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clustersOfTheChosenEventFillTheLists() throws Exception {
		File file = folder.newFile("ftcal.ev");
		KnownTrack.write(file, CalorimeterServicesTest.event(new int[][] { { 7, 7, 100, 0 } }),
				CalorimeterServicesTest.event(CalorimeterServicesTest.SHOWERS));
		EvioCompactReader reader = new EvioCompactReader(file.getPath());

		ArrayList<CalHit> hits = InputReader.getFTCalHits(reader, 2);
		assertEquals(3, hits.size());
		assertEquals(1.2, hits.get(0).get_Edep(), 1e-9);
		assertEquals(1.2, hits.get(0).get_icEdep(), 1e-9);

		// the analysis opens its frame when it is made, so it needs a display
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ClusterAnalysis analysis = new ClusterAnalysis();
		analysis.processEvent(reader, 1);
		analysis.processEvent(reader, 2);
		assertEquals(2, analysis._clusters.size());
		assertEquals(3, analysis.EdepP.size());
		assertEquals(0.5, analysis.EdepP.get(2), 1e-9);
		assertEquals(2, analysis.ClusSizP.get(1), 0);
	}
}
