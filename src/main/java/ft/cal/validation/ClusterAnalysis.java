/*
 * Reads an EVIO file chosen in a file dialog, clusters the FTCal hits of its events and histograms
 * the clusters. main marks the constants as simulation, then processFile opens the reader and
 * calls processEvent for each event. Each call stores that event's hits and clusters in _hits and
 * _clusters, which getClusterInfo and getHitInfo print, and adds each cluster's size, energy,
 * theta and phi to four running P0D lists. After the loop, histoClusters bins the four lists into
 * a two-by-two HPlot, so it must run after every event has been processed.
 */
package ft.cal.validation;

import ft.CalCluster;
import ft.CalClusterFinder;
import ft.CalHit;

import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;

import jhplot.H1D;
import jhplot.HPlot;
import jhplot.P0D;

import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;
import org.xml.sax.SAXException;

import trac.banks.InputReader;
import trac.constants.Clas12Constants;

public class ClusterAnalysis {
	
	/**
	 * Number, counted from 1, of the event last passed to processEvent; it is written into the
	 * info strings.
	 */
	public int _evnumber;
	/**
	 * Hits and clusters of the most recent event; they are replaced on each processEvent call and
	 * are null until the first call.
	 */
	public ArrayList<CalHit> _hits;
	public ArrayList<CalCluster> _clusters;
	
	Graphics g;
    JPanel basepanel = new JPanel();
    JFrame f = new JFrame("Cluster Plotter");
    JFrame evtFrame=null;
    JPanel jpane=null;
    JPanel evtButtons=null;
    JPanel evtBasePanel=null;
    public JPanel chartPanel = new JPanel();
    HPlot c1;
    
    /**
     * Running value lists, one per quantity, filled across all events by processEvent and binned
     * only in histoClusters, where each paired H1D field is replaced.
     */
    P0D EdepP=new P0D("p (GeV)");
    H1D hEdep=new H1D();
    
    P0D ClusSizP=new P0D("Nb of Crystals");
    H1D hClusSiz=new H1D();
    
    P0D ThetaP=new P0D("Theta (deg)");
    H1D hTheta=new H1D();
    
    P0D PhiP=new P0D("Phi (deg)");
    H1D hPhi=new H1D();
    
	/**
	 * Static, so it is shared by all instances; it holds the number of events the loop in
	 * processFile runs over.
	 */
	public static int evcount = 0;
	
	/**
	 * Returns the chosen file's path, or an empty string when the dialog is cancelled or closed,
	 * which main checks for.
	 */
	public static String getInputFile(){
		String filenamein = new String();
		
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int ans = fc.showOpenDialog(null);
		if (ans == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			System.out.println("Opening: " + file.getPath() + "\n");
	
			filenamein = file.getPath();
		}
		
		return filenamein;
	}

	public static void main(String[] args) throws EvioException, IOException, ParserConfigurationException, SAXException {
		
		Clas12Constants.isSimulation = true;
		
        ClusterAnalysis clusAnal = new ClusterAnalysis();
        String filenamein = getInputFile();
		// a cancelled dialog chose no file
		if(filenamein.length()==0) return;
		clusAnal.processFile(filenamein);
    }
		
	public void processFile(String infile) throws EvioException, IOException, ParserConfigurationException, SAXException{
		EvioCompactReader inevts = new EvioCompactReader(infile); 

		ByteOrder byte_order=inevts.getByteBuffer().order(); //save byte order of the current file, so when you create file or broadcast you can use the same byte order
		evcount=inevts.getEventCount();
		
		evcount=3;
		//Go through events
		for(int i = 0; i < evcount; ++i) { //event number

			// Event numbers passed on are 1-based: loop index 0 reads event 1.
			_evnumber = i + 1;
			
			processEvent(inevts, i + 1);
			System.out.println(getClusterInfo());
			inevts.getByteBuffer().order(byte_order); //set the byte order so the EvioCompactStructureHandler can create the correct banks
		}
		
		inevts.close();
		// Histograms are built once, after the reader is closed, from the values collected over
		// every event.
		histoClusters();
	}
	
