/*
 * Reconstructs drift-chamber tracks event by event from an EVIO file chosen in a file dialog, and
 * writes per-hit rows to a log and per-candidate rows to standard output. For each event,
 * processFile clears the instance fields, then processEvent runs hits through clusters, segments,
 * region segments, crosses and a cross list to track candidates. Each candidate is then swum
 * through the torus field, and the swim's fit residuals are attached to the hits. processEvent
 * stores its results in the fields only at its end, and getHitsInfo and getCrossesInfo read those
 * fields, so they must run after it. main loads the geometry before any event is processed.
 */
package validation;

import geometryservicepretender.DCgeometry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jMath.Vector.threeVec;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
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
import trac.track.mc.BaseTrack;
import trac.track.properties.FwdTrkSwimTrajectory;
import trac.track.properties.SwimThruTorus;

public class DC_TrackAnalysis_Simple {

	/**
	 * One-based index of the current event, written as the first column of every hit row.
	 */
	public int _evnumber;
	public ArrayList<BaseTrack> _gentrk;
	public ArrayList<DChit> _hits;
	public ArrayList<DChit> _shits;
	public ArrayList<DCcluster> _clusters;
	public ArrayList<DCsegment> _segments;
	public ArrayList<DCrsegment> _rsegments;
	public ArrayList<DCcross> _crosses;
	public FTcrosslist _dccrosslist;
	public threeVec _trkPinTiltedCoordSys;
	public threeVec _mcPinTiltedCoordSys;	
	public ArrayList<DCtrackcand> _trackcandlist;
	public threeVec _swamP;
	public threeVec _swamPi;
	public threeVec _swamPf;
	
	public static int evcount=0;
	
 	SwimThruTorus swimThruTor;

 	/**
 	 * Returns an empty string when the dialog is cancelled or closed, because filenamein is filled
 	 * only on approval.
 	 */
 	public static String getInputFile() {
    	String filenamein = new String();
    	JFileChooser fc = new JFileChooser();
    	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(new File("/Users/analyst/EvioFiles/DC/GEMC/"));	
    	
    	FileNameExtensionFilter filter = new FileNameExtensionFilter("EVIO", "ev");
    	fc.setFileFilter(filter);
    	int ans = fc.showOpenDialog(null);
    	 if (ans == JFileChooser.APPROVE_OPTION) {
    		 File file = fc.getSelectedFile();
    		 System.out.println("Opening:  " + file.getPath() + "\n");
    		 filenamein = file.getPath();    	                 		 
    	 }       	
    	return filenamein;
    }	

    public static void main(String[] args) throws EvioException, IOException {

		DCgeometry.LoadGeometry();

    	DC_TrackAnalysis_Simple Anal = new DC_TrackAnalysis_Simple();	    	
    	String filenamein = getInputFile();
		// a cancelled dialog chose no file
		if (filenamein.length() == 0) return;
		Anal.processFile(filenamein);
	}	
        
    /**
     * Holds one reader and two log writers for the whole file and processes events in file order,
     * from 1 to the event count.
     */
    public void processFile(String infile) throws EvioException, IOException {

    	// reads the input file
    	EvioCompactReader inevts = new EvioCompactReader(infile);
    	
		// The buffer's byte order at opening is kept so that it can be put back after every event.
		ByteOrder byte_order = inevts.getByteBuffer().order();
       	
       	String filenameout = "/Users/analyst/tmp/";

       	// Both logs are opened with append false, so each run overwrites the previous run's files.
       	PrintWriter outevts = new PrintWriter(new FileWriter(filenameout+"dcreco.log",false));
       	PrintWriter outevts2 = new PrintWriter(new FileWriter(filenameout+"dcreco4.log",false));

		// the logs keep what was written, and the file is closed, also when an event throws
		try {
			int numEvinFil = inevts.getEventCount();
			for (int i = 0; i < numEvinFil; i++) {

				// Clearing the fields means an event that stops early in processEvent leaves them
				// null, and the writers then output only a newline for it, not the previous
				// event's data.
				_gentrk = null;
				_hits = null;
				_shits = null;
				_clusters = null;
				_segments = null;
				_rsegments = null;
				_crosses = null;
				_dccrosslist = null;
				_trkPinTiltedCoordSys = null;
				_mcPinTiltedCoordSys = null;
				_trackcandlist = null;
				// The swum momenta start at zero in each event, so a candidate row never shows a
				// value carried over from an earlier event.
				_swamP = new threeVec(0.0,0.0,0.0); 
				_swamPi = new threeVec(0.0,0.0,0.0); 
				_swamPf = new threeVec(0.0,0.0,0.0);
			
				processEvent(inevts, i+1);
			
		        outevts.println(this.getHitsInfo());
				System.out.println(this.getCrossesInfo());
			
				// Whatever byte order reading an event leaves on the shared buffer, the next event
				// is read with the file's original order.
				inevts.getByteBuffer().order(byte_order);
			}
		} finally {
			inevts.close();
			outevts.close();
			outevts2.close();			
		}
	}


