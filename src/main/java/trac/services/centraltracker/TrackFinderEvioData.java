/*
 * A CLARA service that reads BST crosses from an EVIO event, links them into track candidates,
 * fits helical tracks and appends a central track parameter bank to that event. execute decodes
 * the bytes into an EvioDataEvent and calls processEvent. processEvent reads the crosses, runs
 * process, and writes a bank from the _tracklist field that process fills. process stops early at
 * each empty step, and a candidate count of 50 or more skips fitting altogether.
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
import trac.candidate.CTtrackcand;
import trac.candidate.linkingalgorithms.GetCTTrackCands_SimpleCuts;
import trac.constants.Clas12Constants;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.track.HelicalTrack;
import trac.track.HelicalTrackFinder;

public class TrackFinderEvioData extends JService {
	
	public int _evnumber;
	
	/**
	 * Tracks of the most recent event: null when there were no crosses, otherwise the list from
	 * the last finder pass, possibly empty.
	 */
	ArrayList<HelicalTrack> _tracklist;
	
	public void processEvent(DataEvent event) throws Exception {
		
		ArrayList<BSTcross> crosses=null;
		
		//Read crosses
    	crosses = EvioDataBankReader.getBSTcrosses(event);
    	//Find tracks
    	process(crosses);
    	//Output results in EvioDataEvent
    	if(_tracklist!=null) if(_tracklist.size()!=0) {
    		// Written only when at least one track exists.
    		DataBank bank = EvioDataBankWriter.fillCentralTrackParsBanks(_tracklist);
    		event.appendBank(bank);
    	}
    	
		
	}

	public void process(ArrayList<BSTcross> crosses) {
		
		// Starts empty, so every path past the zero-cross return ends with a non-null, possibly
		// empty list in _tracklist.
		ArrayList<HelicalTrack> tracklist = new ArrayList<HelicalTrack>();
		
		//drop the results of the previous event
		_tracklist=null;
		
		if(crosses.size()==0) return;
		
		if(crosses.size()!=0) {
			//Get list of all crosses
			BTcrosslist btcrosslist = new BTcrosslist(crosses, null, Clas12Constants.nSVTregions, 0);	
			if(btcrosslist.size()!=0) {
				GetCTTrackCands_SimpleCuts trkcandfind = new GetCTTrackCands_SimpleCuts();
				ArrayList<CTtrackcand> trackcandlist = trkcandfind.findTrackCands(btcrosslist);
				// Fitting runs only for 1 to 49 candidates; for example, 60 candidates leave the
				// event with an empty track list.
				if(trackcandlist.size()!=0 && trackcandlist.size()<50) {
					HelicalTrackFinder trkfind = new HelicalTrackFinder();
					tracklist = trkfind.findAllTracks(trackcandlist);
					ArrayList<HelicalTrack> tracklist2 = null;
					if(tracklist.size()!=0) {
						// After a first pass that finds tracks, a new finder is run
						// max_nb_iterations more times on the same candidates, here 2 (i = 1 and i
						// = 2). If the first pass finds nothing, the empty list is kept.
						int max_nb_iterations=2;
						//Loop for finding possible new tracks during same event
						for(int i=1; i<max_nb_iterations+1; i++) {
							HelicalTrackFinder trkfind2 = new HelicalTrackFinder();
							tracklist2 = trkfind2.findAllTracks(trackcandlist);
							// A null result keeps the list from the pass before.
							if(tracklist2!=null) tracklist = tracklist2;
						}
					}
				}
			}
		}	
		
		_tracklist=tracklist;
		
	}
	
	public static void main(String[] args) throws Exception { }

	@Override
	public void configure(JioSerial arg0) {
		
	}

	public void destruct() {
		
	}

	@Override
	public JioSerial execute(JioSerial data) {
		JioSerial output = new JioSerial(MimeType.EVIO);
		MimeType mt = data.getMimeType();
		if (mt != MimeType.EVIO) {
			String msg = String.format("Wrong input type: %s", mt);
			output.setStatus("Error");
			output.setDataDescription(msg);
			return output;
		}
		// The BST geometry is loaded on every call, before decoding.
		BSTgeometry bstg = new BSTgeometry();
		bstg.LoadGeometry();//load the geometry
		EvioDataEvent dataevent=null;
		try {
			// A decode failure returns at once with the exception report and no event data.
			dataevent = new EvioDataEvent(data.getDataAsByteArray(), data.getDataEndianness());
		} catch (Exception e1) {
			e1.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e1)));
			return output;
		}
		
		// A processing failure still returns the event, with Error status and the exception
		// report.
		try {
			this.processEvent(dataevent);
		} catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
		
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
		return "Service for finding tracks in the BST";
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
