/*
 * Reconstructs BST tracks from raw hits in an event. First it reads the hits, either from an EVIO
 * buffer through Clas12BankReader or from a DataEvent bank. Then processHits clusters them, builds
 * crosses and track candidates, and fits helical tracks, with each stage running only when the one
 * before it produced something. Each stage's result is kept in the instance fields, which
 * OutputToEvio then writes back into the EVIO event as cross, candidate and track banks. Because
 * these fields hold one event at a time, events must not be processed concurrently on one
 * instance. A static simulation flag, set through configure, decides whether truth values are
 * copied into hits.
 */
package trac.services.centraltracker;

import RenreRa.CentralTracking;

import geometryservicepretender.BSTgeometry;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;
import org.jlab.coda.clara.user.JService;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;
import org.jlab.data.io.DataBank;
import org.jlab.data.io.DataEvent;

import trac.banks.OutputCreator;
import trac.candidate.CTtrackcand;
import trac.candidate.linkingalgorithms.GetCTTrackCands_SimpleCuts;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.constants.Verbosity;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.hit.BSThit;
import trac.track.HelicalTrack;
import trac.track.HelicalTrackFinder;

public class BSTTrackCandFinder extends JService {
	
	/**
	 * Results of the latest processHits call. A stage that was not reached leaves its field null,
	 * for example _crosses when no clusters were found.
	 */
	ArrayList<BSThit> _hits;
	ArrayList<BSTcluster> _clusters;
	ArrayList<BSTcross> _crosses;
	BTcrosslist _btcrosslist;
	ArrayList<CTtrackcand> _trackcandlist;
	ArrayList<HelicalTrack> _tracklist;
	
	/**
	 * Only loads the BST geometry and then exits.
	 */
	public static void main(String[] args) throws Exception {
		BSTgeometry bstg = new BSTgeometry();
		bstg.LoadGeometry();		
	}

    Verbosity verbosity = Verbosity.getInstance();
		
	// --- fill output banks and fill the EvIO tree
	// - write out crosses, track candidates and tracks in a form that can be read later 
	void OutputToEvio(EvioCompactStructureHandler handler) {
		
        // This overrides the 0 set by processEvent, so the null-list messages below are printed
        // for every event that stops early.
        verbosity.set_value(2);
                
        // Write down Crosses: 
        try {
            // Each bank is written inside its own try block, so a failure on one still lets the
            // later banks be attempted.
            if(_crosses != null) {
                Clas12BankWriter outputBank = OutputCreator.fillBSTCrossBanks(_crosses);
                if (!outputBank.isEmpty()) 
                {
                    outputBank.fillEvioTree(handler);
                } 
            } else {
                if (verbosity.get_value() == 2) {
                    System.err.println("BSTTrackCandFinder: error cross list bank is null ");
                }
            }
        } catch (EvioException e) {
            e.printStackTrace();
        }

        // write down track candidates:           
        try {
            if(_trackcandlist != null) {
                Clas12BankWriter outputBank = OutputCreator.fillCentralTrackCandBanks(_trackcandlist);
                if (!outputBank.isEmpty()) 
                {
                    outputBank.fillEvioTree(handler);
                } 
            } else {
                if (verbosity.get_value() == 2) {
                    System.err.println("BSTTrackCandFinder: error track candidates list bank is null ");
                }
            }
        } catch (EvioException e) {
            e.printStackTrace();
        }

        // write down tracks:           
        try {
            if(_tracklist != null) {
                // Tracks are written under CENTRALTRACKTAG, the tag BSTKalmanFilterSvc reads its
                // input from.
                Clas12BankWriter outputBank = OutputCreator.fillCentralTrackParsBanks(_tracklist,CentralTracking.CENTRALTRACKTAG);
                if (!outputBank.isEmpty()) {
                    if (verbosity.get_value() == 2) {
                        System.out.println("filling EvIO tree");
                    }
                    outputBank.fillEvioTree(handler); 
                }
            } else {
                if (verbosity.get_value() == 2) {
                    System.err.println("BSTTrackCandFinder: error track list bank is null ");
                }
            }
        } catch (EvioException e) {
            e.printStackTrace();
        }

	}


