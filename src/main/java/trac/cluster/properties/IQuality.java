package trac.cluster.properties;

import trac.cluster.ACluster;

/**
 * Quality factor of an {@link ACluster }
 */
public interface IQuality {

	/**
	 * Sets the quality factor on the cluster passed in.
	 */
	public void setQualFactor(ACluster<?>acluster);
	
}
