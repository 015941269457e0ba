package trac.candidate.linkingalgorithms;

import Jama.Matrix;

import java.util.ArrayList;

import org.jMath.Fit.QuadraticFit;
import org.jMath.Vector.sixVec;
import org.jMath.Vector.threeVec;

import trac.candidate.DCtrackcand;
import trac.constants.DCconstants;
import trac.constants.PhysicalConstants;
import trac.cross.DCcross;
import trac.cross.FTcrosslist;
import trac.cross.Icross;
import trac.track.properties.SwimThruTorus;
import trac.trajectory.properties.IPointTrajectory;

public class GetDCTrackCands_SimpleCuts implements IPointTrajectory{

	
	
	
	static final double conversion_factor = PhysicalConstants.r_to_p*10.0;
	SwimThruTorus swimThruTor = new SwimThruTorus(new threeVec(0,0,0), new threeVec(0,0,1),1,1,450);
	
	//radius of curvature estimate
	private double _RadiusOfCurv;
	//radius of curvature at max B
	private double _localRadiusOfCurv;
	//integral of B dl
	private double _integralBdl;
	//angles between z-axis and tangent lines at R1 and R3
	private double[] _alpha13;
	//max B
	private threeVec _maxB3Vec;

	
	private int _fitStatus;
	private int _chargeEstimate;
	private threeVec _maxBfieldPoint;
	private double _dPhixz;
	private double _dPhiyz;
	
	
	/**
	 * Fits a circle through three points and returns its radius. It returns +infinity when two
	 * neighbouring points share the first coordinate (within 1e-19), when the points are
	 * collinear, or when the second slope is 0, because -1/mb is needed for the centre.
	 */
	private double calcRadius(double x1, double y1, double x2, double y2, double x3, double y3){
		
		 double R = Double.POSITIVE_INFINITY;
		 //############################################################################################
		 //note that the callers pass z as x and x as y
		 //############################################################################################

		 
		 //slopes: between points 1 and 2 and between points 2 and 3		
		 if( (Math.abs(x2-x1)<=1e-19)||(Math.abs(x3-x2)<=1e-19)){return R;}
		 // Slope of chord 1-2. Together with mb, the centre is where the perpendicular bisectors
		 // of the two chords cross.
		 double ma = (y2-y1)/(x2-x1);
		 double mb = (y3-y2)/(x3-x2);   
		 
		 if( (Math.abs(mb - ma) <= 1e-19))return R; //radius is infinite
		 
		 //check for mb =0 case
		 if( (mb==0))return R; //radius is infinite
		 
		 
		 //for calculation of the center of the circle
		 double xcen = 0.5*(ma*mb*(y1-y3)+mb*(x1+x2)-ma*(x2+x3))/(mb-ma);
		 double ycen = (-1.0/mb)*(xcen-0.5*(x2+x3)) + 0.5*(y2+y3);
		 //for calculation of the radius of curvature
		 R = Math.sqrt( (x1-xcen)*(x1-xcen) + (y1-ycen)*(y1-ycen) );
		 return R;
	}
	
	/**
	 * Crosses are turned from mm to cm before the fit, so R is in cm. A straight line of
	 * crosses yields +infinity.
	 */
	public double radiusOfCurvature( Icross c1, Icross c2, Icross c3){
		 threeVec dcp1 = ((c1.getPoint()).mult(0.1));
		 threeVec dcp2 = ((c2.getPoint()).mult(0.1));
		 threeVec dcp3 = ((c3.getPoint()).mult(0.1));
		 //circle through the crosses in the zx-plane
	    double R = calcRadius(dcp1.z (), dcp1.x (), 
	    					  dcp2.z (), dcp2.x (), 
	    					  dcp3.z (), dcp3.x ());  
		
		return R;
	}
	
	public threeVec getFittedPoint(double[] fitParsxz, double[] fitParsyz, double z){
		double x = fitParsxz[2]+fitParsxz[1]*z + fitParsxz[0]*z*z;
		double y = fitParsyz[2]+fitParsyz[1]*z + fitParsyz[0]*z*z;
		//return the fitted point
		return (new threeVec(x,y,z));
	}
	
	

