package trac.track.properties;

import cnuphys.magfield.IField;
import cnuphys.magfield.Solenoid;
import cnuphys.magfield.Torus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.threeVec;
import org.jMath.tracking.SwimListener;
import org.jMath.tracking.SwimState;
import org.jMath.tracking.SwimTerminator;
import org.jMath.tracking.Swimmer;

import trac.constants.Verbosity;

/**
 *	This class implements the tracker function to swim and output Trajectories
 *  through the CLAS12 Magnetic fields given charged track parameters
 */

public class SwimThruTorus 
{
	//Trajectory arrays
	private ArrayList<Double> Y = new ArrayList<>(); //vector of y
	private ArrayList<Double> X = new ArrayList<>(); //vector of x
	private ArrayList<Double> Z = new ArrayList<>(); //vector of z
	/**
	 * The listener appends to all four lists together, so index i in each list is one state.
	 */
	private ArrayList<Double> T = new ArrayList<>(); //vector of path length
	//Stepping
	double h = .001; /*steplength*/ 
	int nSteps=1000;/*max number of steps*/
	int currentSteps=0;/*current number of steps*/
	//tracking
    SwimState current;  /*initial conditions*/
    int q; /*charge in [ e ]*/
    int dir; /*forwarg or bakcward tracking */
    /**
     * Static, so the field maps load once and every instance shares them. The no-argument
     * constructor loads nothing.
     */
    private static Bfield bf=null;
    Bfield torField=null;
    SwimTerminal st; /*swimming end conditions*/
    SwimListen sl = new SwimListen(); /*trajectory list*/
    
    /**
     * If CLARA_SERVICES is unset this is null, and String.valueOf turns it into the text "null" at
     * the start of the map paths.
     */
    public static String pathToFieldMaps = System.getenv("CLARA_SERVICES");
	/**
	 * @param q : particle charge 
	 * @param p : momentum vector [GeV] 
	 * @param x : position vector [cm]
	 * @param dir: tracking direction (forward =- +1 ; backward = -1)
	 * @param Z : ending Z (cm)
	 */
	public SwimThruTorus(threeVec x, threeVec p, int q, int dir, double Z)     {
				
		st = new SwimTerminal(Z,dir);
		current = new SwimState(0, x, p);
		setQ(q);
		setDir(dir);
		
		if (getBf()==null)
			setBf(new Bfield(String.valueOf(pathToFieldMaps)+"/data/magfield/solenoid-srr.dat",
					String.valueOf(pathToFieldMaps)+"/data/magfield/clas12_torus_fieldmap_binary.dat"));
	}

	// Default ctor needed so that methods can be used
	// w/o calling the specialized one.
	public SwimThruTorus() {

	}
	
	Verbosity verbosity = Verbosity.getInstance();
	
	//TRACKER
	//#####################################
	static Solenoid solenoid;
	static Torus torus;
	/*
	 * TRACK METHOD
	 */	
	public void tracker()   {
			
		// Clearing the lists keeps a repeated tracker() call from appending onto the previous
		// trajectory.
		clearLists();
		currentSteps=0;

		if (verbosity.get_value()==3)
			System.out.println("tracker: "+current.getX()+" "+current.getP()+" "+h+" "+q+" "+dir);
		
		Swimmer.swim(current, h, q, dir, getBf(), st, new SwimListener[] {sl});
		
	}
	
	public void clearLists() {
		X.clear();
		T.clear();
		Y.clear();
		Z.clear();
	}
	
	/**
	 * Rotate to tilted coordinate system 
	 * @param X
	 */
	private void rotateToTiltedCoordSyst(threeVec X) {
		
		// Rotates by -25 degrees about y and overwrites the argument in place.
		double zr = X.z() * Math.cos(Math.toRadians(-25.0)) - X.x()*Math.sin(Math.toRadians(-25.0));
		double xr = X.x() * Math.cos(Math.toRadians(-25.0))+ X.z()*Math.sin(Math.toRadians(-25.0));
		double yr = X.y();
		
		X.set(xr,yr,zr);
		
	}
	
	/*
	 * SWim Terminator
	 */
	private class SwimTerminal implements SwimTerminator {

		private double Z;
		private int dir;

		//Z is Z ending to stop swimming
		private SwimTerminal(double Z, int dir){
			this.Z=Z;
			this.dir=dir;

		}

		private double remainingDist(Vector v) {
			//rotate to tilted sect coord
			threeVec X = new threeVec(v.component(0),v.component(1),v.component(2)); 
			rotateToTiltedCoordSyst(X);
			double z = X.z();

			// to be positive when taking Z of the wires !!!
			
			return dir*(Z-z);
		}

		/**
		 * Returns 10*h while tracking should continue, 0 once the
		 * ending Z has been reached.
		 *
		 * @param state the current state of the trajectory.
		 *
		 * @return the remaining distance
		 */
		public double remainingDistance(SwimState state) {
			Vector stateVec = new Vector( new double[] { state.getX().x(), state.getX().y(), state.getX().z(),
					state.getP().x(), state.getP().y(), state.getP().z() });
			// Only the sign of the distance matters; the actual distance is replaced by 10*h.
			double ret = (remainingDist(stateVec) > 0) ? h*10 : 0.;
			return ret;

		}

	}
	

	/*
	 * SWIM LISTENER
	 */
	private class SwimListen implements SwimListener {

