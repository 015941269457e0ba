/*
 * Runs BSTTrackCandFinder on a KnownTrack event to get an event holding candidates and a helical
 * track, then feeds it to BSTKalmanFilterSvc and reads the helical track bank and the refitted
 * bank back with InputReader. The service is configured with "load bst geometry" before execute;
 * the second test shows execute returns "rejected" when that step is skipped and for a four-byte
 * buffer. BSTgeometry.LoadGeometry is called before the track finder runs in each test.
 */
package trac.services.centraltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RenreRa.CentralTracking;

import geometryservicepretender.BSTgeometry;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.junit.Test;

import trac.KnownTrack;
import trac.banks.InputReader;
import trac.track.HelicalTrack;

public class BSTKalmanFilterSvcTest {

	@Test
	public void refittedTrackKeepsItsChargeAndLandsNearTheTruth() throws Exception {
		double pt = 0.86, phi0 = 0.95;
		new BSTgeometry().LoadGeometry();
		// the event as the track finder leaves it, with the candidates' crosses and the helical track
		JioSerial event = new BSTTrackCandFinder().execute(new JioSerial(KnownTrack.event(-211, -1, pt, phi0, 0.3), MimeType.EVIO));
		BSTKalmanFilterSvc filter = new BSTKalmanFilterSvc();
		filter.configure(new JioSerial("load bst geometry"));
		// The service's output JioSerial is read back as an EVIO bank so that both track banks can
		// be parsed from it.
		EvioCompactStructureHandler out = new EvioCompactStructureHandler(filter.execute(event).getDataAsByteBuffer(), DataType.BANK);

		ArrayList<HelicalTrack> fitted = InputReader.getCentralTrackPars(out, CentralTracking.CENTRALTRACKTAG);
		ArrayList<HelicalTrack> refitted = InputReader.getCentralTrackPars(out, CentralTracking.CENTRALTRACKKFTAG);
		assertEquals(1, fitted.size());
		assertEquals(1, refitted.size());
		HelicalTrack fit = fitted.get(0), refit = refitted.get(0);
		assertEquals(-1, refit.getQ());
		// Exact inequality of pt shows the refitted bank holds a new fit and not a copy of the
		// helical track.
		assertTrue("the filter refits the track", refit.getPt() != fit.getPt());
		// near the truth, within the resolution of four crosses without the beam line
		assertEquals(pt, refit.getPt(), 0.05 * pt);
		assertEquals(phi0, refit.getPhi0(), 0.01);
	}

	/** BSTKalmanFilterSvc refuses an event before its geometry is loaded, and bytes that are no event */
	@Test
	public void refusesWhatItCannotFilter() throws Exception {
		new BSTgeometry().LoadGeometry();
		JioSerial event = new BSTTrackCandFinder().execute(new JioSerial(KnownTrack.event(211, 1, 0.86, 0.95, 0.3), MimeType.EVIO));
		// A service that was never configured gets the same event and must reject it.
		assertEquals("rejected", new BSTKalmanFilterSvc().execute(event).getStringObject());
		BSTKalmanFilterSvc filter = new BSTKalmanFilterSvc();
		filter.configure(new JioSerial("load bst geometry"));
		// Even after configure, a four-byte buffer that is no event still gives "rejected".
		assertEquals("rejected", filter.execute(new JioSerial(ByteBuffer.wrap(new byte[4]), MimeType.EVIO)).getStringObject());
	}
}
