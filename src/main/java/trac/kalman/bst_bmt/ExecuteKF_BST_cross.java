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
public class ExecuteKF_BST_cross {

	public ExecuteKF_BST_cross() throws FileNotFoundException{
		kfm = BST_CrossKalmanFilterModel.getInstance();
	}

	/**
	 * Allows a model other than the shared instance, for example for tests.
	 */
	public ExecuteKF_BST_cross( BST_CrossKalmanFilterModel m ){
		kfm = m;
	}

	public void setModel( BST_CrossKalmanFilterModel m ){
		kfm = m;
	}

	private BST_CrossKalmanFilterModel kfm;

	/** defines termination surface:
	 * the signed distance along the track direction past the point
	 * of closest transverse approach to the beam line.
	 */
	private ISurface termination = new ISurface(){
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

		if(debug) return new ArrayList<Measurement>();

		ArrayList<Measurement> measurements = new ArrayList<Measurement>();
		// could add MMT crosses here, but not yet.
		for(Icross cross : track.getMMTCrosses()){
			cross.getBMTcross();
		}
		// translate the BST crosses to measurements.
		for(Icross cross : track.getBSTCrosses()){
			BSTcross bstcross = cross.getBSTcross();


			// No offset is subtracted from the centroid here.
			double outerStrip = bstcross.getOuterLayerCluster().centroidstrip;
			double innerStrip = bstcross.getInnerLayerCluster().centroidstrip;

			// shift the centroid by half a strip for two-strip clusters
			if(bstcross.getOuterLayerCluster().size()==2) outerStrip -= 0.5;
			// A two-strip cluster's centroid is moved down half a strip; for example, 12.5 becomes
			// 12.0.
			if(bstcross.getInnerLayerCluster().size()==2) innerStrip -= 0.5;

			int region = cross.getRegion();
			int sector = cross.getSector();



			// convert cluster into a Kalman measurement:
			Measurement m = new Measurement(
					kfm.getPlane(region-1, sector-1),
					new Vector(new double[]{innerStrip, outerStrip}) );
			// Each cross is one two-component measurement (inner, outer) on plane region-1.
			measurements.add(m);


		}

		// reverse the order to go from outer to inner,
		// which is appealing when measurements from bmt etc are added
		reverse(measurements);
		// Reversed so the outermost cross is filtered first, starting next to the initial state.
		return measurements;
	}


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

		threeVec X = helix.getPointAtRadius(rMax);
		threeVec u = helix.getTrackDirectionAtRadius(rMax);


		double x = X.x();
		double y = X.y();
		double z = X.z();
		// start just past the last cross point, along the helix direction
		threeVec XLast = track.getBSTCrosses().get(track.getBSTCrosses().size()-1).getBSTcross().getPoint();
		// Start 10 microns past the last cross point along the helix direction. The helix point X
		// overwrites nothing further and is used only for printing.
		double delta = 10.e-3; // 10 microns
		x = XLast.x() + u.x()*delta;
		y = XLast.y() + u.y()*delta;
		z = XLast.z() + u.z()*delta;

		double pz = track.getPz(); // in "native" units
		// pz sets the scale; u.z()==0 gives infinite px and py.
		double px = pz*u.x()/u.z();
		double py = pz*u.y()/u.z();

		System.out.println(XLast.phi()+" "+X.phi()+" "+u.phi());

		Vector v = new Vector(new double[]{
				x,  y,  z,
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
					kfm,
					type );
			// Must be set before execute to take effect for this run.
			filter.cutoff = 1000;
			filter.execute(measurements, -1, termination );

			// filter may have terminated with radius < track radius.
			// if needed, go the rest of the way to the surface.
			filter.moveUntilSurface(-0.1, termination);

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
		} catch (IllegalDimension e) {
			e.printStackTrace();
		}

	}

	/** from the state, set the track parameters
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
		// phi0 is the momentum direction at the end state, and d0 stays unsigned.
		track.setPhi0(Math.atan2(py, px));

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

		double pt = Math.hypot(px, py);


		double dphi = 0.01;
		double dPt = 0.17*pt;
		// Position terms use dphi=0.01 and must be computed before dphi is reset to 0.004 for
		// momentum.
		double sxx = y*y*dphi*dphi;
		double sxy = 0 - x*y*dphi*dphi;
		double syy = x*x*dphi*dphi;


		double sZ = 20;
		// The pz spread is 15% of pt. For example, pt=1000 MeV gives sigma 150.
		double sPz = 0.15*Math.hypot(px, py); // MeV

		dphi = 0.004;

		// With px=1000, py=0: spxpx=170*170=28900 and spypy=28900+16=28916, where 16 comes from
		// the 0.004 rad turn of px.
		double spxpx = dPt*dPt + py*py*dphi*dphi;
		double spxpy = 0 - px*py*dphi*dphi;
		double spypy = dPt*dPt + px*px*dphi*dphi;


		return new Matrix(new double[][]{
				{sxx,   sxy,    0,      0,      0,      0},
				{sxy,   syy,    0,      0,      0,      0},
				{0,     0,      sZ*sZ,  0,      0,      0},
				{0,     0,      0,      spxpx,  spxpy,      0},
				{0,     0,      0,      spxpy,  spypy,      0},
				{0,     0,      0,      0,      0,      sPz*sPz}
		});
	}
}
