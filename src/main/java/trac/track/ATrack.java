/*
 * Abstract base that gives each track a quality flag, a particle-hypothesis code and an index.
 */
package trac.track;

import trac.track.properties.IAssociateIdx;

public abstract class ATrack implements IAssociateIdx {
	public int trkqual; // track quality
	
	public int pidhypothesis;
}