	/**
	 * Gets the hits of event evnum, clusters them and adds the cluster values to the running
	 * lists. If reading throws EvioException, the trace is printed and the empty list stays, so
	 * the event is treated as having no hits.
	 */
	public void processEvent(EvioCompactReader reader, int evnum) throws ParserConfigurationException, SAXException, IOException {
		
		ArrayList<CalHit> hits = new ArrayList<CalHit>();
		
		try {
			hits = InputReader.getFTCalHits(reader,evnum);			
		} catch (EvioException e) {
			e.printStackTrace();
		}
		
		// An event without hits has no clusters.
		if(hits.size()==0){
			_hits = hits;
			_clusters = new ArrayList<CalCluster>();
			return;
		}
		
	    CalClusterFinder clusFinder = new CalClusterFinder();
	    
	    ArrayList<CalCluster> clusters = clusFinder.findClusters(hits);
	    
	    _hits = hits;
	    _clusters = clusters;
	    
	    if(_clusters!=null){
	    	// Values of this event are gathered first and then merged into the running lists,
	    	// giving one entry per cluster in each list.
	    	P0D p1=new P0D("");
	    	P0D p2=new P0D("");
	    	P0D p3=new P0D("");
	    	P0D p4=new P0D("");
	    	
	    	for(CalCluster thisclus : _clusters){
	    		p1.add(thisclus.size());
	    		p2.add(thisclus.get_clusEnergy());
	    		p3.add(thisclus.get_clusTheta());
	    		p4.add(thisclus.get_clusPhi());
	    	}
	    	
	    	ClusSizP.merge(p1);
	    	EdepP.merge(p2);
	    	ThetaP.merge(p3);
	    	PhiP.merge(p4);
	    }
		
		return;
	}
	
	public void histoClusters(){
        // An 800 by 600 canvas split into 2 columns and 2 rows; cd(column, row) below picks the
        // pad each histogram is drawn in.
        c1 = new HPlot("", 800, 600, 2, 2);  
        c1.setGTitle("Calorimeter Clusters");
        c1.setAutoRange();
        
        // Each list is binned into 100 equal bins over the given range. For example, 0 to 20
        // crystals gives bins 0.2 wide, and 0 to 3.5 gives bins 0.035 wide.
        hClusSiz = ClusSizP.getH1D(100, 0, 20);
        hEdep = EdepP.getH1D(100, 0, 3.5);
        hTheta = ThetaP.getH1D(100, 0, 36.0);
        hPhi = PhiP.getH1D(100, 0, 360.0);
        
        c1.cd(1,1);
        c1.draw(hClusSiz);
        // setRange after draw fixes the axes of the current pad: axis 0 is x and axis 1 is y.
        c1.setRange(0, 0.0, 20.0);
        c1.drawStatBox(hClusSiz);
        
        c1.cd(2,1);
        c1.draw(hEdep);
        c1.setRange(0, 0.0, 5.0);
        c1.setRange(1, 0.0, 1500.0);
        c1.drawStatBox(hEdep);
        
        c1.cd(1,2);
        c1.draw(hTheta);
        c1.setRange(0, 0.0, 36.0);
        c1.setRange(1, 0.0, 2500.0);
        c1.drawStatBox(hTheta);
        
        c1.cd(2,2);
        c1.draw(hPhi);
        c1.setRange(0, 0.0, 360);
        c1.setRange(1, 0.0, 2500.0);
        c1.drawStatBox(hPhi);
        
        c1.visible();
	}
	
	/**
	 * Builds one line per hit with the event number, hit count, hit index and both energies; it
	 * returns a single newline when no event has been processed yet.
	 */
	public String getHitInfo() {
		
		String s = new String();
		
		if(_hits==null)
			return "\n";
		
		int cnt = 0;
		for(CalHit thishit : _hits) {
			s += "\tevent number ";	s += _evnumber;
			s += "\ttotal hits in event ";	s += _hits.size();
			s += "\thit number "; s += cnt;
			s += "\thit energy "; s += thishit.get_Edep();
			s += "\thit sim-energy "; s += thishit.get_icEdep();
			s += "\n";
			
			cnt++;
			
			System.out.println(s);
		}
		
		return s;		
	}
	
	/**
	 * Builds one line per cluster; an event with no clusters gives an empty string, and a call
	 * before any event gives a single newline.
	 */
	public String getClusterInfo() {
		
		String s = new String();
		
		if(_clusters==null)
			return "\n";
		
		for(CalCluster thisclus : _clusters) {
			s += "\tevent number ";	s += _evnumber;
			s += "\ttotal clusters in event ";	s += _clusters.size();
			s += "\tcluster energy "; s += thisclus.get_clusEnergy();
			s += "\n";
		}
		
		return s;		
	}
}
