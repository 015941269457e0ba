package trac.cluster.properties;

/**
 * Index and associated cross, track candidate and track indices
 */
public interface IAssociateIdx {
	
	/**
	 * Index of this object within its own collection.
	 */
	public int getIdx();
	
	public void setIdx(int id);
	
	
	/**
	 * Indices of the crosses, track candidates and tracks linked to this object.
	 */
	public int[] getCrossIdx();
	
	public void setCrossIdx(int[] id);
	
	
	public int[] getTrackCandIdx();
	
	public void setTrackCandIdx(int[] id);
	
	
	public int[] getTrackIdx();
	
	public void setTrackIdx(int[] id);
		
}
