// Stand-in for the EVIO library (org.jlab.coda.jevio): the header of a bank.
package org.jlab.coda.jevio;

public class BaseStructureHeader {

	int tag;
	int number;
	int padding;
	int length;
	/** The type code as read, kept so that types this stand-in does not name are written back unchanged. */
	int typeCode;

	BaseStructureHeader(int tag, DataType dataType, int number) {
		this.tag = tag;
		this.typeCode = dataType.getValue();
		this.number = number;
	}

	public DataType getDataType() {
		return DataType.getDataType(typeCode);
	}

	public String getDataTypeName() {
		return getDataType().name();
	}

	/** Length in 32-bit words of what follows the bank's first header word. */
	public int getLength() {
		return length;
	}

	public int getTag() {
		return tag;
	}

	public int getNumber() {
		return number;
	}
}
