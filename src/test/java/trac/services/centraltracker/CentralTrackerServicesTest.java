package trac.services.centraltracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jlab.clas12.tools.MimeType;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.ServiceRunner;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.data.io.DataBank;
import org.jlab.evio.clas12.EvioDataBank;
import org.jlab.evio.clas12.EvioDataEvent;
import org.jlab.evio.clas12.EvioFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;

/**
 * The central tracker's EVIO data services through the runner, on the hits of two known tracks
 * (16 strips, 8 crosses) that share the modules of region 1, sector 9.
 */
public class CentralTrackerServicesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File hits;

	@Before
	public void writeHits() throws Exception {
		new BSTgeometry().LoadGeometry();
		hits = folder.newFile("hits.ev");
		KnownTrack.write(hits, KnownTrack.event(211, 1, 0.65, 0.4, 0.25, KnownTrack.helix(-1, 1.5, 0.5, 0.8)));
	}

	private File run(String service, File in) throws Exception {
		File out = folder.newFile();
		ServiceRunner.main(new String[] {"trac.services.centraltracker." + service, in.getPath(), out.getPath(), "1"});
		return out;
	}

	private static EvioDataEvent event(File file) throws Exception {
		return KnownTrack.dataEvent(new EvioCompactReader(file.getPath()).getEventBuffer(1));
	}

	/** ClusterFinderEvioData */
	@Test
	public void clusterFinderWritesTheClusters() throws Exception {
		assertEquals(16, event(run("ClusterFinderEvioData", hits)).getBank("CTCLUSTER").getInt("id").length);
	}

	/**
	 * CrossFinderEvioData: the clusters read back give the crosses of BSTTrackReconstructionEvioData
	 * with their errors, no ghost of the shared modules
	 */
	@Test
	public void crossFinderPairsTheClustersReadBack() throws Exception {
		DataBank crosses = event(run("CrossFinderEvioData", run("ClusterFinderEvioData", hits))).getBank("CTCROSS");
		DataBank whole = event(run("BSTTrackReconstructionEvioData", hits)).getBank("CTCROSS");
		assertEquals(8, crosses.getInt("region").length);
		// BSTTrackReconstructionEvioData leaves its crosses in decreasing phi, as the track candidate
		// finder sorts them
		double[] x = crosses.getDouble("x"), y = crosses.getDouble("y");
		Integer[] byPhi = {0, 1, 2, 3, 4, 5, 6, 7};
		Arrays.sort(byPhi, (i, j) -> Double.compare(Math.atan2(y[j], x[j]), Math.atan2(y[i], x[i])));
		for (int i = 0; i < 8; i++) {
			assertEquals(whole.getDouble("err_x")[i], crosses.getDouble("err_x")[byPhi[i]], 1e-3);
			assertEquals(whole.getDouble("err_z")[i], crosses.getDouble("err_z")[byPhi[i]], 1e-3);
		}
	}

	/**
	 * TrackFinderEvioData: the crosses read back, corrected along the track through their clusters,
	 * give the tracks of BSTTrackReconstructionEvioData
	 */
	@Test
	public void trackFinderFitsTheCrossesReadBack() throws Exception {
		DataBank track = event(run("TrackFinderEvioData", run("CrossFinderEvioData", run("ClusterFinderEvioData", hits)))).getBank("central_track");
		DataBank whole = event(run("BSTTrackReconstructionEvioData", hits)).getBank("central_track");
		assertArrayEquals(whole.getInt("q"), track.getInt("q"));
		for (int i = 0; i < 2; i++) {
			assertEquals(whole.getDouble("pt")[i], track.getDouble("pt")[i], 1e-3);
			assertEquals(whole.getDouble("phi0")[i], track.getDouble("phi0")[i], 1e-3);
			assertEquals(whole.getDouble("z0")[i], track.getDouble("z0")[i], Math.sqrt(whole.getDouble("cov_z02")[i]));
			assertEquals(whole.getDouble("tandip")[i], track.getDouble("tandip")[i], Math.sqrt(whole.getDouble("cov_tandip2")[i]));
		}
	}

	/** BSTTrackReconstructionEvioData */
	@Test
	public void reconstructionWritesTheWholeChain() throws Exception {
		EvioDataEvent event = event(run("BSTTrackReconstructionEvioData", hits));
		assertEquals(16, event.getBank("CTCLUSTER").getInt("id").length);
		assertEquals(8, event.getBank("CTCROSS").getInt("region").length);
		assertTrue(event.hasBank("CTTRACKCAND"));
		// in decreasing phi of their crosses
		assertArrayEquals(new int[] {-1, 1}, event.getBank("central_track").getInt("q"));
		assertArrayEquals(new double[] {1.5, 0.65}, event.getBank("central_track").getDouble("pt"), 0.04 * 1.5);
	}

	/**
	 * The four services answer Error for bytes that are no event; all but BSTTrackReconstructionEvioData
	 * also for an input bank they cannot read
	 */
	@Test
	public void servicesReportWhatTheyCannotRead() throws Throwable {
		for (String service : new String[] {"ClusterFinderEvioData", "CrossFinderEvioData", "TrackFinderEvioData", "BSTTrackReconstructionEvioData"})
			assertError("reading", service, ByteBuffer.wrap(new byte[4]));
		// hits without the simulation truth that ClusterFinderEvioData reads while it takes them as
		// simulated
		KnownTrack.realData(() -> assertError("processing", "ClusterFinderEvioData", KnownTrack.event(211, 1, 0.65, 0.4, 0.25)));
		assertError("processing", "CrossFinderEvioData", onlyRegion("CTCLUSTER"));
		assertError("processing", "TrackFinderEvioData", onlyRegion("CTCROSS"));
	}

	private static void assertError(String stage, String service, ByteBuffer event) throws Exception {
		ICService s = (ICService) Class.forName("trac.services.centraltracker." + service).getDeclaredConstructor().newInstance();
		String status = s.execute(new JioSerial(event, MimeType.EVIO)).getStringObject();
		assertTrue(service + ": " + status, String.valueOf(status).startsWith("Error: Error " + stage + " input EVIO event"));
	}

	/** an event whose bank holds a row of its region column alone */
	private static ByteBuffer onlyRegion(String name) throws Exception {
		EvioDataEvent event = KnownTrack.dataEvent(KnownTrack.emptyEvent().getByteBuffer());
		EvioDataBank bank = (EvioDataBank) EvioFactory.createEvioBank(name);
		bank.setInt("region", new int[] {1});
		event.appendBank(bank);
		return event.getEventBuffer();
	}
}
