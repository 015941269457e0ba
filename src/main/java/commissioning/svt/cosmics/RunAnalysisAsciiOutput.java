/*
 * Reads an EVIO file picked in a file dialog and rebuilds each event's strip hits into
 * reconstructed hits, clusters, crosses and straight-line track candidates, writing every stage as
 * tab-separated text. getInputFile must run first, because it fills the static list of eleven
 * PrintWriters that RunReconstruction reaches by fixed index. For each event with raw hits, main
 * converts them and calls RunReconstruction, which moves through the stages while each one yields
 * results and then writes one summary row. The get*Info methods format the rows, and main closes
 * every writer after the last event.
 */
package commissioning.svt.cosmics;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.EvioDAQReader;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.BSTconstants;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.cross.Icross;
import trac.hit.BSThit;
import trac.hit.RawBSThit;
import trac.hit.properties.BSTADCtoEnergy;
import trac.track.StraightTrackCand;

public class RunAnalysisAsciiOutput {


	/**
	 * Static, so every instance writes to the same files, and null until setListOfOutputFiles
	 * runs. The order of the add calls sets the indices used in RunReconstruction: 0 for events, 1
	 * for hits, 2–3 for the cluster stage, 4–6 for the cross stage and 7–10 for the track stage.
	 */
	public static ArrayList<PrintWriter> _listOfOutputFiles;

	/**
	 * These hold the results of the latest RunReconstruction call only: each call replaces them,
	 * and stages the event did not reach are left as empty lists.
	 */
	public ArrayList<BSThit> _hits;
	public ArrayList<BSTcluster> _clusters;
	public BTcrosslist _crosslist;
	public ArrayList<BSTcross> _crosses;
	public ArrayList<StraightTrackCand> _trackcandlist;

	/**
	 * Makes the output directory and its four subdirectories, then opens eleven writers with
	 * append set to false, so any logs from an earlier run are truncated. mkdir creates only the
	 * last path level, and a failure there is just printed; the FileWriter that follows then
	 * throws IOException.
	 */
	public static void setListOfOutputFiles(String evioIn) throws IOException{

		ArrayList<PrintWriter> listOfOutputFiles = new ArrayList<PrintWriter>();


		// Every ".ev" is removed from the path, so "/data/run12.ev" gives the directory
		// "/data/run12".
		String outdir = evioIn.replace(".ev","");

		try{
			File dir = new File(outdir);
			if(!dir.exists()){
				dir.mkdir();
			}
			else{
				System.out.println("Output Directory "+ dir + " Exists.");
			}
		}catch(Exception e){e.printStackTrace();}

		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/events.log"), false)));

		//HIT
		try{
			File dir = new File(outdir.concat("/hits"));
			if(!dir.exists()){
				dir.mkdir();
			}
			else{
				System.out.println("Output Directory "+ dir + " Exists.");
			}
		}catch(Exception e){e.printStackTrace();}

		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/hits/hits.log"), false)));

		//CLUSTERS
		try{
			File dir = new File(outdir.concat("/clusters"));
			if(!dir.exists()){
				dir.mkdir();
			}
			else{
				System.out.println("Output Directory "+ dir + " Exists.");
			}
		}catch(Exception e){e.printStackTrace();}

		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/clusters/hits.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/clusters/clusters.log"), false)));

		//CROSSES
		try{
			File dir = new File(outdir.concat("/crosses"));
			if(!dir.exists()){
				dir.mkdir();
			}
			else{
				System.out.println("Output Directory "+ dir + " Exists.");
			}
		}catch(Exception e){e.printStackTrace();}

		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/crosses/hits.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/crosses/clusters.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/crosses/crosses.log"), false)));


		//TRACKS
		try{
			File dir = new File(outdir.concat("/tracks"));
			if(!dir.exists()){
				dir.mkdir();
			}
			else{
				System.out.println("Output Directory "+ dir + " Exists.");
			}
		}catch(Exception e){e.printStackTrace();}

		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/tracks/hits.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/tracks/clusters.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/tracks/crosses.log"), false)));
		listOfOutputFiles.add(new PrintWriter(new FileWriter(outdir.concat("/tracks/tracks.log"), false)));



		// The field is set only after all eleven writers have opened, so an IOException partway
		// through leaves the earlier value in place.
		_listOfOutputFiles = listOfOutputFiles;

	}


