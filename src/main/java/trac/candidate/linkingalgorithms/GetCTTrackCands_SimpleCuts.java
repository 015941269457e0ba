/*
 * Builds track candidates from crosses grouped by layer by testing every combination of one cross
 * per layer against fixed cuts from BSTconstants. findTrackCands takes the first three or four
 * non-empty layers and calls getPointInfo for each combination. That call gives the angle between
 * cross positions, the radius of the x-y circle through three crosses, and each cross's rt and z.
 * The kept list is also stored for getTrackCands. getMCTrackCands computes the same quantities
 * from Monte Carlo points of four layers.
 */
package trac.candidate.linkingalgorithms;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.candidate.CTtrackcand;
import trac.constants.BSTconstants;
import trac.cross.BTcrosslist;
import trac.cross.Icross;

public class GetCTTrackCands_SimpleCuts {
	
	/**
	 * Last list produced by findTrackCands; null until it first runs or setTrackCands is called.
	 */
	private ArrayList<CTtrackcand> _trackcandlist;
	
    /**
     * Returns z and rt of bt, the angle in degrees between the bt and bt2 positions, and the x-y
     * radius through all three, or null if bt is null. s must be "data" for measured points or
     * "mc" for Monte Carlo points; any other value leaves the points null. Callers passing only bt
     * read just indices 0 and 1.
     */
    public double[] getPointInfo(Icross bt, Icross bt2, Icross bt3, String s){
    	
    	double[] arrayInfo = new double[4];
    	threeVec btp1 = null;
    	threeVec btp2 = null;
    	threeVec btp3 = null;
    	
    	if(bt==null) return null;
       
    	if("data".equals(s)){
    		
    		if (bt!=null){
				btp1 = bt.getPoint();
			}
    		if(bt2!=null){
    			btp2 = bt2.getPoint();
    		}
    		if(bt3!=null){
    			btp3 = bt3.getPoint();
    		}
    	}
    	
    	if("mc".equals(s)){
    		
    		if (bt!=null){
				btp1 = bt.getMCPoint();
			}
    		if(bt2!=null){
    			btp2 = bt2.getMCPoint();
    		}
    		if(bt3!=null){
    			btp3 = bt3.getMCPoint();
    		}
    	}
        //get phi angle difference between two adjacent layers
        double cos_phiDiff = 180.;
        // This is the cosine of the angle between the full 3D position vectors, taken as their dot
        // product over the product of their lengths.
        if(bt2!=null)
        cos_phiDiff = (btp1.dot(btp2))/(btp1.len()*btp2.len());

        //Calculate the radius of curvature
        double radiusOfCurv = 0.;
        // The circle centre is where the perpendicular bisectors of chords 1-2 and 2-3 meet, with
        // ma and mb as the chord slopes. A vertical chord or collinear points leave the radius at
        // 0. Example: (1,0),(0,1),(-1,0) give ma=-1, mb=1, xcen=(0+1-1)/4=0, ycen=-(0.5)+0.5=0 and
        // radius 1.
        if(btp3!=null && Math.abs(btp2.x()-btp1.x())>1e-9 && Math.abs(btp3.x()-btp2.x())>1e-9)
        {
            double ma = (btp2.y()-btp1.y())/(btp2.x()-btp1.x());
            double mb = (btp3.y()-btp2.y())/(btp3.x()-btp2.x());
            if(Math.abs(mb-ma) > 1e-9){
                double xcen = (ma*mb*(btp1.y()-btp3.y())+mb*(btp1.x()+btp2.x())-ma*(btp2.x()+btp3.x()))/(2.*(mb-ma));
                double ycen = (-1./mb)*(xcen-0.5*(btp2.x()+btp3.x()))+0.5*(btp2.y()+btp3.y());
                radiusOfCurv = Math.sqrt((btp1.x()-xcen)*(btp1.x()-xcen)+(btp1.y()-ycen)*(btp1.y()-ycen));
            }//else means three cross are in a line
        }
        //z, rho, phi difference, radius of curvature
        arrayInfo[0] = btp1.z();
        arrayInfo[1] = btp1.rt();
        arrayInfo[2] = Math.acos(cos_phiDiff)*180./Math.PI;
        arrayInfo[3] = radiusOfCurv;
    	
    	return arrayInfo;
     }
    
    
    //find track candidates using simple cuts
    public  ArrayList<CTtrackcand> findTrackCands(BTcrosslist btcrosslist){
    	
    	ArrayList<CTtrackcand> candlist = new ArrayList<CTtrackcand>();
    	//get the number of non-empty layer
    	int NbNonEmptyReg=0;
    	ArrayList<Icross> btcrosslist1 = null;
    	ArrayList<Icross> btcrosslist2 = null;
    	ArrayList<Icross> btcrosslist3 = null;
    	ArrayList<Icross> btcrosslist4 = null;
    	
    	// Keeps the first four layers, in order, that hold at least one cross. Empty layers
    	// between them are skipped, and any later non-empty layers are ignored.
    	for(int i=0;i<btcrosslist.size();i++){
    		
    		if((btcrosslist.get(i)).size() > 0){
    			NbNonEmptyReg+=1;  //the number of layer, if trackcand found, the number of layer must be at least 3
    			
    			if(NbNonEmptyReg == 1)
    				btcrosslist1 = btcrosslist.get(i);
        		if(NbNonEmptyReg == 2)
        			btcrosslist2 = btcrosslist.get(i);
        		if(NbNonEmptyReg == 3)
        			btcrosslist3 = btcrosslist.get(i);
        		if(NbNonEmptyReg == 4)
        			btcrosslist4 = btcrosslist.get(i);
    		}
    	}
    	
    	// With fewer than three non-empty layers the result is an empty list. Work grows with the
    	// product of the layer sizes.
    	if(NbNonEmptyReg >= 3){
    		for (Icross bt1 : btcrosslist1) {
    			for (Icross bt2 : btcrosslist2) {
    				for (Icross bt3 : btcrosslist3) {
    					
    					//**************************************************************
    					//**************************************************************
    					//cut on phi angle difference between crosses
    					
    					double phi12 = Math.abs(this.getPointInfo(bt1,  bt2,  null, "data")[2]);
    					// The first cross is compared with the second and with the third, but the
    					// second is never compared with the third.
    					if(phi12 > BSTconstants.phi12cut) continue;
    					double phi13 = Math.abs(this.getPointInfo(bt1,  bt3,  null, "data")[2]);
    					if(phi13 > BSTconstants.phi13cut) continue;
    					//**************************************************************
    					//**************************************************************
    					//cut on radius of curvature
    					
    					double rad123 = this.getPointInfo(bt1,  bt2,  bt3, "data")[3];
    					// A radius of 0 from collinear crosses or a vertical chord is rejected
    					// whenever radcut is positive.
    					if( Math.abs(rad123) < BSTconstants.radcut) continue;
    					//**************************************************************
    					//**************************************************************
    					//cut on drdz
    					
    					double drdz1 = this.getPointInfo(bt1,  null, null, "data")[1]/this.getPointInfo(bt1,  null, null, "data")[0];
    					double drdz2 = this.getPointInfo(bt2,  null, null, "data")[1]/this.getPointInfo(bt2,  null, null, "data")[0];
    					double drdz3 = this.getPointInfo(bt3,  null, null, "data")[1]/this.getPointInfo(bt3,  null, null, "data")[0];
    					double drdzsum = drdz1 + drdz2 + drdz3;
    					
    					if(Math.abs((drdz1 - drdzsum/3.)/(drdzsum/3.)) > BSTconstants.drdzcut || Math.abs((drdz2 - drdzsum/3.)/(drdzsum/3.)) > BSTconstants.drdzcut || Math.abs((drdz3 - drdzsum/3.)/(drdzsum/3.)) > BSTconstants.drdzcut ) continue;
    					
    					//**************************************************************
    					//**************************************************************
    					//trackcandidate construction with three or four layers
    					
    					if (btcrosslist4==null){
    						CTtrackcand ct = new CTtrackcand();
        					ct.add(bt1);
        					ct.add(bt2);
        					ct.add(bt3);
    						candlist.add(ct);
    					}
    					     					
    					
    					if (btcrosslist4!=null){
	    					for (Icross bt4 : btcrosslist4) {
	    						
	    						CTtrackcand ct = new CTtrackcand();
	    						
	    						double phi14 = Math.abs(this.getPointInfo(bt1,  bt4,  null, "data")[2]);
	        					if(phi14 > BSTconstants.phi14cut) continue;
	        					
	        					double rad234 = this.getPointInfo(bt2,  bt3,  bt4, "data")[3];
	        					if( Math.abs(rad234) < BSTconstants.radcut) continue;
	        					
	        					double drdz4 = this.getPointInfo(bt4,  null, null, "data")[1]/this.getPointInfo(bt4,  null, null, "data")[0];
	        					double drdzsum4 = drdzsum + drdz4;
	        					
	        					// Only the fourth cross is checked against the four-cross mean;
	        					// the first three were checked against the three-cross mean.
	        					if(Math.abs((drdz4 - drdzsum4/4.)/(drdzsum4/4.)) > BSTconstants.drdzcut) continue;
		    					
		    					// Crosses are stored in layer order. The candidate's index and
		    					// track indices are left unset here.
		    					ct.add(bt1);
		    					ct.add(bt2);
		    					ct.add(bt3);
		    					ct.add(bt4);
		    					
		    					candlist.add(ct);
	        					
	    					}
    					}
    					
    				}
    			}
    		}
    	}
    	
    	// Keeps the result so getTrackCands returns the last list found; it returns null before the
    	// first call.
    	this.setTrackCands(candlist);
    	return candlist;
    	
    }
    
