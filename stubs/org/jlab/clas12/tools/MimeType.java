// Stand-in for the service framework's tools (org.jlab.clas12.tools): the kinds of data a
// JioSerial carries.
package org.jlab.clas12.tools;

public enum MimeType {
	EVIO, STRING, PROPERTY_LIST
}
