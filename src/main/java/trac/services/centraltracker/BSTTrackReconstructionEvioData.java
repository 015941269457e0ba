/*
 * Reconstructs BST tracks from an EVIO byte array wrapped as an EvioDataEvent, and appends the
 * results to that event as new banks. processHits runs clustering, cross making, candidate linking
 * and helical track finding in turn, keeping each stage's output in a field. processEvent then
 * turns the non-empty lists into cluster, cross and track banks. The fields are cleared at the
 * start of each processHits call, so they only ever describe the current event. execute loads the
 * geometry, decodes the event, processes it and returns the event as its reply.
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
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.hit.BSThit;
import trac.track.HelicalTrack;
import trac.track.HelicalTrackFinder;

public class BSTTrackReconstructionEvioData extends JService {
	
	public int _evnumber;
	
	ArrayList<BSTcluster> _clusters;
	ArrayList<BSTcross> _crosses;
	ArrayList<CTtrackcand> _trackcandlist;
	ArrayList<HelicalTrack> _tracklist;
		
	public void processEvent(DataEvent event) throws Exception {

		ArrayList<BSThit> hits = null;
		hits = EvioDataBankReader.getBSTHits(event);
		processHits(hits);
		
	    // A bank is appended only for a non-null, non-empty list, so an event with no hits gains
	    // no banks.
	    if(_clusters != null) {
	        if(_clusters.size() != 0) {
                DataBank bank = EvioDataBankWriter.fillBSTClusterBanks(_clusters); 
                event.appendBank(bank);
	        }
	    }
		
	    if(_crosses != null) {
	        if(_crosses.size() != 0) {
	            DataBank bank = EvioDataBankWriter.fillBSTCrossBanks(_crosses);
	            event.appendBank(bank);
	        }	        
	    }
	    
        // Both track banks are filled from the same track list, so neither is added when no tracks
        // were found, even if candidates exist.
        if(_tracklist != null) {
            if(_tracklist.size() != 0) {
                DataBank bank = EvioDataBankWriter.fillCentralTrackCandBanks(_tracklist);
                event.appendBank(bank);
            }
            if(_tracklist.size() != 0) {
                DataBank bank = EvioDataBankWriter.fillCentralTrackParsBanks(_tracklist);
                event.appendBank(bank);
            }
        }

    }
	
	public void processHits(ArrayList<BSThit> hits)
	{
		// forget the results of the previous event
		_clusters = null;
		_crosses = null;
		_trackcandlist = null;
		_tracklist = null;

		/******************** start clustering algorithm ********************************/
		ArrayList<BSTcluster> clusters = new ArrayList<BSTcluster>(); // declare list of clusters found in event
		ArrayList<BSTcross> crosses = new ArrayList<BSTcross>();
		ArrayList<HelicalTrack> tracklist = new ArrayList<HelicalTrack>();
		// An empty list returns here with every field null, while a null list throws a
		// NullPointerException.
		if(hits.size() == 0) {return;}

	    if(hits.size() != 0) {			
			BSTClusterFinder_ContHits clusFinder = new BSTClusterFinder_ContHits();
			clusters = clusFinder.findClusters(hits);
			// Each field is set as soon as its stage finishes, so an event that stops at crosses
			// still reports its clusters.
			_clusters = clusters;
			
			/************************ calculate Geometric crosses *********************/
			if(clusters.size() != 0) {					
				// start the BST crossmaker
				BSTCrossMaker crsmk = new BSTCrossMaker();
				
				// here the BST crosses are formed	
				crosses = crsmk.findCrosses(clusters);
				_crosses = crosses;				
				
				if(crosses.size() != 0) {
					BTcrosslist btcrosslist = new BTcrosslist(crosses, null, Clas12Constants.nSVTregions, 0);

	
					/******************** find track candidates ***************************/
					if(btcrosslist.size() != 0) {
						GetCTTrackCands_SimpleCuts trkcandfind = new GetCTTrackCands_SimpleCuts();
						ArrayList<CTtrackcand> trackcandlist = trkcandfind.findTrackCands(btcrosslist);
						_trackcandlist=trackcandlist;

						/******************** full tracks ***************************/
						if(trackcandlist.size() != 0 && trackcandlist.size() < 50) { 
							// Tracks are fitted only for 1 to 49 candidates. Otherwise tracklist
							// stays the empty list made above, so _tracklist ends up empty rather
							// than null.
							HelicalTrackFinder trkfind = new HelicalTrackFinder();
							tracklist = trkfind.findAllTracks(trackcandlist);
							ArrayList<HelicalTrack> tracklist2 = null;

							// Two more passes run on the same candidates. A null result is skipped
							// and the earlier list is kept, but an empty list replaces it.
							int max_nb_iterations = 2;
							if(tracklist.size() != 0 ){
								// rerun the track finder on the same candidates
								for(int i=1; i< max_nb_iterations +1; i++){
									HelicalTrackFinder trkfind2 = new HelicalTrackFinder();
									tracklist2 = trkfind2.findAllTracks(trackcandlist);
									if(tracklist2 != null) {
									  tracklist = tracklist2;
									}
								}
							}
						}
					}
				}
			}
		}
				
		// save the objects that are created to a global process event wide container
		_tracklist = tracklist;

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
			// Banks appended before an exception stay in the event that is returned.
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
