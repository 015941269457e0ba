// Stand-in for the EVIO library (org.jlab.coda.jevio): a bank of an event tree, either a leaf
// that holds data or a bank of banks that holds child banks.
package org.jlab.coda.jevio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.util.Enumeration;
import java.util.Vector;

public class BaseStructure {

	BaseStructureHeader header;
	Vector<BaseStructure> children = new Vector<BaseStructure>();
	/** The data words after the header, as stored in the file. */
	ByteBuffer data;
	ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	public BaseStructure(int tag, DataType dataType, int num) {
		header = new BaseStructureHeader(tag, dataType, num);
	}

	/** Reads the bank at byte pos of buf, in buf's order, with all banks below it; it must end by limit. */
	void read(ByteBuffer buf, int pos, int limit) throws EvioException {
		if (pos + 8 > limit) throw new EvioException("bank header at byte " + pos + " runs past its buffer");
		int length = buf.getInt(pos);
		int word = buf.getInt(pos + 4);
		int end = pos + 4 * (length + 1);
		if (length < 1 || end > limit) {
			throw new EvioException("bank length " + length + " at byte " + pos + " runs past its buffer");
		}
		header.length = length;
		header.tag = word >>> 16;
		header.padding = (word >> 14) & 0x3;
		header.typeCode = (word >> 8) & 0x3f;
		header.number = word & 0xff;
		byteOrder = buf.order();
		data = buf.slice(pos + 8, end - pos - 8).order(byteOrder);
		if (isLeaf()) return;
		for (int p = pos + 8; p < end; p += children.lastElement().getTotalBytes()) {
			BaseStructure child = new BaseStructure(0, DataType.UNKNOWN32, 0);
			child.read(buf, p, end);
			children.add(child);
		}
	}

	/** Writes this bank and the banks below it at out's position; leaf data goes as stored. */
	void write(ByteBuffer out) {
		header.length = getTotalBytes() / 4 - 1;
		out.putInt(header.length);
		out.putInt(header.tag << 16 | (header.padding & 0x3) << 14 | header.typeCode << 8
				| (header.number & 0xff));
		if (isLeaf()) out.put(data.duplicate());
		else for (BaseStructure child : children) child.write(out);
	}

	/** Makes this leaf hold these values as 32-bit ints in the given order. */
	public void setIntData(int[] values, ByteOrder order) {
		byteOrder = order;
		data = ByteBuffer.allocate(4 * values.length).order(order);
		data.asIntBuffer().put(values);
	}

	/** Makes this leaf hold these values as 64-bit doubles in the given order. */
	public void setDoubleData(double[] values, ByteOrder order) {
		byteOrder = order;
		data = ByteBuffer.allocate(8 * values.length).order(order);
		data.asDoubleBuffer().put(values);
	}

	public boolean isLeaf() {
		return !header.getDataType().isBankOfBanks();
	}

	public BaseStructureHeader getHeader() {
		return header;
	}

	/** The data of a 32-bit integer leaf, read in this bank's byte order; null for other banks. */
	public int[] getIntData() {
		if (header.getDataType() != DataType.INT32 && header.getDataType() != DataType.UINT32) return null;
		IntBuffer ints = data.duplicate().order(byteOrder).asIntBuffer();
		int[] values = new int[ints.remaining()];
		ints.get(values);
		return values;
	}

	/** The data of a 64-bit double leaf, read in this bank's byte order; null for other banks. */
	public double[] getDoubleData() {
		if (header.getDataType() != DataType.DOUBLE64) return null;
		DoubleBuffer doubles = data.duplicate().order(byteOrder).asDoubleBuffer();
		double[] values = new double[doubles.remaining()];
		doubles.get(values);
		return values;
	}

	public Vector<BaseStructure> getChildren() {
		return children;
	}

	public Enumeration<BaseStructure> children() {
		return children.elements();
	}

	/** Size of the bank in bytes, its two header words included. */
	public int getTotalBytes() {
		int bytes = 8;
		if (isLeaf()) bytes += data.limit();
		else for (BaseStructure child : children) bytes += child.getTotalBytes();
		return bytes;
	}

	public void setByteOrder(ByteOrder order) {
		byteOrder = order;
	}

	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<bank tag=\"").append(header.tag).append("\" num=\"").append(header.number)
				.append("\" type=\"").append(header.getDataType()).append("\">\n");
		if (!isLeaf()) {
			for (BaseStructure child : children) xml.append(child.toXML());
		} else if (getIntData() != null) {
			for (int v : getIntData()) xml.append(' ').append(v);
			xml.append('\n');
		} else if (getDoubleData() != null) {
			for (double v : getDoubleData()) xml.append(' ').append(v);
			xml.append('\n');
		}
		return xml.append("</bank>\n").toString();
	}

	@Override
	public String toString() {
		return "bank tag=" + header.tag + " num=" + header.number + " type=" + header.getDataType() + " bytes="
				+ getTotalBytes();
	}
}
