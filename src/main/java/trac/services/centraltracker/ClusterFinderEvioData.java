/*
 * Runs only the clustering stage on BST hits. The hits are read from an EVIO byte array wrapped as
 * an EvioDataEvent, and a cluster bank is appended to that event when any clusters are found.
 * processHits clears _clusters, then fills it for the current event, and processEvent turns it
 * into the bank. execute checks the mime type, loads the geometry, decodes and processes the
 * event, and returns it as the reply. Error replies carry a status and a text description.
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
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.hit.BSThit;

public class ClusterFinderEvioData extends JService {
	
	public int _evnumber;
	
	ArrayList<BSTcluster> _clusters;
		
	public void processEvent(DataEvent event) throws Exception {

		ArrayList<BSThit> hits = null;
		hits = EvioDataBankReader.getBSTHits(event);
		processHits(hits);
		
	    // No bank is appended when there are no hits or no clusters.
	    if(_clusters != null) {
	        if(_clusters.size() != 0) {
                DataBank bank = EvioDataBankWriter.fillBSTClusterBanks(_clusters); 
                event.appendBank(bank);
	        }
	    }
		    
    }
	
	public void processHits(ArrayList<BSThit> hits)
	{
		// forget the clusters of the previous event
		_clusters = null;

		/******************** start clustering algorithm ********************************/
		ArrayList<BSTcluster> clusters = new ArrayList<BSTcluster>(); // declare list of clusters found in event
		// An empty list returns with _clusters still null, while a null list throws a
		// NullPointerException.
		if(hits.size() == 0) {return;}

	    if(hits.size() != 0) {			
			BSTClusterFinder_ContHits clusFinder = new BSTClusterFinder_ContHits();
			clusters = clusFinder.findClusters(hits);
			_clusters = clusters;
		}
	}
	
	public static void main(String[] args) throws Exception {
		
	}

	@Override
	public void configure(JioSerial arg0) {
		
	}



	public void destruct() {
		
	}



	@Override
	public JioSerial execute(JioSerial data) {

	    // This one output object is returned on every path, so every reply carries the EVIO mime
	    // type.
	    JioSerial output = new JioSerial(MimeType.EVIO);

		// 0. Check the input type first:
    	MimeType mt = data.getMimeType();
        if (mt != MimeType.EVIO) {
            String msg = String.format("Wrong input type: %s", mt);
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }


        // 1. Load the BST geometry    
        BSTgeometry bstg = new BSTgeometry();
        // The geometry is loaded on every call, before the event is decoded.
        bstg.LoadGeometry();
		
		EvioDataEvent dataevent = null;
		
		// 2. Convert  the JioSerial data to EvioDataEvent 

		try {
			// A conversion failure returns an Error status; a processing failure gives the event
			// as it stands, with an Error status.
			dataevent = new EvioDataEvent(data.getDataAsByteArray(), data.getDataEndianness());
		}
		catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e)));
			return output;
		}
		
		// 3. Process the event within EvioDataEvent

		try {
			// The bank is appended only after clustering finishes, so a failure while reading hits
			// or clustering leaves the event without a cluster bank.
			processEvent(dataevent);
		}
		catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}

		// 4. Fill the output

        output.setData(dataevent, MimeType.EVIO);

		// On success the status is left as the JioSerial default.
		return output;
	}



	public JioSerial execute(JioSerial[] arg0) {
		return null;
	}



	public String getAuthor() {
		return "jdoe";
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
