/*
 * A CLARA service that reads BST clusters from an EVIO event, turns them into crosses and appends
 * a cross bank to that same event. execute decodes the incoming bytes into an EvioDataEvent and
 * calls processEvent. processEvent reads the clusters and calls process. process leaves its result
 * in the _crosses field, which processEvent then reads back to build the bank. So process must run
 * before the bank is written.
 */
package trac.services.centraltracker;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;
import org.jlab.coda.clara.user.JService;
import org.jlab.data.io.DataBank;
import org.jlab.data.io.DataEvent;
import org.jlab.evio.clas12.EvioDataEvent;

import trac.banks.EvioDataBankReader;
import trac.banks.EvioDataBankWriter;
import trac.cluster.BSTcluster;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;

public class CrossFinderEvioData extends JService {
	
	public int _evnumber;
	
	/**
	 * Crosses of the most recent event only; null when that event had no clusters, otherwise the
	 * list returned by the cross maker.
	 */
	ArrayList<BSTcross> _crosses;
	
	public void processEvent(DataEvent event) throws Exception {
		
		ArrayList<BSTcluster> clusters=null;
		
		//Read clusters
    	clusters = EvioDataBankReader.getBSTclusters(event);
    	//Find crosses
    	process(clusters);
    	//Output results in EvioDataEvent
    	if(_crosses!=null) if(_crosses.size()!=0) {
    		// The bank is appended only when at least one cross was found; a null or empty list
    		// leaves the event unchanged.
    		DataBank bank = EvioDataBankWriter.fillBSTCrossBanks(_crosses);
    		event.appendBank(bank);
    	}    	
		
	}

	/**
	 * Resets _crosses first, so an event with no clusters reports null rather than the previous
	 * event's crosses. A null cluster list throws a NullPointerException at the size check.
	 */
	public void process(ArrayList<BSTcluster> clusters) {
		//drop the results of the previous event
		_crosses=null;
		if(clusters.size()==0) return;
		BSTCrossMaker crsmk = new BSTCrossMaker();
		ArrayList<BSTcross> crosses = crsmk.findCrosses(clusters);
		_crosses=crosses;		
	}
	
	public static void main(String[] args) throws Exception { }

	@Override
	public void configure(JioSerial arg0) {
	}

	public void destruct() {
		
	}

	@Override
	public JioSerial execute(JioSerial data) {
		// The reply is built with the EVIO mime type up front; only its status and description are
		// changed on the error paths.
		JioSerial output = new JioSerial(MimeType.EVIO);
		MimeType mt = data.getMimeType();
		if (mt != MimeType.EVIO) {
			String msg = String.format("Wrong input type: %s", mt);
			output.setStatus("Error");
			output.setDataDescription(msg);
			return output;
		}
		// The BST geometry is loaded on every call, before the event is decoded.
		BSTgeometry bstg = new BSTgeometry();
		bstg.LoadGeometry();//load the geometry
		EvioDataEvent dataevent=null;
		try {
			// Decoding uses the byte order reported by the input; a failure returns at once with
			// the exception report and no event data.
			dataevent = new EvioDataEvent(data.getDataAsByteArray(), data.getDataEndianness());
		} catch (Exception e1) {
			e1.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e1)));
			return output;
		}
		
		// A processing failure gives the event as it stands, with an Error status.
		try {
			this.processEvent(dataevent);
		} catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
		
		// The event is returned even after a processing error, so any bank appended before the
		// failure stays in it.
		output.setData(dataevent, MimeType.EVIO);
		return output;
	}

	/**
	 * The array form of execute returns null.
	 */
	public JioSerial execute(JioSerial[] arg0) {
		return null;
	}

	public String getAuthor() {
		return "qk";
	}

	public String getDescription() {
		return "Service for finding Clusters in the BST";
	}

	public String getLanguage() {
		return "JAVA";
	}

	public String getName() {
		return "ClusterFinder";
	}

	public String getVersion() {
		return "0.0.1";
	}

}