	/**
	 * Turns each row of the BST bank into a hit, skipping rows whose strip is -1. If the bank has
	 * an ETot column, the hit takes its energy as a double. Otherwise it takes the integer adc
	 * value. For example, a row with layer 2, sector 5, strip 40 and no ETot column becomes a hit
	 * built from its adc count.
	 */
	public static ArrayList<BSThit> getBSTHits(EvioCompactStructureHandler handler) throws EvioException {
		
		Clas12BankReader holder = new Clas12BankReader(CentralTracking.BSTTAG);
		holder.initFromEvio(handler);
		
		// The row count comes from the layer column, and every other column is read with the same
		// index.
		int size = holder.getBankSize( CentralTracking.BST_layer) ;
						
		ArrayList<BSThit> hits = new ArrayList<BSThit>();
		for (int i = 0; i < size; i++)
		{
			int layer = holder.getIntegerValue(CentralTracking.BST_layer, i);
			int sector = holder.getIntegerValue(CentralTracking.BST_sector, i);
			int strip = holder.getIntegerValue(CentralTracking.BST_strip,i);
			
			if (strip == -1) {continue;}
			
			BSThit hit;
			// A bank size of -1 is taken to mean the ETot column is absent. The test is repeated
			// for each row but gives the same answer every time.
			if(holder.getBankSize( CentralTracking.BST_ETot)!=-1)
			{
				double Edep = holder.getDoubleValue( CentralTracking.BST_ETot,i);
				hit = new BSThit(layer, sector, strip, Edep);
			}
			else
			{
				int adc = holder.getIntegerValue( CentralTracking.BST_adc,i);
				hit = new BSThit(layer, sector, strip, adc);
			}
			
			if (Clas12Constants.isSimulation)
			{
				// The pid is stored as a double and truncated to an int here.
				hit.set_pid( (int) holder.getDoubleValue(CentralTracking.BST_pid,i));
				hit.set_x( holder.getDoubleValue(CentralTracking.BST_x_avg,i));
				hit.set_y( holder.getDoubleValue(CentralTracking.BST_y_avg,i));
				hit.set_z( holder.getDoubleValue(CentralTracking.BST_z_avg,i));
			}
			hits.add(hit); // add hit to list
		}
		
		return hits;
	}



	/**
	 * A missing bank gives an empty list, so processHits leaves every later stage null. Unlike the
	 * EVIO reader, this one always uses ETot and reads the truth columns whether or not the flag
	 * is set. A hit is built for every row but kept only when both Edep and strip differ from -1.
	 * For example, a row with strip 12 and ETot -1 is dropped.
	 */
	public static ArrayList<BSThit> getBSTHits(DataEvent event) {
		
		if(!event.hasBank("BST")) {
			System.err.println("there is no bst bank");
			return new ArrayList<BSThit>();
		}
		else {
			System.err.println("--> found bst bank");
		}
		
		DataBank bank = event.getBank("BST");		
					
		int[] layer = bank.getInt("layer");
		int[] sector = bank.getInt("sector");
		int[] strip = bank.getInt("strip");
		double[] Edep = bank.getDouble("ETot");
		double[] pid = bank.getDouble("pid");
		double[] x_avg = bank.getDouble("x_avg");
		double[] y_avg = bank.getDouble("y_avg");
		double[] z_avg = bank.getDouble("z_avg");

		// All eight arrays are indexed by the same i, so each must be at least as long as the
		// layer column.
		int size = layer.length;
		
		System.err.println("--> data length = " + size);
		bank.show();
		
		ArrayList<BSThit> hits = new ArrayList<BSThit>();
		for (int i = 0; i < size; i++)
		{
			BSThit hit = new BSThit(layer[i], sector[i], strip[i], Edep[i]);
					
			if (Clas12Constants.isSimulation)
			{
				hit.set_pid( (int) pid[i]);
				hit.set_x( x_avg[i]);
				hit.set_y( y_avg[i]);
				hit.set_z( z_avg[i]);
			}

			if(Edep[i]  != -1 && strip[i] != -1) {
			   hits.add(hit); // add hit to list

			}
		}
		
		return hits;
	}
	

	/**
	 * Only this EVIO path writes the results back into the event. The DataEvent path below just
	 * fills the fields.
	 */
	public void processEvent(EvioCompactStructureHandler handler) throws Exception {
				
		verbosity.set_value(0);
		ArrayList<BSThit> hits = null;
		hits = getBSTHits(handler);
		processHits(hits);
		OutputToEvio(handler);
	}
	
