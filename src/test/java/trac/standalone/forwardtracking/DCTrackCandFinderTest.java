package trac.standalone.forwardtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RenreRa.ForwardTracking;

import java.io.File;
import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.banks.InputReader;
import trac.candidate.DCTrackEvents;
import trac.candidate.DCtrackcand;
import trac.candidate.linkingalgorithms.GetDCTrackCands_SimpleCuts;
import trac.cross.DCcross;
import trac.cross.FTcrosslist;
import trac.cross.Icross;
import trac.hit.DChit;

public class DCTrackCandFinderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tracksOfBothChargesGiveOneCandidateEachWithTheirChargeAndDirection() throws Exception {
		findsTheCandidates("simulated");
	}

	/** DCTrackCandFinder -t real: hits without the simulation truth columns give the same banks. */
	@Test
	public void realHitsWithoutTruthGiveTheCandidates() throws Throwable {
		KnownTrack.realData(() -> findsTheCandidates("real"));
	}

	private void findsTheCandidates(String type) throws Exception {
		String in = DCTrackEvents.file(folder.getRoot(),
				DCTrackEvents.event(1, DCTrackEvents.wires(-1, 2.0, 20)),
				DCTrackEvents.event(2, DCTrackEvents.wires(1, 2.0, 20)),
				DCTrackEvents.event(5, DCTrackEvents.wires(-1, 4.0, 10)));
		String out = new File(folder.getRoot(), "cands.ev").getPath();
		DCTrackCandFinder.main(new String[] {"-i", in, "-n", "3", "-o", out, "-t", type});

		EvioCompactReader reader = new EvioCompactReader(out);
		assertEquals(3, reader.getEventCount());
		for (int ev = 1; ev <= 2; ev++) {
			EvioCompactStructureHandler handler = new EvioCompactStructureHandler(reader.getEventBuffer(ev), DataType.BANK);
			ArrayList<DCtrackcand> cands = InputReader.getDCTrackInitPars(handler, ForwardTracking.FORWARDTRACKCANDTAG);
			assertEquals(1, cands.size());
			DCtrackcand cand = cands.get(0);
			assertEquals(ev == 1 ? -1 : 1, cand.getQ());
			// forward, outwards in the sector, near its mid-plane, at a polar angle near 20 degrees,
			// 2 GeV/c within a third
			threeVec p = cand.get_P();
			assertTrue(p.toString(), p.z() > 0 && p.x() > 0 && Math.abs(p.y()) < 0.25*p.len());
			assertTrue(p.toString(), Math.toDegrees(p.theta()) > 5 && Math.toDegrees(p.theta()) < 35);
			assertEquals(2.0, p.len(), 2.0/3);
			// its crosses (bank 7000), one per region, in the hits' sector, on the track: within
			// 15 mm in x of where the hits of the region, in the middle of its twelve layers, had
			// it (truth in m, simulation only)
			assertEquals(3, cand.size());
			for (int r = 0; r < 3; r++) {
				assertEquals(ev, cand.get(r).getSector());
				if (!KnownTrack.truth) continue;
				double x = 0;
				for (DChit hit : InputReader.getDCHits(reader, ev))
					if ((hit.superlayer+1)/2 == cand.get(r).getRegion()) x += hit.get_x()*1000/12;
				assertEquals(x, cand.get(r).getPoint().x(), 15);
			}
			assertEquals(6, cand.get(0).getRegion() + cand.get(1).getRegion() + cand.get(2).getRegion());
			// the candidate finder called again, as for a next event, gives only that event's candidate
			ArrayList<DCcross> crosses = new ArrayList<DCcross>();
			for (Icross c : cand) crosses.add((DCcross) c);
			GetDCTrackCands_SimpleCuts finder = new GetDCTrackCands_SimpleCuts();
			finder.findTrackCands(new FTcrosslist(crosses, null, 3, 0));
			assertEquals(1, finder.findTrackCands(new FTcrosslist(crosses, null, 3, 0)).size());
		}
		// a track that passes below the wires of region 3 leaves hits in two regions only
		EvioCompactStructureHandler handler = new EvioCompactStructureHandler(reader.getEventBuffer(3), DataType.BANK);
		assertEquals(24, InputReader.getDCHits(reader, 3).size());
		assertEquals(0, InputReader.getDCTrackInitPars(handler, ForwardTracking.FORWARDTRACKCANDTAG).size());
	}
}
