// Stand-in for the EVIO library (org.jlab.coda.jevio): searches an event tree.
package org.jlab.coda.jevio;

import java.util.ArrayList;
import java.util.List;

public class StructureFinder {

	/** Every bank of the tree, the top one included, with this tag and num, in tree order. */
	public static List<BaseStructure> getMatchingBanks(BaseStructure structure, int tag, int num) {
		List<BaseStructure> found = new ArrayList<BaseStructure>();
		if (structure != null) collect(structure, tag, num, found);
		return found;
	}

	private static void collect(BaseStructure s, int tag, int num, List<BaseStructure> found) {
		if (s.header.tag == tag && s.header.number == num) found.add(s);
		for (BaseStructure child : s.children) collect(child, tag, num, found);
	}
}
