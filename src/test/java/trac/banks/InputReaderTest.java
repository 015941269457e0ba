package trac.banks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.util.ArrayList;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.constants.Clas12Constants;
import trac.hit.BSThit;
import trac.track.mc.BaseTrack;

public class InputReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The hits and the generated particle of event 1 come back as written; truth only for simulation. */
	@Test
	public void readsBackTheHitsAndTheGeneratedParticle() throws Exception {
		new BSTgeometry().LoadGeometry();
		File file = folder.newFile("in.ev");
		KnownTrack.write(file, KnownTrack.event(2212, 1, 0.8, 1.2, 0.3));
		EvioCompactReader reader = new EvioCompactReader(file.getPath());

		ArrayList<BSThit> hits = InputReader.getBSTHits(reader, 1);
		ArrayList<double[]> written = KnownTrack.hits(KnownTrack.helix(1, 0.8, 1.2, 0.3));
		assertEquals(written.size(), hits.size());
		assertEquals((int) written.get(3)[2], hits.get(3).strip);
		assertEquals(0.1, hits.get(3).getEdep(), 0);
		assertEquals(written.get(3)[5], hits.get(3).get_z(), 1e-9);

		ArrayList<BaseTrack> mc = InputReader.getMCTracks(reader, 1);
		assertEquals(1, mc.size());
		assertEquals(1, mc.get(0).get_charge());
		assertEquals(800, mc.get(0).get_P().rt(), 1e-9);
		assertEquals(Math.atan2(0.8, 0.3), mc.get(0).get_theta(), 1e-12);

		Clas12Constants.isSimulation = false;
		try {
			assertTrue(InputReader.getMCTracks(reader, 1).isEmpty());
		} finally {
			Clas12Constants.isSimulation = true;
		}
	}
}