    public ArrayList<CTtrackcand> getTrackCands() {
		
		return _trackcandlist;
	}
    public void setTrackCands(ArrayList<CTtrackcand> trackcands){
    	this._trackcandlist = trackcands;
    }
    
    //get BST track cand properties for optimization using mc-truth
    public double[] getMCTrackCands(BTcrosslist btcrosslist){
    	
    	// Holds phi12, phi13 and phi14 in degrees, rad123, rad234, then the relative rt/z
    	// deviations of crosses one to four.
    	double[] CutPars = new double[9];
    	
    	for(int i=0;i<btcrosslist.size();i++){
    		// Any null layer list returns null. The loops read layers 0 to 3 directly, so at least
    		// four layers are required.
    		if( btcrosslist.get(i)==null ) return null;
    	}
    	
    	for (Icross bt1 : btcrosslist.get(0)) {
			for (Icross bt2 : btcrosslist.get(1)) {
				for (Icross bt3 : btcrosslist.get(2)) {
					for (Icross bt4 : btcrosslist.get(3)) {
						
							 //phi angle difference between crosses
							 double phi12 = Math.abs(this.getPointInfo(bt1,  bt2,  null, "mc")[2]);
						     double phi13 = Math.abs(this.getPointInfo(bt1,  bt3,  null, "mc")[2]);
						     double phi14 = Math.abs(this.getPointInfo(bt1,  bt4,  null, "mc")[2]);
							 
							//radius of curvature
						     double rad123 = this.getPointInfo(bt1,  bt2,  bt3, "mc")[3];
						     double rad234 = this.getPointInfo(bt2,  bt3,  bt4, "mc")[3];
							 
							//relative drdz deviations from the average
							 double drdzAver = (this.getPointInfo(bt1,  null, null, "mc")[1]/this.getPointInfo(bt1,  null, null, "mc")[0] +
									 			this.getPointInfo(bt2,  null, null, "mc")[1]/this.getPointInfo(bt2,  null, null, "mc")[0] +
									 			this.getPointInfo(bt3,  null, null, "mc")[1]/this.getPointInfo(bt3,  null, null, "mc")[0] +
									 			this.getPointInfo(bt4,  null, null, "mc")[1]/this.getPointInfo(bt4,  null, null, "mc")[0])/4.0;
							 
							 
							 // Each deviation is |mean - ratio| / mean, measured against the mean
							 // of all four rt/z ratios.
							 double drdzD1 = Math.abs( drdzAver - this.getPointInfo(bt1,  null, null, "mc")[1]/this.getPointInfo(bt1,  null, null, "mc")[0] )/drdzAver;
							 double drdzD2 = Math.abs( drdzAver - this.getPointInfo(bt2,  null, null, "mc")[1]/this.getPointInfo(bt2,  null, null, "mc")[0] )/drdzAver;
							 double drdzD3 = Math.abs( drdzAver - this.getPointInfo(bt3,  null, null, "mc")[1]/this.getPointInfo(bt3,  null, null, "mc")[0] )/drdzAver;
							 double drdzD4 = Math.abs( drdzAver - this.getPointInfo(bt4,  null, null, "mc")[1]/this.getPointInfo(bt4,  null, null, "mc")[0] )/drdzAver;
							 
							 // The array is overwritten on every pass, so it holds only the last
							 // combination in loop order. It stays all zeros if any of the four
							 // layers is empty.
							 CutPars[0] = phi12;
							 CutPars[1] = phi13;
							 CutPars[2] = phi14;
							 CutPars[3] = rad123;
							 CutPars[4] = rad234;
							 CutPars[5] = drdzD1;
							 CutPars[6] = drdzD2;
							 CutPars[7] = drdzD3;
							 CutPars[8] = drdzD4;
						
					}
				}
			}
		}
    	
    	return CutPars;
    	
    }

}
