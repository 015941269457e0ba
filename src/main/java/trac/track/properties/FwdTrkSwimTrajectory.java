package trac.track.properties;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;

import org.jMath.Fit.QuadraticFit;
import org.jMath.Vector.threeVec;

import trac.cross.DCcross;
import trac.hit.DChit;

/**
 * Holds the swim start conditions and what SwimTrack produces: sampled points, field values, the
 * points nearest the three middle planes, and the quadratic-fit residuals. The stored points are
 * the swim coordinates multiplied by 10.
 */
public class FwdTrkSwimTrajectory 
{

	//Initial condition variables
	private threeVec _origin;
	private threeVec _p; 
	private int      _charge;		
	private double      _stepSize;
	private int      _nSteps;
	private double      _Zmax;
	private int      _swimDir;
	//Swimmed trajectory
	private ArrayList<threeVec> _swimTrajectoryPoints;
	private ArrayList<threeVec> _swimTrajectoryPointsAtMiddlePlanes;
	private ArrayList<threeVec> _swimTrajectoryBfield;
	private ArrayList<threeVec> _swimTrajectoryFitResiduals;
	private ArrayList<DChit> _dchits;
	private ArrayList<DCcross> _dccrosses;
	
	// Getters and setters ====================================================================
	public threeVec get_origin() {
		return _origin;
	}
	public void set_origin(threeVec _origin) {
		this._origin = _origin;
	}
	public threeVec get_p() {
		return _p;
	}
	public void set_p(threeVec _p) {
		this._p = _p;
	}
	public int get_charge() {
		return _charge;
	}
	public void set_charge(int _charge) {
		this._charge = _charge;
	}
	public double get_stepSize() {
		return _stepSize;
	}
	public void set_stepSize(double _stepSize) {
		this._stepSize = _stepSize;
	}
	public int get_nSteps() {
		return _nSteps;
	}
	public void set_nSteps(int _nSteps) {
		this._nSteps = _nSteps;
	}
	public double get_Zmax() {
		return _Zmax;
	}
	public void set_Zmax(double d) {
		this._Zmax = d;
	}
	public int get_swimDir() {
		return _swimDir;
	}
	public void set_swimDir(int _swimDir) {
		this._swimDir = _swimDir;
	}
	public ArrayList<threeVec> get_swimTrajectoryPoints() {
		return _swimTrajectoryPoints;
	}
	public void set_swimTrajectoryPoints(
			ArrayList<threeVec> _swimTrajectory) {
		this._swimTrajectoryPoints = _swimTrajectory;
	}
	public ArrayList<threeVec> get_swimTrajectoryPointsAtMiddlePlanes() {
		return _swimTrajectoryPointsAtMiddlePlanes;
	}
	public void set_swimTrajectoryPointsAtMiddlePlanes(
			ArrayList<threeVec> _swimTrajectoryPointsAtMiddlePlanes) {
		this._swimTrajectoryPointsAtMiddlePlanes = _swimTrajectoryPointsAtMiddlePlanes;
	}
	public ArrayList<threeVec> get_swimTrajectoryBfield() {
		return _swimTrajectoryBfield;
	}
	public void set_swimTrajectoryBfield(
			ArrayList<threeVec> _swimTrajectoryBfield) {
		this._swimTrajectoryBfield = _swimTrajectoryBfield;
	}
	public ArrayList<threeVec> get_swimTrajectoryFitResiduals() {
		return _swimTrajectoryFitResiduals;
	}
	public void set_swimTrajectoryFitResiduals(
			ArrayList<threeVec> swimTrajectoryFitResiduals) {
		this._swimTrajectoryFitResiduals = swimTrajectoryFitResiduals;
	}
	public ArrayList<DChit> get_dchits() {
		return _dchits;
	}
	public void set_dchits(ArrayList<DChit> _dchits) {
		this._dchits = _dchits;
	}
	public ArrayList<DCcross> get_dccrosses() {
		return _dccrosses;
	}
	public void set_dccrosses(ArrayList<DCcross> _dccrosses) {
		this._dccrosses = _dccrosses;
	}

