/*
 * A CLARA service that turns drift chamber hits in a compact EVIO event into forward track
 * candidates and writes them back as two banks into that event. execute loads the DC geometry if
 * it is unset, wraps the buffer in an EvioCompactStructureHandler and calls processEvent.
 * processEvent reads hits with getDCHits, then runs clustering, segment, region-segment, cross and
 * candidate-linking stages, stopping at the first empty stage. Each intermediate list is stored in
 * the public fields, and OutputToEvio writes the banks from _trackcandlist. configure sets the
 * static simulation flag, which decides whether getDCHits reads truth values.
 */
package trac.services.forwardtracking;

import RenreRa.ForwardTracking;

import geometryservicepretender.DCgeometry;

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

import trac.banks.OutputCreator;
import trac.candidate.DCtrackcand;
import trac.candidate.linkingalgorithms.GetDCTrackCands_SimpleCuts;
import trac.cluster.DCClusterFinder;
import trac.cluster.DCcluster;
import trac.constants.Clas12Constants;
import trac.constants.Verbosity;
import trac.cross.DCCrossMaker;
import trac.cross.DCcross;
import trac.cross.FTcrosslist;
import trac.hit.DChit;
import trac.segments.DCRSegmentFinder;
import trac.segments.DCSegmentFinder;
import trac.segments.DCrsegment;
import trac.segments.DCsegment;

public class DCTrackCandFinder extends JService {
	
	public int _evnumber;

	/**
	 * These fields hold the results of the last processed event. A stage that was never reached is
	 * left null: an event whose hits form no clusters has an empty _clusters and null from
	 * _segments onward.
	 */
	public ArrayList<DChit> _hits;

	public ArrayList<DCcluster> _clusters;

	public ArrayList<DCsegment> _segments;

	public ArrayList<DCrsegment> _rsegments;

	public ArrayList<DCcross> _crosses;

	/**
	 * Set only when 3 to 49 crosses were found; otherwise null.
	 */
	public FTcrosslist _dccrosslist;

	public ArrayList<DCtrackcand> _trackcandlist;

	/**
	 * Only loads the DC geometry; no event is processed.
	 */
	public static void main(String[] args) throws Exception 
	{ 
		//Load DC geometry
    	DCgeometry.LoadGeometry();
		
	}
	Verbosity verbosity = Verbosity.getInstance ();

