// Stand-in for the EVIO library (org.jlab.coda.jevio): an event, the top bank of the tree.
package org.jlab.coda.jevio;

import java.nio.ByteBuffer;

public class EvioEvent extends BaseStructure {

	int eventNumber;

	/** Reads the event that fills buf from its position to its limit. */
	EvioEvent(ByteBuffer buf, int eventNumber) throws EvioException {
		super(0, DataType.BANK, 0);
		read(buf, buf.position(), buf.limit());
		this.eventNumber = eventNumber;
	}

	/** The event's place in its file, counting from 1. */
	public int getEventNumber() {
		return eventNumber;
	}
}