	/**
	 * Gives the exact step of the quadratic from z to z+stepSize: a(z+s)^2 + b(z+s) - (az^2 + bz)
	 * = s(b + a(2z+s)). For example, a=1, b=0, z=2, s=1 gives 5 = 9-4. Fit arrays hold {quadratic,
	 * linear, constant}.
	 */
	public threeVec getDeltaLAtPoint(double[] fitParsxz, double[] fitParsyz, double z, double stepSize){
		double delta_x = stepSize*(fitParsxz[1]+fitParsxz[0]*(2*z+stepSize));
		double delta_y = stepSize*(fitParsyz[1]+fitParsyz[0]*(2*z+stepSize));
		double delta_z = stepSize;
		return (new threeVec(delta_x,delta_y,delta_z));
	}


	/**
	 * stepSize must be nonzero, or the step has zero length and the normalisation divides by zero.
	 */
	public threeVec getTanAtPoint(double[] fitParsxz, double[] fitParsyz, double z, double stepSize){
		threeVec delta_l = getDeltaLAtPoint(fitParsxz,fitParsyz,z, stepSize);
		return delta_l.mult(1.0/delta_l.len());
	}
	
	
	

	public double get_RadiusOfCurv() {return _RadiusOfCurv;	}
	public void set_RadiusOfCurv(double R0) {this._RadiusOfCurv = R0;	}
	public double get_localRadiusOfCurv() {return _localRadiusOfCurv;	}
	public void set_localRadiusOfCurv(double R0) {this._localRadiusOfCurv = R0;	}
	public double get_integralBdl() {return _integralBdl; }
	public void set_integralBdl(double R0) {this._integralBdl = R0; }
	public double[] get_alpha13() {return _alpha13; }
	public void set_alpha13(double[] alpha13) {this._alpha13 = alpha13; }

	
	
	
	
	
	//fitTrajectory
	public void fitTrajectory(Icross c1, Icross c2, Icross c3, double stepSize){
		// Stays 0 unless every step below completes, since 1 is only set on the last line.
		_fitStatus = 0;
		//Estimate _R0
		set_RadiusOfCurv(radiusOfCurvature(c1, c2, c3));
		
		//coordinates in cm
		threeVec dcp1 = c1.getPoint().mult(0.1);
		threeVec dcp2 = c2.getPoint().mult(0.1);
		threeVec dcp3 = c3.getPoint().mult(0.1);
		threeVec dcp1err = c1.getPointError().mult(0.1);
		threeVec dcp2err = c2.getPointError().mult(0.1);
		threeVec dcp3err = c3.getPointError().mult(0.1);
		
		
		//quadratic fits of x(z) and y(z):
		double[] Z = { dcp1.z (), dcp2.z (), dcp3.z ()};
		double[] Y = { dcp1.y (), dcp2.y (), dcp3.y ()};
		double[] X = { dcp1.x (), dcp2.x (), dcp3.x ()};
		double[] err = { dcp1err.z (), dcp2err.z (), dcp3err.z ()};
		QuadraticFit qf = new QuadraticFit();
		double[] fitParsxz = qf.evaluate(Z,X,err);
		double[] fitParsyz = qf.evaluate(Z,Y,err);
		// Sign of the x(z) curvature. A zero quadratic term gives charge 0.
		_chargeEstimate = (int)Math.signum(fitParsxz[0]);
		

		Matrix fitPars = new Matrix(3,2);
		fitPars.set(0, 0, fitParsxz[2]);
		fitPars.set(1, 0, fitParsxz[1]);
		fitPars.set(2, 0, fitParsxz[0]);
		fitPars.set(0, 1, fitParsyz[2]);
		fitPars.set(1, 1, fitParsyz[1]);
		fitPars.set(2, 1, fitParsyz[0]);

		
		//Angle between z-axis and tangent line at R1
		threeVec tanInSecSysAtR1 = rotatedToTiltedCoord(getTanAtPoint(fitParsxz, fitParsyz, dcp1.z(), stepSize));
		//Angle between z-axis and tangent line at R3
		threeVec tanInSecSysAtR3 = rotatedToTiltedCoord(getTanAtPoint(fitParsxz, fitParsyz, dcp3.z(), stepSize));
		//alphas
		double[] alpha13 = new double[2];
		alpha13[0] = tanInSecSysAtR1.theta();
		alpha13[1] = tanInSecSysAtR3.theta();
		set_alpha13(alpha13);
		
		
		
		
		//Find point of max B:
		threeVec Xr;
		double zr = dcp1.z();
		double maxBfield = 0;
		double integralBdl = 0;
		threeVec maxBfieldVec = null;
		// Walks from z1 until |zr| exceeds |z3|, so stepSize must be positive. integralBdl adds
		// |B| per sample without multiplying by the step, so it scales with 1/stepSize.
		for(;Math.abs(zr)<=Math.abs(dcp3.z());zr=zr+stepSize) {
			Xr = getFittedPoint(fitParsxz,fitParsyz,zr);
			threeVec BatPointOnTraj = swimThruTor.getFieldAt(Xr.x(),Xr.y(),Xr.z());
			integralBdl += BatPointOnTraj.len();
			// Picks the sample whose field direction has the largest |y| share, not the largest
			// field magnitude.
			if(Math.abs(BatPointOnTraj.mult(1.0/BatPointOnTraj.len()).y())>maxBfield){
				maxBfield = Math.abs(BatPointOnTraj.mult(1.0/BatPointOnTraj.len()).y());
				maxBfieldVec = Xr;
		    }
		}
		
		// Needs at least one sample with a nonzero field y-component; otherwise maxBfieldVec is
		// still null here.
		_maxB3Vec = swimThruTor.getFieldAt(maxBfieldVec.x(),maxBfieldVec.y(),maxBfieldVec.z());
		
		
		//Evaluation of the fitted point and deltaL at maxBfield
		threeVec localPointMaxMinus1 = getFittedPoint(fitParsxz,fitParsyz, maxBfieldVec.z()-stepSize);
		threeVec localPointMaxPlus1 = getFittedPoint(fitParsxz,fitParsyz, maxBfieldVec.z()+stepSize);
		threeVec localPointMax = getFittedPoint(fitParsxz,fitParsyz, maxBfieldVec.z());
		
		
		_maxBfieldPoint = localPointMax;

		
		
		//estimate _localR0 at Bmax
		_localRadiusOfCurv = calcRadius(localPointMaxMinus1.z(), localPointMaxMinus1.x(),
				localPointMax.z(), localPointMax.x(),
				localPointMaxPlus1.z(), localPointMaxPlus1.x());
		
		
		//this is the DPhi taken at Bmax
		threeVec deltaLatBmax = getDeltaLAtPoint(fitParsxz,fitParsyz, localPointMaxMinus1.z(), stepSize).add(getDeltaLAtPoint(fitParsxz,fitParsyz, localPointMax.z(), stepSize));
		//direction of this segment at B-max		
		threeVec tanToTrajAtBmax = getTanAtPoint(fitParsxz, fitParsyz,localPointMax.z(), stepSize);
		
		
		//set DPhixz and DPhiyz
		_dPhixz = tanToTrajAtBmax.x()/tanToTrajAtBmax.z();
		_dPhiyz = tanToTrajAtBmax.y()/tanToTrajAtBmax.z();
		
		
		_integralBdl = integralBdl;
		
		_fitStatus = 1;
	}


