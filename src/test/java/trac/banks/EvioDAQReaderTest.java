package trac.banks;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.EvioCompactReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import geometryservicepretender.BSTgeometry;
import std.services.convertors.EvioToEvioWriter;
import trac.hit.BSThit;
import trac.hit.RawBSThit;

public class EvioDAQReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An event holding a raw DAQ bank (tag 57604, num 1, unsigned ints) of these words. */
	public static ByteBuffer daqEvent(ByteOrder order, int... words) {
		ByteBuffer event = ByteBuffer.allocate(4 * (4 + words.length)).order(order);
		event.putInt(3 + words.length).putInt(1 << 16 | 0x10 << 8);
		event.putInt(1 + words.length).putInt(57604 << 16 | 0x1 << 8 | 1);
		for (int w : words) event.putInt(w);
		event.flip();
		return event;
	}

	/** A file in dir of one little-endian event holding a raw DAQ bank of these words. */
	public static String writeDAQFile(File dir, int... words) throws Exception {
		ByteBuffer event = daqEvent(ByteOrder.LITTLE_ENDIAN, words);
		String name = new File(dir, "daq.ev").getPath();
		EvioToEvioWriter writer = new EvioToEvioWriter();
		JPropertyList open = new JPropertyList();
		open.addHeadProperty("action", "open");
		open.addHeadProperty("file", name);
		open.addHeadProperty("order", "LITTLE_ENDIAN");
		writer.configure(new JioSerial(open));
		writer.execute(new JioSerial(event, MimeType.EVIO));
		JPropertyList close = new JPropertyList();
		close.addHeadProperty("action", "close");
		writer.configure(new JioSerial(close));
		return name;
	}

	public static int fssr(int hfcb, int chip, int channel, int bco, int adc) {
		return 8 << 27 | hfcb << 22 | chip << 19 | channel << 12 | bco << 4 | adc;
	}

	@Test
	public void decodesHitsSlotsAndEventNumberOfARawBank() throws Exception {
		String file = writeDAQFile(folder.getRoot(), 0, 0, 0,
				2 << 27 | 42,                 // event header: event 42
				fssr(1, 3, 5, 7, 4),          // region 2 (slot 3, hfcb 1), superlayer 1, strip 6
				fssr(0, 2, 0, 9, 0),          // region 1 (slot 3, hfcb 0), superlayer 2, strip 129
				0xE << 27,                    // data not valid: nothing to decode, the event goes on
				1 << 27 | 3 << 22,            // block trailer of slot 3
				0xD << 27, fssr(0, 1, 1, 1, 1), // unix time header: the next word is skipped
				fssr(1, 4, 2, 3, 2));         // no later trailer: slot stays 0
		EvioDAQReader daq = new EvioDAQReader(57604, 1);
		EvioCompactReader reader = new EvioCompactReader(file);
		ArrayList<RawBSThit> raw = daq.readEvt(reader, 1);

		assertEquals(42, daq.get_eventNumber());
		assertEquals(3, raw.size());
		int[][] expected = { { 3, 1, 3, 5, 7, 5 }, { 3, 0, 2, 0, 9, 1 }, { 0, 1, 4, 2, 3, 3 } };
		for (int i = 0; i < 3; i++) {
			RawBSThit h = raw.get(i);
			int[] got = { h.getSlotID(), h.getHfcbID(), h.getChipID(), h.getChannel(), h.getBco(), h.getAdc() };
			assertEquals(java.util.Arrays.toString(expected[i]), java.util.Arrays.toString(got));
		}

		new BSTgeometry().LoadGeometry();
		ArrayList<BSThit> hits = daq.RawToRecoConverter(raw);
		assertEquals(2, hits.size());
		assertEquals(3, hits.get(0).layer);
		assertEquals(6, hits.get(0).strip);
		assertEquals(2, hits.get(1).layer);
		assertEquals(129, hits.get(1).strip);
		assertEquals(1, hits.get(1).getIdx());
	}
}
