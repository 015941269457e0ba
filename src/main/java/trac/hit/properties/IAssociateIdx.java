package trac.hit.properties;

/**
 * interface for each of the {@link trac.hit.assoc.Associate} objects {@link org.jlab.geom.prim.Path3D}, {@link trac.tracking.TrackCandidate} and {@link trac.kalman.Track}.
 * They contain getters and setters for the indices in their respective lists. <br>
 * That will need to be re-implemented better so that they may be replaced easily in a flexible manner.
 * 
 * 
 *
 */
public interface IAssociateIdx {
	/**
	 * Own index plus indices of associated clusters, crosses, track candidates and tracks in their
	 * lists.
	 */
	public int getIdx();
	public void setIdx(int idx);
	
	public int[] getClusterIdx();
	public void setClusterIdx(int[] clusterIdx);
	
	public int[] getCrossIdx();
	public void setCrossIdx(int[] crossIdx);
	
	public int[] getTrackCandIdx();
	public void setTrackCandIdx(int[] trackCandIdx);
	
	public int[] getTrackIdx();
	public void setTrackIdx(int[] trackIdx);
	
	
	
}
