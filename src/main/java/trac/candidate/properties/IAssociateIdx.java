/*
 * Declares paired accessors for one index and for an array of associated track indices.
 */
package trac.candidate.properties;

public interface IAssociateIdx {
	/**
	 * Cluster index
	 */
	abstract public int getIdx();
	
	abstract public void setIdx(int idx);
	
	
	/**Associated Track indices
	 */
	abstract public int[] getTrackIdx();
	
	abstract public void setTrackIdx(int[] trkidx);
	
	
}
