package trac.services.centraltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometryservicepretender.BSTgeometry;

import java.io.File;

import org.jlab.coda.clara.system.ServiceRunner;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.data.io.DataBank;
import org.jlab.evio.clas12.EvioDataEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import trac.KnownTrack;

/** S1-S4 through the runner, on the hits of one known track (8 strips, 4 crosses). */
public class CentralTrackerServicesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File hits;

	@Before
	public void writeHits() throws Exception {
		new BSTgeometry().LoadGeometry();
		hits = folder.newFile("hits.ev");
		KnownTrack.write(hits, KnownTrack.event(-211, -1, 0.8, -2.5, 0.3));
	}

	private File run(String service, File in) throws Exception {
		File out = folder.newFile();
		ServiceRunner.main(new String[] {"trac.services.centraltracker." + service, in.getPath(), out.getPath(), "1"});
		return out;
	}

	private static EvioDataEvent event(File file) throws Exception {
		return KnownTrack.dataEvent(new EvioCompactReader(file.getPath()).getEventBuffer(1));
	}

	/** S1 */
	@Test
	public void clusterFinderWritesTheClusters() throws Exception {
		assertEquals(8, event(run("ClusterFinderEvioData", hits)).getBank("CTCLUSTER").getInt("id").length);
	}

	/** S2 */
	@Test
	public void crossFinderPairsTheClustersReadBack() throws Exception {
		File crosses = run("CrossFinderEvioData", run("ClusterFinderEvioData", hits));
		assertEquals(4, event(crosses).getBank("CTCROSS").getInt("region").length);
	}

	/** S3: the crosses read back carry no errors and no strips, and still give the track */
	@Test
	public void trackFinderFitsTheCrossesReadBack() throws Exception {
		File tracks = run("TrackFinderEvioData", run("CrossFinderEvioData", run("ClusterFinderEvioData", hits)));
		DataBank track = event(tracks).getBank("central_track");
		assertEquals(-1, track.getInt("q")[0]);
		assertEquals(0.8, track.getDouble("pt")[0], 0.04);
		assertEquals(-2.5, track.getDouble("phi0")[0], 0.02);
	}

	/** S4 */
	@Test
	public void reconstructionWritesTheWholeChain() throws Exception {
		EvioDataEvent event = event(run("BSTTrackReconstructionEvioData", hits));
		assertEquals(8, event.getBank("CTCLUSTER").getInt("id").length);
		assertEquals(4, event.getBank("CTCROSS").getInt("region").length);
		assertTrue(event.hasBank("CTTRACKCAND"));
		assertEquals(-1, event.getBank("central_track").getInt("q")[0]);
		assertEquals(0.8, event.getBank("central_track").getDouble("pt")[0], 0.04);
	}
}
