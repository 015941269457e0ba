package trac.cluster.properties;

import trac.hit.AHit;

/**
 * Selection of {@link AHit } objects
 */
public interface IHitSelector {
	/**
	 * True if the hit should be kept for clustering.
	 */
	public boolean passHitSelection(AHit thehit);

}
