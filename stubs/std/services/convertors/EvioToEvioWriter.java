// Stand-in for the framework's standard convertor services (std.services.convertors): a service
// that appends the events it is given to an EVIO version-4 file.
package std.services.convertors;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;

public class EvioToEvioWriter implements ICService {

	private RandomAccessFile file;
	private ByteOrder order;
	private int blockNumber;
	/** Where the last block's word 5 (version and last-block bit) lies in the file. */
	private long lastInfoWord = -1;

	/**
	 * Takes a property list: action=open with file=NAME, order=BIG_ENDIAN or LITTLE_ENDIAN
	 * (default big) and overwrite=true (else an existing file is kept) opens the file;
	 * action=close closes it.
	 */
	public void configure(JioSerial data) {
		if (!(data.getDataAsObject() instanceof JPropertyList)) return;
		JPropertyList properties = (JPropertyList) data.getDataAsObject();
		String name = properties.getPropertyValue("file");
		try {
			if ("open".equals(properties.getPropertyValue("action"))) {
				close();
				File f = new File(name);
				if (f.exists() && !"true".equals(properties.getPropertyValue("overwrite"))) {
					System.err.println("EvioToEvioWriter: " + name + " exists and overwrite is not true");
					return;
				}
				if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
				order = "LITTLE_ENDIAN".equals(properties.getPropertyValue("order")) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
				file = new RandomAccessFile(f, "rw");
				file.setLength(0);
				blockNumber = 0;
				lastInfoWord = -1;
			} else if ("close".equals(properties.getPropertyValue("action"))) {
				close();
			}
		} catch (IOException e) {
			System.err.println("EvioToEvioWriter: cannot open " + name + "\n" + CUtil.reportException(e));
			file = null;
		}
	}

	private void close() throws IOException {
		if (file != null) file.close();
		file = null;
	}

	/**
	 * Writes an EVIO event as a block of its own, marked as the last block; the block before it
	 * loses that mark, so the file is whole after every event.
	 */
	public JioSerial execute(JioSerial data) {
		ByteBuffer event = data == null || data.getMimeType() != MimeType.EVIO ? null : data.getDataAsByteBuffer();
		if (file == null || event == null) {
			JioSerial output = new JioSerial(file == null ? "no file open" : "no event to write");
			output.setStatus("Error");
			return output;
		}
		try {
			ByteBuffer block = ByteBuffer.allocate(32 + event.remaining()).order(order);
			block.putInt(8 + event.remaining() / 4).putInt(++blockNumber).putInt(8).putInt(1).putInt(0)
					.putInt(4 | 0x200).putInt(0).putInt(0xc0da0100).put(event);
			if (lastInfoWord >= 0) {
				file.seek(lastInfoWord);
				file.write(ByteBuffer.allocate(4).order(order).putInt(4).array());
			}
			lastInfoWord = file.length() + 20;
			file.seek(file.length());
			file.write(block.array());
			return new JioSerial("event written");
		} catch (IOException e) {
			JioSerial output = new JioSerial(CUtil.reportException(e));
			output.setStatus("Error");
			return output;
		}
	}

	public void destruct() {
		try {
			close();
		} catch (IOException e) {
			System.err.println(CUtil.reportException(e));
		}
	}
}
