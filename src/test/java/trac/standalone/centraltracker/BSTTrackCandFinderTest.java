/*
 * Runs the standalone central tracker candidate finder through its main on event files written by
 * KnownTrack into a temporary folder. It reads back event 1 with the compact EVIO reader and
 * checks banks by tag through Clas12BankReader. The simulated and real cases share findsTheTrack;
 * the real one runs it inside KnownTrack.realData, so the hits have no truth columns. Each test
 * loads the geometry before writing hits and running the finder.
 */
package trac.standalone.centraltracker;

import static org.junit.Assert.assertEquals;

import RenreRa.CentralTracking;

import geometryservicepretender.BSTgeometry;

import java.io.File;

import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.banks.InputReader;

public class BSTTrackCandFinderTest {
	/**
	 * Gives each test fresh files that are removed afterwards, so every test can name its files
	 * in.ev and out.ev.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** BSTTrackCandFinder: the hits of a known track give its crosses, its candidate and its helix in the output. */
	@Test
	public void findsTheTrackOfKnownHits() throws Exception {
		findsTheTrack("simulated");
	}

	/** BSTTrackCandFinder -t real: hits without the simulation truth columns give the same banks. */
	@Test
	public void findsTheTrackOfRealHitsWithoutTruth() throws Throwable {
		KnownTrack.realData(() -> findsTheTrack("real"));
	}

	/** BSTTrackCandFinder on two tracks of one event: each candidate's crosses in bank 2100 carry its index. */
	@Test
	public void theCrossesOfEachCandidateCarryItsIndex() throws Exception {
		new BSTgeometry().LoadGeometry();
		File in = folder.newFile("in.ev"), out = folder.newFile("out.ev");
		// The extra helix puts a second track into the same event.
		KnownTrack.write(in, KnownTrack.event(211, 1, 0.86, 0.95, 0.3, KnownTrack.helix(1, 1.0, -0.3, -0.1)));

		BSTTrackCandFinder.main(new String[] {"-i", in.getPath(), "-n", "1", "-o", out.getPath()});

		EvioCompactReader reader = new EvioCompactReader(out.getPath());
		EvioCompactStructureHandler event = new EvioCompactStructureHandler(reader.getEventBuffer(1), DataType.BANK);
		Clas12BankReader candidate = new Clas12BankReader(CentralTracking.BSTTRACKCANDCROSSLISTTAG);
		candidate.initFromEvio(event);
		assertEquals(8, candidate.getBankSize(CentralTracking.BSTCROSS_trkID));
		// i / 4 gives 0,0,0,0,1,1,1,1: the first four crosses belong to candidate 0 and the next
		// four to candidate 1.
		for (int i = 0; i < 8; i++) assertEquals(i / 4, candidate.getIntegerValue(CentralTracking.BSTCROSS_trkID, i));
		assertEquals(2, InputReader.getCentralTrackCrosses(event).size());
	}

	private void findsTheTrack(String type) throws Exception {
		new BSTgeometry().LoadGeometry();
		File in = folder.newFile("in.ev"), out = folder.newFile("out.ev");
		// A proton (2212) of charge 1 whose helix the assertions below expect at pt 0.8 and phi0
		// 1.2, with tandip = pt/pz = 0.8/0.3 ≈ 2.67.
		KnownTrack.write(in, KnownTrack.event(2212, 1, 0.8, 1.2, 0.3));

		BSTTrackCandFinder.main(new String[] {"-i", in.getPath(), "-n", "1", "-o", out.getPath(), "-t", type});

		EvioCompactReader reader = new EvioCompactReader(out.getPath());
		EvioCompactStructureHandler event = new EvioCompactStructureHandler(reader.getEventBuffer(1), DataType.BANK);
		Clas12BankReader crosses = new Clas12BankReader(CentralTracking.BSTCROSSTAG);
		crosses.initFromEvio(event);
		// One track leaves four crosses, and its candidate lists the same four.
		assertEquals(4, crosses.getBankSize(CentralTracking.BSTCROSS_region));
		Clas12BankReader candidate = new Clas12BankReader(CentralTracking.BSTTRACKCANDCROSSLISTTAG);
		candidate.initFromEvio(event);
		assertEquals(4, candidate.getBankSize(CentralTracking.BSTCROSS_region));
		Clas12BankReader track = new Clas12BankReader(CentralTracking.CENTRALTRACKTAG);
		track.initFromEvio(event);
		assertEquals(1, track.getBankSize(CentralTracking.CENTRALTRACK_charge));
		assertEquals(1, track.getIntegerValue(CentralTracking.CENTRALTRACK_charge, 0));
		// The tolerances widen from phi0 (0.01) to pt (0.04) to tandip (0.2), which divides by the
		// small pz and so magnifies its error.
		assertEquals(0.8, track.getDoubleValue(CentralTracking.CENTRALTRACK_pt, 0), 0.04);
		assertEquals(1.2, track.getDoubleValue(CentralTracking.CENTRALTRACK_phi0, 0), 0.01);
		assertEquals(0.8 / 0.3, track.getDoubleValue(CentralTracking.CENTRALTRACK_tandip, 0), 0.2);
	}
}
