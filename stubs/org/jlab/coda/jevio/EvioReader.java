// Stand-in for the EVIO library (org.jlab.coda.jevio): reads the events of an EVIO version-4
// file one by one as event trees.
package org.jlab.coda.jevio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class EvioReader {

	private final List<ByteBuffer> events;
	/** The number of the last event read; the next one is this plus 1. */
	private int current;

	public EvioReader(String fileName) throws EvioException, IOException {
		events = EvioCompactReader.readEvents(ByteBuffer.wrap(Files.readAllBytes(Paths.get(fileName))));
	}

	public int getEventCount() throws EvioException, IOException {
		return events.size();
	}

	/** The next event, or null after the last one. */
	public EvioEvent parseNextEvent() throws EvioException, IOException {
		return gotoEventNumber(current + 1);
	}

	/** Event n (counting from 1), or null if the file has no such event; reading goes on after it. */
	public EvioEvent gotoEventNumber(int n) throws EvioException, IOException {
		if (n < 1 || n > events.size()) return null;
		current = n;
		return new EvioEvent(events.get(n - 1), n);
	}

	/** Events are read whole, so this only hands the event back. */
	public EvioEvent parseEvent(EvioEvent event) throws EvioException, IOException {
		return event;
	}

	/** This stand-in reads no dictionary event, so a file has none. */
	public String getDictionaryXML() {
		return null;
	}
}
