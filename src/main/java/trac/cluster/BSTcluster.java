package trac.cluster;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.cluster.properties.IQuality;
import trac.detectors.BST;
import trac.hit.BSThit;

/** BSTcluster - class for the BST cluster
 * <br><br>
 * deriving from {@link ACluster} generic imp and extends a BSTHit set of clustered hits
 * */
public class BSTcluster extends ACluster<BSThit> implements IQuality {

	private static final long serialVersionUID = 9153980362883755204L;
	/** Sector Number */
	public int sector;
	/** Layer Number */
	public int layer;
	/** ClusterId */
	public int cid;
	
	/** minStrip number */
	private int minstrip;
	
	/** maxStrip number */
	private int maxstrip;

	/**centroidstrip (energy weighted average of the strip numbers) */
	public double centroidstrip;
	
	/** clusterenergy is the sum of the deposited energy for this cluster  */
	public double clusterenergy;

	/** firstendpoint vec3d of the first end point */
	public threeVec firstendpoint;
	/** secondendpoint vec3d of the second end point */
	public threeVec secondendpoint;

	/** firstendpointError of the first end point */
	public double firstendpointerror;
	/** secondendpointError of the second end point */
	public double secondendpointerror;
	
	/**simTrkInters : based on true MC (simulated Hit energy). This is the best known approx we can get for the ideal cluster location*/
	public threeVec simTrkInters; 

	/**This is the Id of the strip with the larger energy deposit in the cluster */
	private int seedStrip;
	
	/**Energy of the seed strip */
	private double seedEnergy;
	
	/** Simple Tracking BST Cluster Constructor */
	public BSTcluster(int layer, int sector, int cid) {
		this.layer = layer;
		this.sector = sector;
		this.cid = cid;
	}
	/** Hit to BSTcluster Factory
	 */
	public static final IClusterMaker<BSThit,BSTcluster> FACTORY = new IClusterMaker<BSThit,BSTcluster>() {
		@Override	
		public BSTcluster newCluster(BSThit hit, int cid) {
			return new BSTcluster(hit.layer, hit.sector, cid);
		}
		
		//overloading
		@Override	
		public BSTcluster newCluster(BSThit startingHit,int hourglasscenterlayer, int cid) {
			return null;
		}
		
	};
	
	
	public void setCentroidStrip(double stripnum) {
		centroidstrip = stripnum;

	}
	
	public void setEnergy(double energy) {
		clusterenergy = energy;

	}

	public void setFirstEndPoint(threeVec thefirstEP) {
		firstendpoint = thefirstEP;
	}

	public void setSecondEndPoint(threeVec thesecondEP) {
		secondendpoint = thesecondEP;
	}

	public void setFirstEndPointErr(double thefirstEPerr) {
		firstendpointerror = thefirstEPerr;
	}

	public void setSecondEndPointErr(double thesecondEPerr) {
		secondendpointerror = thesecondEPerr;
	}
	
	/**looks for the smallest strip number that fired this cluster 
	 * 
	 * @return int minStrip number which is a global number
	 */
	public int getMinStripNum() {
		// Starting from nstrips caps the result; strip -1 entries are skipped, and an empty
		// cluster returns nstrips.
		int theNum = BSTgeometry.nstrips;
		int clusSize = this.size();
		for(int i=0;i<clusSize;i++) {
			BSThit hits = this.get(i);
			if(hits.strip != -1 && hits.strip < theNum) {
				theNum = hits.strip;
			}
		}
		minstrip = theNum;	
		return minstrip;
	}
	
	/**looks for the largest strip number that fired this cluster 
	 * 
	 * @return int maxStrip number which is a global number
	 */
	public int getMaxStripNum() {
		// Starting from 0, an empty cluster or one holding only strip -1 returns 0.
		int theNum = 0 ;
		int clusSize = this.size();
		for(int i=0;i<clusSize;i++) {
			BSThit hits = this.get(i);
			if(hits.strip != -1 && hits.strip > theNum) {
				theNum = hits.strip;
			}
		}
		maxstrip = theNum;	
		return maxstrip;
	}

	/**looks for the hit with the largest deposited energy in this cluster
	 * and stores its strip and energy as the seed
	 * 
	 * @return the seed hit
	 */
	public BSThit getSeed() {
		double theNum = 0 ;
		BSThit theseed = null;
		int clusSize = this.size();
		for(int i=0;i<clusSize;i++) {
			BSThit hits = this.get(i);
			// Strictly greater keeps the first of equal maxima; hits with zero or negative energy
			// never become the seed.
			if(hits.getEdep() != 0 && hits.getEdep() > theNum) {
				theNum = hits.getEdep();
				theseed = hits;
			}
		}
		// With no positive-energy hit theseed is still null and this throws NullPointerException.
		setSeedStrip(theseed.strip);
		setSeedEnergy(theseed.getEdep());
		return theseed;
	}

	@Override
	public void setQualFactor(ACluster<?> acluster) {
		// More than 5 hits gives 0; 5 or fewer, including none, gives 1.
		if(acluster.size() > 5 ) {
			acluster.qualFactor = 0;
		}else {
			acluster.qualFactor = 1;
		}
	}

