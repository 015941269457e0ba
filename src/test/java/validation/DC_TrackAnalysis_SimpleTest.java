package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.candidate.DCTrackEvents;

public class DC_TrackAnalysis_SimpleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsTheChainOverTheFileToItsLogAndCandidate() throws Exception {
		String file = DCTrackEvents.file(folder.getRoot(), DCTrackEvents.event(1, DCTrackEvents.wires(-1, 2.0, 20)));
		// the log goes to the folder the code names; a run makes it there
		new File("/Users/analyst/tmp").mkdirs();
		DC_TrackAnalysis_Simple anal = new DC_TrackAnalysis_Simple();
		anal.processFile(file);

		assertEquals(6, anal._clusters.size());
		assertEquals(3, anal._crosses.size());
		assertEquals(1, anal._trackcandlist.size());
		assertEquals(-1, anal._trackcandlist.get(0).getQ());
		assertTrue(anal._trackcandlist.get(0).get_P().z() > 0);
		// one row per hit, starting with the event number
		List<String> log = Files.readAllLines(new File("/Users/analyst/tmp/dcreco.log").toPath());
		assertEquals(36, log.stream().filter(l -> l.startsWith("1\t")).count());
	}
}
