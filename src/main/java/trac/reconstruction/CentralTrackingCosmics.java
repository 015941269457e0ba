package trac.reconstruction;

import commissioning.svt.cosmics.TrackFinder;

import java.io.IOException;
import java.util.ArrayList;

import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.cross.Icross;
import trac.hit.BSThit;
import trac.track.StraightTrackCand;

/**
 * <br><br>
 * SVT cosmics tracking class which performs all tracking steps and saves objects of "StraightTrackCand" type<br><br>
 * Tracking steps are the following:<br>
 * -- 1st: clustering using BSTClusterFinder_ContHits<br>
 * -- 2nd: cross making using BSTCrossMaker<br>
 * -- 3rd: straight track candidate search using TrackFinder (only for events with at most 20 crosses)<br>
 */
public class CentralTrackingCosmics {

	public ArrayList<BSThit> _hits;
	public ArrayList<BSTcluster> _clusters;
	public trac.cross.BTcrosslist _crosslist;
	public ArrayList<BSTcross> _crosses;
	public ArrayList<StraightTrackCand> _trackcandlist;


	/**
	* Empty constructor
	*/
	CentralTrackingCosmics() {
	}


	/**
	 * Executes the tracker based on:<br>
	 * -- BSTClusterFinder_ContHits<br>
	 * -- BSTCrossMaker<br>
	 * -- TrackFinder<br>
	 *
	 * @param eventNumber - number of currently processed event
	 * @param svtHits - SVT hits reconstructed for currently processed event
	 * @throws IOException
	 */
	 public void RunReconstruction(final int eventNumber, final ArrayList<BSThit> svtHits) throws IOException {
		// All outputs are rebuilt on every call. A stage that finds nothing leaves an empty list,
		// not the previous event's objects, and _crosslist is never null.
		_hits = new ArrayList<BSThit>();
		_clusters = new ArrayList<BSTcluster>();
		_crosslist = new BTcrosslist(new ArrayList<BSTcross>(), null,Clas12Constants.nSVTregions,0);
		_crosses = new ArrayList<BSTcross>();
		_trackcandlist = new ArrayList<StraightTrackCand>();
		// Handling of hits
		if (svtHits.size()>0){
			// saving hit to global array _hits
			_hits = svtHits;
			final BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();

			final ArrayList<BSTcluster> clusters = gcf.findClusters(svtHits);
			// Handling of clusters
			if (clusters.size()>0){
				_clusters = clusters;
				final BSTCrossMaker crsmk = new BSTCrossMaker();
				final ArrayList<BSTcross> crosses = crsmk.findCrosses(clusters);
				// Handling of crosses
				if (crosses.size() > 0) {
					_crosses = crosses;
					final BTcrosslist btcrosslist= new BTcrosslist(crosses, null,Clas12Constants.nSVTregions,0);
					_crosslist = btcrosslist;
  				    // Above 20 crosses the cross list is still stored, but no track search runs
  				    // and _trackcandlist stays empty.
  				    if (crosses.size()<=20)  {
						// Handling of tracks
					    final TrackFinder tf = new TrackFinder();
					    final ArrayList<StraightTrackCand> trackcandlist = tf.findTrackCands(btcrosslist);
					    _trackcandlist = trackcandlist;
					   }
				}}}
		// This runs even for empty events. Each block in it checks list sizes, so empty input sets
		// nothing.
		setAssociatedIndexes(eventNumber, _hits, _clusters, _crosses, _trackcandlist);
    }


