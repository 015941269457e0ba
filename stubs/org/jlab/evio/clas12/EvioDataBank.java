// Stand-in for the named-bank library (org.jlab.evio.clas12): a named bank whose columns map to
// the tag and nums of the bank dictionary.
package org.jlab.evio.clas12;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jlab.data.io.DataBank;

public class EvioDataBank implements DataBank {

	final String name;
	final int tag;
	/** Column name to num, and whether the column holds ints (else doubles), from the dictionary. */
	final Map<String, Integer> nums = new LinkedHashMap<String, Integer>();
	final Map<String, Boolean> isInt = new LinkedHashMap<String, Boolean>();
	final Map<String, int[]> ints = new LinkedHashMap<String, int[]>();
	final Map<String, double[]> doubles = new LinkedHashMap<String, double[]>();

	EvioDataBank(String name, int tag) {
		this.name = name;
		this.tag = tag;
	}

	public int[] getInt(String column) {
		return ints.get(column);
	}

	public double[] getDouble(String column) {
		return doubles.get(column);
	}

	/** Sets an int column; a name that the dictionary does not give this bank is refused. */
	public void setInt(String column, int[] values) {
		if (!Boolean.TRUE.equals(isInt.get(column))) throw new IllegalArgumentException("bank " + name + " has no int column " + column);
		ints.put(column, values);
	}

	public void setDouble(String column, double[] values) {
		if (!Boolean.FALSE.equals(isInt.get(column))) throw new IllegalArgumentException("bank " + name + " has no double column " + column);
		doubles.put(column, values);
	}

	public void show() {
		System.out.println("bank " + name + " (tag " + tag + ")");
		for (Map.Entry<String, int[]> c : ints.entrySet()) System.out.println("  " + c.getKey() + " " + Arrays.toString(c.getValue()));
		for (Map.Entry<String, double[]> c : doubles.entrySet()) System.out.println("  " + c.getKey() + " " + Arrays.toString(c.getValue()));
	}
}
