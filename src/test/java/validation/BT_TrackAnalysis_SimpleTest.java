package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;

public class BT_TrackAnalysis_SimpleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aKnownProtonTrackGivesSmallResolutionEntries() throws Exception {
		// the analysis builds its plot frames when it is made
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		new BSTgeometry().LoadGeometry();
		File file = folder.newFile("bsttrack.ev");
		// the same track as a proton, then as a pion, then as a proton with a second track
		KnownTrack.write(file, KnownTrack.event(2212, 1, 1.0, 0.8, -0.03), KnownTrack.event(211, 1, 1.0, 0.8, -0.03),
				KnownTrack.event(2212, 1, 1.0, 0.8, -0.03, KnownTrack.helix(-1, 0.9, -2.2, 0.2)));

		BT_TrackAnalysis_Simple an = new BT_TrackAnalysis_Simple();
		EvioCompactReader reader = new EvioCompactReader(file.getPath());
		an.processEvent(reader, 1);
		assertEquals(1, an._tracklist.size());
		assertEquals(1, an.PtResP.size());
		assertTrue(Math.abs(an.PtResP.get(0)) < 0.05);
		assertTrue(Math.abs(an.PResP.get(0)) < 0.05);
		assertTrue(Math.abs(an.ThetaResP.get(0)) < 0.05);
		assertTrue(Math.abs(an.PhiResP.get(0)) < 0.01);
		String[] line = an.getTrackPars().split("\t");
		assertEquals("1", line[0]);
		assertEquals("1", line[6]);
		// only protons are analysed
		an.processEvent(reader, 2);
		assertEquals(1, an.PtResP.size());
		// one entry per track of the event
		an.processEvent(reader, 3);
		assertEquals(2, an._tracklist.size());
		assertEquals(3, an.PtResP.size());
		// the plots draw, though the bin that holds the pt mean is empty
		an.histoTrackPars();
		reader.close();
	}
}
