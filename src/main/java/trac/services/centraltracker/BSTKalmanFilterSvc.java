/*
 * Runs a Kalman filter over central tracks already stored in an EVIO event and writes the filtered
 * track parameters back into the same event. The executor field is the only shared state. It stays
 * null until configure receives the string "load bst geometry", which loads the BST geometry and
 * builds the filter model. Until then execute rejects every event. Each execute call reads the
 * track parameters and their cross candidates, attaches candidate i to track i, runs the executor
 * on every track, adds a bank under CENTRALTRACKKFTAG and returns the event buffer.
 */
package trac.services.centraltracker;

import RenreRa.CentralTracking;

import geometryservicepretender.BSTgeometry;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
import trac.banks.OutputCreator;
import trac.candidate.CTtrackcand;
import trac.kalman.bst_bmt.BST_CrossKalmanFilterModel;
import trac.kalman.bst_bmt.ExecuteKF_BST_cross;
import trac.track.HelicalTrack;

public class BSTKalmanFilterSvc implements ICService{

    /**
     * Null until a successful configure call. Execute checks it before touching the event.
     */
    ExecuteKF_BST_cross executor;
    
	@Override
	public void configure(JioSerial data) {
        if(data.getMimeType() == MimeType.STRING)
        {
            // Any other string or mime type is ignored, so an executor built earlier keeps being
            // used.
            if(data.getStringObject().equals("load bst geometry"))
            {
                BSTgeometry bstg = new BSTgeometry();
                bstg.LoadGeometry();
                try {
					// If creating the model throws FileNotFoundException, only the trace is
					// printed and executor keeps its previous value, which is null on the first
					// call.
					this.executor = new ExecuteKF_BST_cross( BST_CrossKalmanFilterModel.createAndReplaceInstance());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
            }

        }
    
	}

	@Override
	public JioSerial execute(JioSerial input) {
		// Without the geometry, with another mime type, without a byte array or with bytes that
		// are no event, the reply is "rejected" with status "Error".
		if(executor==null)
		{
			// These messages only print and don't stop execution. The combined test below decides
			// whether to reject.
			System.out.println("error: BST geometry not loaded yet.  Please send a config message with the string \"load bst geometry\" to fix this problem.");
		}
	    if(input.getDataAsObject() == null) {
	        System.out.println("error: null data object in JioSerial sent to SeedFinder");
	    }  	    
	    if(input.getMimeType() != MimeType.EVIO) {
	        System.out.println("error: wrong mime type, received type =  " + input.getMimeType());
	    }
	    if(input.getDataAsByteArray() == null || executor == null || input.getMimeType() != MimeType.EVIO) {
	        JioSerial out = new JioSerial("rejected");
	        out.setStatus("Error");
	        return out;
	    }
	    
        ByteBuffer buff = input.getDataAsByteBuffer();
        
        EvioCompactStructureHandler reader = null;
	    try {
	    	reader = new EvioCompactStructureHandler(buff,DataType.BANK);
		} catch (EvioException e1) {
			e1.printStackTrace();
			JioSerial out = new JioSerial("rejected");
			out.setStatus("Error");
			return out;
		}
	    
	    ArrayList<HelicalTrack> tracklist = null;
        try {
        	// Track i is paired with candidate i, so cands must hold at least as many entries as
        	// tracklist. Extra candidates are ignored.
        	tracklist = InputReader.getCentralTrackPars(reader, CentralTracking.CENTRALTRACKTAG);
        	ArrayList<CTtrackcand> cands = InputReader.getCentralTrackCrosses(reader);
            for(int i= 0; i< tracklist.size();i++)
            {
            	tracklist.get(i).setTrkcand( cands.get(i));
            }
            
		} catch (EvioException e1) {
			// If reading the crosses fails after tracklist was filled, those tracks are still
			// filtered, just without candidates attached.
			e1.printStackTrace();
		}
        
		if(tracklist != null) {
			for(HelicalTrack track: tracklist)
			{
				// No result is collected from this call. The output bank is built from these same
				// track objects afterwards.
				executor.execute(track);
			}
		}
		
        try {
            if(tracklist != null) {
                // The filtered tracks go under CENTRALTRACKKFTAG, not the tag read above, and
                // nothing is added when the writer is empty.
                Clas12BankWriter outputBank = OutputCreator.fillCentralTrackParsBanks(tracklist,CentralTracking.CENTRALTRACKKFTAG);
                if (!outputBank.isEmpty()) 
                {
                    outputBank.fillEvioTree(reader);
                } 
            }
        } catch (EvioException e) {
            e.printStackTrace();
        }

        // On a read or write failure above, the event still comes back with an EVIO mime type and
        // no error status.
        JioSerial out = new JioSerial(reader.getByteBuffer(), MimeType.EVIO);
		return out;
	}
	
	 /**
	  * Batches of inputs aren't handled; callers always get null.
	  */
	 public JioSerial execute(JioSerial[] data) {
		return null;
	}

	public void destruct() {
		
	}

	public String getName() {
		return "BSTKalmanFilterSvc";
	}

	public String getAuthor() {
		return "Sam Rivers";
	}

	public String getDescription() {
		return "runs kalman filter on BST track candidates";
	}

	public String getVersion() {
		return "1.0";
	}

	public String getLanguage() {
		return "java";
	}
}
