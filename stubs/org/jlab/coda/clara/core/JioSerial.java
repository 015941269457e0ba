// Stand-in for the service framework (org.jlab.coda.clara.core): the data passed to and from a
// service, with its type and a status.
package org.jlab.coda.clara.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.evio.clas12.EvioDataEvent;

public class JioSerial {

	private MimeType mimeType;
	private Object data;
	private String status;
	private String dataDescription;

	public JioSerial() {
	}

	public JioSerial(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	public JioSerial(String text) {
		setData(text, MimeType.STRING);
	}

	public JioSerial(ByteBuffer buffer, MimeType mimeType) {
		setData(buffer, mimeType);
	}

	public JioSerial(JPropertyList properties) {
		setData(properties, MimeType.PROPERTY_LIST);
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataDescription(String dataDescription) {
		this.dataDescription = dataDescription;
	}

	public void setData(Object data, MimeType mimeType) {
		this.data = data;
		this.mimeType = mimeType;
	}

	public Object getDataAsObject() {
		return data;
	}

	/** The text of STRING data; for other data, the status and description, if any. */
	public String getStringObject() {
		if (data instanceof String) return (String) data;
		return status == null ? null : status + (dataDescription == null ? "" : ": " + dataDescription);
	}

	/** An event's bytes, from position 0, in the event's byte order; null without an event. */
	public ByteBuffer getDataAsByteBuffer() {
		if (data instanceof EvioDataEvent) return ((EvioDataEvent) data).getEventBuffer();
		if (!(data instanceof ByteBuffer)) return null;
		ByteBuffer buffer = (ByteBuffer) data;
		return buffer.slice().order(buffer.order());
	}

	public byte[] getDataAsByteArray() {
		ByteBuffer buffer = getDataAsByteBuffer();
		if (buffer == null) return null;
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	public ByteOrder getDataEndianness() {
		ByteBuffer buffer = getDataAsByteBuffer();
		return buffer == null ? null : buffer.order();
	}
}