	/**
	 * Blocks on a modal open dialog. It returns the chosen path, or an empty string when the
	 * dialog is not approved, and as a side effect opens the output files for that path.
	 */
	public static String getInputFile() throws IOException{

		String filenamein = new String();
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(new File("/Users/user/Documents/workspace/data/"));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("EVIO","ev");
		fc.setFileFilter(filter);

		int ans;
		ans = fc.showOpenDialog(null);
		if(ans == JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			filenamein = file.getPath();
		}


		// The output files are opened right here, in the directory derived from the chosen input
		// path; a cancelled dialog chose none.
		if(filenamein.length() > 0) setListOfOutputFiles(filenamein);
		return filenamein;


	}


	public void RunReconstruction(int eventNumber, ArrayList<BSThit> svtHits) throws IOException {

		// The fields are reset before any early exit, so the summary row reports zeros for stages
		// that were not reached. The cross list is built over the empty list so that getEventInfo
		// can still read its entries.
		_hits = new ArrayList<BSThit>();
		_clusters = new ArrayList<BSTcluster>();
		_crosslist = new BTcrosslist(new ArrayList<BSTcross>(), null,
				Clas12Constants.nSVTregions, 0);
		_crosses = new ArrayList<BSTcross>();
		_trackcandlist = new ArrayList<StraightTrackCand>();


		// With no hits, every stage is skipped and only the summary row is written.
		if(svtHits.size() > 0){
			// The caller's list is kept as is, not copied.
			_hits = svtHits;
			_listOfOutputFiles.get(1).println(getHitInfo(eventNumber, svtHits)); //Output Hit Information
			//	Make clusters of hits in the BST
			BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
			ArrayList<BSTcluster> clusters = gcf.findClusters(svtHits);

			if(clusters.size() > 0){

				for(BSTcluster clus: clusters){
					// A BSTcluster is passed where a hit list is expected, so each cluster's hits
					// form one block. The trailing newline from getHitInfo and the one added by
					// println leave a blank line between blocks.
					_listOfOutputFiles.get(2).println(getHitInfo(eventNumber, clus)); //Output Hits in Cluster
				}
				_listOfOutputFiles.get(3).println(getClusterInfo(eventNumber, clusters)); //Output Cluster Information

				_clusters = clusters;

				//Make crosses from clusters
				BSTCrossMaker crsmk = new BSTCrossMaker();
				ArrayList<BSTcross> crosses = crsmk.findCrosses(clusters);
				if(crosses.size() > 0){

					_crosses = crosses;
					for(BSTcross cross: crosses){

						// Clusters are listed outer then inner, while hits are listed inner then
						// outer.
						ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
						ArrayList<BSThit> hitsInCluster = new ArrayList<BSThit>();

						clustersInCross.add(cross.getOuterLayerCluster());
						clustersInCross.add(cross.getInnerLayerCluster());

						hitsInCluster.addAll(cross.getInnerLayerCluster());
						hitsInCluster.addAll(cross.getOuterLayerCluster());

						_listOfOutputFiles.get(4).println(getHitInfo(eventNumber, hitsInCluster)); //Output Hits in Cross
						_listOfOutputFiles.get(5).println(getClusterInfo(eventNumber, clustersInCross)); //Output Clusters in Cross

					}
					// All crosses of the event go into one block, after the per-cross hit and
					// cluster blocks.
					_listOfOutputFiles.get(6).println(getCrossInfo(eventNumber, crosses)); //Output Cross Information


					// Rebuilt from the crosses that were found; getEventInfo reads the sizes of
					// its first four entries.
					BTcrosslist btcrosslist = new BTcrosslist(crosses, null,
							Clas12Constants.nSVTregions, 0);
					_crosslist = btcrosslist;

					// Track finding runs only for 20 or fewer crosses. Above that, the track files
					// get nothing for this event and the summary reports zero tracks.
					if(crosses.size() <= 20){

						// Find Track Candidates
						TrackFinder tf = new TrackFinder();
						ArrayList<StraightTrackCand> trackcandlist = tf.findTrackCands(btcrosslist);

						for(StraightTrackCand trkcand : trackcandlist){
							// Each element of a candidate is an Icross that wraps the BSTcross
							// whose clusters and hits are written.
							for(Icross cross: trkcand.get_arrayofhits()){
								ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
								ArrayList<BSThit> hitsInCluster = new ArrayList<BSThit>();
								clustersInCross.add(cross.getBSTcross().getOuterLayerCluster());
								clustersInCross.add(cross.getBSTcross().getInnerLayerCluster());
								hitsInCluster.addAll(cross.getBSTcross().getInnerLayerCluster());
								hitsInCluster.addAll(cross.getBSTcross().getOuterLayerCluster());
								_listOfOutputFiles.get(7).println(getHitInfo(eventNumber, hitsInCluster)); //Output Hits in Cross ON TRACK
								_listOfOutputFiles.get(8).println(getClusterInfo(eventNumber, clustersInCross)); //Output Cluster in Cross ON TRACK

							}

						}
						// This is written even when no candidate was found, in which case it is
						// only a blank line.
						_listOfOutputFiles.get(9).println(getFittedCrossInfo(eventNumber, trackcandlist)); //Output Cross Information ON TRACK

						//Keep the track candidates
						_trackcandlist = trackcandlist;

						_listOfOutputFiles.get(10).println(getTrackInfo(eventNumber, trackcandlist)); //Output Track Information

					}
				}
			}
		}






		//Output Event Information
		_listOfOutputFiles.get(0).println(getEventInfo(eventNumber, _hits, _clusters, _crosses, _crosslist, _trackcandlist));

	}



