/*
 * A CLARA service that reads DC track candidates from a compact EVIO event, runs a Kalman filter
 * step over each one and writes the resulting parameters back into the same event buffer under the
 * filtered-candidate tag. The input is checked for mime type and a byte array, then wrapped in an
 * EvioCompactStructureHandler and read into DCtrackcand objects. Each candidate is passed to
 * ExecuteKF_DCsinglehit, and the same list is then serialised through OutputCreator. Errors after
 * parsing are printed and skipped, so the reply still carries the buffer.
 */
package trac.services.forwardtracking;

import RenreRa.ForwardTracking;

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
import trac.candidate.DCtrackcand;
import trac.kalman.dc.ExecuteKF_DCsinglehit;

public class DCKalmanFilterSvc implements ICService {	
	
	
    @Override
    public void configure(JioSerial data){}

	@Override
	public JioSerial execute(JioSerial input) {
		
	    // Another mime type, a null byte array or bytes that are no event reject the input.
	    if(input.getDataAsObject()==null)System.out.println("error: null data object in JioSerial sent to SeedFinder");

	    if(input.getMimeType()!=MimeType.EVIO)System.out.println("error: wrong mime type, received type =  " + input.getMimeType());

	    // The two checks above only print; this one builds the rejection, a reply made from the
	    // string "rejected" with Error status.
	    if(input.getDataAsByteArray()==null || input.getMimeType()!=MimeType.EVIO)
		{
	    	JioSerial out = new JioSerial("rejected");
	    	out.setStatus("Error");
	    	return out;
		}
	    
	    
	    ByteBuffer buff = input.getDataAsByteBuffer();
	    
	    EvioCompactStructureHandler reader=null;
	    
	    try {
			reader = new EvioCompactStructureHandler(buff,DataType.BANK);
		} catch (EvioException e) {
			e.printStackTrace();
			JioSerial out = new JioSerial("rejected");
			out.setStatus("Error");
			return out;
		}

	    ArrayList<DCtrackcand>	tracklist = null;
	    
	    
	    
	    try {
			// A read failure leaves tracklist null, so filtering and output are skipped and the
			// buffer comes back without new banks.
			tracklist =InputReader.getDCTrackInitPars(reader, ForwardTracking.FORWARDTRACKCANDTAG  );
		} catch (EvioException e1) {
			e1.printStackTrace();
		}
	    
	    if(tracklist!=null)
	    for(DCtrackcand track:tracklist)
	    {
	    	try {
				// A new filter object is made for each candidate; a FileNotFoundException stops
				// only that candidate, and the loop moves on.
				new ExecuteKF_DCsinglehit().execute(track);
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			}
	    }
	    
    	try {
			if(tracklist!=null)
			{
				Clas12BankWriter outputBank = OutputCreator.fillDCTrackParsBanks(tracklist,ForwardTracking.FORWARDTRACKCANDKFTAG);
				// A writer with no content adds nothing to the handler's tree.
				if(outputBank.isEmpty()==false)outputBank.fillEvioTree(reader);
			}
		} catch (EvioException e) {
			e.printStackTrace();
		}
	    // Built from the handler's buffer, so it includes any bank added above.
	    JioSerial out = new JioSerial(reader.getByteBuffer(), MimeType.EVIO);
	    return out;

	}

	/**
	 * The array form of execute returns null.
	 */
	public JioSerial execute(JioSerial[] data) {
		return null;
	}

	public void destruct() {
	}

    public String getName() { return "DCKalmanFilterSvc"; }

    public String getAuthor() { return "Dana Hollis"; }

    public String getDescription() { return "Kalman filter service for DC tracks"; }

    public String getVersion() { return "1.0"; }

    public String getLanguage() { return "java"; }
	
}
