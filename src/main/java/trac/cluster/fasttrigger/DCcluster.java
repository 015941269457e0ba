/*
 * Holds the hits of one cluster along with its sector, superlayer, hourglass center layer and
 * cluster id, all set in the constructor. A shared factory builds clusters from a starting hit.
 * Quality is set from the hit count, clusters order largest first, and index links to crosses,
 * track candidates and tracks are stored for later use.
 */
package trac.cluster.fasttrigger;

import trac.cluster.ACluster;
import trac.cluster.IClusterMaker;
import trac.cluster.properties.IQuality;
import trac.hit.DChit;

public class DCcluster extends ACluster<DChit>
implements IQuality, Comparable<DCcluster> {

	private static final long serialVersionUID = 9153980362683754204L;

	/** creates clusters from a hit; the variant without center layer makes none */
	public static final IClusterMaker<DChit,DCcluster> FACTORY = new IClusterMaker<DChit,DCcluster>(){
		@Override
		public DCcluster newCluster(DChit startingHit, int centerlayer, int ClusterID) {
			return new DCcluster(startingHit.sector, startingHit.superlayer, centerlayer, ClusterID);// sets sector, superlayer, center layer and id
		}

		@Override
		public DCcluster newCluster(DChit startingHit, int ClusterID) {
			return null;
		}
	};

	public int superlayer;
	public int sector;
	public int hourglasscenterlayer;
	public int cid;





	/* Constructors */
	public DCcluster(int sector, int superlayer, int hourglasscenterlayer, int clusterid ){
		super();
		this.superlayer = superlayer;
		this.sector = sector;
		this.hourglasscenterlayer = hourglasscenterlayer;
		this.cid = clusterid;
	}

	@Override
	public void setQualFactor(ACluster<?> acluster) {
		// Works on the passed cluster, not on this one: five or more hits give quality factor 0
		// and fewer give 1, so a 3-hit cluster gets 1.
		if (acluster.size()>=5) {
			acluster.qualFactor = 0;
		}else {
			acluster.qualFactor = 1;
		}

	}

	/**
	 * Under this order, a sort puts a 5-hit cluster before a 3-hit one, and equal sizes compare as
	 * 0.
	 */
	@Override
	public int compareTo(DCcluster arg0) {
		// Larger clusters first: 1 when this cluster has fewer hits than the other, -1 when more.
		if (this.size() < arg0.size()) return 1;
		if (this.size() > arg0.size()) return -1;
		return 0;
	}

	
	
	/**
	 * Indices are stored as given, and the array setters keep the caller's reference without
	 * copying it; each array stays null until it is set.
	 */
	private int _id;
	@Override
	public int getIdx() {
		return _id;
	}

	@Override
	public void setIdx(int id) {
		_id=id;		
	}

	
	
	private int[] _crossIdx;
	@Override
	public int[] getCrossIdx() {
		return _crossIdx;
	}
	
	@Override
	public void setCrossIdx(int[] id) {
		_crossIdx=id;		
	}
	
	
	private int[] _trkcandIdx;
	@Override
	public int[] getTrackCandIdx() {
		return _trkcandIdx;
	}
	
	@Override
	public void setTrackCandIdx(int[] id) {
		_trkcandIdx=id;		
	}
	
	
	private int[] _trkIdx;
	@Override
	public int[] getTrackIdx() {
		return  _trkIdx;
	}
	
	@Override
	public void setTrackIdx(int[] id) {
		_trkIdx=id;		
	}
	
	
	
}
