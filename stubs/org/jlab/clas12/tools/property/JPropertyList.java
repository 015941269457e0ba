// Stand-in for the service framework's tools (org.jlab.clas12.tools.property): the name/value
// settings sent to a service's configure.
package org.jlab.clas12.tools.property;

import java.util.LinkedList;

public class JPropertyList {

	private final LinkedList<String[]> properties = new LinkedList<String[]>();

	public void addHeadProperty(String name, String value) {
		properties.addFirst(new String[] { name, value });
	}

	public void addTailProperty(String name, String value) {
		properties.addLast(new String[] { name, value });
	}

	/** The value of the first property with this name, or null. */
	public String getPropertyValue(String name) {
		for (String[] p : properties) {
			if (p[0].equals(name)) return p[1];
		}
		return null;
	}
}
