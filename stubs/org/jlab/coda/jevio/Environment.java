// Stand-in for the EVIO library (org.jlab.coda.jevio): facts of the running environment.
package org.jlab.coda.jevio;

public class Environment {

	private static final Environment instance = new Environment();

	public static Environment getInstance() {
		return instance;
	}

	public String getCurrentWorkingDirectory() {
		return System.getProperty("user.dir");
	}
}
