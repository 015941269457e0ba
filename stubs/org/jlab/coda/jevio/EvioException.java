// Stand-in for the EVIO library (org.jlab.coda.jevio): the checked exception of its readers.
package org.jlab.coda.jevio;

public class EvioException extends Exception {

	public EvioException(String message) {
		super(message);
	}
}