	//===============================================================
	/**
	 *
	 * Fwd Track swim trajectory contains the list of swam points
	 *
	 */
	public FwdTrkSwimTrajectory(
			threeVec x,
			threeVec p,
			int q,
			int dir,
			double Z,
			double stepSize,
			int nSteps
			){

		this._origin = x;
		this._p = p;
		this._charge = q;	
		this._swimDir = dir;	
		this._Zmax = Z;
		this._stepSize  = stepSize;
		this._nSteps    = nSteps;

	}
	
	/**
	 * Set only by SwimTrack. MatchToDChits reads the field through it, so it needs SwimTrack to
	 * have created it first.
	 */
	SwimThruTorus swimThruTor;
	//============================================================================================
	public void SwimTrack() 
	{
		
		ArrayList<threeVec> swimPoints = new ArrayList<threeVec>(50);
		ArrayList<threeVec> swimPointsAtMiddlePlanes = new ArrayList<threeVec>(3);
		ArrayList<threeVec> BFieldValuesAtSwimPoints = new ArrayList<threeVec>(50);
				// Step size and step count must be set before tracker(), which reads h when it
				// starts the swim.
				swimThruTor = new SwimThruTorus(get_origin(),get_p(),get_charge(), get_swimDir(), get_Zmax());
				swimThruTor.setH(get_stepSize());
				swimThruTor.setnSteps(get_nSteps());
				swimThruTor.tracker();
				//Retrieve swam positions 
				ArrayList<Double> Xtr = swimThruTor.getX();
				ArrayList<Double> Ytr = swimThruTor.getY();
				ArrayList<Double> Ztr = swimThruTor.getZ();
								
				// Calculate and store in lists swimed points at 10cm steps
				// and plane positions
				// The nearest point to each middle plane is kept, within ten steps of it: a step
				// of 0.1 gives 1.0.
				double[] smallestGap = {this._stepSize*10, this._stepSize*10, this._stepSize*10};
				for (int j = 0; j<Xtr.size()-1;j++)
				{
					// The loop starts at j+1, so the first recorded state is never used. For
					// example, 5 recorded states give indices 1 to 4.
					double swamX = Xtr.get(j+1);
					double swamY = Ytr.get(j+1);
					double swamZ = Ztr.get(j+1);
					
				
					// Every swim point walks the whole hit list. A hit's field is recomputed each
					// time, and its track position ends up as the last swim point within one step
					// of it.
					if (get_dchits()!=null)
					MatchToDChits(get_dchits(),new threeVec(swamX,swamY,swamZ));

					//Save trajectory plane points
					for (int reg=1; reg <=3; reg++)
					{
						threeVec swamPoint = new threeVec(swamX,swamY,swamZ);
						// Distances are measured along z of the tilted sector frame. The
						// middle-plane distance is turned from mm to cm to match.
						double distofSwimToPlaneinTiltSec = 
								Math.abs(vecInTiltedSecCoordSys(swamPoint).z()-
								DCgeometry.normDistToMiddlePlane(reg)/10/*in cm*/);
						if (distofSwimToPlaneinTiltSec < smallestGap[reg-1])
						{
							smallestGap[reg-1] = distofSwimToPlaneinTiltSec;
							// A region's first point is added at reg-1, a nearer one replaces it.
							// add throws if reg-1 is larger than the current size, so a region can
							// only be stored once the regions before it are in the list.
							threeVec planePoint = new threeVec(swamX*10,swamY*10,swamZ*10);
							if (swimPointsAtMiddlePlanes.size() < reg) swimPointsAtMiddlePlanes.add(reg-1,planePoint);
							else swimPointsAtMiddlePlanes.set(reg-1,planePoint);
						}
						
					}
					
					// The same list object is set on every pass, so the getter always shows its
					// current contents.
					set_swimTrajectoryPointsAtMiddlePlanes(swimPointsAtMiddlePlanes);

					//save swam points over 10cm steps and Bfields values
					for (int b=0;b<51;b++)
					{
						// b = 0..50 targets z = 10, 20, ..., 510. A point is kept when it lies
						// within one step of a target: with step 0.5, z = 29.7 matches z = 30.
						if(Math.abs(swamZ-10*(b+1))< this.get_stepSize())
						{
							// Stays a zero vector unless a field value is copied in.
							threeVec swimBf = new threeVec(0,0,0);
							threeVec swimPoint = new threeVec(swamX*10,swamY*10,swamZ*10);
							if (swimThruTor.getFieldAt(swamX,swamY,swamZ) != null) 
								swimBf.set(swimThruTor.getFieldAt(swamX,swamY,swamZ));
							swimPoints.add(swimPoint);
							BFieldValuesAtSwimPoints.add(swimBf);
						}
					}
				}
				

			//Save swimtrajectory points and BfieldMap
			set_swimTrajectoryPoints(swimPoints);
			set_swimTrajectoryBfield(BFieldValuesAtSwimPoints);

			// FitTrajectory anchors the fit at element 0 of the middle-plane list, the first
			// plane's point, where the swim met it.
			FitTrajectory(swimPoints);
	}
	
