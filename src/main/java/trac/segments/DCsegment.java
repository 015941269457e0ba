package trac.segments;

import trac.constants.DCconstants;
import trac.geometry.Plane;
import trac.hit.DChit;

public class DCsegment extends ADCsegment
{

	// Required to fix auto generated warning
	private static final long serialVersionUID = -8714299266253452677L;
	public int sector;
	public int superlayer;
	public int id;
	private double avgwire;
	private Plane fitplane;
	private Plane segmentPlanePosErr;
	private Plane segmentPlaneNegErr;

	/**
	 * Creates a super segment.
	 * @param s - sector
	 * @param sl - superlayer
	 * @param sid - segment id
	 */

	public DCsegment(final int s,final int sl,final int sid){
		this.sector = s;
		this.superlayer = sl;
		this.id = sid;

	}

	public double getAvgwire() {
		return avgwire;
	}

	public void setAvgwire(final double avgwire) {
		this.avgwire = avgwire;
	}


	/**
	 * Factory to create super segments from a hit.
	 */
	public static final IDCSegmentMaker<DChit, DCsegment> FACTORY=new IDCSegmentMaker<DChit, DCsegment>() {
		@Override
		public DCsegment newRegionSegment(DChit hit, int sid) {
			return new DCsegment(hit.sector, hit.superlayer,sid);
		}

	};

	public int getRegion() {
		// 2f forces float division so ceil works. Integer division would put superlayer 3 in
		// region 1 instead of 2.
		return (int) Math.ceil(superlayer/2f);
	}

	public int getLocalSL() {
		// Odd superlayers give 1 and even ones give 2; for example, superlayer 3 gives 1 and
		// superlayer 4 gives 2.
		return 2-superlayer%2;
	}

	public Plane getFitPlane(){
		return fitplane;
	}

	public void setFitPlane(Plane fitplane){
		this.fitplane = fitplane;
	}

	public boolean isCloseTo(DCsegment otherseg){
		boolean value = false;
		// The window grows with this segment's average wire: 50 gives 0.18*50+5 = 14. The test is
		// strict and not symmetric, so a.isCloseTo(b) can differ from b.isCloseTo(a).
		if(Math.abs(this.getAvgwire()-otherseg.getAvgwire()) < (DCconstants.DC_RSEG_A*this.getAvgwire()+DCconstants.DC_RSEG_B)){
			value = true;
		}
		return value;
	}

	public void planePosFitErrors(Plane segmentPlaneErr){
		this.segmentPlanePosErr = segmentPlaneErr;
	}

	public void planeNegFitErrors(Plane segmentPlaneErr){
		this.segmentPlaneNegErr = segmentPlaneErr;
	}

	public Plane getPlanePosFitErrors(){
		return this.segmentPlanePosErr;
	}

	public Plane getPlaneNegFitErrors(){
		return this.segmentPlaneNegErr;
	}
}