	//#		evnum	layer	strip	edep	endpoint0[x[y[z	endpoint1[x[y[z


	public String getHitInfo(int evNum, ArrayList<BSThit> hits){
		// One row per hit gives the event number, layer, strip, energy deposit and both strip
		// endpoints as x, y, z.
		String s = "";
		// An empty list returns a newline, so println still marks the event with blank lines.
		if(hits.size() == 0) return "\n";

		for(BSThit hit: hits){
			s += evNum;
			s += "\t";
			s += hit.layer;
			s += "\t";
			s += hit.strip;
			s += "\t";
			s += hit.getEdep();
			s += "\t";
			s += hit.getFirstEndPoint().x();
			s += "\t";
			s += hit.getFirstEndPoint().y();
			s += "\t";
			s += hit.getFirstEndPoint().z();
			s += "\t";
			s += hit.getSecondEndPoint().x();
			s += "\t";
			s += hit.getSecondEndPoint().y();
			s += "\t";
			s += hit.getSecondEndPoint().z();
			s += "\n";
		}

		return s;
	}



	// #		evnum	clustersize	layer	clustereenergy	seed[strip	seed[edep	seed[endpoint0[x[y[z	seed[endpoint1[x[y[z

	public String getClusterInfo(int evNum, ArrayList<BSTcluster> clusters){
		// Only the seed hit's strip, deposit and endpoints are written; size() is the cluster's
		// hit count.
		String s = "";
		if(clusters.size() == 0) return "\n";

		for(BSTcluster cluster: clusters){
			s += evNum;
			s += "\t";
			s += cluster.size();
			s += "\t";
			s += cluster.layer;
			s += "\t";
			s += cluster.clusterenergy;
			s += "\t";
			s += cluster.getSeed().strip;
			s += "\t";
			s += cluster.getSeed().getEdep();
			s += "\t";
			s += cluster.getSeed().getFirstEndPoint().x();
			s += "\t";
			s += cluster.getSeed().getFirstEndPoint().y();
			s += "\t";
			s += cluster.getSeed().getFirstEndPoint().z();
			s += "\t";
			s += cluster.getSeed().getSecondEndPoint().x();
			s += "\t";
			s += cluster.getSeed().getSecondEndPoint().y();
			s += "\t";
			s += cluster.getSeed().getSecondEndPoint().z();
			s += "\n";
		}

		return s;
	}