	//============================================================================================
	/** FitTrajectory 
	 * Quadratic fit of the swam points in x(z) and y(z); stores the residuals
	 */
	public void FitTrajectory(ArrayList<threeVec> swimPoints) 
	{
		ArrayList<threeVec> swimFitDeltas =  new ArrayList<threeVec>(50);
		double [] X = new double[swimPoints.size()];
		double [] Y = new double[swimPoints.size()];
		double [] Z = new double[swimPoints.size()];
		double [] errZ = new double[swimPoints.size()];

		for (int i = 0; i < swimPoints.size(); i++) 
		{
			X[i] = swimPoints.get(i).x();
			Y[i] = swimPoints.get(i).y();
			Z[i] = swimPoints.get(i).z();
			// All points are fitted with equal weight 1.
			errZ[i] = 1.;
			//if Swimmed traj is inside the first middle plane
			//then replace the points with the point at first middle plane
			//for the fit
			if (!get_swimTrajectoryPointsAtMiddlePlanes().isEmpty() && Z[i]<=get_swimTrajectoryPointsAtMiddlePlanes().get(0).z())
			{
				// Points at or before the first middle plane are replaced by that plane point,
				// which anchors the fit there.
				X[i] = get_swimTrajectoryPointsAtMiddlePlanes().get(0).x();
				Y[i] = get_swimTrajectoryPointsAtMiddlePlanes().get(0).y();
				Z[i] = get_swimTrajectoryPointsAtMiddlePlanes().get(0).z();
			}
		}
		//Fit swim trajectory
		QuadraticFit qf = new QuadraticFit();
		double [] fitParsxz  = qf.evaluate(Z,X,errZ);
		double [] fitParsyz  = qf.evaluate(Z,Y,errZ);
		
		//Calculate difference from fit beyond the first middle plane
		for (int i = 0; i < swimPoints.size(); i++) 
		{
			double xi = swimPoints.get(i).x();
			double yi = swimPoints.get(i).y();
			double zi = swimPoints.get(i).z();
			double del_x = 0;
			double del_y = 0;
			if (!get_swimTrajectoryPointsAtMiddlePlanes().isEmpty() && zi >	get_swimTrajectoryPointsAtMiddlePlanes().get(0).z())
			{
				// Coefficient order follows this evaluation: [0] is quadratic, [1] is linear, [2]
				// is the constant. The residual is the fit minus the swim point.
				del_x = fitParsxz[2] + fitParsxz[1]*zi + fitParsxz[0]*(zi*zi) - xi;
				del_y = fitParsyz[2] + fitParsyz[1]*zi + fitParsyz[0]*(zi*zi) - yi;
			}
			// Residuals stay index-aligned with swimPoints. Points at or before the first plane,
			// and all points of a swim that never met it, get 0, and z is always 0.
			swimFitDeltas.add(i,new threeVec(del_x,del_y,0));
		}
		set_swimTrajectoryFitResiduals(swimFitDeltas);
	}
	
