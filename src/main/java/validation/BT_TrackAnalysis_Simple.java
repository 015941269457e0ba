/*
 * Lets the user pick an EVIO file, loads the BST geometry, and for each event reads generated (MC)
 * tracks and BST hits. Only events whose first generated track is a proton with momentum at most
 * 2.2 after dividing by 1000 are reconstructed. Reconstruction runs clusters, then crosses, then a
 * cross list, then track candidates, then helical tracks. Relative pt and p residuals and theta
 * and phi differences are gathered in P0D arrays across all events and drawn as histograms at the
 * end. The instance fields hold only the current event's objects; they are cleared before each
 * event and read by the three log getters.
 */
package validation;

import geometryservicepretender.BSTgeometry;

import java.awt.Graphics;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import jhplot.H1D;
import jhplot.HPlot;
import jhplot.P0D;

import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
import trac.candidate.CTtrackcand;
import trac.candidate.linkingalgorithms.GetCTTrackCands_SimpleCuts;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.cross.Icross;
import trac.hit.BSThit;
import trac.track.HelicalTrack;
import trac.track.HelicalTrackFinder;
import trac.track.mc.BaseTrack;

/**
 * Processes an event file and histograms track resolutions.
 */
public class BT_TrackAnalysis_Simple {

    /**
     * Set together only when an event yields tracks; a null field makes its getter return a blank
     * line.
     */
    public int _evnumber;
    public ArrayList<BSThit> _hits;
    public ArrayList<BSTcluster> _clusters;
    public ArrayList<BSTcross> _bstcrosses;
    public BTcrosslist _btcrosslist;
    public ArrayList<CTtrackcand> _trackcandlist;
    public ArrayList<HelicalTrack> _tracklist;
    public ArrayList<BaseTrack> _gentrk;


    Graphics g;
    JPanel basepanel = new JPanel();
    JFrame f = new JFrame("Plotter");
    JFrame evtFrame = null;
    JPanel jpane = null; 
    JPanel evtButtons = null; 
    JPanel evtBasePanel = null; 

    public JPanel chartPanel = new JPanel(); 


    HPlot c1;

    //histos
    P0D PtResP = new P0D("average pt resolution");
    /**
     * Each P0D gathers per-track values over all events; its H1D partner is replaced by a binned
     * copy in histoTrackPars.
     */
    H1D PtResH= new H1D();

    P0D PResP = new P0D("average p resolution");
    H1D PResH = new H1D();

    P0D ThetaResP = new P0D("average Delta Theta");
    H1D ThetaResH= new H1D();

    P0D PhiResP= new P0D("average Delta Phi");
    H1D PhiResH = new H1D();

    P0D EffP = new P0D("Efficiency");
    H1D EffH= new H1D();

    /**
     * Static count of events that pass the MC and hit checks and reach clustering.
     */
    public static int evcount = 0;

