// Stand-in for the service framework's tools (org.jlab.clas12.tools.data.evio): builds the
// columns of a tag/num bank and adds them to an event. In the event the bank is a bank of banks
// with the detector's tag (num 255, which no column uses), whose leaves carry the same tag, one
// leaf per column with num = the column's number: 32-bit ints or 64-bit doubles.
package org.jlab.clas12.tools.data.evio;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.jlab.coda.jevio.BaseStructure;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

public class Clas12BankWriter {

	/** The num of the bank of banks that holds the columns. */
	private static final int CONTAINER_NUM = 255;

	private final int tag;
	private final Map<Integer, int[]> ints = new TreeMap<Integer, int[]>();
	private final Map<Integer, double[]> doubles = new TreeMap<Integer, double[]>();

	public Clas12BankWriter(int tag) {
		this.tag = tag;
	}

	public void createIntegerBank(int num, int rows) {
		ints.put(num, new int[rows]);
	}

	public void createDoubleBank(int num, int rows) {
		doubles.put(num, new double[rows]);
	}

	/** Sets a row; a column not created yet is created here, and a column grows to hold the row. */
	public void setIntegerValue(int num, int row, int value) {
		int[] column = ints.getOrDefault(num, new int[0]);
		if (column.length <= row) ints.put(num, column = Arrays.copyOf(column, row + 1));
		column[row] = value;
	}

	public void setDoubleValue(int num, int row, double value) {
		double[] column = doubles.getOrDefault(num, new double[0]);
		if (column.length <= row) doubles.put(num, column = Arrays.copyOf(column, row + 1));
		column[row] = value;
	}

	/** True when no column holds a row. */
	public boolean isEmpty() {
		for (int[] column : ints.values()) if (column.length > 0) return false;
		for (double[] column : doubles.values()) if (column.length > 0) return false;
		return true;
	}

	/** Adds the bank, with all its columns, to the handler's event, in the event's byte order. */
	public void fillEvioTree(EvioCompactStructureHandler handler) throws EvioException {
		if (handler == null) throw new EvioException("no event to add bank " + tag + " to");
		ByteOrder order = handler.getByteBuffer().order();
		BaseStructure bank = new BaseStructure(tag, DataType.BANK, CONTAINER_NUM);
		for (Map.Entry<Integer, int[]> column : ints.entrySet()) {
			BaseStructure leaf = new BaseStructure(tag, DataType.INT32, column.getKey());
			leaf.setIntData(column.getValue(), order);
			bank.getChildren().add(leaf);
		}
		for (Map.Entry<Integer, double[]> column : doubles.entrySet()) {
			BaseStructure leaf = new BaseStructure(tag, DataType.DOUBLE64, column.getKey());
			leaf.setDoubleData(column.getValue(), order);
			bank.getChildren().add(leaf);
		}
		handler.getEvent().getChildren().add(bank);
	}
}
