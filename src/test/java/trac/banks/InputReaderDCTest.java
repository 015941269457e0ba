/*
 * Tests reading drift-chamber hits and forward track candidates back from EVIO. dcEvent builds a
 * DC bank with fixed superlayer, layer, sector and truth position in an empty event; the first
 * test writes two such events to a temporary file and reads hits by event number, the second
 * writes the cross and parameter banks with OutputCreator and reads the candidates back with their
 * own crosses.
 */
package trac.banks;

import static org.junit.Assert.assertEquals;

import RenreRa.ForwardTracking;

import geometryservicepretender.DCgeometry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;
import trac.candidate.DCtrackcand;
import trac.cross.DCcross;
import trac.hit.DChit;
import trac.segments.DCrsegment;

public class InputReaderDCTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A DC bank of rows {wire, stime1 or tdc}, superlayer 2, layer 3, sector 4, x_avg 1500. */
	static ByteBuffer dcEvent(boolean stime, int[]... rows) throws Exception {
		EvioCompactStructureHandler event = KnownTrack.emptyEvent();
		Clas12BankWriter dc = new Clas12BankWriter(ForwardTracking.DCTAG);
		for (int i = 0; i < rows.length; i++) {
			dc.setIntegerValue(ForwardTracking.DC_superlayer, i, 2);
			dc.setIntegerValue(ForwardTracking.DC_layer, i, 3);
			dc.setIntegerValue(ForwardTracking.DC_sector, i, 4);
			dc.setIntegerValue(ForwardTracking.DC_wire, i, rows[i][0]);
			// With stime true only stime1 is written, as a double; otherwise only the integer TDC
			// column is filled.
			if (stime) dc.setDoubleValue(ForwardTracking.DC_stime1, i, rows[i][1]);
			else dc.setIntegerValue(ForwardTracking.DC_tdc, i, rows[i][1]);
			// The loop fills every column number from DC_x_avg through DC_z_avg, so it relies on
			// those numbers being consecutive.
			for (int num = ForwardTracking.DC_x_avg; num <= ForwardTracking.DC_z_avg; num++) dc.setDoubleValue(num, i, 1500);
		}
		dc.fillEvioTree(event);
		return event.getByteBuffer();
	}

	@Test
	public void dcHitsTakeStime1OrTheTdcAndDropRowsOfMinusOne() throws Exception {
		// The geometry is needed here because the hit's wire end is compared with DCgeometry.
		DCgeometry.LoadGeometry();
		File file = folder.newFile("dc.ev");
		// Of the three rows of the first event, wire 10 with time 50 is kept, while the row with
		// wire -1 and the row with time -1 are dropped, leaving one hit; the second event holds
		// one TDC row.
		KnownTrack.write(file, dcEvent(true, new int[] {10, 50}, new int[] {-1, 60}, new int[] {12, -1}),
				dcEvent(false, new int[] {20, 700}));
		EvioCompactReader reader = new EvioCompactReader(file.getPath());

		// The second argument is the event number, counted from 1 in file order.
		ArrayList<DChit> hits = InputReader.getDCHits(reader, 1);
		assertEquals(1, hits.size());
		DChit hit = hits.get(0);
		assertEquals(10, hit.strip);
		assertEquals(4, hit.sector);
		assertEquals(50, hit.getDriftTime(), 0);
		// The x_avg of 1500 is read back as 1.5, a factor of 1000.
		assertEquals(1.5, hit.get_x(), 1e-12);
		assertEquals(DCgeometry.getWireEndPosition(hit, 1).z(), hit.getSecondEndPoint().z(), 0);

		// no stime1: the drift time comes from the TDC through its converter
		hits = InputReader.getDCHits(reader, 2);
		assertEquals(1, hits.size());
		assertEquals(20, hits.get(0).strip);
		assertEquals(0, hits.get(0).getDriftTime(), 0);
	}

	@Test
	public void candidatesGetTheirOwnCrossesFromTheCrossBank() throws Exception {
		// Candidate t has charge 2t-1 (-1 then +1) and one cross per region; each segment is built
		// with sector t+1 and id 10t+r, so candidate 1, region 2 expects sector 2 and id 12.
		ArrayList<DCtrackcand> written = new ArrayList<DCtrackcand>();
		for (int t = 0; t < 2; t++) {
			DCtrackcand cand = new DCtrackcand();
			cand.setID(t);
			cand.setQ(2*t - 1);
			cand.set_X(new threeVec(1, 2, 3 + t));
			cand.set_P(new threeVec(0.1, 0.2, 1 + t));
			for (int r = 1; r <= 3; r++) {
				DCcross cross = new DCcross(new DCrsegment(t + 1, r, 10*t + r));
				cross.setPoint(new threeVec(100*r, 10*t, 1000*r));
				cross.setPointError(new threeVec(1, 2, 3));
				cross.setDir(new threeVec(0, 0, 1));
				cand.add(cross);
			}
			written.add(cand);
		}
		EvioCompactStructureHandler event = KnownTrack.emptyEvent();
		// The cross bank is filled first and the parameter bank last, which the check on the last
		// child below depends on.
		OutputCreator.fillDCTrackCandBanks(written).fillEvioTree(event);
		OutputCreator.fillDCTrackParsBanks(written, ForwardTracking.FORWARDTRACKCANDTAG).fillEvioTree(event);
		// each cross row names its candidate; the candidates' bank holds each of its 9 columns once
		Clas12BankReader crosses = new Clas12BankReader(ForwardTracking.DCTRACKCANDCROSSESTAG);
		crosses.initFromEvio(event);
		// Rows 0 to 2 belong to candidate 0 and rows 3 to 5 to candidate 1, hence row/3 in integer
		// division.
		for (int row = 0; row < 6; row++) assertEquals(row / 3, crosses.getIntegerValue(ForwardTracking.DCCROSS_trkID, row));
		// The last child of the event is the parameter bank filled last; its children are its
		// columns, so 9 shows no column was added twice.
		assertEquals(9, event.getEvent().getChildren().lastElement().getChildren().size());

		// Each candidate is paired with the cross rows whose trkID names it, in the order they
		// were written.
		ArrayList<DCtrackcand> read = InputReader.getDCTrackInitPars(event, ForwardTracking.FORWARDTRACKCANDTAG);
		assertEquals(2, read.size());
		for (int t = 0; t < 2; t++) {
			DCtrackcand cand = read.get(t);
			assertEquals(t, cand.getID());
			assertEquals(2*t - 1, cand.getQ());
			assertEquals(3 + t, cand.get_X().z(), 0);
			assertEquals(1 + t, cand.get_P().z(), 0);
			assertEquals(3, cand.size());
			for (int r = 1; r <= 3; r++) {
				assertEquals(10*t + r, cand.get(r - 1).getID());
				assertEquals(t + 1, cand.get(r - 1).getSector());
				assertEquals(10*t, cand.get(r - 1).getPoint().y(), 0);
				assertEquals(2, cand.get(r - 1).getPointError().y(), 0);
			}
		}
		// A tag with no bank in the event yields an empty list, not an error.
		assertEquals(0, InputReader.getDCTrackInitPars(event, ForwardTracking.FORWARDTRACKCANDKFTAG).size());
	}
}
