package trac.cluster;

import org.jMath.Vector.threeVec;

import trac.cluster.properties.IQuality;
import trac.hit.BMThit;

/** BMTcluster - class for the BMT cluster
 * <br><br>
 * deriving from {@link ACluster} generic imp and extends a BMTHit set of clustered hits
 * */
public class BMTcluster extends ACluster<BMThit> implements IQuality {

	private static final long serialVersionUID = 9153980362683755204L;
	/** Sector Number */
	public int sector;
	/** Layer Number */
	public int layer;
	/** ClusterId */
	public int cid;

	/**centroidstrip */
	public double centroidstrip;
	
	/** clusterenergy is the sum of the deposited energy for this cluster  */
	public double clusterenergy;

	/**simTrkInters : based on true MC (simulated Hit energy). This is the best known approx we can get for the ideal cluster location*/
	public threeVec simTrkInters;

	/** Simple Tracking BMT Cluster Constructor */
	public BMTcluster(int layer, int sector, int cid) {
		// The cluster starts empty; hits are added afterwards through the list methods.
		this.layer = layer;
		this.sector = sector;
		this.cid = cid;
	}
	/** Hit to BMTcluster Factory
	 */
	public static final IClusterMaker<BMThit,BMTcluster> FACTORY = new IClusterMaker<BMThit,BMTcluster>() {
		@Override	
		public BMTcluster newCluster(BMThit hit, int cid) {
			// Layer and sector come from the starting hit, which is not added; the new cluster has
			// no hits.
			return new BMTcluster(hit.layer, hit.sector, cid);
		}
		
		//overloading
		@Override	
		public BMTcluster newCluster(BMThit startingHit,int hourglasscenterlayer, int cid) {
			return null;
		}
		
	};
	
	
	
	@Override
	public int getIdx() {
		return 0;
	}

	@Override
	public void setIdx(int idx) {
	}

	@Override
	public int[] getCrossIdx() {
		return null;
	}

	@Override
	public void setCrossIdx(int[] _crossIdx) {
	}

	@Override
	public int[] getTrackCandIdx() {
		return null;
	}

	@Override
	public void setTrackCandIdx(int[] _trkcandIdx) {
	}

	@Override
	public int[] getTrackIdx() {
		return null;
	}

	@Override
	public void setTrackIdx(int[] _trkIdx) {		
	}
	

	@Override
	public void setQualFactor(ACluster<?> acluster) {
	}

}