	private threeVec trkParsAtMaxBfield(Icross c1, Icross c2, Icross c3, double stepSize){
		threeVec trkP;
		trkP = null;
		fitTrajectory(c1,c2,c3, stepSize);
		if(_fitStatus!=0){
			double ptEstim = ptxzCorrectionFac(c1)* conversion_factor * Math.abs(_maxB3Vec.y()*_localRadiusOfCurv);
			// Splits pt so that px^2 + pz^2 = pt^2 with px/pz = dPhixz. For example, dPhixz = 0.75
			// gives pz = 0.8 pt and px = 0.6 pt.
			double pzEstim = ptEstim/Math.sqrt(1.0+_dPhixz*_dPhixz);
			double pxEstim = _dPhixz*pzEstim;
			double pyEstim = _dPhiyz*pzEstim;
			//set track momentum
			trkP = new threeVec(pxEstim,pyEstim,pzEstim);
		}
		return trkP;
	}

	
	
	
	private double roughMomentumEstimate(DCcross c1, DCcross c2, DCcross c3, double stepSize){
		 double trkP = Double.POSITIVE_INFINITY;
		fitTrajectory(c1, c2, c3, stepSize);
		if(_fitStatus!=0){
			 double sinAlpha1 = Math.sin(_alpha13[0]);
			 double sinAlpha3 = Math.sin(_alpha13[1]);
			 // p = k * integral(B dl) / (sin a1 + sin a3). It stays +infinity when the sines sum
			 // to 1e-9 or less.
			 if(sinAlpha1+sinAlpha3>1e-9)trkP = (conversion_factor * get_integralBdl())/(sinAlpha1+sinAlpha3);
		}
		return trkP;
	}
	
	
	private ArrayList<DCtrackcand> _trackcandlist = new ArrayList<DCtrackcand>();
	