	public void processEvent(DataEvent event) throws Exception {
				
		verbosity.set_value(0);
		ArrayList<BSThit> hits = null;
		hits = getBSTHits(event);
		processHits(hits);
	}

	
	/**
	 * A null list is not accepted, since hits.size() is called without a check. The stages are
	 * nested, so an empty result at any stage leaves that stage's list empty and all later lists
	 * null.
	 */
	public void processHits(ArrayList<BSThit> hits)
	{
		/******************** start clustering algorithm ********************************/
		ArrayList<BSTcluster> clusters = null; // declare list of clusters found in event
		ArrayList<BSTcross> crosses = null;
		BTcrosslist btcrosslist = null;
		ArrayList<CTtrackcand> trackcandlist = null;
		ArrayList<HelicalTrack> tracklist = null;
		
	    if(hits.size()!=0) {
			BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
			clusters = gcf.findClusters(hits);
			
			/************************ calculate Geometric crosses *********************/
			if(clusters.size() != 0){
								
				// start the BST crossmaker
				BSTCrossMaker crsmk = new BSTCrossMaker();
				
				// here the BST crosses are formed	
				crosses = crsmk.findCrosses(clusters);
				
				if(crosses.size() != 0) {
					btcrosslist = new BTcrosslist(crosses, null, Clas12Constants.nSVTregions, 0);

	
					/******************** find track candidates ***************************/
					if(btcrosslist.size() != 0) {
						GetCTTrackCands_SimpleCuts trkcandfind = new GetCTTrackCands_SimpleCuts(); // get track candidates class
						trackcandlist = trkcandfind.findTrackCands(btcrosslist);

						/******************** full tracks ***************************/
						if(trackcandlist.size() != 0 && trackcandlist.size() < 50) { 
							// Tracks are fitted only for 1 to 49 candidates. With 50 or more,
							// tracklist stays null, but the candidates are still kept and written.
							HelicalTrackFinder trkfind = new HelicalTrackFinder();
							tracklist = trkfind.findAllTracks(trackcandlist);
							
							// The loop runs for i = 1 and 2, so the finder runs three times in all
							// on the same candidates. Only the last result is kept, even if it is
							// empty.
							int max_nb_iterations = 2;
							if(tracklist.size()!=0 ){
								// rerun the track finder on the same candidates
								for(int i=1; i< max_nb_iterations +1; i++){
									HelicalTrackFinder trkfind2 = new HelicalTrackFinder();
									tracklist = trkfind2.findAllTracks(trackcandlist); 
								}
							}
						}
					}
				}
			}
		}
		
	
		// save the objects that are created to a global process event wide container
		_hits = hits;
		// All fields are replaced together, so a field for a stage that was not reached becomes
		// null rather than keeping the previous event's value.
		_clusters=clusters;
		_crosses =crosses;
		_btcrosslist=btcrosslist;
		_trackcandlist=trackcandlist;
		_tracklist = tracklist;
	}



	/**
	 * Only property lists change anything. The equals call is made on the literal, so a missing
	 * input_data property also sets isSimulation to true.
	 */
	@Override
	public void configure(JioSerial data) {
		// the standalone program sends input_data = real for hits without the simulation truth
		if (data.getMimeType() == MimeType.PROPERTY_LIST)
			Clas12Constants.isSimulation = !"real".equals(((JPropertyList) data.getDataAsObject()).getPropertyValue("input_data"));
	}



	public void destruct() {
		
	}



	@Override
	public JioSerial execute(JioSerial data) {
        MimeType mt = data.getMimeType();

        // A wrong type is answered with an Error status and a description but no event data.
        if (mt != MimeType.EVIO) {
            String msg = String.format("Wrong input type: %s", mt);
            JioSerial output = new JioSerial();
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }
        
		// 1. Load the BST geometry    
        BSTgeometry bstg = new BSTgeometry();
        // The geometry is loaded on every call, before the event is parsed.
        bstg.LoadGeometry();

        EvioCompactStructureHandler eventHandler = null;
        try {
            ByteBuffer event = data.getDataAsByteBuffer();
            eventHandler = new EvioCompactStructureHandler(event, DataType.BANK);

        } catch (EvioException e) {
            String msg = String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e));
            JioSerial output = new JioSerial();
            output.setStatus("Error");
            output.setDataDescription(msg);
            return output;
        }

		try {
			// Processing exceptions are only printed. The event is returned with whatever banks
			// were written before the failure, and without an error status.
			processEvent(eventHandler);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
    	// The reply wraps the handler's buffer, which includes any banks added by OutputToEvio.
    	JioSerial output = new JioSerial(eventHandler.getByteBuffer(), MimeType.EVIO);
        return output;
	}



	/**
	 * Batches of inputs aren't handled; callers always get null.
	 */
	public JioSerial execute(JioSerial[] arg0) {
		return null;
	}



	public String getAuthor() {
		return "jdoe";
	}



	public String getDescription() {
		return "Service for finding BST track candidates";
	}



	public String getLanguage() {
		return "JAVA";
	}



	public String getName() {
		return "BSTTrackCandFinder";
	}



	public String getVersion() {
		return "0.0.1";
	}

}
