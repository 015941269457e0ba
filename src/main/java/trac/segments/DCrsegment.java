package trac.segments;

import trac.hit.DChit;

/**
 * Holds the hits of both superlayer segments that make up one region segment.
 */
public class DCrsegment extends ADCsegment {

	// Required to fix auto generated warning
	private static final long serialVersionUID = -8714299266253452677L;
	public int sector;
	public int region;
	public int id;
	private int qualFac;

	// references to std DCsegments comprising Rsegment
	private DCsegment rsegment1hits;
	/**
	 * These are references to the two segments, not copies. The finder sets the first from local
	 * superlayer 1 and the second from local superlayer 2.
	 */
	private DCsegment rsegment2hits;


	/**
	 * Creates a Region Segment.
	 * @param s - sector
	 * @param r - region
	 * @param rsid - region segment id
	 */

	public DCrsegment(final int s, final int r, final int rsid) {
		this.sector = s;
		this.region = r;
		this.id = rsid;

	}

	public int getQualFac() {
		return qualFac;
	}


	public void setQualFac(final int qualFac) {
		this.qualFac = qualFac;
	}

	public DCsegment getRsegment1hits() {
		return rsegment1hits;
	}


	public void setRsegment1hits(final DCsegment rsegment1hits) {
		this.rsegment1hits = rsegment1hits;
	}


	public DCsegment getRsegment2hits() {
		return rsegment2hits;
	}


	public void setRsegment2hits(final DCsegment rsegment2hits) {
		this.rsegment2hits = rsegment2hits;
	}

	/**
	 * Factory to create region segments from a hit.
	 */
	public static final IDCSegmentMaker<DChit, DCrsegment> FACTORY=new IDCSegmentMaker<DChit, DCrsegment>() {
		@Override
		public DCrsegment newRegionSegment(final DChit hit, final int rid) {
			// Float division lets ceil round up: superlayers 1-2 give region 1, 3-4 give region 2,
			// and 5-6 give region 3.
			return new DCrsegment(hit.sector, (int)Math.ceil(hit.superlayer/2f), rid);
		}

	};

}
