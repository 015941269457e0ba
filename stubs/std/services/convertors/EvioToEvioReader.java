// Stand-in for the framework's standard convertor services (std.services.convertors): a service
// that reads the events of an EVIO file one by one.
package std.services.convertors;

import java.io.IOException;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

public class EvioToEvioReader implements ICService {

	private EvioCompactReader reader;
	/** The number of the last event handed out. */
	private int current;

	/** Takes a property list: action=open with file=NAME opens the file, action=close closes it. */
	public void configure(JioSerial data) {
		if (!(data.getDataAsObject() instanceof JPropertyList)) return;
		JPropertyList properties = (JPropertyList) data.getDataAsObject();
		if ("open".equals(properties.getPropertyValue("action"))) {
			try {
				reader = new EvioCompactReader(properties.getPropertyValue("file"));
				current = 0;
			} catch (EvioException | IOException e) {
				System.err.println("EvioToEvioReader: cannot open " + properties.getPropertyValue("file") + "\n" + CUtil.reportException(e));
				reader = null;
			}
		} else if ("close".equals(properties.getPropertyValue("action")) && reader != null) {
			reader.close();
			reader = null;
		}
	}

	/** "order" answers the file's byte order; "next" gives the next event, or an error after the last. */
	public JioSerial execute(JioSerial data) {
		String request = data.getMimeType() == MimeType.STRING ? data.getStringObject() : null;
		if (reader != null && "order".equals(request)) {
			return new JioSerial(reader.getByteBuffer().order().toString());
		}
		if (reader != null && "next".equals(request) && current < reader.getEventCount()) {
			try {
				return new JioSerial(reader.getEventBuffer(++current), MimeType.EVIO);
			} catch (EvioException e) {
				return error(CUtil.reportException(e));
			}
		}
		return error(reader == null ? "no file open" : "next".equals(request) ? "end of file" : "unknown request " + request);
	}

	private static JioSerial error(String description) {
		JioSerial output = new JioSerial();
		output.setStatus("Error");
		output.setDataDescription(description);
		return output;
	}

	public void destruct() {
		reader = null;
	}
}