    /**
     * Returns the chosen path, or an empty string if the dialog is not approved. The filter lists
     * files ending in "ev", and directories can also be selected.
     */
    public static String getInputFile()
    {
	String filenamein= new String();

	JFileChooser fc = new JFileChooser();
	fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);	
	FileNameExtensionFilter filter = new FileNameExtensionFilter("EVIO","ev");
	fc.setFileFilter(filter);
	int ans = fc.showOpenDialog(null);
	if (ans==fc.APPROVE_OPTION){	       
	    File file = fc.getSelectedFile();
	    System.out.println("Opening: " + file.getPath()+"\n");
	    filenamein = file.getPath();
	}
	return filenamein;
    }



    /**
     * The geometry is loaded before any event is processed.
     */
    public static void main(String[] args) throws EvioException,  IOException {       

	//Load Geometry
	BSTgeometry bstg= new BSTgeometry();
	bstg.LoadGeometry();

	BT_TrackAnalysis_Simple Anal = new BT_TrackAnalysis_Simple();

	//Load file
	String filenamein = getInputFile();
	Anal.processFile(filenamein);



    }


    //loop over events
    public void processFile(String infile) throws EvioException, IOException{ 

	EvioCompactReader inevts = new EvioCompactReader(infile);
	// The buffer's byte order is saved here and restored after each event, in case reading an
	// event changed it.
	ByteOrder byte_order = inevts.getByteBuffer().order();

	//Output files
	String filenameout = new String("/Users/someuser/RecoLogs/SVT/");
	PrintWriter outevts = new PrintWriter(new FileWriter(filenameout+"recotracks.log", false)); 
	PrintWriter outc = new PrintWriter(new FileWriter(filenameout+"recocrosses.log", false));
	PrintWriter genevts = new PrintWriter(new FileWriter(filenameout+"gentracks.log", false)); 

	int numEvinFil = inevts.getEventCount();
	for (int i = 0; i < numEvinFil; i++) {

	    //Clear event data
	    _hits = null;
	    _clusters = null;
	    _bstcrosses = null;
	    _btcrosslist = null;
	    _trackcandlist = null;
	    _tracklist = null;
	    _gentrk = null;

	    //Read event
	    processEvent(inevts, i+1);  
	    //Store info
	    //get track/hit etc information
	    outevts.println(getTrackPars());
	    genevts.println(getGenTrack());

	    //get Cross information
	    outc.println(getCrossInfo());


	    //restore byte order
	    inevts.getByteBuffer().order(byte_order);


	}

	inevts.close();
	outevts.close();
	outc.close();
	genevts.close();


	//Output histos	
	histoTrackPars();
    }

    /**
     * Counts events that gave no track candidates while the first hit's track theta lay between 50
     * and 110 degrees.
     */
    int failed =0;
    //Process each event one by one
    public void processEvent(EvioCompactReader reader,int evnum) throws EvioException{
	_evnumber=evnum;        

	//get data from reconstruction banks
	ArrayList<BaseTrack> gentrk = new ArrayList<BaseTrack>();
	// If reading throws, gentrk stays an empty list and the size check below returns.
	try {
	    gentrk= InputReader.getMCTracks(reader,evnum);
	} catch (EvioException e) {
	    e.printStackTrace();
	}// Read MC tracks
	if (gentrk.size()==0) { return;}
	if (gentrk.get(0).get_pid()!= 2212) { return;} //Proton sample only
	// The momentum length is divided by 1000 before the cut, so a length of 2500 gives 2.5 and the
	// event is dropped.
	if (gentrk.get(0).get_P().len()/1000.0 > 2.2) { return;} //P > 2.2 GeV skipped

	//hits
	ArrayList<BSThit> allhits = new ArrayList<BSThit>();
	ArrayList<BSThit> hits = new ArrayList<BSThit>();
	try {
	    allhits= InputReader.getBSTHits(reader,evnum);
	} catch (EvioException e) {
	    e.printStackTrace();
	}// Read BST hits

	if (allhits.size()==0) { return;}


	// All hits are copied unchanged; no hit is filtered out here.
	for (BSThit thishit : allhits) {
	    hits.add(thishit);   
	}  
	if (hits.size()==0) { return;}
	if (gentrk.size()==0) { return;}

	evcount++;        

	//recon information - clusters
	//Make BSTclusters
	BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();

	ArrayList<BSTcluster> clusters = gcf.findClusters(hits);

	//Make BSTcrosses
	BSTCrossMaker crsmk = new BSTCrossMaker();

	//Get crosses to send to CRT
	ArrayList<BSTcross> bstcrosses = crsmk.findCrosses(clusters);


	//CR Track finding
	//Create Cross List
	BTcrosslist btcrosslist = new BTcrosslist(bstcrosses,null,Clas12Constants.nSVTregions,0);


	//Find candidates from CR Group
	GetCTTrackCands_SimpleCuts trkcandfind = new GetCTTrackCands_SimpleCuts();
	ArrayList<CTtrackcand> trackcandlist = trkcandfind.findTrackCands(btcrosslist);

	// Theta is turned from radians to degrees; for example 1.2 rad gives 68.75 degrees, so the
	// failure is counted.
	if(trackcandlist == null && hits.get(0).get_trkTheta()*180/Math.PI > 50 && hits.get(0).get_trkTheta()*180/Math.PI < 110) { failed++;}
	if(trackcandlist == null) { return;}


	//Track finding
	HelicalTrackFinder trkfind = new HelicalTrackFinder();
	ArrayList<HelicalTrack> tracklist = null;

	//Dont attempt to track unless candidates are found
	if(trackcandlist != null)
	{
	    tracklist  = trkfind.findAllTracks(trackcandlist);
	    // Returning here, before the fields are stored, leaves every field null, so all three logs
	    // get a blank line for this event.
	    if(tracklist == null) return;

	    ArrayList<HelicalTrack> tracklist2 = null;


	    int max_nb_iterations = 3;
	    // Runs findAllTracks three more times on the same candidates, each with a new finder; each
	    // non-null result replaces tracklist, so the last non-null one is kept.
	    for (int i=1 ; i< max_nb_iterations+1 ; ++i) 
	    {
		HelicalTrackFinder trkfind2 = new HelicalTrackFinder();
		tracklist2 = trkfind2.findAllTracks(trackcandlist);
		if(tracklist2!=null) 
		{
		tracklist = tracklist2;
		}
	    }


	    _gentrk=gentrk;
	    _hits = hits; 
	    _clusters = clusters; 
	    _bstcrosses = bstcrosses;
	    _btcrosslist = btcrosslist;
	    _trackcandlist = trackcandlist;
	    _tracklist = tracklist;

	    //Resolution Plots
	    double genPt = 0.001*gentrk.get(0).get_P().rt();
	    // Generated values are scaled by 0.001, the same factor used in the 2.2 momentum cut.
	    double genP = 0.001*gentrk.get(0).get_P().len();
	    double genTheta = gentrk.get(0).get_theta();
	    double genPhi = gentrk.get(0).get_phi();
	    // Wraps phi from (π, 2π] into (−π, 0]; for example 4.0 becomes 4.0 − 6.283 = −2.283.
	    if (genPhi>Math.PI) genPhi-=2*Math.PI;
	    genPhi+=-0.0;


	    P0D p1= new P0D("");
	    P0D p2= new P0D("");
	    P0D p3= new P0D("");
	    P0D p4= new P0D("");

	    //Track fitting success
	    //Track pars
	    for (HelicalTrack thetrack : _tracklist)
	    {	    
		// Relative residuals: a reconstructed pt of 0.55 against a generated 0.5 adds 0.1. Theta
		// and phi use plain differences.
		p1.add((thetrack.getPt()-genPt)/genPt);
		p2.add((thetrack.getP()-genP)/genP);
		p3.add(thetrack.getTheta()-genTheta);
		// setPhi0 changes the stored track itself, so getTrackPars later sees phi0 already
		// wrapped.
		if( thetrack.getPhi0() > Math.PI)   thetrack.setPhi0(thetrack.getPhi0()-2*(Math.PI));
		p4.add(thetrack.getPhi0() - genPhi);
	    }
	    //merge
	    PtResP.merge(p1);
	    PResP.merge(p2);
	    ThetaResP.merge(p3);
	    PhiResP.merge(p4);

	}
    }


    //Available histo printouts

    public void histoTrackPars()
    {

	//Setup Canvas
	c1 = new HPlot("",800,600,2,2);
	c1.setGTitle("BST tracks");
	c1.setAutoRange();

	//Draw
	PtResH= PtResP.getH1D(70, -0.75, 0.75); 
	// Bin widths follow from count and range: pt 70 bins over 1.5 (about 0.021), p 90 (about
	// 0.017), theta 20 over 1.0 (0.05), phi 80 over 0.1 (0.00125).
	PResH= PResP.getH1D(90, -0.75, 0.75); 
	ThetaResH= ThetaResP.getH1D(20, -0.5, 0.5);
	PhiResH= PhiResP.getH1D(80,-0.05,0.05); 


	// Selects one pad of the 2×2 canvas.
	c1.cd(1, 1);   
	c1.draw(PtResH);
	c1.setRange(0, -0.75, 0.75);
	// The y range runs from 0 to 1.5 times the height of the bin that holds the histogram mean.
	c1.setRange(1, 0, PtResH.binHeight(PtResH.findBin(PtResH.mean()))*1.5);
	c1.drawStatBox(PtResH);

	c1.cd(2, 1);   
	c1.draw(PResH);
	c1.setRange(0, -0.75, 0.75);
	c1.setRange(1, 0, PResH.binHeight(PResH.findBin(PResH.mean()))*1.5);
	c1.drawStatBox(PResH);

	c1.cd(1, 2);   
	c1.draw(ThetaResH);
	c1.setRange(0, -0.5, 0.5);
	c1.setRange(1, 0, ThetaResH.binHeight(ThetaResH.findBin(ThetaResH.mean()))*1.5);
	c1.drawStatBox(ThetaResH);

	c1.cd(2, 2);   
	c1.draw(PhiResH);
	c1.setRange(0, -0.05, 0.05);
	c1.setRange(1, 0, PhiResH.binHeight(PhiResH.findBin(PhiResH.mean()))*1.5);
	c1.drawStatBox(PhiResH);

	c1.visible();
    }




    /**
     * Writes one line per cross across all groups of the cross list: event number, region, sector,
     * MC true point, the BST cross's point0, and the cross point, each as x, y, z.
     */
    public String getCrossInfo()
    {
	String s= new String();
	BTcrosslist crosslist = _btcrosslist;

	DecimalFormat df = new DecimalFormat("#.#####");

	if( crosslist==null) 
	    return "\n";


	for(int i=0; i< crosslist.size(); i++) {
	    for(Icross thecross: crosslist.get(i)) {		

		s+= _evnumber;
		s+="\t";

		s+= thecross.getRegion();
		s+="\t";

		s+=thecross.getSector();
		s+="\t";		

		//MC true point
		s+=df.format(thecross.getMCPoint().x());
		s+="\t";
		s+=df.format(thecross.getMCPoint().y());
		s+="\t";
		s+=df.format(thecross.getMCPoint().z());
		s+="\t";

		//Meas  point on BST module...
		s+=df.format(thecross.getBSTcross().point0.x());
		s+="\t";
		s+=df.format(thecross.getBSTcross().point0.y());
		s+="\t";
		s+=df.format(thecross.getBSTcross().point0.z());
		s+="\t";

		//Meas point about Cross
		s+=df.format(thecross.getPoint().x());
		s+="\t";
		s+=df.format(thecross.getPoint().y());
		s+="\t";
		s+=df.format(thecross.getPoint().z());

		s+="\n";

	    }
	}

	return s;

    }




    /**
     * Writes one line per reconstructed track: event number, track count, number of BST crosses,
     * then reconstructed and generated p, pt, pz and phi. Generated values always come from the
     * first generated track, which is set whenever _tracklist is.
     */
    public String getTrackPars()
    {
	String s= new String();

	if( _tracklist==null) 
	    return "\n";

	DecimalFormat df = new DecimalFormat("#.#####");

	//Num track
	for (HelicalTrack thetrack : _tracklist)
	{
	    //Track Parameters
	    if( thetrack.getPhi0() > Math.PI)   thetrack.setPhi0(thetrack.getPhi0()-2*(Math.PI));
	    double genPhi = _gentrk.get(0).get_phi();
	    if (genPhi>Math.PI) genPhi-=2*Math.PI;

	    s+= _evnumber;
	    s+="\t";

	    s+= _tracklist.size();
	    s+="\t";

	    s+=thetrack.getBSTCrosses().size();
	    s+="\t";

	    s+= df.format(thetrack.getP());
	    s+="\t";

	    s+=df.format(_gentrk.get(0).get_P().len()/1000.0);
	    s+="\t";

	    s+= df.format(thetrack.getPt());
	    s+="\t";

	    s+=df.format(_gentrk.get(0).get_P().rt()/1000.0);
	    s+="\t";

	
	    s+=df.format(thetrack.getPz());
	    s+="\t ";

	    s+=df.format(_gentrk.get(0).get_P().z()/1000.0);
	    s+="\t";

	    s+= df.format(thetrack.getPhi0());
	    s+="\t";

	    s+=df.format(genPhi);

	    s+="\n";
	}

	return s;

    }



    /**
     * Writes one line per generated track with event number, track count, pid, p, pt, theta and
     * phi, wrapping each track's stored phi in place.
     */
    public String getGenTrack()
    {
	String s= new String();

	if( _gentrk==null) 
	    return "\n";

	DecimalFormat df = new DecimalFormat("#.#####");

	//Num track
	for (BaseTrack thetrack : _gentrk)
	{
	    if(thetrack.get_phi() > Math.PI)   thetrack.set_phi(thetrack.get_phi()-2*(Math.PI));

	    s+= _evnumber;
	    s+="\t";

	    s+= _gentrk.size();
	    s+="\t";

	    s+=thetrack.get_pid();
	    s+="\t";

	    double sintheta = Math.sin(thetrack.get_theta());

	    double p = (thetrack.get_P().len()/1000.0);	    
	    s+= df.format(p);
	    s+="\t";

	    //MC Pt 
	    s+= df.format(p*sintheta);
	    s+="\t";

	    //MC THETA
	    s+= df.format(thetrack.get_theta());	
	    s+="\t";

	    //MC PHI
	    s+= df.format(thetrack.get_phi());

	    s+="\n";
	}

	return s;

    }




}
