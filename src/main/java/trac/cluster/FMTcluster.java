/*
 * Groups hits of one layer and sector into a cluster, with public slots for the centroid strip,
 * energy and a track intersection point. FACTORY seeds a cluster from a hit's layer and sector.
 * The index methods keep no state: getters return 0 or null, and the setters and setQualFactor do
 * nothing.
 */
package trac.cluster;

import org.jMath.Vector.threeVec;

import trac.cluster.properties.IQuality;
import trac.hit.FMThit;

public class FMTcluster extends ACluster<FMThit> implements IQuality{
	private static final long serialVersionUID = 9153980362683755204L;
	public int sector, layer, cid;
	public double centroidstrip;	
	public double clusterenergy;
	public threeVec simTrkInters;
	

	/**
	 * The constructor takes layer before sector, the reverse of DCcluster's order.
	 */
	public FMTcluster(int l, int s,int i) {
		layer=l;
		sector=s;
		cid =i;
	}
	
	public final static IClusterMaker<FMThit,FMTcluster> FACTORY= new IClusterMaker<FMThit,FMTcluster>(){
		@Override
		public FMTcluster newCluster(FMThit hit, int cid) {
				return new FMTcluster(hit.layer, hit.sector,cid);
		}

		@Override
		public FMTcluster newCluster(FMThit startingHit, int hourglasscenterlayer,int cid) {
			return null;
		}
	};

	@Override
	public void setQualFactor(ACluster<?> acluster) {
		
	}

	@Override
	public int getIdx() {
		return 0;
	}

	@Override
	public void setIdx(int id) {
		
	}

	@Override
	public int[] getCrossIdx() {
		return null;
	}

	@Override
	public void setCrossIdx(int[] i) {
		
	}

	@Override
	public int[] getTrackCandIdx() {
		return null;
	}

	@Override
	public void setTrackCandIdx(int[] i) {
		
	}

	@Override
	public int[] getTrackIdx() {
		return null;
	}

	@Override
	public void setTrackIdx(int[] i) {
		
	}
	
}
