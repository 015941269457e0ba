/*
 * Steps interactively through SVT events in an EVIO file and shows their crosses. main picks the
 * file in a dialog, loads test-stand geometry, reads ADC thresholds from the console and opens a
 * BSTFrame. For each event number typed, it reads and converts the raw hits, and RunReconstruction
 * then finds clusters, crosses and straight track candidates in turn, storing each stage in public
 * fields. The frame then draws the crosses of the latest reconstruction.
 */
package commissioning.svt.cosmics;

import commissioning.svt.cosmics.graphics.BSTFrame;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

import trac.banks.EvioDAQReader;
import trac.banks.OutputCreator;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.BSTconstants;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.hit.BSThit;
import trac.hit.RawBSThit;
import trac.hit.properties.BSTADCtoEnergy;
import trac.track.StraightTrackCand;

public class RunAnalysis {

	/**
	 * Results of the latest RunReconstruction; a stage that finds nothing leaves its field as an
	 * empty list.
	 */
	public ArrayList<BSThit> _hits;
	public ArrayList<BSTcluster> _clusters;
	public BTcrosslist _crosslist;
	public ArrayList<BSTcross> _crosses = new ArrayList<BSTcross>();
	public ArrayList<StraightTrackCand> _trackcandlist;

	
	
	
	/**
	 * Offers only files with the extension "ev", and returns an empty string when the dialog is
	 * not approved, which main takes as a request to quit.
	 */
	public static String getInputFile() throws IOException{
		String filenamein = new String();
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory( new File("/Users/someuser/EvioFiles/SVT/Cosmics_JLAB/"));
		String ExtD="EVIO";
		String ExtL="ev";
		FileNameExtensionFilter filter = new FileNameExtensionFilter(ExtD, ExtL);
		fc.setFileFilter(filter);
		int ans=fc.showOpenDialog(null);
		if(ans==JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			filenamein = file.getPath();
		}
		return filenamein; 
	}
	
	/**
	 * Writes the cross banks into the handler only when the writer holds data; an EvioException is
	 * printed, not rethrown.
	 */
	void OutputToEvio(EvioCompactStructureHandler handler){
		try {
			if (this._crosses!=null) {
				Clas12BankWriter outputBank = OutputCreator.fillBSTCrossBanks(this._crosses);
				if (!outputBank.isEmpty()) {
					outputBank.fillEvioTree(handler);
					System.out.println("filling EvIO tree");
				}
			}
			else {
				System.err.println("BSTTrackCandFinder: error cross list bank is null ");
			}
		} catch (EvioException e) {
			e.printStackTrace();
		}
	}

	
	public ArrayList<BSTcross> getCrosses() {
		return _crosses;
	}
	
	
		
	
	
	/**
	 * Resets every field first so that nothing from the previous event survives, then runs each
	 * stage only if the one before it produced results. Track finding also needs at most 20
	 * crosses, so an event with 21 crosses keeps its crosses but gets an empty candidate list.
	 */
	public void RunReconstruction(int eventNumber, ArrayList<BSThit> svtHits) throws IOException{
		_hits = new ArrayList<BSThit>(); 
		_clusters = new ArrayList<BSTcluster>();
		_crosslist = new BTcrosslist(new ArrayList<BSTcross>(),null,Clas12Constants.nSVTregions,0);
		_crosses = new ArrayList<BSTcross>();
		_trackcandlist = new ArrayList<StraightTrackCand>();

		if (svtHits.size()>0) {
			// Stores the caller's list itself, not a copy.
			_hits=svtHits;
			BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
			ArrayList<BSTcluster> clusters= gcf.findClusters(svtHits);
			if (clusters.size()>0) {
				_clusters=clusters;
				BSTCrossMaker crsmk = new BSTCrossMaker();
				ArrayList<BSTcross> crosses = crsmk.findCrosses(clusters);
				if (crosses.size()>0){
					_crosses=crosses;
					BTcrosslist btcrosslist = new BTcrosslist(crosses,null,Clas12Constants.nSVTregions,0);
					_crosslist=btcrosslist;
					// track finding only for events with few crosses
					if (crosses.size()<=20) {
						TrackFinder tf = new TrackFinder();
						_trackcandlist=tf.findTrackCands(btcrosslist);
					}
				}
			}
		}
	}
	
	public static void main(String[] arg) throws EvioException, IOException{
		RunAnalysis anal = new RunAnalysis();
		int tag = 57604; int num = 1;
		EvioDAQReader svt = new EvioDAQReader(tag, num);
		String filenamein = getInputFile();
		// a cancelled dialog chose no file
		if (filenamein.length()==0) return;
		EvioCompactReader reader = new EvioCompactReader(filenamein);
		BSTgeometry bstg = new BSTgeometry();
		BSTgeometry.isTestStand=true;
		bstg.LoadGeometry();
		BSTconstants.edep_min = 0.0;
		System.out.println("Setting the thresholds: ");
		Scanner sc = new Scanner(System.in);
		//Prompt user for input
		System.out.println("enter first threshold (click into console) ");
		int thr=sc.nextInt();
		System.out.println("enter Delta(threshold) ");
		int gap=sc.nextInt();
		BSTADCtoEnergy.setThesholds(thr, gap);
		// For example, thr 10 and gap 5 prints 10,15,20.
		System.out.println(" thresholds set at  "+thr+","+(thr+gap)+","+(thr+2*gap)+" ...");
		
		String detector = "/Users/someuser/workdir/TRAC/data/bst_teststand_modules_zy.txt";
		BSTFrame bstframe = new BSTFrame();
		bstframe.readDetector(detector);
		
		bstframe.graphics();
		bstframe.run();

		// Runs getEventCount()-3 times, whichever events are typed. A typed ev maps to file event
		// 3+ev, so 0 reads event 3; with 100 events, ev=96 reads event 99 and ev=97 reads nothing.
		for (int k = 3; k< reader.getEventCount();k++) {
			System.out.println("enter the event ");
			int ev=sc.nextInt();
			if (3+ev<reader.getEventCount()) {
				int i = 3+ev;
				ArrayList<RawBSThit> rawSvtHits = svt.readEvt(reader, i);
				int eventNumber = svt.get_eventNumber();
				ArrayList<BSThit> svtHits = new ArrayList<BSThit>(); 

				// With no raw hits, an empty list still goes to RunReconstruction, which clears
				// the previous results.
				if(rawSvtHits.size()>0) {
					svtHits = svt.RawToRecoConverter(rawSvtHits);
				}
				anal.RunReconstruction(eventNumber,svtHits);
			}
			// Copies into a fresh list for the frame. An event with no raw hits shows no crosses;
			// one out of range redraws the crosses of the last reconstructed event.
			bstframe.BSTcrosses = new ArrayList<BSTcross>();
			bstframe.BSTcrosses.addAll(anal.getCrosses());
			// Passes the typed number ev, not the file index i.
			bstframe.processEvent(ev, "zy");
		}
	}

	
}
