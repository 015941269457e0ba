package trac.segments;

import java.util.ArrayList;

import trac.constants.DCconstants;

public class DCRSegmentFinder {

	/**
	 * @param allsegments all found segments in sectorial coordinate system
	 * @return collection of all region segments built from pairs of close segments in the same sector and region
	 */
	public ArrayList<DCrsegment> findRegionSegments(final ArrayList<DCsegment> allsegments) {
		final ArrayList<DCrsegment> rsegments = new ArrayList<DCrsegment>();

		int rid = 1;
		final int nregions = DCconstants.NREG;

		/// get per sector and per R segments
		for (int s = 0; s < DCconstants.NSECT; s++) {
			for (int r = 0; r < nregions; r++) {
				for (final DCsegment seg1 : allsegments) {
					// Every close pair gives its own region segment, so one superlayer segment can
					// end up in several.
					if (seg1.sector==s+1 && seg1.getLocalSL()==1 && seg1.getRegion()==r+1) {
						for (final DCsegment seg2 : allsegments) {
							if (!seg2.equals(seg1) && seg2.sector==s+1 && seg2.getLocalSL()==2 && seg2.getRegion()==r+1
								&& seg2.isCloseTo(seg1)) {
								// Ids start at 1 and run on across all sectors and regions, so
								// they are unique within one call.
								DCrsegment rsegment = new DCrsegment(s+1, r+1, rid++);
								rsegment.setQualFac(2);
								rsegment.addAll(seg1);
								rsegment.addAll(seg2);
								rsegment.setRsegment1hits(seg1);
								rsegment.setRsegment2hits(seg2);
								rsegments.add(rsegment);
							}
						}
					}
				}
			}
		}
		return rsegments;
	}
}
