package trac.kalman.bst_bmt;

import geometryservicepretender.BSTgeometry;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.threeVec;

import trac.cross.BSTcross;
import trac.cross.Icross;
import trac.kalman.ISurface;
import trac.kalman.KalmanFilter;
import trac.kalman.Measurement;
import trac.kalman.ParticleType;
import trac.track.HelicalTrack;
import trac.trajectory.Helix;

/** to run the final kalman filter -
 *  for the moment, only run for BST strip pairs.
 *
 */
public class ExecuteKF_BST {

	/**
	 * The filter model is a single shared instance, so every executor built here uses the same
	 * planes.
	 */
	public ExecuteKF_BST() throws FileNotFoundException{
		kfm = BST_KalmanFilterModel.getInstance();
	}

	private BST_KalmanFilterModel kfm;

	/** defines termination surface:
	 * the signed distance along the track direction past the point
	 * of closest transverse approach to the beam line.
	 */
	private ISurface termination = new ISurface(){
		// Signed path length past the point of closest transverse approach. (x*px+y*py)/pt is the
		// transverse distance along the direction of motion, and p/pt scales it to 3D path. For
		// example, x=10, y=0, px=pt=100, pz=0 gives 10. It is zero at closest approach and
		// negative before it. pt=0 divides by zero.
		public double distancePastSurface(Vector v) {
			double x = v.component(0);
			double y = v.component(1);
			double px = v.component(3);
			double py = v.component(4);
			double pz = v.component(5);
			double pt = Math.hypot(px,py);
			double p = Math.hypot(pt,pz);
			return (x*px+y*py)*p/(pt*pt);
		}
	};


	/** gets measurements from a candidate track,
	 *  and converts them to Kalman measurements.
	 */
	private ArrayList<Measurement> getMeasurements(HelicalTrack track){

		// In debug mode there are no measurements, so the filter only propagates the start state.
		if(debug) return new ArrayList<Measurement>();

		ArrayList<Measurement> measurements = new ArrayList<Measurement>();
		// could add MMT crosses here, but not yet.
		for(Icross cross : track.getMMTCrosses()){
			// The result is discarded; MMT crosses give no measurements yet.
			cross.getBMTcross();
		}
		// translate the BST crosses to measurements.
		for(Icross cross : track.getBSTCrosses()){
			BSTcross bstcross = cross.getBSTcross();


			// Each cross gives two one-strip measurements on separate planes: inner at
			// 2*(region-1), outer at 2*(region-1)+1. For example, region 2, sector 5 maps to
			// planes 2 and 3, sector index 4.
			double outerStrip = bstcross.getOuterLayerCluster().centroidstrip - 1.0; // -1.0, to convert from NEW scheme (count from 1) to old scheme (count from 0).
			double innerStrip = bstcross.getInnerLayerCluster().centroidstrip - 1.0;

			int region = cross.getRegion();
			int sector = cross.getSector();



			// convert cluster into a Kalman measurement:
			Measurement m = new Measurement(
					kfm.getPlane(2*(region-1), sector-1),
					new Vector(new double[]{innerStrip}) );
			measurements.add(m);

			m = new Measurement(
					kfm.getPlane(2*(region-1)+1, sector-1),
					new Vector(new double[]{outerStrip}) );
            measurements.add(m);


		}

		// reverse the order to go from outer to inner,
		// which is appealing when measurements from bmt etc are added
		reverse(measurements);
		// After reversal the last cross comes first, and its outer strip precedes its inner one.
		// This matches a filter started at the outermost layer and run inward.
		return measurements;
	}


	 /**
	  * Reverses the list in place, so callers holding the same list see the new order. An empty
	  * list stays empty.
	  */
	 void reverse(ArrayList list){
		 ArrayList aux = new ArrayList(); // list copy
		 for (int i=0; i<list.size(); i++) aux.add(list.get(i));

		 list.clear(); // zero the list
		 for(int i=0; i<aux.size(); i++) list.add(aux.get(aux.size()-i-1));

		 aux.clear();
	}

	boolean debug = false;

	// gets the final state from the candiate track.
	private Vector getFinalState(HelicalTrack track){
		// start with the very end point of the BST,
		// reconstructed from the outer BST cross measurement

		if(debug){
			// Debug start state: position at the outer cluster's first strip, direction from inner
			// to outer strip. Transverse momentum is scaled to the track pt.
			BSTcross cross = (BSTcross) track.getBSTCrosses().get(track.getBSTCrosses().size()-1);
			double x2 = cross.getOuterLayerCluster().get(0).get_x();
			double y2 = cross.getOuterLayerCluster().get(0).get_y();
			double z2 = cross.getOuterLayerCluster().get(0).get_z();
			double x1 = cross.getInnerLayerCluster().get(0).get_x();
			double y1 = cross.getInnerLayerCluster().get(0).get_y();
			double z1 = cross.getInnerLayerCluster().get(0).get_z();
			threeVec X2 = new threeVec(x2, y2, z2);
			threeVec X1 = new threeVec(x1, y1, z1);
			threeVec U = X2.diff(X1);
			U.multi(1/U.len());
			double pt = track.getPt()*1000; // pt initially in GeV
			return new Vector(new double[] {
					x2, y2, z2,
					pt*U.x()/U.rt(), pt*U.y()/U.rt(), pt*U.z()/U.rt()
			});
		}

		// go to a big enough radius, to make sure that we are on the BST
		int lastLayer = 2*track.getBSTCrosses().get(track.getBSTCrosses().size()-1).getRegion();

		// add 10 microns to stay above the surface (hopefully)

		double rMax = BSTgeometry.moduleRadius[lastLayer-1][0]+0.01;



		Helix helix = track.getTrkfitpars().get_helix();

		// The state starts on the helix just outside the last layer, so the first measurement lies
		// inward of it.
		threeVec X = helix.getPointAtRadius(rMax);
		threeVec u = helix.getTrackDirectionAtRadius(rMax);
		double pz = track.getPz(); // in "native" units
		// The direction is scaled so its z component equals pz. A track with u.z()==0 gives
		// infinite px and py.
		double px = pz*u.x()/u.z();
		double py = pz*u.y()/u.z();

		Vector v = new Vector(new double[]{
				X.x(), X.y(), X.z(),
				px*1000, py*1000, pz*1000 // multiply by 1000, to convert GeV to MeV
		});
		return v;
	}




