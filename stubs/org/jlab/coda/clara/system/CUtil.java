// Stand-in for the service framework (org.jlab.coda.clara.system): small helpers.
package org.jlab.coda.clara.system;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CUtil {

	/** The exception with its stack trace, as text. */
	public static String reportException(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	/** The file name as an absolute path, as services are handed files. */
	public static String setFileName(String fileName) {
		return new File(fileName).getAbsolutePath();
	}
}
