// Stand-in for the service framework (org.jlab.coda.clara.core): what a hosted service offers.
package org.jlab.coda.clara.core;

public interface ICService {

	void configure(JioSerial data);

	JioSerial execute(JioSerial data);

	void destruct();
}
