/*
 * Fits a straight line to a candidate's cross points in two projections, x against y and z against
 * y, each weighted by the point errors, and keeps each fit's chi2, slope and intercept plus
 * per-point normalised residuals. fittedTrackCand fills these fields, and compareTo orders
 * candidates by the summed chi2, so ordering is meaningful only after fitting. Until a fit runs,
 * the numbers stay zero and the residual list stays null.
 */
package trac.track;

import java.util.ArrayList;

import trac.candidate.CTtrackcand;
import trac.fit.LineFitPars;
import trac.fit.LineFitter;

public class StraightTrackCand extends ATrack
implements  Comparable<StraightTrackCand>{

	/**
	 * Candidate given at construction and held by reference.
	 */
	private CTtrackcand _arrayofhits;

	private double _yxchi2;
	private double _yzchi2;
	private double _yxslope;
	private double _yzslope;
	private double _yxinterc;
	private double _yzinterc;
	/**
	 * One entry per point: [0] is the x residual and [1] the z residual, each divided by that
	 * point's error.
	 */
	private ArrayList<double[]> _xzresiduals;
	
	private int _id;

	public CTtrackcand get_arrayofhits() {
		return _arrayofhits;
	}

	public double get_yxchi2() {
		return _yxchi2;
	}

	public double get_yzchi2() {
		return _yzchi2;
	}

	public double get_yxslope() {
		return _yxslope;
	}

	public double get_yzslope() {
		return _yzslope;
	}

	public double get_yxinterc() {
		return _yxinterc;
	}

	public double get_yzinterc() {
		return _yzinterc;
	}

	public ArrayList<double[]> get_xzresiduals() {
		return _xzresiduals;
	}

	public StraightTrackCand(CTtrackcand arrayofhits){
		this._arrayofhits=arrayofhits;
	}

	/**
	 * Works by side effect on the fit fields; the returned object is a newly constructed
	 * CTtrackcand that this method never fills. Null or two-point candidates are not fitted.
	 */
	public CTtrackcand fittedTrackCand (){

		CTtrackcand trackcand=new CTtrackcand();

		LineFitter linefitYX = new LineFitter();
		LineFitter linefitYZ = new LineFitter();


		if (_arrayofhits !=null&&_arrayofhits.size()>2){	                            //we need more than 2 points to do the fitting


			CTtrackcand cand=_arrayofhits;	

			double [] X= new double [cand.size()];
			double [] Y= new double [cand.size()];
			double [] Z= new double [cand.size()];

			double [] errX= new double [cand.size()];
			double [] errY= new double [cand.size()];
			double [] errZ= new double [cand.size()];

			double [][] resid=new double[cand.size()][2];
			ArrayList<double[]> xzresid = new ArrayList<double []>();

			for (int j=0;j<cand.size();j++){
				X [j]= cand.get(j).getPoint().x();
				errX [j]= cand.get(j).getPointError().x();

				Y [j]= cand.get(j).getPoint().y();
				errY [j]= cand.get(j).getPointError().y();

				Z [j]= cand.get(j).getPoint().z();
				errZ [j]= cand.get(j).getPointError().z();

				resid [j][0]=0.;
				resid [j][1]=0.;

			}

			// y is the independent variable in both fits, so each line reads coordinate = slope *
			// y + intercept.
			boolean linefitresultYX =linefitYX.fitStatus(Y, X, errY, errX, cand.size());
			// When a fit fails or gives no parameters, the earlier field values (zero on a fresh
			// object) stay and are used in the residuals below.
			if (linefitresultYX){
				LineFitPars linefitparsYX = linefitYX.getFit();
				if (linefitparsYX!=null){
					_yxchi2=linefitparsYX.chisq();
					_yxslope=linefitparsYX.slope();
					_yxinterc=linefitparsYX.intercept();
				}
			}

			boolean linefitresultYZ =linefitYZ.fitStatus(Y, Z, errY, errZ, cand.size());
			if (linefitresultYZ){
				LineFitPars linefitparsYZ = linefitYZ.getFit();
				if (linefitparsYZ!=null){
					_yzchi2=linefitparsYZ.chisq();
					_yzslope=linefitparsYZ.slope();
					_yzinterc=linefitparsYZ.intercept();
				}
			}

			for (int j=0;j<cand.size();j++){

				// Example: slope 0.5, intercept 1, y 4, x 3.5 and error 0.5 give (3.5 - 2 - 1) /
				// 0.5 = 1. A zero error yields an infinite or NaN residual.
				resid [j][0]=(X[j]-_yxslope*Y[j]-_yxinterc)/errX[j];
				resid [j][1]=(Z[j]-_yzslope*Y[j]-_yzinterc)/errZ[j];

				double [] pointResid = new double[2];
				pointResid[0]=resid [j][0];
				pointResid[1]=resid [j][1];
				xzresid.add(pointResid);
			}

			this._xzresiduals=xzresid;

			
		return trackcand;	
		}else
	return trackcand;
	}

	//Implementation of the comparison of the chi2 of two track candidates
	public int compareTo (StraightTrackCand otherCand) {

		// Returns 1 when this candidate has the smaller chi2 sum, -1 when it has the larger one and
		// 0 when they are equal.
		if ((this.get_yxchi2()+this.get_yzchi2())<(otherCand.get_yxchi2()+otherCand.get_yzchi2())) {
			// Because a smaller chi2 sum ranks as greater, an ascending sort puts the best-fitting
			// candidate last; sums 3 and 5 return 1.
			return 1;
		} else if ((this.get_yxchi2()+this.get_yzchi2())>(otherCand.get_yxchi2()+otherCand.get_yzchi2())) {
			return -1;
		} else {
			return 0;
		} 

	}

	@Override
	public int getIdx() {
		return this._id;
	}

	@Override
	public void setIdx(int id) {
		this._id=id;
		
	}


}
