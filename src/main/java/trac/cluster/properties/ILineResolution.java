package trac.cluster.properties;

import trac.cluster.ACluster;

/**
 * Line resolution of an {@link ACluster }
 */
public interface ILineResolution {
	/**
	 * Resolution of the cluster line for the given cosine of phi.
	 */
	public double getLineResolution(ACluster<?>acluster, double cluster_cosphi);
}
