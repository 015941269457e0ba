/*
 * Writes one KnownTrack event to a temporary file and checks that InputReader.getMCTracks finds
 * its one generated track while Clas12Constants.isSimulation is true and none once it is false;
 * the flag is static and shared, so the finally block restores it for the other tests.
 */
package trac.banks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.constants.Clas12Constants;

public class InputReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The generated particle is read for simulation only. */
	@Test
	public void readsTheGeneratedParticleOnlyForSimulation() throws Exception {
		File file = folder.newFile("in.ev");
		KnownTrack.write(file, KnownTrack.event(2212, 1, 0.8, 1.2, 0.3));
		EvioCompactReader reader = new EvioCompactReader(file.getPath());
		assertEquals(1, InputReader.getMCTracks(reader, 1).size());
		Clas12Constants.isSimulation = false;
		try {
			assertTrue(InputReader.getMCTracks(reader, 1).isEmpty());
		} finally {
			Clas12Constants.isSimulation = true;
		}
	}
}
