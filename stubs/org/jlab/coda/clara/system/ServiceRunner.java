// Stand-in for the service framework's host, which is not rebuilt: runs one hosted service over
// an EVIO file, event by event, between the reader and writer services, as the standalone
// drivers do.
package org.jlab.coda.clara.system;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;

import std.services.convertors.EvioToEvioReader;
import std.services.convertors.EvioToEvioWriter;

public class ServiceRunner {

	/** Arguments: service class, input file, output file, number of events, then an optional STRING configuration. */
	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Usage: ServiceRunner SERVICE_CLASS INPUT OUTPUT NEVENTS [CONFIGURATION TEXT]");
			System.exit(1);
		}
		ICService service = (ICService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		ICService reader = new EvioToEvioReader();
		ICService writer = new EvioToEvioWriter();
		reader.configure(new JioSerial(properties("open", args[1])));
		JPropertyList writerConfig = properties("open", args[2]);
		writerConfig.addHeadProperty("order", reader.execute(new JioSerial("order")).getStringObject());
		writerConfig.addTailProperty("overwrite", "true");
		writer.configure(new JioSerial(writerConfig));
		if (args.length > 4) service.configure(new JioSerial(String.join(" ", java.util.Arrays.copyOfRange(args, 4, args.length))));

		int n = 0;
		for (; n < Integer.parseInt(args[3]); n++) {
			JioSerial event = reader.execute(new JioSerial("next"));
			if (event.getMimeType() != MimeType.EVIO) break;
			JioSerial status = writer.execute(service.execute(event));
			System.out.println("event " + (n + 1) + ": " + status.getStringObject());
		}
		reader.configure(new JioSerial(properties("close", args[1])));
		writer.configure(new JioSerial(properties("close", args[2])));
		service.destruct();
		System.out.println(args[0] + ": " + n + " events from " + args[1] + " to " + args[2]);
	}

	private static JPropertyList properties(String action, String file) {
		JPropertyList properties = new JPropertyList();
		properties.addHeadProperty("action", action);
		properties.addHeadProperty("file", CUtil.setFileName(file));
		return properties;
	}
}
