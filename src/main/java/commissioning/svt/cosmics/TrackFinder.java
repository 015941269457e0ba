/*
 * Builds straight-line track candidates from crosses grouped by region. The first three non-empty
 * regions each supply one cross per combination, plus a fourth region if one exists. Crosses with
 * a zero x or z point error are skipped, and combinations whose x/y ratios stray too far from
 * their mean are dropped before fitting. Each remaining combination is fitted and kept only if the
 * fit succeeds and its summed chi2 is under the limit. The kept candidates are then numbered in
 * order.
 */
package commissioning.svt.cosmics;

import java.util.ArrayList;

import trac.candidate.CTtrackcand;
import trac.constants.BSTconstants;
import trac.cross.BTcrosslist;
import trac.cross.Icross;
import trac.track.StraightTrackCand;

public class TrackFinder {

	/**
	 * make all possible straight track candidates from the crosses of the first
	 * three (or four) non-empty regions
	 * @param crosslist the crosses, one list per region
	 * @return the fitted straight track candidates passing the chi2 cut
	 */
	public ArrayList<StraightTrackCand> findTrackCands(BTcrosslist crosslist) {
		ArrayList<StraightTrackCand> trackcandlist = new ArrayList<StraightTrackCand>();
		ArrayList<Icross> btcrosslist1 = null;
		ArrayList<Icross> btcrosslist2 = null;
		ArrayList<Icross> btcrosslist3 = null;
		ArrayList<Icross> btcrosslist4 = null;
		int NbNonEmptyReg = 0;
		// Regions after the fourth non-empty one are ignored, and with fewer than three non-empty
		// regions the result is an empty list.
		for(int i =0; i<crosslist.size(); i++) {
				if(crosslist.get(i).size()>0) {
					NbNonEmptyReg++; 
					if(NbNonEmptyReg==1) btcrosslist1 = crosslist.get(i); 
					if(NbNonEmptyReg==2) btcrosslist2 = crosslist.get(i); 
					if(NbNonEmptyReg==3) btcrosslist3 = crosslist.get(i); 
					if(NbNonEmptyReg==4) btcrosslist4 = crosslist.get(i); }
		}
		if(NbNonEmptyReg>=3) {
			for(Icross bt1 : btcrosslist1) {
				if(bt1.getPointError().x()==0. || bt1.getPointError().z()==0.) continue;
				for(Icross bt2 : btcrosslist2) {
					if(bt2.getPointError().x()==0. || bt2.getPointError().z()==0.) continue;
					for(Icross bt3 : btcrosslist3) {
						if(bt3.getPointError().x()==0. || bt3.getPointError().z()==0.) continue;
						// The x/y ratio of each cross is compared with the mean of the three, and
						// the triplet is rejected if any relative deviation exceeds drdzcut.
						// Example: ratios 1.0, 1.1 and 0.9 give a mean of 1.0 and relative
						// deviations of 0, 0.1 and 0.1, so the triplet passes only if drdzcut is
						// at least 0.1.
						double dxdy1 = bt1.getPoint().x()/bt1.getPoint().y();
						double dxdy2 = bt2.getPoint().x()/bt2.getPoint().y();
						double dxdy3 = bt3.getPoint().x()/bt3.getPoint().y();
						double dxdysum = dxdy1+dxdy2+dxdy3;
						if(Math.abs((dxdy1-(dxdysum/3.))/(dxdysum/3.))>BSTconstants.drdzcut ||
								Math.abs((dxdy2-(dxdysum/3.))/(dxdysum/3.))>BSTconstants.drdzcut ||
								Math.abs((dxdy3-(dxdysum/3.))/(dxdysum/3.))>BSTconstants.drdzcut) continue;
						// When a fourth region exists, the triplet is never fitted alone; it is
						// used only inside each four-cross combination.
						if(btcrosslist4 == null) {
							CTtrackcand ct = new CTtrackcand();
							ct.add(bt1);
							ct.add(bt2);
							ct.add(bt3);
							StraightTrackCand straightTrack = new StraightTrackCand(ct);
							CTtrackcand trkcand = straightTrack.fittedTrackCand();
							if(trkcand !=null && (straightTrack.get_yzchi2() + straightTrack.get_yxchi2()) <
								BSTconstants.straightTrackChi2Max)
								trackcandlist.add(straightTrack);
						}
						if(btcrosslist4 != null) {
							for(Icross bt4 :   btcrosslist4) {
								if(bt4.getPointError().x()==0. || bt4.getPointError().z()==0.) continue;
								CTtrackcand ct = new CTtrackcand();
								double dxdy4 = bt4.getPoint().x()/bt4.getPoint().y();
								double dxdysum4 = dxdysum + dxdy4;
								// Only the fourth ratio is checked against the four-cross mean;
								// the first three were checked against their own three-cross mean.
								if(Math.abs((dxdy4-(dxdysum4/4.))/(dxdysum4/4.))>BSTconstants.drdzcut) continue;
								ct.add(bt1);
								ct.add(bt2);
								ct.add(bt3);
								ct.add(bt4);
								StraightTrackCand straightTrack = new StraightTrackCand(ct);
								CTtrackcand trkcand = straightTrack.fittedTrackCand();
								if(trkcand !=null &&(straightTrack.get_yzchi2() + straightTrack.get_yxchi2()) <
										BSTconstants.straightTrackChi2Max)
									trackcandlist.add(straightTrack);
							}
						}
					}
				}
			}
		}
		// Indices run from 0 in the order candidates were accepted, which follows the nesting of
		// the loops.
		int index=0;
		for(StraightTrackCand st : trackcandlist) {
			st.setIdx(index++);
		}
		return trackcandlist;
	}
}
