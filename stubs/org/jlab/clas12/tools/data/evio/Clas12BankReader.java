// Stand-in for the service framework's tools (org.jlab.clas12.tools.data.evio): reads the columns
// of a tag/num bank (laid out as Clas12BankWriter says) from an event.
package org.jlab.clas12.tools.data.evio;

import java.util.HashMap;
import java.util.Map;

import org.jlab.coda.jevio.BaseStructure;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

public class Clas12BankReader {

	private final int tag;
	private final Map<Integer, int[]> ints = new HashMap<Integer, int[]>();
	private final Map<Integer, double[]> doubles = new HashMap<Integer, double[]>();

	public Clas12BankReader(int tag) {
		this.tag = tag;
	}

	/** Reads every int and double leaf with this bank's tag; a later leaf with the same num wins. */
	public void initFromEvio(EvioCompactStructureHandler handler) throws EvioException {
		if (handler == null) throw new EvioException("no event to read bank " + tag + " from");
		ints.clear();
		doubles.clear();
		read(handler.getEvent());
	}

	private void read(BaseStructure s) {
		for (BaseStructure child : s.getChildren()) {
			if (!child.isLeaf()) read(child);
			else if (child.getHeader().getTag() == tag && child.getIntData() != null) ints.put(child.getHeader().getNumber(), child.getIntData());
			else if (child.getHeader().getTag() == tag && child.getDoubleData() != null) doubles.put(child.getHeader().getNumber(), child.getDoubleData());
		}
	}

	/** The number of rows of column num, or -1 if the event has no such column. */
	public int getBankSize(int num) {
		if (ints.containsKey(num)) return ints.get(num).length;
		if (doubles.containsKey(num)) return doubles.get(num).length;
		return -1;
	}

	/** A row of int column num; a missing column reads as one without rows. */
	public int getIntegerValue(int num, int row) {
		return ints.getOrDefault(num, new int[0])[row];
	}

	public double getDoubleValue(int num, int row) {
		return doubles.getOrDefault(num, new double[0])[row];
	}
}
