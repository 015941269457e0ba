package trac.cluster.properties;

import trac.cluster.ACluster;

/**
 * Energy of an {@link ACluster }
 */
public interface IClusterEnergy {
	/**
	 * Energy of the given cluster.
	 */
	public double clusterEnergy(ACluster<?> acluster);

}
