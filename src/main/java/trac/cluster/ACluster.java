package trac.cluster;

import java.util.ArrayList;

import trac.cluster.properties.IAssociateIdx;
import trac.hit.AHit;

/**
 * A cluster is the ArrayList of its own hits, so size() is the hit count.
 */
public abstract class ACluster<T extends AHit> extends ArrayList<T> implements IAssociateIdx {

	private static final long serialVersionUID = -8685199072221873392L;

	/**qualFactor : quality flag of the cluster (1 or 0), set through IQuality.setQualFactor
	 */
	public int qualFactor;

}