	public ArrayList<DCtrackcand> findTrackCands(FTcrosslist dccrosslist){
		_trackcandlist = new ArrayList<DCtrackcand>();
		int NbNonEmptyReg = 0;
	    ArrayList<Icross> dccrosslist1 = null;
	    ArrayList<Icross> dccrosslist2 = null;
	    ArrayList<Icross> dccrosslist3 = null;
		 
		
		 
		//take the first three non-empty regions
	    for(int i=0; i<dccrosslist.size();i++){
			    if (dccrosslist.get(i).size()>0){
			    	NbNonEmptyReg++;
			    	if(NbNonEmptyReg==1) dccrosslist1 = dccrosslist.get(i);
			    	if(NbNonEmptyReg==2) dccrosslist2 = dccrosslist.get(i);
				    if(NbNonEmptyReg==3) dccrosslist3 = dccrosslist.get(i);
			    }
	    }
	    int idx = 0;
	    
	    //require that tracks are hitting all 3 regions
	    if(NbNonEmptyReg>=3){
	    	//loop over all crosses in region 1
	    	for (Icross c1 : dccrosslist1) {
	    		//loop over all crosses in region 2
	    		for (Icross c2 : dccrosslist2) {
	    			//loop over all crosses in region 3
	    			for (Icross c3 : dccrosslist3) {
					    
    					//!!! require that all crosses are in the same sector !!!
					    if(!((c1.getSector()==c2.getSector())&&(c1.getSector()==c3.getSector()))){
					    	continue;
					    }
						    
					    //radius of curvature estimate for the non-vertexed track
					    //get circle through c1, c2, c3
					    double R = radiusOfCurvature(c1, c2, c3);

					    //Check radius of curvature
					    //throw away tracks with R less than 200
				    	if(R<DCconstants.MINRADCURV)continue;

					    double stepSize = 1.0;
					    //fit Trajectory
					    //Track momentum estimate
					    threeVec P = trkParsAtMaxBfield(c1, c2, c3, stepSize);
					    //position estimate at max B field
					    threeVec X = _maxBfieldPoint;
					    //store properties 
					    DCtrackcand ct = new DCtrackcand();
					    ct.add(c1);
					    ct.add(c2);
					    ct.add(c3);
					    ct.set_radiusOfCurvature(R);
					    ct.set_P(P);
					    ct.set_X(X);
					    ct.setQ(_chargeEstimate);
					    ct.setID(idx);
					    idx++;
					    //push track candidate into list
					    _trackcandlist.add(ct);
	    			}
	    		}
	    	}
	    }
	    
		return _trackcandlist;
	}
	
	
	public ArrayList<DCtrackcand> getTrackCands(){
		return _trackcandlist;
	}
	
	public void setTrackCands(ArrayList<DCtrackcand> trackcands){
		this._trackcandlist = trackcands;
	}
	
	
	
	private static double ptxzCorrectionFac(Icross c1){
		// phi of the first cross in degrees, in the range -180..180, feeds a cubic correction.
		double phiDC1 = Math.toDegrees(Math.atan2(c1.getPoint().y(), c1.getPoint().x()));
		return     DCconstants.PTXZCORRECCONSTFAC
	    + 		   DCconstants.PTXZCORRECLINEARFAC*phiDC1
	    + 		 DCconstants.PTXZCORRECQUADFAC*phiDC1*phiDC1
	    + DCconstants.PTXZCORRECCUBFAC*phiDC1*phiDC1*phiDC1;
	}
	
	
	
	
	
	
	private threeVec rotatedToTiltedCoord(threeVec X){
		//rotate by -25 degrees about the y axis to tilted coord
		double yr = X.y();
		// Rotation about y leaves the y-component unchanged.
		double zr = X.z()*Math.cos(Math.toRadians(-25)) - X.x()*Math.sin(Math.toRadians(-25));
		double xr = X.x()*Math.cos(Math.toRadians(-25)) + X.z()*Math.sin(Math.toRadians(-25));
		return (new threeVec(xr,yr,zr));
	}
	
	
	public static void main(String[] args) {
	}







	@Override
	public ArrayList<sixVec> getTrajectory() {
		return null;
	}


	@Override
	public void setTrajectory(ArrayList<sixVec> traj) {
		
	}

}
