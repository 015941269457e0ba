/*
 * Clusters FTCal hits in a CLARA service through the DataEvent interface instead of a compact EVIO
 * structure. execute builds an EvioDataEvent from the input bytes and their endianness.
 * processEvent reads the hits with EvioDataBankReader, and processHits runs CalClusterFinder and
 * stores the result in fields. A cluster bank is appended to the event only when at least one
 * cluster was found, and the event object itself becomes the output.
 */
package ft.services.calorimeter;

import ft.CalCluster;
import ft.CalClusterFinder;
import ft.CalHit;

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

public class ClusterFinderEvioData extends JService {
	/**
	 * Hits and clusters of the last processed event; _clusters is reset to null at the start of
	 * each event.
	 */
	public int _evnumber;
    public ArrayList<CalHit> _hits;
    public ArrayList<CalCluster> _clusters;

	   
    /**
     * Exceptions from reading hits or appending the bank propagate to execute, which reports them
     * with an Error status.
     */
    public void processEvent(DataEvent event) throws Exception {
		ArrayList<CalHit> hits = null;
		
			hits = EvioDataBankReader.getFTCalHits(event);
		
			// clear clusters of the previous event so they are not written again
			_clusters = null;
			processHits(hits);
			
			if(_clusters!=null && _clusters.size()!=0){
				DataBank bank = EvioDataBankWriter.fillFTCalClusterBanks(_clusters);
				event.appendBank(bank);
			}
	}
	
    /**
     * With no hits the fields are left as they are, so _clusters stays null after the reset in
     * processEvent and no bank is written.
     */
    public void processHits(ArrayList<CalHit> hits) {
		
		if(hits.size()==0){
			return;
		}
		
	    CalClusterFinder clusFinder = new CalClusterFinder();
	    
	    ArrayList<CalCluster> clusters = clusFinder.findClusters(hits);
	    
	    _hits = hits;
	    _clusters = clusters;
		
		return;
	}
    
    public static void main(String[] args)throws Exception {


    }

    @Override
    public void configure(JioSerial input) {	
    }


    @Override
    public JioSerial execute(JioSerial data) {
            
    	JioSerial output=new JioSerial(MimeType.EVIO);
        MimeType mt = data.getMimeType();

        if (mt != MimeType.EVIO) {
            String msg = String.format("Wrong input type: %s", mt);
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }

        EvioDataEvent dataevent = null;
        // A parse failure returns an Error status; a processing failure gives the event as it
        // stands, with an Error status.
        try {
        	// The input's stated endianness is passed on so the event bytes are decoded in the
        	// order they were written.
        	dataevent = new EvioDataEvent(data.getDataAsByteArray(), data.getDataEndianness());
        } 
        catch (Exception e) { 
        	e.printStackTrace();
        	output.setStatus("Error");
        	output.setDataDescription(String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e)));
        	return output;
        }
        
        try {
			processEvent(dataevent);
		} 
        catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
        
        // The event object is the output, including any cluster bank appended in processEvent.
        output.setData(dataevent,MimeType.EVIO);
        
    	return output;

    }

    /**
     * Lists of events are not handled; the method returns null.
     */
    public JioSerial execute(JioSerial[] data) {
        return null;
    }

    public void destruct() {
    }

   
    public String getAuthor() {
        return "vz";
    }

    public String getDescription() {
        return "Service for finding Clusters in FTCal";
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
