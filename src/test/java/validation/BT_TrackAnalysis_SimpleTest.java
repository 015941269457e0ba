package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.ByteBuffer;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Assume;
import org.junit.Test;

import std.services.convertors.EvioToEvioWriter;
import trac.hit.BSThit;
import trac.trajectory.Helix;

public class BT_TrackAnalysis_SimpleTest {

	static final double PT = 1.0, THETA = 1.6, PHI = 0.8;

	/** BST hits of a helix from the origin (pt in GeV, 5 T): per layer, the strip nearest its crossing. */
	static Clas12BankWriter hitsOf(Helix h) {
		Clas12BankWriter bst = new Clas12BankWriter(400);
		int row = 0;
		for (int l = 1; l <= BSTgeometry.nlayers; l++) {
			int ns = BSTgeometry.nsectors[l-1];
			double r = BSTgeometry.moduleRadius[l-1][0];
			threeVec p = h.getPointAtRadius(r);
			int s = 1 + (int) Math.round((p.phi() - BSTgeometry.modulePhi0[l-1])*ns/(2*Math.PI) + 2*ns) % ns;
			double nphi = BSTgeometry.modulePhi0[l-1] + (s-1)*2*Math.PI/ns;
			for (int it = 0; it < 20; it++) {
				r += BSTgeometry.moduleRadius[l-1][0] - (p.x()*Math.cos(nphi) + p.y()*Math.sin(nphi));
				p = h.getPointAtRadius(r);
			}
			int best = -1;
			double bestDist = 0.2;
			for (int strip = 1; strip <= BSTgeometry.nstrips; strip++) {
				BSThit hit = new BSThit(l, s, strip);
				threeVec u = hit.getSecondEndPoint().diff(hit.getFirstEndPoint());
				threeVec q = p.diff(hit.getFirstEndPoint());
				double t = q.dot(u)/u.dot(u);
				double dist = q.diff(u.mult(t)).len();
				if (t >= 0 && t <= 1 && dist < bestDist) { bestDist = dist; best = strip; }
			}
			if (best < 0) continue;
			bst.setIntegerValue(20, row, l);
			bst.setIntegerValue(21, row, s);
			bst.setIntegerValue(22, row, best);
			bst.setDoubleValue(1, row, 0.1);
			bst.setDoubleValue(9, row, 2212);
			bst.setDoubleValue(2, row, p.x());
			bst.setDoubleValue(3, row, p.y());
			bst.setDoubleValue(4, row++, p.z());
		}
		return bst;
	}

	static void writeEvent(EvioToEvioWriter w, int pid, Clas12BankWriter bst) throws Exception {
		Clas12BankWriter gen = new Clas12BankWriter(10);
		double[] columns = {pid, 1000*PT*Math.cos(PHI), 1000*PT*Math.sin(PHI), 1000*PT/Math.tan(THETA), 0, 0, 0};
		for (int c = 0; c < columns.length; c++) gen.setDoubleValue(10*(c+1), 0, columns[c]);
		ByteBuffer empty = ByteBuffer.allocate(8).putInt(1).putInt((1 << 16) | (0x10 << 8));
		empty.flip();
		EvioCompactStructureHandler event = new EvioCompactStructureHandler(empty, DataType.BANK);
		gen.fillEvioTree(event);
		bst.fillEvioTree(event);
		w.execute(new JioSerial(event.getByteBuffer(), MimeType.EVIO));
	}

	@Test
	public void aKnownProtonTrackGivesSmallResolutionEntries() throws Exception {
		// the analysis builds its plot frames when it is made
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		new BSTgeometry().LoadGeometry();
		File file = File.createTempFile("bsttrack", ".ev");
		file.deleteOnExit();
		EvioToEvioWriter w = new EvioToEvioWriter();
		JPropertyList open = new JPropertyList();
		open.addHeadProperty("action", "open");
		open.addTailProperty("file", file.getPath());
		open.addTailProperty("overwrite", "true");
		w.configure(new JioSerial(open));
		Clas12BankWriter bst = hitsOf(new Helix(0, PHI, -0.0015/PT, 0, Math.tan(THETA), null));
		writeEvent(w, 2212, bst);
		writeEvent(w, 211, bst);
		w.destruct();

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
		reader.close();
	}
}
