/*
 * A CLARA service that runs the drift chamber chain from hits to track candidates on an
 * EvioDataEvent and appends cluster, cross, candidate-parameter and candidate-hit banks to it.
 * execute loads the DC geometry if it is unset, decodes the bytes and calls processEvent.
 * processEvent reads hits and hands them to processHits. processHits leaves its results in three
 * fields, and processEvent appends a bank for each non-empty one, in the order clusters, crosses,
 * candidate parameters, candidate hits.
 */
package trac.services.forwardtracking;

import geometryservicepretender.DCgeometry;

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
import trac.candidate.DCtrackcand;
import trac.candidate.linkingalgorithms.GetDCTrackCands_SimpleCuts;
import trac.cluster.DCClusterFinder;
import trac.cluster.DCcluster;
import trac.constants.Clas12Constants;
import trac.cross.DCCrossMaker;
import trac.cross.DCcross;
import trac.cross.FTcrosslist;
import trac.hit.DChit;
import trac.segments.DCRSegmentFinder;
import trac.segments.DCSegmentFinder;
import trac.segments.DCrsegment;
import trac.segments.DCsegment;

public class DCTrackReconstructionEvioData extends JService {
	
	public int _evnumber;
	
	/**
	 * Results of the last event, reset to null at the start of processHits. Each field is set as
	 * soon as its stage runs, so a chain that stops early still reports the clusters or crosses it
	 * found.
	 */
	ArrayList<DCcluster> _clusters;
	ArrayList<DCcross> _crosses;
	ArrayList<DCtrackcand> _tracklist;
	
	public void processEvent(DataEvent event) throws Exception {
		
		ArrayList<DChit> hits=null;
		
		//Read hits
    	hits = EvioDataBankReader.getDCHits(event);
    	//Find clusters
    	processHits(hits);
    	//Output results in EvioDataEvent
    	if(_clusters!=null) if(_clusters.size()!=0) {
    		// Appended only for a non-empty list; a null list means the event had no hits.
    		DataBank bank = EvioDataBankWriter.fillDCClusterBanks(_clusters);
    		event.appendBank(bank);
    	}
    	if(_crosses!=null) if(_crosses.size()!=0) {
    		DataBank bank = EvioDataBankWriter.fillDCCrossBanks(_crosses);
    		event.appendBank(bank);
    	}
    	//Add track candidates
    	if(_tracklist!=null) {
			if(_tracklist.size()!=0) {
				//Add track candidates parameters
				DataBank bank = EvioDataBankWriter.fillInitDCTrackParsBanks(_tracklist);
	    		// Both candidate banks come from the same list, parameters first and then hits.
	    		event.appendBank(bank);
			}
			if(_tracklist.size()!=0) {
				//Add track candidates hits
				DataBank bank = EvioDataBankWriter.fillDCTrackCandBanks(_tracklist);
	    		event.appendBank(bank);
			}
		}
		
	}

	/**
	 * Segments and region segments are kept only as locals, so they are never written out. A null
	 * hit list throws at the size check.
	 */
	public void processHits(ArrayList<DChit> hits) {
		
		ArrayList<DCcluster> clusters = new ArrayList<DCcluster>();
		ArrayList<DCcross> crosses = new ArrayList<DCcross>();
		ArrayList<DCtrackcand> tracklist = new ArrayList<DCtrackcand>();
		
		//drop the results of the previous event
		_clusters=null;
		_crosses=null;
		_tracklist=null;
		
		// An empty hit list leaves all three fields null.
		if(hits.size()==0) return;
		//Run cluster finder
		DCClusterFinder gcf = new DCClusterFinder();
		clusters = gcf.findClusters(hits);
		// Stored before the size check, so an event whose hits form no clusters reports an empty
		// list and gets no cluster bank.
		_clusters=clusters;
		if(clusters.size()!=0) {	
			DCSegmentFinder gsf = new DCSegmentFinder();
			ArrayList<DCsegment> segments = gsf.findSegments(clusters);
			if(segments.size()!=0) {
				DCRSegmentFinder grsf = new DCRSegmentFinder();
				ArrayList<DCrsegment> rsegments = grsf.findRegionSegments(segments);
				if(rsegments.size()!=0) {
					DCCrossMaker dccm = new DCCrossMaker();
					crosses = dccm.findCrosses(rsegments);
					// Stored for any number of crosses, but candidates are searched only for 3 to
					// 49 of them; for example, 60 crosses give a cross bank while _tracklist stays
					// null.
					_crosses=crosses;
					if(crosses.size() >= 3 && crosses.size()<50) {

						//Get list of all crosses
						FTcrosslist dccrosslist = new FTcrosslist(crosses, null, Clas12Constants.nDCregions, 0);
						GetDCTrackCands_SimpleCuts trkcandfind = new GetDCTrackCands_SimpleCuts();
						// If linking throws, tracklist keeps its empty starting list, so
						// _tracklist becomes empty rather than null and no candidate bank is
						// written.
						try {
							tracklist = trkcandfind.findTrackCands(dccrosslist);
						} catch (Exception e) {
							e.printStackTrace();
						}
						_tracklist=tracklist;
						
					}
				}
			}
		}	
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
		//check the geometry
    	if(DCgeometry.DC_regions[0]==null) {
    	    // Loaded only when the first region is still unset, so later calls reuse the geometry.
    	    DCgeometry.LoadGeometry();//load the geometry
    	}
    	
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
		
		// A processing failure gives the event as it stands, with an Error status.
		try {
			this.processEvent(dataevent);
		} catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
		
		// The event is returned even after a processing error, with any banks appended before the
		// failure.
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
		return "Service for finding Clusters in the DC";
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
