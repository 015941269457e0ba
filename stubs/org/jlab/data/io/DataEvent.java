// Stand-in for the named-bank library (org.jlab.data.io): an event whose banks have names.
package org.jlab.data.io;

public interface DataEvent {

	boolean hasBank(String name);

	DataBank getBank(String name);

	void appendBank(DataBank bank);
}