	//	#		evnum	isOnTrack	region	point0[x[y[z	point0err[x[y[z

	public String getCrossInfo(int evNum, ArrayList<BSTcross> crosses){
		// Each cross produces two lines: a row whose on-track flag is always "0", then a line of
		// four zero placeholders, each appended as "0.0".
		String s = "";
		if(crosses.size() == 0) return "\n";

		for(BSTcross cross: crosses){
			s += evNum;
			s += "\t";
			s += "0"; //ontrack status
			s += "\t";
			s += cross.getRegion();
			s += "\t";
			s += cross.point0.x();
			s += "\t";
			s += cross.point0.y();
			s += "\t";
			s += cross.point0.z();
			s += "\t";
			s += cross.point0err.x();
			s += "\t";
			s += cross.point0err.y();
			s += "\t";
			s += cross.point0err.z();
			s += "\n";
			s += 0.; //UC,xz
			s += "\t";
			s += 0.; //UC,yz
			s += "\t";
			s += 0.; //UC,xz
			s += "\t";
			s += 0.; //UC,yz
			s += "\n";
		}

		return s;
	}

	//	#		evnum	trk_id	region	point0[x[y[z	point0err[x[y[z	chi2xy	chi2yz	residualxz	residualyz
	public String getFittedCrossInfo(int evNum, ArrayList<StraightTrackCand> trackcandlist){
		String s = "";
		if(trackcandlist.size() == 0) return "\n";

		// One row is written per cross of each candidate, and k, the candidate's position in the
		// list, serves as the track id. The residual pair is read at the same index n as the
		// cross, so the residual list needs at least as many entries as the candidate has crosses.
		for(int k = 0; k < trackcandlist.size(); k++){
			int nbHitsinCand = trackcandlist.get(k).get_arrayofhits().size();
			for (int n =0; n < nbHitsinCand; n++) {
				Icross thecros = trackcandlist.get(k).get_arrayofhits().get(n);
				double[] res = trackcandlist.get(k).get_xzresiduals().get(n);

				s += evNum;
				s += "\t";
				s += k;
				s += "\t";
				s += thecros.getRegion();
				s += "\t";
				s += thecros.getBSTcross().point0.x();
				s += "\t";
				s += thecros.getBSTcross().point0.y();
				s += "\t";
				s += thecros.getBSTcross().point0.z();
				s += "\t";
				s += thecros.getBSTcross().point0err.x();
				s += "\t";
				s += thecros.getBSTcross().point0err.y();
				s += "\t";
				s += thecros.getBSTcross().point0err.z();
				s += "\t";
				// The candidate's two chi2 values are repeated on each of its cross rows.
				s += trackcandlist.get(k).get_yxchi2();
				s += "\t";
				s += trackcandlist.get(k).get_yzchi2();
				s += "\t";
				s += res[0]; //Cross resid xz
				s += "\t";
				s += res[1]; //Cross resid yz
				s += "\n";
			}

		}

		return s;
	}

	// #		evnum	nbMeasPoints	redChi2xy	redChi2yz	slopeX	interX	slopeY	interY
	public String getTrackInfo(int evNum, ArrayList<StraightTrackCand> trackcandlist){
		String s = "";
		if(trackcandlist.size() == 0) return "\n";

		for(int k = 0; k < trackcandlist.size(); k++){
			s += evNum;
			s += "\t";
			s += trackcandlist.get(k).get_arrayofhits().size();
			s += "\t";
			// The reduced chi2 divides each chi2 by the number of crosses on the candidate.
			s += trackcandlist.get(k).get_yxchi2()/trackcandlist.get(k).get_arrayofhits().size();
			s += "\t";
			s += trackcandlist.get(k).get_yzchi2()/trackcandlist.get(k).get_arrayofhits().size();
			s += "\t";
			s += trackcandlist.get(k).get_yxslope();
			s += "\t";
			s += trackcandlist.get(k).get_yxinterc();
			s += "\t";
			s += trackcandlist.get(k).get_yzslope();
			s += "\t";
			s += trackcandlist.get(k).get_yzinterc();
			s += "\n";
		}

		return s;
	}

