/*
 * Declares centroid calculations for a cluster: positions and errors at its two end points, plus a
 * centroid by strip number.
 */
package trac.cluster.properties;

import org.jMath.Vector.threeVec;

import trac.cluster.ACluster;

/**
 * Centroids of an {@link ACluster }
 */
public interface ICentroid {
	
	public threeVec firstEndPointCentroid(ACluster<?> acluster);

	public threeVec secondEndPointCentroid(ACluster<?> acluster);
	
	public double firstEndPointCentErr(ACluster<?>acluster);

	public double secondEndPointCentErr(ACluster<?>acluster);
	
	public double stripNumCentroid(ACluster<?>acluster);
}