	 /**
	  * Set indexes to hits, clusters or crosses depending on which association to cluster, cross or track is made<br>
	  *
	  * @param evNum - event number (not used)
	  * @param hits - all SVT hits
	  * @param clusters - all SVT clusters
	  * @param crosses - all SVT crosses
	  * @param trackcandlist - all SVT track candidates
	  */
	public void setAssociatedIndexes(final int evNum, final ArrayList<BSThit> hits, final ArrayList<BSTcluster> clusters, final ArrayList<BSTcross> crosses, final ArrayList<StraightTrackCand> trackcandlist){

		if (hits.size() > 0){
 			int clIdx = 0;

 			if (clusters.size() > 0){
	 			for (BSTcluster clus: clusters){
					// A BSTcluster is itself a list of its hits.
					ArrayList<BSThit> svHitsInCluster = clus;
					// One new array per cluster, sized by the cluster count. Only the slot at this
					// cluster's list position holds its id, the other slots stay 0, and every hit
					// of the cluster receives that array.
					int[] clusterIdxArray = new int[clusters.size()];
					for (BSThit hit : svHitsInCluster){
	 		        	clusterIdxArray[clIdx] = clus.getIdx();
						hit.setClusterIdx(clusterIdxArray);
	 		    	}
					clIdx++;
				}
	 		}
 			int cIdx = 0;
 			if (crosses.size() > 0){
	 			for (BSTcross cross : crosses){
	 				ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
	 				ArrayList<BSThit> hitsInCluster = new ArrayList<BSThit>();
					clustersInCross.add(cross.getOuterLayerCluster());
					clustersInCross.add(cross.getInnerLayerCluster());
					hitsInCluster.addAll(cross.getInnerLayerCluster());
					hitsInCluster.addAll(cross.getOuterLayerCluster());
					// Same scheme for crosses: slot cIdx holds the cross id, and the hits of both
					// clusters receive it.
					int[] crossIdxArray = new int[crosses.size()];
					for (BSThit hit : hitsInCluster){
	 		        	crossIdxArray[cIdx] = cross.getIdx();
						hit.setCrossIdx(crossIdxArray);
	 		    	}
					cIdx++;
	 			}
	 		}
 			int tIdx = 0;
	 		if (trackcandlist.size() > 0){
				for (StraightTrackCand trkcand: trackcandlist){
					for (Icross cross: trkcand.get_arrayofhits()){
	 				ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
	 				ArrayList<BSThit> hitsInCluster = new ArrayList<BSThit>();
					clustersInCross.add(cross.getBSTcross().getOuterLayerCluster());
					clustersInCross.add(cross.getBSTcross().getInnerLayerCluster());
					hitsInCluster.addAll(cross.getBSTcross().getInnerLayerCluster());
					hitsInCluster.addAll(cross.getBSTcross().getOuterLayerCluster());
					// tIdx counts candidates, not crosses. Every hit along one candidate gets the
					// candidate id in the same slot, although a new array is made for each cross.
					int[] trkIdxArray = new int[trackcandlist.size()];
					for (BSThit hit : hitsInCluster){
	 		        	trkIdxArray[tIdx] = trkcand.getIdx();
	 		        	hit.setTrackIdx(trkIdxArray);
			 			hit.setTrackCandIdx(trkIdxArray);
	 		    	}
					}
					tIdx++;
				}
	 		}
 		}

 		// Clusters are tagged independently of the hit block above, so this also runs when hits is
 		// empty.
 		if (clusters.size() > 0){
 			int cIdx = 0;
 			if (crosses.size() > 0){
	 			for (BSTcross cross : crosses){
	 				ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
					clustersInCross.add(cross.getOuterLayerCluster());
					clustersInCross.add(cross.getInnerLayerCluster());
					int[] crossIdxArray = new int[crosses.size()];
					for (BSTcluster clus : clustersInCross){
	 		        	crossIdxArray[cIdx] = cross.getIdx();
						clus.setCrossIdx(crossIdxArray);
	 		    	}
					cIdx++;
	 			}
	 		}
 			int tIdx = 0;
	 		if (trackcandlist.size() > 0){
				for (StraightTrackCand trkcand: trackcandlist){
					for (Icross cross: trkcand.get_arrayofhits()){
	 				ArrayList<BSTcluster> clustersInCross = new ArrayList<BSTcluster>();
					clustersInCross.add(cross.getBSTcross().getOuterLayerCluster());
					clustersInCross.add(cross.getBSTcross().getInnerLayerCluster());
					int[] trkIdxArray = new int[trackcandlist.size()];
					for (BSTcluster clus : clustersInCross){
	 		        	trkIdxArray[tIdx] = trkcand.getIdx();
	 		        	clus.setTrackIdx(trkIdxArray);
			 			clus.setTrackCandIdx(trkIdxArray);
	 		    	}
					}
					tIdx++;
				}
	 		}
 		}

 		if (crosses.size() > 0){
 			int tIdx = 0;
	 		if (trackcandlist.size() > 0){
				for (StraightTrackCand trkcand: trackcandlist){
		        	// Unlike hits and clusters, crosses get one array per candidate, handed to all
		        	// crosses of that candidate.
		        	int[] trkIdxArray = new int[trackcandlist.size()];
					for (Icross cross: trkcand.get_arrayofhits()){
	 		        	trkIdxArray[tIdx] = trkcand.getIdx();
	 		        	// Both setters receive the same array.
	 		        	cross.getBSTcross().setTrackCandIdx(trkIdxArray);
	 		        	cross.getBSTcross().setTrackIdx(trkIdxArray);
	 		    	}
					tIdx++;
				}
	 		}
 		}
	}
}
