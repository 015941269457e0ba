/*
 * Clusters the FTCal hits of one EVIO event inside a CLARA service and writes the clusters back
 * into that same event. execute checks the input type, wraps the event bytes in an
 * EvioCompactStructureHandler and passes it to processEvent. processEvent reads the hits, runs
 * CalClusterFinder and adds a cluster bank to the handler's tree, so the buffer that execute
 * returns already holds the bank.
 */
package ft.services.calorimeter;

import ft.CalCluster;
import ft.CalClusterFinder;
import ft.CalHit;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;
import org.jlab.coda.clara.user.JService;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;
import org.xml.sax.SAXException;

import trac.banks.InputReader;
import trac.banks.OutputCreator;

/**
 * CLARA service that clusters FTCal hits from one EVIO event. It keeps the hits and clusters in
 * fields and returns the input event with the cluster bank added.
 */
public class ClusterFinder extends JService {
	/**
	 * These hold the hits and clusters of the last event that had hits; an event with no hits
	 * leaves them unchanged.
	 */
	public int _evnumber;
    public ArrayList<CalHit> _hits;
    public ArrayList<CalCluster> _clusters;

	   
    /**
     * If reading the hits throws EvioException, the trace is printed and the empty list is used,
     * so the event is returned without a cluster bank.
     */
    public void processEvent(EvioCompactStructureHandler handler) throws ParserConfigurationException, SAXException, IOException {
		
		ArrayList<CalHit> hits = new ArrayList<CalHit>();
		
		try {
			hits = InputReader.getFTCalHits(handler);
		} catch (EvioException e) {
			e.printStackTrace();
		}
		
		if(hits.size()==0){
			return;
		}
		
	    CalClusterFinder clusFinder = new CalClusterFinder();
	    
	    ArrayList<CalCluster> clusters = clusFinder.findClusters(hits);
	    
	    _hits = hits;
	    _clusters = clusters;
	    
	    // add the cluster bank to the event
	    try {
	    	// A bank with no entries is not written, which leaves the event as it came in.
	    	Clas12BankWriter outputBank = OutputCreator.fillFTCalClusterBanks(_clusters);
	    	if (!outputBank.isEmpty()) {
	    		outputBank.fillEvioTree(handler);
	    	}
	    } catch (EvioException e) {
	    	e.printStackTrace();
	    }
		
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

        // Only EVIO input is handled; any other type gets an Error status and no data.
        if (mt != MimeType.EVIO) {
            String msg = String.format("Wrong input type: %s", mt);
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }

        EvioCompactStructureHandler eventHandler = null;
        try {
            ByteBuffer event = data.getDataAsByteBuffer();           
            // The handler parses the buffer as a bank; processEvent reads the hits from this
            // structure and writes the cluster bank into it.
            eventHandler = new EvioCompactStructureHandler(event, DataType.BANK);          
        } 
        catch (EvioException e) { 
            String msg = String.format("Error reading input EVIO event%n%n%s",
                                       CUtil.reportException(e));
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }
        
        // A failure while clustering gives the event as it stands, with an Error status.
        try {
			processEvent(eventHandler);
		} 
        catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
        
        // The output wraps the handler's buffer, which holds the cluster bank added in processEvent.
        output.setData(eventHandler.getByteBuffer(), MimeType.EVIO);
        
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

   
    /**
     * This and the four getters below return fixed metadata strings naming the service.
     */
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