	/**
	 * Writes the candidate bank and then the candidate parameter bank, under the candidate tag,
	 * into the handler's tree; a writer with no content adds nothing. A null candidate list, left
	 * whenever linking was not reached or threw, is only reported on stderr.
	 */
	void OutputToEvio(EvioCompactStructureHandler handler)
	{


		// Level 2 is the value checked below before the null-list message is printed.
		verbosity.set_value(2);
		try {
			if (_trackcandlist != null) {
				Clas12BankWriter outputBank = OutputCreator.fillDCTrackCandBanks(_trackcandlist);
				if (outputBank.isEmpty() == false) {
					outputBank.fillEvioTree(handler);
				}
				// Create parameter bank for track candidates 
				outputBank = OutputCreator.fillDCTrackParsBanks(_trackcandlist,ForwardTracking.FORWARDTRACKCANDTAG);
				if (outputBank.isEmpty() == false) {
					outputBank.fillEvioTree(handler);
				}
			}
			else
			{
				if (verbosity.get_value() == 2) {
					System.err.println("DCTrackCandFinder: error track candidates list bank is null ");
				}
			}
		} catch (EvioException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Builds one DChit per row of the DC bank, using the row count of the layer column. Each hit
	 * takes superlayer, layer, sector and wire plus either a time or a TDC value. Throws
	 * EvioException when the bank cannot be read.
	 */
	public static ArrayList<DChit> getDCHits( EvioCompactStructureHandler handler) throws EvioException {
		//create DC bank reader
		Clas12BankReader holder = new Clas12BankReader(ForwardTracking.DCTAG);
		holder.initFromEvio(handler);
		//Read columns(A hit in a drift chamber is defined as an hit in a wire)
		int size = holder.getBankSize(ForwardTracking.DC_layer);
		//create list of hits
		ArrayList<DChit> hits = new ArrayList<DChit>();
		for(int i=0; i<size; i++) {
			int layer = holder.getIntegerValue(ForwardTracking.DC_layer, i);
			int slayer = holder.getIntegerValue(ForwardTracking.DC_superlayer, i);
			int sector = holder.getIntegerValue(ForwardTracking.DC_sector, i);
			int strip = holder.getIntegerValue(ForwardTracking.DC_wire, i);
			//Use time instead of tdc when available
			DChit hit;
			// A size of -1 is taken as the time column being absent; the integer TDC column is
			// then used instead.
			if(holder.getBankSize(ForwardTracking.DC_stime1)!=-1) {
				double Dtime = holder.getDoubleValue(ForwardTracking.DC_stime1, i);
				hit = new DChit(slayer,layer,sector,strip,Dtime);
			}else {
				int tdc = holder.getIntegerValue(ForwardTracking.DC_tdc, i);
				hit = new DChit(slayer,layer,sector,strip,tdc);
			}
			// Truth values are read only for simulated input. The PID column is optional and read
			// as a double, so the cast truncates it to an int.
			if(Clas12Constants.isSimulation) { 
				if(holder.getBankSize(ForwardTracking.DC_pid)!=-1) {
					int PID = (int) holder.getDoubleValue(ForwardTracking.DC_pid, i);
					hit.set_pid(PID);
				}
				// For example, an x_avg of 1500.0 is stored as 1.5.
				hit.set_x(holder.getDoubleValue(ForwardTracking.DC_x_avg, i)/1000.); //all distances are in meters!
				hit.set_y(holder.getDoubleValue(ForwardTracking.DC_y_avg, i)/1000.); //all distances are in meters!
				hit.set_z(holder.getDoubleValue(ForwardTracking.DC_z_avg, i)/1000.); //all distances are in meters!
			}
			hits.add(hit);
		}
		return hits;
	}
		 
	/**
	 * Each stage runs only when the one before it produced something. Every local result is then
	 * copied into the fields, so each event overwrites them, with null for stages not reached,
	 * before the output is written.
	 */
	public void processEvent(EvioCompactStructureHandler handler) throws Exception {
		ArrayList<DChit> hits = null;
		ArrayList<DCcluster> clusters = null;
		ArrayList<DCsegment> segments = null;
		ArrayList<DCrsegment> rsegments = null;
		ArrayList<DCcross> crosses = null;
		FTcrosslist dccrosslist = null;
		ArrayList<DCtrackcand> trackcandlist = null;
		
		//Read hits
		hits = DCTrackCandFinder.getDCHits(handler); 
		if(hits.size() != 0) {
			DCClusterFinder gcf = new DCClusterFinder();
			//Find clusters
			clusters = gcf.findClusters(hits);
			if(clusters.size()!=0) {
				DCSegmentFinder gsf = new DCSegmentFinder();
				//Find segments 
				segments = gsf.findSegments(clusters);
				if(segments.size()!=0) {
					DCRSegmentFinder grsf = new DCRSegmentFinder();
					//Find region segments
					rsegments = grsf.findRegionSegments(segments);
					if(rsegments.size()!=0) {
						DCCrossMaker dccm = new DCCrossMaker();
						crosses = dccm.findCrosses(rsegments);
						// Linking runs only for 3 to 49 crosses; for example, 2 or 50 crosses
						// leave the candidate list null.
						if(crosses.size() >= 3 && crosses.size()<50) {

							//Get list of all crosses
							dccrosslist = new FTcrosslist(crosses, null, Clas12Constants.nDCregions, 0);
							GetDCTrackCands_SimpleCuts trkcandfind = new GetDCTrackCands_SimpleCuts();
							// A linking failure is printed and leaves trackcandlist null, so
							// OutputToEvio reports the null list instead of writing banks.
							try {
								trackcandlist = trkcandfind.findTrackCands(dccrosslist);
							} catch (Exception e) {
								e.printStackTrace();
							}


						}
					}
				}
			}
		}
		_hits=hits;
		_clusters=clusters;
		_segments=segments;
		_rsegments=rsegments;
		_crosses=crosses;
		_dccrosslist=dccrosslist;
		_trackcandlist=trackcandlist;

		// Output goes into the same handler whose buffer execute returns.
		OutputToEvio(handler);
	}
 
	
	/**
	 * Only a property-list message changes anything: an input_data value of "real" clears
	 * isSimulation, and any other value sets it. The flag is static in Clas12Constants, so it
	 * holds for every reader of it in the same JVM.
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
		JioSerial output = new JioSerial(MimeType.EVIO);

		MimeType mt = data.getMimeType();//the mime type
		if (mt != MimeType.EVIO) {

			String msg = String.format("Wrong input type: %s", mt);//the input data type -- should be MimeType.EVIO
			output.setStatus("Error");
			output.setDataDescription(msg);
			return output;
		}

		//check the geometry
    	if(DCgeometry.DC_regions[0]==null) {
    	    // Loaded only when the first region is still unset, so later calls reuse the geometry.
    	    DCgeometry.LoadGeometry();//load the geometry
    	}
		//create an handler
		EvioCompactStructureHandler eventHandler=null;

		try {
			ByteBuffer event = data.getDataAsByteBuffer();//input data to ByteBuffer
			// A buffer that cannot be parsed is not printed here, unlike a processing failure
			// below.
			eventHandler = new EvioCompactStructureHandler(event, DataType.BANK);//ByteBuffer to EvioCompactStructureHandler
		} catch (EvioException e) {

			// A buffer that cannot be parsed returns an Error status with the exception report.
			// A later processing failure gives the buffer as it stands, with an Error status.
			String msg = String.format("Error reading input EVIO event%n%n%s", CUtil.reportException(e));
			output.setStatus("Error");
			output.setDataDescription(msg);
			return output;
		}
		//process the event
		try {
			this.processEvent(eventHandler);
		} catch (Exception e) {
			e.printStackTrace();
			output.setStatus("Error");
			output.setDataDescription(String.format("Error processing input EVIO event%n%n%s", CUtil.reportException(e)));
		}
		
		// The handler's buffer is returned even after a processing error, with any banks added
		// before the failure.
		output.setData(eventHandler.getByteBuffer(), MimeType.EVIO);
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
		return "Service for finding DC track candidates";
	}

	public String getLanguage() {
		return "JAVA";
	}

	public String getName() {
		return "DCTrackCandFinder";
	}

	public String getVersion() {
		return "0.0.1";
	}

}
