// Stand-in for the EVIO library (org.jlab.coda.jevio): a file's XML dictionary.
package org.jlab.coda.jevio;

public class EvioXMLDictionary {

	private final String xml;

	public EvioXMLDictionary(String xml) {
		this.xml = xml;
	}

	@Override
	public String toString() {
		return xml;
	}
}