	/** find the average Point Err for a given Z- coord
	 * 
	 * @param Z coordinate 
	 * @return the average point error
	 */
	public double findAveragePointErr_Z(double Z) {
		
		int nbhits = this.size();
		if(nbhits == 0) {
			return 0;
		}
		else {
			BST bst = new BST();
			//make sure the seed contribution is added, weighing as much as all the hits together
			double res = nbhits*(bst.getSingleStripResolution(layer, seedStrip, Z));
			ArrayList<BSThit> hitlist = this;
			if(hitlist != null) {
				for(int i = 0 ; i<  nbhits ; i++) {
					BSThit thehit = hitlist.get(i);
					res += bst.getSingleStripResolution(thehit.layer, thehit.strip, Z);	
				}
			}
			return res/(2*nbhits);
		}
	}
	/**
	 * estimate the x,y,z Err from the 
	 * given cluster and outer cluster
	 * 
	 * @param outerclus outer cluster
	 * @return the vector of errors
	 */
	public threeVec findAverageInterPointErr(BSTcluster outerclus) {
		
		threeVec VecOfErrs = null; 
		if(this != null) {
			BST bst = new BST();

			// For any other layer combination no errors are computed and null is returned.
			if(layer%2 == 1 || outerclus.layer == 0) {
				// Linear map from strip number to angle: strip 1 gives 0 and strip nstrips gives
				// sAngle.
				double ialpha = ((centroidstrip-1) * BSTgeometry.sAngle / (BSTgeometry.nstrips-1) );
				double jalpha = ((outerclus.centroidstrip-1) * BSTgeometry.sAngle / (BSTgeometry.nstrips-1) );
				double sAngle = (ialpha + jalpha);	
				threeVec LocalRawInter = bst.calcLocalIntersection(centroidstrip,outerclus.centroidstrip,null);

				// With no local intersection a zero error vector is returned rather than null.
				if(LocalRawInter == null) {
					VecOfErrs = new threeVec(0,0,0);
				}
				else {				
					double Z = LocalRawInter.z();
					// Z is clamped only at the upper end; values below zero pass through.
					if(Z > BSTgeometry.moduleLength) { Z=BSTgeometry.moduleLength; }
					
					double sigma1 = findAveragePointErr_Z(Z);
					double sigma2 = outerclus.findAveragePointErr_Z(Z);
			
					// rphierr is the RMS of the two sigmas and zerr their quadrature sum: sigma 3
					// and 4 give about 3.54 and 5, before zerr is divided by sin(sAngle).
					double rphierr = Math.sqrt((sigma1*sigma1 + sigma2*sigma2)/2);
					double zerr = Math.sqrt((sigma1*sigma1 + sigma2*sigma2));
					zerr = zerr/(Math.sin(sAngle));
				
					//just rotate it here
					int layerIdx = layer-1;
					int sectorIdx = sector-1;
					
					// The double cast avoids integer division, which would always give 0; sector 3
					// of 10 gives 0.2*2*PI.
					double Glob_rangl = ((double)(sectorIdx)/BSTgeometry.nsectors[layerIdx]) *2*Math.PI;
					double Loc_to_Glob_rangl = Glob_rangl - BSTgeometry.modulePhi0[layerIdx];
			
					double cosRotation = Math.cos(Loc_to_Glob_rangl);
					double sinRotation = Math.sin(Loc_to_Glob_rangl);
					
					// Projects the r-phi error onto x and y; abs keeps both components
					// non-negative whatever the rotation.
					double yerr = Math.abs((cosRotation*rphierr));
					double xerr = Math.abs((sinRotation*rphierr));
					
					VecOfErrs = new threeVec(xerr,yerr,zerr);
				}
			}
		}
		
		return VecOfErrs;	
	}
	
	/**Setting the MC Intersection with the Cluster */
	public void setInterTrackwithClus(threeVec clusInterTrk) {
		simTrkInters=clusInterTrk;
	}
	
	/**------------------ Managing Indexes ----------------------**/
	/** Id to set branch index for branches that this cluster is associated with */
	private int _id;
	/** manage indexes for the Crosses associated with this cluster */
	private int[] _crossIdx;
	/** manage indexes for the TrackCandidates associated with this cluster */
	private int[] _trkcandIdx;
	/** manage indexes for the Tracks associated with this cluster */
	private int[] _trkIdx;
	
	@Override
	public int getIdx() {
		return _id;
	}

	@Override
	public void setIdx(int id) {		
		_id = id;
	}

	@Override
	public int[] getCrossIdx() {
		return _crossIdx;
	}

	@Override
	public void setCrossIdx(int[] id) {
		_crossIdx=id;
	}

	@Override
	public int[] getTrackCandIdx() {
		return _trkcandIdx;
	}

	@Override
	public void setTrackCandIdx(int[] id) {
		_trkcandIdx=id;
	}

	@Override
	public int[] getTrackIdx() {
		return _trkIdx;
	}

	@Override
	public void setTrackIdx(int[] id) {
		_trkIdx = id;
	}
	/**
	 * @return the seed strip
	 */

	public double getSeedStrip() {
		return seedStrip;
	}
	/**
	 * @param seedStrip the seed strip to set
	 */
	public void setSeedStrip(int seedStrip) {
		this.seedStrip = seedStrip;
	}
	/**
	 * @return the seed energy
	 */
	public double getSeedEnergy() {
		return seedEnergy;
	}
	/**
	 * @param seedEnergy the seed energy to set
	 */
	public void setSeedEnergy(double seedEnergy) {
		this.seedEnergy = seedEnergy;
	}

}