    /**
     * Counts events, across the whole file, that reach candidate finding but produce no candidate.
     * Events that stop earlier for lack of hits, clusters, segments or crosses are not counted.
     */
    int failed=0;

    /**
     * Each stage's output feeds the next. An empty stage ends the event, and so do fewer than
     * three crosses. The fields are assigned only if the event gets past all of these checks.
     */
    public void processEvent(EvioCompactReader reader, int evnum) throws EvioException {

		_evnumber = evnum;
        		
        ArrayList<BaseTrack> gentrk = new ArrayList<BaseTrack>();
        // A read failure is printed and the event goes on with an empty generated-track list.
        try {
			gentrk = InputReader.getMCTracks(reader,evnum);
		} catch (EvioException e2) {
			e2.printStackTrace();
		}
	
		for (BaseTrack simtrk : gentrk) {
		
			System.out.println ("  GEMC TRACK     " + simtrk.get_pid() + "   has ID " + simtrk.get_trkid() + " and P " + 
			simtrk.get_P().toString()+" ptot "+ simtrk.get_P().len());
		}

        ArrayList<DChit> allhits = new ArrayList<DChit>();
        ArrayList<DChit> hits = new ArrayList<DChit>();
        
        // A failed hit read leaves allhits empty, so the size check below ends the event.
        try {
			allhits = InputReader.getDCHits(reader,evnum);
		} catch (EvioException e1) {
			e1.printStackTrace();
		}    
        
        System.out.println("------------------------------------------------- nb of hits "+allhits.size()); 
       
		if(allhits.size()==0) {
			return;       		
		}
       	
       	// apply any cut here
      	hits.addAll(allhits);
       	
        System.out.println("------------------------------------------------- nb of hits passed "+hits.size()); 
       
		DCClusterFinder gcf = new DCClusterFinder();
        ArrayList<DCcluster> clusters = gcf.findClusters(hits);
        System.out.println("------------------------------------------------- nb of clusters "+clusters.size()); 
        
		if(clusters.size()==0) {
			return;       		
		}
        
       	System.out.println("------------------------------------------------- nb of clusters");
        System.out.println(clusters.size());
                
        DCSegmentFinder gsf = new DCSegmentFinder();
        ArrayList<DCsegment> segments = gsf.findSegments(clusters);
        
        if(segments.size()==0) {
			return;       		
		}
        
       	System.out.println("------------------------------------------------- nb of segments");
        System.out.println(segments.size());
 
        
        DCRSegmentFinder grsf = new DCRSegmentFinder();
        ArrayList<DCrsegment> rsegments = grsf.findRegionSegments(segments);
        
        if(rsegments.size()==0) {
			return;       		
		}
        
       	System.out.println("------------------------------------------------- nb of region-segments");
        System.out.println(rsegments.size());
 
                
        DCCrossMaker dccm = new DCCrossMaker();
        ArrayList<DCcross> crosses = dccm.findCrosses(rsegments);
        
       	System.out.println("------------------------------------------------- nb of crosses");
        System.out.println(crosses.size());

        // An event with fewer than three crosses returns here, before any candidate search, and so
        // does not add to the failed count.
        if(crosses.size()<3) {
			return;       		
		}
       
        FTcrosslist dccrosslist = new FTcrosslist(crosses,null,Clas12Constants.nDCregions,0);
       	System.out.println("dc cross list "+dccrosslist.size());    
    
        GetDCTrackCands_SimpleCuts trkcandfind = new GetDCTrackCands_SimpleCuts();
        // A failure, which is only printed, leaves the event without candidates.
        ArrayList<DCtrackcand> trackcandlist=new ArrayList<DCtrackcand>();
        try {
				trackcandlist = trkcandfind.findTrackCands(dccrosslist);
			} catch (Exception e) {
				e.printStackTrace();
			}
        
       	System.out.println("------------------------------------------------- nb of trks");
        System.out.println(trackcandlist.size());

        
		// each candidate swum back half way to the target from region 1, where its trajectory
		// through the chambers starts (_swamPi), and on past region 3 (_swamP); the trajectory sets
		// the field and the track position at the hits, and each hit takes the residual of the
		// trajectory's fit at its sampled point
		for (DCtrackcand cand : trackcandlist) {
			// Candidates without a momentum are skipped here and also in getCrossesInfo.
			if (cand.get_P() == null) continue;
			swimThruTor = new SwimThruTorus(cand.get_X(), cand.get_P(), cand.getQ(), -1, DCgeometry.normDistToMiddlePlane(1)/20);
			swimThruTor.setH(0.1);
			swimThruTor.tracker();
			// The second swim and the trajectory both start from the position and momentum where
			// the backward swim stopped, then run in the opposite direction.
			threeVec start = swimThruTor.getCurrentState().getX();
			_swamPi = swimThruTor.getCurrentState().getP();
			swimThruTor = new SwimThruTorus(start, _swamPi, cand.getQ(), 1, 560);
			swimThruTor.setH(0.1);
			swimThruTor.tracker();
			_swamP = swimThruTor.getCurrentState().getP();
			FwdTrkSwimTrajectory traj = new FwdTrkSwimTrajectory(start, _swamPi, cand.getQ(), 1, 560, 0.1, 6000);
			traj.set_dchits(hits);
			// a swim that meets no middle plane leaves no points to fit
			try {
				traj.SwimTrack();
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			// A hit takes the residual of each trajectory point whose z divided by 1000 lies
			// within 0.05 of the hit's trkZ. For example, a point with z 5000 gives 5.0, which
			// matches a hit at trkZ 5.03. If several points match, the last one in list order
			// overwrites the others. With several candidates, a later candidate overwrites an
			// earlier one's residuals.
			for (DChit hit : hits)
				for (int j = 0; j < traj.get_swimTrajectoryPoints().size(); j++)
					if (Math.abs(traj.get_swimTrajectoryPoints().get(j).z()/1000 - hit.get_trkZ()) < 0.05) hit.setTrajFitResiduals(traj.get_swimTrajectoryFitResiduals().get(j));
		}

		// Candidates that were skipped or failed to swim still count as found here, because only
		// an empty list adds to failed.
		if(trackcandlist.size()==0) {
				failed++;
		}
       	System.out.println("------------------------------------------------- nb of failed recos");
		System.out.println(failed + " for # of generated ev = " + evnum);
	
		
        // These are reached only by events that pass every early return. _swamP and _swamPi keep
        // the values from the last candidate swum.
        _hits = hits;
        _gentrk = gentrk;
        _clusters = clusters;
        _segments = segments;
        _rsegments = rsegments;
        _crosses = crosses;
        _dccrosslist = dccrosslist;
        _trackcandlist = trackcandlist;
 	 
	}
        	
	
	/**
	 * Builds one line per hit with 13 tab-separated columns: the event number, hit x y z, track x
	 * y z, fit residual x y z and field x y z. The format keeps at most five decimals and drops
	 * trailing zeros, so 1.234567 becomes 1.23457 and 2.5 stays 2.5.
	 */
	public String getHitsInfo() {
    	
		String s = new String(); 

		if(_hits == null) return "\n"; 
		
		DecimalFormat df = new DecimalFormat("#.#####");

		if(_hits != null)		
			for (DChit hit : _hits) {
				
				// Missing field or residual values are replaced on the hit itself by zero vectors,
				// so the zeros stay on the hit after this call.
				if(hit.getB()==null) hit.setB(new threeVec(0.0, 0.0, 0.0));
				if(hit.getTrajFitResiduals()==null) hit.setTrajFitResiduals(new threeVec(0.0, 0.0, 0.0));

				s+=_evnumber;
				s+="\t";
				s+=df.format(hit.get_x());
				s+="\t";
				s+=df.format(hit.get_y());
				s+="\t";
				s+=df.format(hit.get_z());
				s+="\t";
				s+=df.format(hit.get_trkX());
				s+="\t";
				s+=df.format(hit.get_trkY());
				s+="\t";
				s+=df.format(hit.get_trkZ());
				s+="\t";
				s+=df.format(hit.getTrajFitResiduals().x());
				s+="\t";
				s+=df.format(hit.getTrajFitResiduals().y());
				s+="\t";
				s+=df.format(hit.getTrajFitResiduals().z());
				s+="\t";
				s+=df.format(hit.getB().x());
				s+="\t";
				s+=df.format(hit.getB().y());
				s+="\t";
				s+=df.format(hit.getB().z());
				s+="\n";
			}
		return s;
	}
	
	/**
	 * Builds one line per candidate that has a momentum and prints it here as well as returning
	 * it. The lines are empty if no candidate has a momentum.
	 */
	public String getCrossesInfo() {
    	
		String s = new String(); 
		
		ArrayList<DCtrackcand> trackcandlist = _trackcandlist;
		
		DecimalFormat df = new DecimalFormat("#.#####");
		
		if(trackcandlist == null) return "\n"; 

		for(int i=0;i<trackcandlist.size(); i++) {
			
			if(trackcandlist.get(i).get_P()!=null) {
				
				// Every row uses the same shared swum momenta, so each line shows the last
				// candidate's swim, not its own.
				s+=_swamP.toString();
				s+="\t";				
				s+=_swamPi.toString();
				s+="\t";

				// Reads the points of the candidate's first two elements, so each candidate with a
				// momentum is expected to hold at least two.
				s+=df.format(trackcandlist.get(i).get(0).getPoint().x());
				s+="\t";
				s+=df.format(trackcandlist.get(i).get(0).getPoint().y());
				s+="\t";
				s+=df.format(trackcandlist.get(i).get(0).getPoint().z());
				s+="\t";

				s+=df.format(trackcandlist.get(i).get(1).getPoint().x());
				s+="\t";
				s+=df.format(trackcandlist.get(i).get(1).getPoint().y());
				s+="\t";
				s+=df.format(trackcandlist.get(i).get(1).getPoint().z());
				s+="\t";

				s+=df.format(trackcandlist.get(i).get_P().x());
				s+="\t";
				s+=df.format(trackcandlist.get(i).get_P().y());
				s+=" ";
				s+=df.format(trackcandlist.get(i).get_P().z());
				s+="\n";
			}
		}
		System.out.println(s);
		return s;
	}
	
}
