package trac.cluster;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.cluster.properties.ICentroid;
import trac.cluster.properties.IClusterEnergy;
import trac.cluster.properties.IHitSelector;
import trac.constants.BSTconstants;
import trac.constants.Clas12Constants;
import trac.hit.AHit;
import trac.hit.BSThit;

/** BSTClusterFinder : find all the clusters given a list collection of hits.
 * The finder relies on the IHitSelector to
 * verify if a hit within the general hit collection qualifies
 * to be selected to participate for the cluster finding algorithm 
 * */
public class BSTClusterFinder_ContHits implements IHitSelector,ICentroid,IClusterEnergy {

	int nstrip = BSTgeometry.nstrips;
	int[] nsectors = BSTgeometry.nsectors;
	int nlayr = BSTgeometry.nlayers;

	/**
	 * Indexed [strip-1][layer-1][sector-1]; one empty cell between fired strips splits them into
	 * separate clusters.
	 */
	BSThit[][][] HitArray;

	/** 
	 * finds all the clusters in a list of hits
	 * 
	 * @param allhits - Ideally gets sent a collection of raw OR reconstructed hits
	 * @return an ArrayList of the clusters found in all layers and sectors
	 */
	public ArrayList<BSTcluster> findClusters(ArrayList<BSThit> allhits) {
		ArrayList<BSTcluster> clusters = new ArrayList<>();

		//initiate the 3D array of BST hits
		HitArray = new BSThit[nstrip][nlayr][nsectors[nlayr-1]];

		for (BSThit hit : allhits) {
			if (passHitSelection(hit)) {
				int w = hit.strip;
				int l = hit.layer;
				int s = hit.sector;
				//add the hits to their own places in the 3D array
				if (w > 0 && w <= nstrip) {
					HitArray[w-1][l-1][s-1] = hit;
				}

			}

		}

		// cid starts at 1 and grows by one per cluster across all layers and sectors, so it is
		// unique within one call.
		int cid = 1; //cluster id


		//loop through all the layers and sectors to find all clusters
		for (int l = 0; l < nlayr; l++) {
			for (int s = 0; s < nsectors[l]; s++) {
				for (int si = 0; si < nstrip; si++) {
					if (HitArray[si][l][s] == null ) {
						continue;
					}
					ArrayList<BSThit> hits = new ArrayList<>();
					//collect the contiguous fired strips
					for(;si < nstrip && HitArray[si][l][s] != null;si++) {
						hits.add(HitArray[si][l][s]);
					}
					//create a unique pointer to a cluster by passing cid
					BSTcluster this_cluster = new BSTcluster(l + 1, s + 1, cid++);
					//add the hits to the thiscluster object
					this_cluster.addAll(hits);
					//set the centroid strip for this cluster and the finding method is iCentroid 
					double thisstripnum = stripNumCentroid(this_cluster);
					this_cluster.setCentroidStrip(thisstripnum);

					//now set the cluster Energy using IClusterEnergy
					double thisclusEn = clusterEnergy(this_cluster);
					this_cluster.setEnergy(thisclusEn);

					//find the first and second end points of the cluster using the energy weighted centroid
					threeVec thefirstEP = firstEndPointCentroid(this_cluster);
					threeVec thesecondEP = secondEndPointCentroid(this_cluster);
					this_cluster.setFirstEndPoint(thefirstEP);
					this_cluster.setSecondEndPoint(thesecondEP);
					//now set the point errors for the first and the second endpoint
					double thefirstEPerr = firstEndPointCentErr(this_cluster);
					double thesecondEPerr = secondEndPointCentErr(this_cluster);
					this_cluster.setFirstEndPointErr(thefirstEPerr);
					this_cluster.setSecondEndPointErr(thesecondEPerr);

					// The MC truth point is only filled for simulated data; otherwise simTrkInters
					// stays unset.
					if (Clas12Constants.isSimulation){
						//now find the energy weighted MC truth intersection for this cluster
						threeVec clusInterTrk = interTrkwithClus(this_cluster);
						this_cluster.setInterTrackwithClus(clusInterTrk);

					}

					//setting Cluster Ids
					this_cluster.setIdx(clusters.size());

					clusters.add(this_cluster);
				}
			}
		}

		//collection hits in HitArray have filled up the Clusters object array
		//now reset the HitArray for efficient garbage collection

		try {
			// Each call builds a fresh grid, so dropping it here loses nothing for the next call.
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return clusters;
	}


	@Override
	protected void finalize() throws Throwable {
		// Only clears the grid reference, so running it again changes nothing.
		if (HitArray != null) {HitArray = null;}
		super.finalize();
	}

	/** Implements {@link IHitSelector} 
	 * Application specific hit selection methods
	 */
	@Override
	public boolean passHitSelection(AHit ahit) {
		//cast it as a BSThit
		BSThit thehit = (BSThit) ahit;
		double selectVar = thehit.getEdep();
		// Strictly greater: a hit exactly at edep_min is rejected.
		if (selectVar > BSTconstants.edep_min ) {
			return true;
		}
		return false;
	}



	/** Implements {@link IClusterEnergy} returns the total cluster deposited energy */
	@Override
	public double clusterEnergy(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;
		double clusEn = 0;

		// An empty cluster gives 0 energy.
		int nbhits = thecluster.size();
		if(nbhits != 0) {
			double totEn = 0;
			for(int i = 0 ; i < nbhits ; i++) {
				BSThit thehit = thecluster.get(i);
				double strpEn = thehit.getEdep();

				totEn += strpEn;
			}
			clusEn = totEn;
			return clusEn;
		}
		else { 
			return clusEn;
		}
	}




	/**
	 * ep 1 selects first end points and ep 2 selects second ones; any other value leaves each
	 * endPt at the zero vector. The result is sum(E*P)/sum(E): hits with E=1 at x=0 and E=3 at x=4
	 * give x=3. An empty cluster gives null, and the total energy must be nonzero.
	 */
	public threeVec findPointCentroid(BSTcluster thecluster,int ep){
		threeVec centroidEndPoint = null; 

		int nbhits = thecluster.size();
		if(nbhits != 0) {
			double totEn = 0;
			threeVec weightedendPt= new threeVec(0,0,0);
			threeVec centroid= new threeVec(0,0,0);
			for(int i = 0 ; i < nbhits ; i++) {
				BSThit thehit = thecluster.get(i);
				double strpEn = thehit.getEdep();

				threeVec endPt= new threeVec(0,0,0);
				if(ep==1){
					endPt = thehit.getFirstEndPoint();
				}
				if(ep==2){
					endPt = thehit.getSecondEndPoint();
				}
				totEn += strpEn;
				threeVec newweightedendPt = endPt.mult(strpEn);
				weightedendPt=weightedendPt.add(newweightedendPt);
			}
			centroid = weightedendPt.mult(1/totEn);
			centroidEndPoint=centroid;
			return centroidEndPoint;
		}
		else { 
			return centroidEndPoint;
		}

	}

	/** Implements {@link ICentroid} returns the energy weighted centroid
	 *  of the first end points
	 */ 
	@Override
	public threeVec firstEndPointCentroid(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;
		return findPointCentroid(thecluster,1);

	}

	/** Implements {@link ICentroid} 
	 * returns the energy weighted centroid of the second end points.
	 */ 
	@Override 
	public threeVec secondEndPointCentroid(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;
		return findPointCentroid(thecluster,2);
	}

	/**
	 * Same energy weighting as findPointCentroid, applied to the per-hit scalar end-point errors;
	 * an empty cluster gives 0.
	 */
	public double findPointErrCentroid(BSTcluster thecluster,int ep){
		double pointErr = 0; 

		int nbhits = thecluster.size();
		if(nbhits != 0) {
			double totEn = 0;
			double weightedendPt= 0;
			double centroid= 0;
			for(int i = 0 ; i < nbhits ; i++) {
				BSThit thehit = thecluster.get(i);
				double strpEn = thehit.getEdep();

				double endPt= 0;
				if(ep==1){
					endPt = thehit.getFirstEndPointError();
				}
				if(ep==2){
					endPt = thehit.getSecondEndPointError();
				}
				totEn += strpEn;
				double newweightedendPt = endPt*strpEn;
				weightedendPt=weightedendPt + newweightedendPt;
			}
			centroid = weightedendPt/totEn;
			pointErr=centroid;
			return pointErr;
		}
		else { 
			return pointErr;
		}

	}

	/** Implements {@link ICentroid} 
	 * returns the energy weighted error
	 * for the first position. */ 
	@Override
	public double firstEndPointCentErr(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;
		return findPointErrCentroid(thecluster,1);

	}

	/** Implements {@link ICentroid} 
	 * returns the energy weighted error
	 * for the second position. */ 
	@Override 
	public double secondEndPointCentErr(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;

		return findPointErrCentroid(thecluster,2);
	}

	/** Implements {@link ICentroid} returns the centroid strip number 
	 * (energy weighted average)  */
	@Override
	public double stripNumCentroid(ACluster<?> acluster) {
		BSTcluster thecluster = (BSTcluster) acluster;
		double stripNumCent = 0;
		int nbhits = thecluster.size();
		if(nbhits != 0) {
			double totEn = 0;
			double weightedStrp=0;
			for(int i = 0 ; i < nbhits ; i++) {
				BSThit thehit = thecluster.get(i);
				double strpEn = thehit.getEdep();
				double strpNb = thehit.strip;
				totEn += strpEn;
				weightedStrp += strpEn*strpNb;
			}
			// Weighted strip mean: strips 10 and 11 with energies 1 and 3 give (10+33)/4 = 10.75.
			stripNumCent = weightedStrp/totEn;
			return stripNumCent;
		}
		else {return stripNumCent;
		}
	}

	/** Energy weighted average of the hit track intersections,
	 * skipping hits with the excluded pid
	 * */
	public threeVec interTrkwithClus(BSTcluster thecluster) {
		threeVec interTrk = null;
		int nbhits = thecluster.size();
		if(nbhits != 0) {
			double totEn = 0;
			threeVec weightedendPt= new threeVec(0,0,0);
			threeVec centroid= new threeVec(0,0,0);
			for(int i = 0 ; i < nbhits ; i++) {
				BSThit thehit = thecluster.get(i);
				//the cluster might contain hits that were either missidentified or are noise or bkg
				if(thehit.get_pid() != BSTconstants.excludePID) {
					double strpEn = thehit.getEdep();
					threeVec iPt = new threeVec(thehit.get_x(),
																thehit.get_y(),
																thehit.get_z());
					totEn += strpEn;
					threeVec newweightedendPt = iPt.mult(strpEn);
					weightedendPt=weightedendPt.add(newweightedendPt);
				}
			}
			centroid = weightedendPt.mult(1/totEn);
			interTrk=centroid;
			return interTrk;
		}
		else { 
			return interTrk;
		}
	}

}
