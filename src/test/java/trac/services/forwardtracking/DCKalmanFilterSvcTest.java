package trac.services.forwardtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import RenreRa.ForwardTracking;

import java.nio.ByteBuffer;

import org.jlab.clas12.tools.MimeType;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Test;

import trac.banks.InputReader;
import trac.candidate.DCTrackEvents;
import trac.candidate.DCtrackcand;
import trac.cross.Icross;
import trac.kalman.dc.ExecuteKF_DCsinglehit;

public class DCKalmanFilterSvcTest {

	@Test
	public void filtersTheCandidatesOfTheFinderIntoTheKalmanBank() throws Exception {
		JioSerial in = new JioSerial(DCTrackEvents.event(1, DCTrackEvents.wires(1, 2.0, 20)), MimeType.EVIO);
		JioSerial cands = new DCTrackCandFinder().execute(in);
		JioSerial out = new DCKalmanFilterSvc().execute(cands);

		EvioCompactStructureHandler handler = new EvioCompactStructureHandler(out.getDataAsByteBuffer(), DataType.BANK);
		DCtrackcand cand = InputReader.getDCTrackInitPars(handler, ForwardTracking.FORWARDTRACKCANDTAG).get(0);
		DCtrackcand filtered = InputReader.getDCTrackInitPars(handler, ForwardTracking.FORWARDTRACKCANDKFTAG).get(0);
		// the filter's measurements: the six hits of the first superlayer of each region
		assertEquals(6, cand.get(0).getDCcross().get_rsegment().getRsegment1hits().size());
		assertNotEquals(cand.get_P().z(), filtered.get_P().z(), 1e-6);
		// the refit at the plane of the target (cm, GeV/c, sector frame) lies near the generated
		// track, charge 1, 2 GeV/c at 20 degrees from the origin; y is left to the candidate, as
		// all the hits measured share one stereo angle
		assertEquals(1, filtered.getQ());
		assertEquals(0, filtered.get_X().x(), 5);
		assertEquals(0, filtered.get_X().len(), 50);
		assertEquals(2.0, filtered.get_P().len(), 1.0);
		assertEquals(20, Math.toDegrees(filtered.get_P().theta()), 5);
		// the filter takes the candidate's charge, not one from the signs of its crosses'
		// directions, which are a line's either way: reversed, they refit the same
		DCtrackcand reversed = InputReader.getDCTrackInitPars(handler, ForwardTracking.FORWARDTRACKCANDTAG).get(0);
		for (Icross cross : reversed) cross.setDir(cross.getDir().mult(-1));
		new ExecuteKF_DCsinglehit().execute(cand);
		new ExecuteKF_DCsinglehit().execute(reversed);
		assertEquals(cand.get_P().z(), reversed.get_P().z(), 1e-12);
		assertEquals(filtered.get_P().z(), cand.get_P().z(), 1e-12);
	}

	@Test
	public void refusesBytesThatAreNoEvent() {
		assertEquals("rejected", new DCKalmanFilterSvc().execute(new JioSerial(ByteBuffer.wrap(new byte[4]), MimeType.EVIO)).getStringObject());
	}
}