	public void execute(HelicalTrack track) {

		// get the final step, and use it to initialize the track states.
		Vector state = getFinalState(track);

		// build the covariance matrix
		Matrix covMat = getCovMat(state);

		// add the micromegas and bmt measurements.
		ArrayList<Measurement> measurements = getMeasurements(track);

		// apparently PDG ID hypothesis = 0 for undetermined
		ParticleType type = null;
		// pidhypothesis 0 means undetermined, so the helix charge picks the sign.
		if(track.pidhypothesis==0){
			// not sure how to decide.  try plus first.
			if(track.getTrkfitpars().get_helix().get_charge()==1){
				type = ParticleType.UNKNOWN_PLUS;
			}else{
				type = ParticleType.UNKNOWN_MINUS;
			}
		}else{
			type = ParticleType.get(track.pidhypothesis);
		}

		try {
			KalmanFilter filter = new KalmanFilter(
					covMat,
					state,
					BST_KalmanFilterModel.getInstance(),
					type );
			// Direction -1 runs the filter inward from the outer start state until the termination
			// surface is crossed.
			filter.execute(measurements, -1, termination );

			Vector state0 = filter.getState();

			boolean debug = true;
			if(debug){
				double dotProduct = state0.component(0)*state0.component(3)+
						state0.component(1)*state0.component(4);
				double renorm = Math.hypot(state0.component(0),state0.component(1))*
						Math.hypot(state0.component(3),state0.component(4));
				System.out.println("cos angle = "+(dotProduct/renorm));

			}


			setParameters( track, state0 );
		} catch (FileNotFoundException e) {
			// On failure the exception is printed and the track parameters are left unchanged.
			e.printStackTrace();
		} catch (IllegalDimension e) {
			e.printStackTrace();
		}

	}

	/** from the state, set the track parameters
	 *  (flipping d0 and phi0 when the rotation sense disagrees with the helix charge)
	 *
	 */
	private void setParameters(HelicalTrack track, Vector state) {


		// get the track parameters, at the vertex
		double x = state.component(0);
		double y = state.component(1);
		double z = state.component(2);
		// Converts MeV back to GeV, the units the track was read in.
		double px = state.component(3)/1000;
		double py = state.component(4)/1000;
		double pz = state.component(5)/1000;

		double pt = Math.hypot(px, py);

		track.setZ0(z);
		track.setPt(pt);
		track.setTandip(pt/pz);

		// basic calculation of d0, phi0
		track.setD0(Math.hypot(x, y));
		// d0 starts unsigned and phi0 is the position angle; the check below may negate and rotate
		// them.
		track.setPhi0(Math.atan2(y, x));

		// in some events, they wind up different signs.
		// detect this, and invert as necessary.
		if((track.getTrkfitpars().get_helix().get_charge()==1) ^ (x*py-y*px>0))
		{
			// x*py-y*px is the z angular momentum. When its sign disagrees with charge==1, d0 is
			// negated and phi0 turned by pi.
			track.setD0(-track.getD0());
			track.setPhi0(track.getPhi0()+Math.PI);
		}
	}

	/** build a guess of the error on the state vector
	 *  at the inital and final position,
	 *  with a choice of tolerances.
	 *
	 */
	private Matrix getCovMat(Vector state){
		// tolerances

		// get the track parameters, at the vertex
		double x = state.component(0);
		double y = state.component(1);
		double z = state.component(2);
		double px = state.component(3);
		double py = state.component(4);
		double pz = state.component(5);

		// Position spread comes from an azimuthal uncertainty of 0.1 rad at the start radius. At
		// x=0, y=100 this gives sxx=100 (sigma 10 in x) and syy=0. The xy block has zero
		// determinant.
		double dphi = 0.1;
		double sxx = y*y*dphi*dphi;
		double sxy = 0 - x*y*dphi*dphi;
		double syy = x*x*dphi*dphi;


		double sZ = 30.;
		// Momentum components are in MeV, matching the factor of 1000 applied in getFinalState.
		double sPt = 100; // MeV
		double sPz = 1000; // MeV

		return new Matrix(new double[][]{
				{sxx,   sxy,    0,      0,      0,      0},
				{sxy,   syy,    0,      0,      0,      0},
				{0,     0,      sZ*sZ,  0,      0,      0},
				{0,     0,      0,      sPt*sPt,0,      0},
				{0,     0,      0,      0,      sPt*sPt,0},
				{0,     0,      0,      0,      0,      sPz*sPz}
		});
	}
}