	//============================================================================================
	/** Match swim trajectory to hits: sets the magnetic field at each hit
	 * and the track position for hits within a step of the swam point
	 * 
	 * @param dchits the DC hits
	 * @param swim the swam point */
	public void MatchToDChits(ArrayList<DChit> dchits, threeVec swim)
	{

		for (DChit hit : dchits)
		{
			// Only hits with positive z are matched. Hit coordinates (m, as the DC reader keeps
			// them) are multiplied by 100 into swim units (cm), and swim positions divided by 100
			// back.
			if(hit.get_z() > 0)
			{
				//Magnetic field at hit position
				hit.setB(
						swimThruTor.getFieldAt(hit.get_x()*100.,
						hit.get_y()*100.,
						hit.get_z()*100.)
						);

				if (Math.abs(hit.get_z()*100.-swim.z())<get_stepSize())
				{
					hit.set_trkX(swim.x()/100);
					hit.set_trkY(swim.y()/100);
					hit.set_trkZ(swim.z()/100);
				}

			}
		}		
	}

	//============================================================================================
	/**
	 * Sector number (1-6) for the azimuthal angle phi
	 * @param phi azimuthal angle in radians
	 * @return the sector
	 */
	private int getSector(double phi) {
		// detector sectoring
		if (phi <0) {
			// Moves phi from [-pi, pi) into [0, 2pi).
			phi = 2*Math.PI + phi; // now angle is 0 to 360 degrees 
		}
		int sec = 0; 
		// Sector 1 spans +-30 degrees: [0, pi/6] and [11pi/6, 2pi].
		if (((phi >=(0)
				&& phi <=(Math.PI/6)
				))
			|| ((phi >= (11*Math.PI/6)
					&& phi <= (2*Math.PI))))    //Sectors boundaries test for sectors 1 and 6
		{ 
			sec = 1;                                             // test in range
		}
		for (int i=0; i<5;i++)//Sectors Boundaries test for sectors 2-5
		{   
			// Sector i+2 covers (pi/6 + i*pi/3, pi/6 + (i+1)*pi/3], so phi = pi/2 gives sector 2.
			// This loop runs after the sector 1 test, so at exactly 11pi/6 the result is 6.
			if (phi >(Math.PI/6)+(i*Math.PI/3)
					&& phi <=(Math.PI/6)+((i+1)*Math.PI/3))	
			{ 
				sec = (i+2);                                             // test in range
			}
		}
		return sec;


	}
	
	private threeVec vecInTiltedSecCoordSys(threeVec X) 
	{	
		double x = X.x();
		double y = X.y();
		double z = X.z();
		// Get sector (not tilted sector geometry)
		double phi = Math.atan2(y,x);
		int sec = getSector(phi);

		// Rotate to tilted sector coordinate system 
		double phiR = -(sec-1)*Math.PI/3; // rotate to sector 1, also to phi=0, using in minus sign to ROTATE back to sector 1
		// Rotates by -(sec-1)*60 degrees into the sector 1 frame. Sector 3 rotates by -120
		// degrees.
		double xr = x * Math.cos(phiR) - y * Math.sin(phiR); 
		double yr = x * Math.sin(phiR) + y * Math.cos(phiR);

		double Yr = yr;
		// Then tilts by 25 degrees about y, the same tilt SwimThruTorus applies for its stop test
		// but without the sector rotation.
		double Zr = z * Math.cos(Math.toRadians(-25.0)) - xr*Math.sin(Math.toRadians(-25.0));
		double Xr = xr * Math.cos(Math.toRadians(-25.0))+ z*Math.sin(Math.toRadians(-25.0));
		return new threeVec(Xr,Yr,Zr);
	}

	
}
