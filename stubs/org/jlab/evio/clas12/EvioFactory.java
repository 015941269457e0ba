// Stand-in for the named-bank library (org.jlab.evio.clas12): makes named banks from the bank
// dictionary, the resource /bankdictionary.xml that ships with the main code.
package org.jlab.evio.clas12;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jlab.data.io.DataBank;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EvioFactory {

	private static Element dictionary;

	/** An empty bank of this name, or null if the dictionary has no such bank. */
	public static DataBank createEvioBank(String name) {
		NodeList banks = getDictionary().getElementsByTagName("bank");
		for (int i = 0; i < banks.getLength(); i++) {
			Element bank = (Element) banks.item(i);
			if (!bank.getAttribute("name").equals(name)) continue;
			EvioDataBank dataBank = new EvioDataBank(name, Integer.parseInt(bank.getAttribute("tag")));
			NodeList columns = bank.getElementsByTagName("column");
			for (int j = 0; j < columns.getLength(); j++) {
				Element column = (Element) columns.item(j);
				dataBank.nums.put(column.getAttribute("name"), Integer.parseInt(column.getAttribute("num")));
				dataBank.isInt.put(column.getAttribute("name"), column.getAttribute("type").equals("I"));
			}
			return dataBank;
		}
		return null;
	}

	private static synchronized Element getDictionary() {
		if (dictionary == null) {
			try (InputStream in = EvioFactory.class.getResourceAsStream("/bankdictionary.xml")) {
				dictionary = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} catch (Exception e) {
				throw new IllegalStateException("cannot read the bank dictionary /bankdictionary.xml", e);
			}
		}
		return dictionary;
	}
}
