/*
 * Runs the whole forward-tracking service on one generated event. It checks that clusters,
 * crosses, the initial track and the candidate's cross list are added to the event. It then checks
 * that bytes that are no event get an Error status.
 */
package trac.services.forwardtracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.jlab.clas12.tools.MimeType;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.data.io.DataBank;
import org.jlab.evio.clas12.EvioDataEvent;
import org.junit.Test;

import trac.KnownTrack;
import trac.candidate.DCTrackEvents;

public class DCTrackReconstructionEvioDataTest {

	@Test
	public void addsClustersCrossesAndTheCandidate() throws Exception {
		// A charge -1 track of 2 GeV/c at 20 degrees in sector 3; the service's output bytes are
		// read back as an event.
		JioSerial in = new JioSerial(DCTrackEvents.event(3, DCTrackEvents.wires(-1, 2.0, 20)), MimeType.EVIO);
		EvioDataEvent event = KnownTrack.dataEvent(new DCTrackReconstructionEvioData().execute(in).getDataAsByteBuffer());

		DataBank clusters = event.getBank("FWCLUSTER");
		// Six clusters of six hits each, all in the sector the event was made in.
		assertArrayEquals(new int[] {6, 6, 6, 6, 6, 6}, clusters.getInt("size"));
		assertArrayEquals(new int[] {3, 3, 3, 3, 3, 3}, clusters.getInt("sector"));
		assertEquals(3, event.getBank("FWCROSS").getInt("region").length);
		assertArrayEquals(new int[] {-1}, event.getBank("forward_track_init").getInt("q"));
		// Each of the three crosses carries the same candidate index, 1.
		assertArrayEquals(new int[] {1, 1, 1}, event.getBank("FWTRACKCAND").getInt("forward_track_idx"));

		// bytes that are no event give an Error status
		String status = new DCTrackReconstructionEvioData().execute(new JioSerial(ByteBuffer.wrap(new byte[4]), MimeType.EVIO)).getStringObject();
		// String.valueOf keeps a null status a failure rather than a NullPointerException.
		assertTrue(status, String.valueOf(status).startsWith("Error: Error reading input EVIO event"));
	}
}
