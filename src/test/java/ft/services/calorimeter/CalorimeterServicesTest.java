/*
 * Builds simulated events that carry an FT calorimeter bank and writes them to a fresh temporary
 * file before each test. Each service then runs over that file through ServiceRunner, and its
 * output is read back with EVIO readers. The static event builder and SHOWERS are also used by
 * other tests.
 */
package ft.services.calorimeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RenreRa.ForwardTagger;

import ft.CalHit;

import java.io.File;
import java.nio.ByteBuffer;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.ServiceRunner;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.data.io.DataBank;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;

/**
 * ClusterFinderEvioData and ClusterFinder through the runner: an event with two showers, then an
 * event without FT cal hits.
 */
public class CalorimeterServicesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Input file, written anew by writeHits before each test.
	 */
	private File hits;

	/** A simulated event whose FT cal bank (tag 600) holds rows {idX, idY, adc, tdc}; no rows, no bank. */
	public static ByteBuffer event(int[][] rows) throws Exception {
		EvioCompactStructureHandler event = KnownTrack.emptyEvent();
		Clas12BankWriter bank = new Clas12BankWriter(ForwardTagger.FTCALTAG);
		for (int i = 0; i < rows.length; i++) {
			bank.setIntegerValue(ForwardTagger.FTCAL_idX, i, rows[i][0]);
			bank.setIntegerValue(ForwardTagger.FTCAL_idY, i, rows[i][1]);
			bank.setIntegerValue(ForwardTagger.FTCAL_adc, i, rows[i][2]);
			bank.setIntegerValue(ForwardTagger.FTCAL_tdc, i, rows[i][3]);
			// the simulation truth: the deposit as the ADC gives it, the rest 0
			for (int num : new int[] { ForwardTagger.FTCAL_E, ForwardTagger.FTCAL_t_avg, ForwardTagger.FTCAL_pid,
					ForwardTagger.FTCAL_x_avg, ForwardTagger.FTCAL_y_avg, ForwardTagger.FTCAL_z_avg }) {
				bank.setDoubleValue(num, i, 0);
			}
			// ETot is the adc scaled by ADC_TO_GEV, so SHOWERS' adc 1200 and 300 add up to the 1.5
			// GeV of its comment.
			bank.setDoubleValue(ForwardTagger.FTCAL_ETot, i, rows[i][2] * CalHit.ADC_TO_GEV);
		}
		if (rows.length > 0) bank.fillEvioTree(event);
		return event.getByteBuffer();
	}

	/** a shower of 1.5 GeV over two crystals, one of 0.5 GeV far away, a dead channel (adc -1) */
	public static final int[][] SHOWERS = { { 12, 12, 1200, 1000 }, { 13, 12, 300, 1000 }, { 3, 3, 500, 1000 }, { 4, 3, -1, 1000 } };

	@Before
	public void writeHits() throws Exception {
		hits = folder.newFile("ftcal.ev");
		// Event 1 holds the showers and event 2 has no bank, matching the event numbers read back
		// below.
		KnownTrack.write(hits, event(SHOWERS), event(new int[0][]));
	}

	private File run(String service) throws Exception {
		// Each run gets its own new output file from the folder.
		File out = folder.newFile();
		ServiceRunner.main(new String[] { "ft.services.calorimeter." + service, hits.getPath(), out.getPath(), "2" });
		return out;
	}

	private static EvioCompactStructureHandler event(File file, int evnum) throws Exception {
		// EvioCompactReader counts events from 1, so 1 is the showers event and 2 the empty one.
		return new EvioCompactStructureHandler(new EvioCompactReader(file.getPath()).getEventBuffer(evnum), DataType.BANK);
	}

	/** ClusterFinderEvioData */
	@Test
	public void clusterFinderEvioDataAppendsTheClusterBank() throws Exception {
		File out = run("ClusterFinderEvioData");
		DataBank clusters = KnownTrack.dataEvent(event(out, 1).getByteBuffer()).getBank("FTCALCLUSTER");
		// Sizes: the 1.5 GeV shower spans (12,12) and (13,12); the 0.5 GeV one is (3,3) alone, its
		// dead neighbour (4,3) with adc -1 not added.
		assertArrayEquals(new int[] { 2, 1 }, clusters.getInt("size"));
		assertArrayEquals(new double[] { 1.5, 0.5 }, clusters.getDouble("clusEnergy"), 1e-9);
		// Energy-weighted x over the crystal centres 7.5 and 22.5 mm: (7.5*1200 + 22.5*300)/1500 =
		// 10.5.
		assertEquals(10.5, clusters.getDouble("clusX")[0], 1e-9);

		// The event without hits gets no cluster bank at all.
		assertFalse(KnownTrack.dataEvent(event(out, 2).getByteBuffer()).hasBank("FTCALCLUSTER"));

		// bytes that are no event give an Error status
		String status = new ClusterFinderEvioData().execute(new JioSerial(ByteBuffer.wrap(new byte[4]), MimeType.EVIO)).getStringObject();
		// String.valueOf turns a null status into "null", so the assertion fails with its message
		// instead of throwing.
		assertTrue(status, String.valueOf(status).startsWith("Error: Error reading input EVIO event"));
	}

	/** ClusterFinder */
	@Test
	public void clusterFinderAddsTheTaggedClusterBank() throws Exception {
		File out = run("ClusterFinder");
		Clas12BankReader clusters = new Clas12BankReader(ForwardTagger.FTCALCLUSTERTAG);
		clusters.initFromEvio(event(out, 1));
		assertEquals(2, clusters.getBankSize(ForwardTagger.FTCALCLUSTER_size));
		// The first cluster is the two-crystal shower.
		assertEquals(2, clusters.getIntegerValue(ForwardTagger.FTCALCLUSTER_size, 0));
		// Cluster ids count from 1, so the second cluster has id 2.
		assertEquals(2, clusters.getIntegerValue(ForwardTagger.FTCALCLUSTER_id, 1));
		assertEquals(1.5, clusters.getDoubleValue(ForwardTagger.FTCALCLUSTER_clusTotalEnergy, 0), 1e-9);
		// Max energy is the hottest crystal of the shower, adc 1200.
		assertEquals(1.2, clusters.getDoubleValue(ForwardTagger.FTCALCLUSTER_clusMaxEnergy, 0), 1e-9);

		clusters.initFromEvio(event(out, 2));
		// The reader reports -1 for the event that has no cluster bank.
		assertEquals(-1, clusters.getBankSize(ForwardTagger.FTCALCLUSTER_size));
	}
}