	//	evNum		nHitsInEvt	nClustersInEvt	nCrossesInEvt	nCrossesInQuad	nCrossesinMod	nCrossesInAll (outer z)	nCrossesInAll (inner z)	nTracks
	public String getEventInfo(int evNum, ArrayList<BSThit> hits, ArrayList<BSTcluster> clusters, ArrayList<BSTcross> crosses, BTcrosslist crosslist, ArrayList<StraightTrackCand> trackcandlist){
		// Unlike the other formatters this has no empty-list case and always writes one row, and
		// the cross list must have at least four entries.
		String s = "";
		s += evNum;
		s += "\t";
		s += hits.size();
		s += "\t";
		s += clusters.size();
		s += "\t";
		s += crosses.size();
		s += "\t";
		s += crosslist.get(0).size();
		s += "\t";
		s += crosslist.get(1).size();
		s += "\t";
		s += crosslist.get(2).size();
		s += "\t";
		s += crosslist.get(3).size();
		s += "\t";
		s += trackcandlist.size();
		s += "\n";

		return s;
	}


	/**
	 * Geometry, the energy floor and the ADC thresholds are all set before the event loop, because
	 * the converter and the reconstruction read them.
	 */
	public static void main(String[] arg) throws EvioException, IOException {


		RunAnalysisAsciiOutput anal = new RunAnalysisAsciiOutput();


		// initialize the necessary stuff
		int tag = 57604;
		int num = 1;
		EvioDAQReader svt = new EvioDAQReader(tag, num);
		String filenamein = getInputFile();
		// A cancelled dialog ends the run before anything is read; no output files exist in that
		// case.
		if(filenamein.length() == 0) return;

		EvioCompactReader reader = new EvioCompactReader(filenamein);

		BSTgeometry  bstg = new BSTgeometry();
		// The static test-stand flag is set before LoadGeometry so that it takes effect when
		// loading.
		BSTgeometry.isTestStand = true;
		bstg.LoadGeometry();
		// Lowered to zero so that no hit is removed by the energy floor.
		BSTconstants.edep_min = 0.0;

		System.out.println("Setting the thresholds: ");
		Scanner sc = new Scanner(System.in);
		System.out.println("enter first threshold (click into console) ");
		// nextInt throws InputMismatchException if the console input is not an integer.
		int thr = sc.nextInt();
		System.out.println("enter Delta(threshold) ");
		int gap = sc.nextInt();
		BSTADCtoEnergy.setThesholds(thr,gap);

		// The printed levels step by gap from thr, so thr 30 and gap 10 print "30,40,50 ...".
		System.out.println(" thresholds set at  "+thr+","+(thr+gap)+","+(thr+2*gap)+" ...");


		// loop over all the events
		for(int i=3; i<reader.getEventCount();i++){

			// load the event from evio file needs a compact reader and a counter
			ArrayList<RawBSThit> rawSvtHits = svt.readEvt(reader,i);

			// The event number is state in the DAQ reader and is valid only after readEvt. The
			// loop starts at index 3, so the events before it are never read.
			int eventNumber = svt.get_eventNumber();

			ArrayList<BSThit> svtHits = new ArrayList<BSThit>();

			// Events with no raw hits skip RunReconstruction and so leave no row, not even in
			// events.log.
			if (rawSvtHits.size() > 0) {
				svtHits = svt.RawToRecoConverter(rawSvtHits);

				anal.RunReconstruction(eventNumber, svtHits);

			}

		}

		// The writers were opened without autoflush, so closing them here is what flushes the
		// buffered rows to disk.
		for(int j = 0; j < _listOfOutputFiles.size(); j++){
			_listOfOutputFiles.get(j).close();
		}

	}




}
