package trac.segments;

import trac.hit.AHit;

/**
 * This interface allows a Factory to apply to whole algorithm
 * family and not just one type of algorithm
*/
public interface IDCSegmentMaker<H extends AHit,S extends ADCsegment>
{
	/**
	 * @param hit - reference hit in a new regional/super segment
	 * @param sid - segment id
	 * @return - new empty segment with correct identification
	 */
	  public S newRegionSegment(H hit, int sid);
}
