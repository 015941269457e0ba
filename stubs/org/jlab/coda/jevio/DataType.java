// Stand-in for the EVIO library (org.jlab.coda.jevio): the data types of EVIO version 4 banks.
package org.jlab.coda.jevio;

public enum DataType {
	UNKNOWN32(0x0), UINT32(0x1), FLOAT32(0x2), CHARSTAR8(0x3), DOUBLE64(0x8), INT32(0xb),
	TAGSEGMENT(0xc), SEGMENT(0xd), ALSOBANK(0xe), BANK(0x10), COMPOSITE(0x20);

	private final int value;

	DataType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The type of a header's type code; codes this project never meets read as UNKNOWN32. */
	public static DataType getDataType(int value) {
		for (DataType t : values()) {
			if (t.value == value) return t;
		}
		return UNKNOWN32;
	}

	/** True for the types whose data is a list of banks. */
	public boolean isBankOfBanks() {
		return this == BANK || this == ALSOBANK;
	}
}