		public void newState(SwimState state, double distance) {
			//remove negative pathlength tracks
			if (state.getP().dot(state.getX())<0.) {
				state.setX(new threeVec(0,0,0));
				state.setP(new threeVec(0,0,0));
			}
			
			X.add( state.getX().x() );
			Y.add( state.getX().y() );
			Z.add( state.getX().z() );
			T.add( state.getPathlength() );
			currentSteps++;

		}

	}

	/**
	 * @return the h
	 */
	public double getH() {
		return h;
	}

	/**
	 * @param d the h to set
	 */
	public void setH(double d) {
		this.h = d;
	}

	/**
	 * @return the n
	 */
	public int getnSteps() {
		return nSteps;
	}

	/**
	 * @param nSteps the n to set
	 */
	public void setnSteps(int nSteps) {
		this.nSteps = nSteps;
	} 

	/**
	 * @return the q
	 */
	public int getQ() {
		return q;
	}
	
	public void setCurrentState(SwimState st){
		this.current = st;
	}

	public SwimState getCurrentState(){
		return current;
	}
	/**
	 * @param q the q to set
	 */
	public void setQ(int q) {
		this.q = q;
	}

	/**
	 * @return the dir
	 */
	public int getDir() {
		return dir;
	}

	/**
	 * @param dir the dir to set
	 */
	public void setDir(int dir) {
		this.dir = dir;
	}

	/**
	 * @return the currentSteps
	 */
	public int getCurrentSteps() {
		return currentSteps;
	}

	/**
	 * @param currentSteps the currentSteps to set
	 */
	public void setCurrentSteps(int currentSteps) {
		this.currentSteps = currentSteps;
	}

	/**
	 * @return the y
	 */
	public ArrayList<Double> getY() {
		return Y;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(ArrayList<Double> y) {
		Y = y;
	}

	/**
	 * @return the x
	 */
	public ArrayList<Double> getX() {
		return X;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(ArrayList<Double> x) {
		X = x;
	}

	/**
	 * @return the z
	 */
	public ArrayList<Double> getZ() {
		return Z;
	}

	/**
	 * @param z the z to set
	 */
	public void setZ(ArrayList<Double> z) {
		Z = z;
	}

	/**
	 * @return the t
	 */
	public ArrayList<Double> getT() {
		return T;
	}

	/**
	 * @param t the t to set
	 */
	public void setT(ArrayList<Double> t) {
		T = t;
	}

	/*
	 *  B FIELD FROM THE MAPS
	 *  ***********************
	*/
	private class Bfield extends ArrayList<IField> implements IField {

		private static final long serialVersionUID = 1L;
		
		Bfield(String solenoidFile, String torusFile) {

			// A map that fails to load stops the construction, so no field without its maps is
			// kept and the next swimmer tries to load them again.
			try {
				solenoid = Solenoid.fromBinaryFile(new File(solenoidFile));
				solenoid.setInvertField(true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}	

			try {
				torus = Torus.fromBinaryFile(new File(torusFile));
		
				torus.setInvertField(true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		
		@Override
		public void field(float x, float y, float z, float[] result) {
			float [] b = new float [3];
			solenoid.field(x, y, z, b);
			float [] b2 = new float [3];
			torus.field(x, y, z, b2);

			// The net field is the torus minus the solenoid, after both maps were set to inverted.
			result[0]= -b[0]+b2[0];
			result[1]= -b[1]+b2[1];
			result[2]= -b[2]+b2[2];

		}

		public boolean isFieldLoaded() {
			
			if (solenoid!=null && torus!=null)
				return true;
			return false;
		}

		public void readBinaryMagneticField(File binaryFile)
				throws FileNotFoundException {
			
		}

	}
	
	/**
	 * Reads the static maps directly, so they must already be loaded. Always returns a new vector:
	 * the same combination as Bfield.field, divided by 10.
	 */
	public threeVec getFieldAt(double x, double y, double z)
	{
		float [] b = new float [3];
		solenoid.field((float)x, (float)y, (float)z, b);
		float [] b2 = new float [3];
		torus.field((float)x, (float)y, (float)z, b2);
		double Bx = (-b[0]+b2[0]);
		double By = (-b[1]+b2[1]);
		double Bz = (-b[2]+b2[2]);
		return new threeVec(Bx/10.,By/10.,Bz/10.);//return the magnetic field in Tesla at the point x,y,z
	}


	/**
	 * Example run: a negative 2 GeV track at 10 degrees polar, swum backward from z = 485 toward Z
	 * = 0 with step 1.
	 */
	public static void main(String[] args) {
		double phi = 0;// azimuthal angle
		double theta = Math.toRadians(10);// polar angle
		double P =2;// GeV
		threeVec p = new threeVec(P*Math.sin(theta)*Math.cos(phi), //px
				P*Math.sin(theta)*Math.sin(phi),	  //py
				P*Math.cos(theta));					  //pz

		threeVec x = new threeVec(	25,   //x0
				12,	  //y0
				485);					  //z0
		int q = -1; // in units of e
		int dir = -1; //backward

		SwimThruTorus st = new SwimThruTorus(x, 
				p, q, dir, 0);
		st.setH(1);
		st.setnSteps(100);
		st.tracker();
		//Get tracker trajectory
		ArrayList<Double> X = st.getX();
		st.getY();
		st.getZ();

		X.size();
	}

	public static Bfield getBf() {
		return bf;
	}

	public static void setBf(Bfield bf) {
		SwimThruTorus.bf = bf;
	}

}
