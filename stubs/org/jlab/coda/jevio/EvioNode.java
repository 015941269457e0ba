// Stand-in for the EVIO library (org.jlab.coda.jevio): a bank found by EvioCompactReader.searchEvent.
package org.jlab.coda.jevio;

import java.nio.ByteBuffer;

public class EvioNode {

	final ByteBuffer data;

	EvioNode(ByteBuffer data) {
		this.data = data;
	}
}
