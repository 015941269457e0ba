// Stand-in for the named-bank library (org.jlab.evio.clas12): an EVIO event read and written
// through named banks; each name resolves to a tag/num bank (see Clas12BankWriter).
package org.jlab.evio.clas12;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;
import org.jlab.data.io.DataBank;
import org.jlab.data.io.DataEvent;

public class EvioDataEvent implements DataEvent {

	private final EvioCompactStructureHandler handler;

	public EvioDataEvent(byte[] event, ByteOrder order) throws EvioException {
		if (event == null) throw new EvioException("no event bytes");
		handler = new EvioCompactStructureHandler(ByteBuffer.wrap(event).order(order), DataType.BANK);
	}

	/** True if the event holds any column of the named bank. */
	public boolean hasBank(String name) {
		EvioDataBank bank = (EvioDataBank) getBank(name);
		return bank != null && (!bank.ints.isEmpty() || !bank.doubles.isEmpty());
	}

	/** The named bank with the columns the event holds, or null for a name the dictionary lacks. */
	public DataBank getBank(String name) {
		EvioDataBank bank = (EvioDataBank) EvioFactory.createEvioBank(name);
		if (bank == null) return null;
		Clas12BankReader reader = new Clas12BankReader(bank.tag);
		try {
			reader.initFromEvio(handler);
		} catch (EvioException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<String, Integer> column : bank.nums.entrySet()) {
			int rows = reader.getBankSize(column.getValue());
			if (rows < 0) continue;
			if (bank.isInt.get(column.getKey())) {
				int[] values = new int[rows];
				for (int i = 0; i < rows; i++) values[i] = reader.getIntegerValue(column.getValue(), i);
				bank.ints.put(column.getKey(), values);
			} else {
				double[] values = new double[rows];
				for (int i = 0; i < rows; i++) values[i] = reader.getDoubleValue(column.getValue(), i);
				bank.doubles.put(column.getKey(), values);
			}
		}
		return bank;
	}

	/** Adds the bank's columns to the event under its tag and nums. */
	public void appendBank(DataBank dataBank) {
		EvioDataBank bank = (EvioDataBank) dataBank;
		Clas12BankWriter writer = new Clas12BankWriter(bank.tag);
		for (Map.Entry<String, int[]> column : bank.ints.entrySet()) {
			int num = bank.nums.get(column.getKey());
			writer.createIntegerBank(num, column.getValue().length);
			for (int i = 0; i < column.getValue().length; i++) writer.setIntegerValue(num, i, column.getValue()[i]);
		}
		for (Map.Entry<String, double[]> column : bank.doubles.entrySet()) {
			int num = bank.nums.get(column.getKey());
			writer.createDoubleBank(num, column.getValue().length);
			for (int i = 0; i < column.getValue().length; i++) writer.setDoubleValue(num, i, column.getValue()[i]);
		}
		try {
			writer.fillEvioTree(handler);
		} catch (EvioException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The event with the banks appended so far. */
	public ByteBuffer getEventBuffer() {
		return handler.getByteBuffer();
	}
}
