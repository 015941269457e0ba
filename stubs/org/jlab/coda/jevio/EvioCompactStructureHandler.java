// Stand-in for the EVIO library (org.jlab.coda.jevio): holds one event, to read its banks and
// add banks to it.
package org.jlab.coda.jevio;

import java.nio.ByteBuffer;

public class EvioCompactStructureHandler {

	private final EvioEvent event;

	/** Reads the event that fills the buffer from its position to its limit, in the buffer's order. */
	public EvioCompactStructureHandler(ByteBuffer buffer, DataType type) throws EvioException {
		if (buffer == null) throw new EvioException("no event buffer");
		if (!type.isBankOfBanks()) throw new EvioException("an event must be a bank of banks, not " + type);
		event = new EvioEvent(buffer, 0);
		if (event.isLeaf()) throw new EvioException("the event is not a bank of banks");
	}

	/** The event tree; banks added to its children are written out by getByteBuffer. */
	public EvioEvent getEvent() {
		return event;
	}

	/** The event with every bank added so far, from position 0, in the event's byte order. */
	public ByteBuffer getByteBuffer() {
		ByteBuffer out = ByteBuffer.allocate(event.getTotalBytes()).order(event.byteOrder);
		event.write(out);
		out.flip();
		return out;
	}
}
