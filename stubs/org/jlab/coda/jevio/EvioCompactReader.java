// Stand-in for the EVIO library (org.jlab.coda.jevio): reads an EVIO version-4 file and finds
// banks in its events without keeping event trees.
package org.jlab.coda.jevio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class EvioCompactReader {

	static final int MAGIC = 0xc0da0100;

	private ByteBuffer buffer;
	private List<ByteBuffer> events;

	public EvioCompactReader(String fileName) throws EvioException, IOException {
		buffer = ByteBuffer.wrap(Files.readAllBytes(Paths.get(fileName)));
		events = readEvents(buffer);
	}

	/**
	 * Splits a file into its events, one buffer each, following the block headers; the magic
	 * word tells the byte order, which the file buffer and the event buffers then take.
	 */
	static List<ByteBuffer> readEvents(ByteBuffer file) throws EvioException {
		List<ByteBuffer> events = new ArrayList<ByteBuffer>();
		int pos = 0;
		while (pos + 32 <= file.limit()) {
			file.order(ByteOrder.BIG_ENDIAN);
			if (file.getInt(pos + 28) != MAGIC) file.order(ByteOrder.LITTLE_ENDIAN);
			if (file.getInt(pos + 28) != MAGIC) throw new EvioException("no block header at byte " + pos);
			int blockWords = file.getInt(pos);
			int headerWords = file.getInt(pos + 8);
			int info = file.getInt(pos + 20);
			if ((info & 0xff) != 4) throw new EvioException("EVIO version " + (info & 0xff) + " is not 4");
			if (headerWords < 8 || blockWords < headerWords || pos + 4 * blockWords > file.limit()) {
				throw new EvioException("bad block header at byte " + pos);
			}
			int p = pos + 4 * headerWords;
			for (int i = 0; i < file.getInt(pos + 12); i++) {
				int bytes = 4 * (file.getInt(p) + 1);
				if (bytes < 8 || p + bytes > pos + 4 * blockWords) throw new EvioException("bad event at byte " + p);
				events.add(file.slice(p, bytes).order(file.order()));
				p += bytes;
			}
			pos += 4 * blockWords;
			if ((info & 0x200) != 0) break;
		}
		return events;
	}

	public int getEventCount() {
		return events.size();
	}

	/** The whole file; its order is the file's byte order. */
	public ByteBuffer getByteBuffer() {
		return buffer;
	}

	/** The bytes of event evnum (counting from 1), in the file's byte order. */
	public ByteBuffer getEventBuffer(int evnum) throws EvioException {
		if (evnum < 1 || evnum > events.size()) {
			throw new EvioException("event " + evnum + " is not in the file's " + events.size() + " events");
		}
		ByteBuffer event = events.get(evnum - 1);
		return event.duplicate().order(event.order());
	}

	/** The banks of event evnum (counting from 1) with this tag and num, in tree order. */
	public List<EvioNode> searchEvent(int evnum, int tag, int num) throws EvioException {
		List<EvioNode> nodes = new ArrayList<EvioNode>();
		for (BaseStructure s : StructureFinder.getMatchingBanks(new EvioEvent(getEventBuffer(evnum), evnum), tag, num)) {
			nodes.add(new EvioNode(s.data));
		}
		return nodes;
	}

	/** The data words of a bank, from position 0, in the file's byte order. */
	public ByteBuffer getData(EvioNode node) throws EvioException {
		return node.data.duplicate().order(node.data.order());
	}

	public void close() {
		buffer = null;
		events = new ArrayList<ByteBuffer>();
	}
}
