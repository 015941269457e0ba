/*
 * Creates a cluster of type C, seeded by one hit and an id.
 */
package trac.cluster;

import trac.hit.AHit;

public interface IClusterMaker<H extends AHit,C extends ACluster<H>> {
		public C newCluster(H hit, int cid);
		public C newCluster(H startingHit, int hourglasscenterlayer,int cid);

}
