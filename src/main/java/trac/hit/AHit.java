/*
 * Abstract base for hits with public superlayer, layer, sector and strip numbers, plus index
 * bookkeeping from IAssociateIdx.
 */
package trac.hit;

import trac.hit.properties.IAssociateIdx;

public abstract class AHit implements IAssociateIdx {
	public int superlayer;
	public int layer;
	public int sector;
	public int strip;
}
