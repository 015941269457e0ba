// Stand-in for the named-bank library (org.jlab.data.io): a bank of named columns.
package org.jlab.data.io;

public interface DataBank {

	/** The int column, or null if the bank has none of that name. */
	int[] getInt(String name);

	/** The double column, or null if the bank has none of that name. */
	double[] getDouble(String name);

	/** Prints the bank's columns. */
	void show();
}
