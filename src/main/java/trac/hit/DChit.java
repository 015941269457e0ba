/*
 * Represents one drift-chamber wire hit, identified by superlayer, layer, sector and strip. It
 * carries its drift time, the two wire end points looked up from DCgeometry at construction, truth
 * and track values copied in by callers, and index arrays that link it to clusters, crosses,
 * segments and tracks. Every constructor runs through the four-id one, so the end points are
 * always filled; the tdc and double variants then set the drift time. Accessors are plain field
 * reads and writes, except getDriftTimeErr, which rewrites the stored error, and the get_l*
 * methods, which rotate the truth position into the sector frame.
 */
package trac.hit;

import geometryservicepretender.DCgeometry;

import org.jMath.Vector.threeVec;

import trac.constants.DCconstants;
import trac.hit.properties.DCTDCtoDriftTime;

public class DChit extends AHit implements Comparable<DChit> {

//constructors
	public DChit(int superlayer, int layer, int sector, int strip, int tdc) {
	    this(superlayer,layer,sector,strip);
	    // The converter is given this hit once its ids and end points exist. The next assignment
	    // reads _dtime back through its own getter, so the drift time kept is whatever the
	    // converter stored on the hit.
	    DCTDCtoDriftTime.converttoDriftTime(this,tdc);
		_dtime = this.getDriftTime();
		// getDriftTimeErr both stores and returns 0.000 times the drift time, so the error ends up
		// zero here.
		_dtimeErr = this.getDriftTimeErr();
	}
	
	public DChit(int superlayer, int layer, int sector, int strip, double Dtime) {

		this(superlayer,layer,sector,strip);
		// The drift time is taken as given, with no tdc conversion.
		_dtime = Dtime;
		_dtimeErr = this.getDriftTimeErr();
	}
	
	public DChit(int superlayer, int layer, int sector, int strip) {
		
		// The ids are stored before the geometry lookups below, which are passed this hit.
		this.superlayer = superlayer;
		this.layer = layer;
		this.sector = sector;
		this.strip = strip;
		
		// Selectors -1 and 1 choose the two wire ends; the -1 end becomes the first end point.
		this.setFirstEndPoint(DCgeometry.getWireEndPosition(this,-1));
		this.setSecondEndPoint(DCgeometry.getWireEndPosition(this,1));
		

	}

	private double _dtime;
	private double _dtimeErr;
	/**
	 * -999 marks a hit whose cluster-fit residual has not been set yet.
	 */
	private double _clsFitResidual=-999;
	private int _LeftRight=0;
	private threeVec _firstEndPoint;
	private threeVec _secondEndPoint;
	private double _firstEndPointErr;
	private double _secondEndPointErr;
	// pid that this hit is associated with in the event
	private int _pid;
	// x,y,z GEMC truth info
	private double _x;
	private double _y;
	private double _z;
	// track info associated with the pid of this hit
	private double _trkP;
	private double _trkPhi;
	private double _trkTheta;
	private double _trkX;
	private double _trkY;
	private double _trkZ;
	// smallest residuals to trajectory fits
	private threeVec _trajFitResiduals;
	
	
	private boolean _istruthassociated;

	private threeVec _b;

	// associated objects
	// indices refer to lists of objects
	private int _id;
	/**
	 * Each index array stays null until its setter runs; getters hand back the stored array
	 * itself, so a caller's edits change this hit's record.
	 */
	private int[] _clusterIdx;
	private int[] _crossIdx;
	private int[] _trkcandIdx;
	private int[] _trkIdx;
	private int[] _segmentIdx;
	private int[] _rsegmentIdx;

	public double getDriftTime() {
		return _dtime;
	}
	public void setDriftTime(double dt) {
		_dtime = dt;

	}
	public double getDriftTimeErr() {
		// This runs on every read and rewrites _dtimeErr from the current drift time, so a value
		// passed to setDriftTimeErr is replaced the next time this getter is called.
		_dtimeErr = 0.000*_dtime; //fixed 0% error
		return _dtimeErr;
	}
	public void setDriftTimeErr(double er) {
		_dtimeErr = er;
	}
	public threeVec getFirstEndPoint() {
		return _firstEndPoint;
	}
	public void setFirstEndPoint(threeVec firstEndPoint) {
		this._firstEndPoint = firstEndPoint;

	}
	public threeVec getSecondEndPoint() {
		return _secondEndPoint;
	}
	public void setSecondEndPoint(threeVec secondEndPoint) {
		this._secondEndPoint = secondEndPoint;

	}
	public void setFirstEndPointError(double e) {
		_firstEndPointErr = e;
	}
	public void setSecondEndPointError(double e) {
		_secondEndPointErr = e;

	}
	/**
	 * Returns the stored first end point error.
	 */
	public double getFirstEndPointError() {
		return _firstEndPointErr;
	}
	public double getSecondEndPointError() {
		return _secondEndPointErr;

	}

	public double get_x() {
		return _x;
	}
	public void set_x(double x) {
		this._x = x;
	}
	public double get_y() {
		return _y;
	}
	public void set_y(double y) {
		this._y = y;
	}
	public double get_z() {
		return _z;
	}
	public void set_z(double z) {
		this._z = z;
	}
	public double get_lx() {
		// Rotates by -(sector-1)·60°: sector 1 leaves x and y as they are; in sector 2 a truth
		// point (1,0) gives lx = cos(-60°) = 0.5.
		double phiR = -(sector-1)*Math.PI/3.0;
		return this.get_x()*Math.cos(phiR)-this.get_y()*Math.sin(phiR);
	}
	public double get_ly() {
		// Uses the same angle as get_lx; for sector 2 and the point (1,0), ly = sin(-60°) ≈
		// -0.866.
		double phiR = -(sector-1)*Math.PI/3.0;
		return this.get_x()*Math.sin(phiR)+this.get_y()*Math.cos(phiR);
	}
	public double get_lz() {
		// z is unchanged because the rotation is about the z axis.
		return this.get_z();
	}
	
	public int get_pid() {
		return _pid;
	}
	public void set_pid(int _pid) {
		this._pid = _pid;
	}
	public boolean is_istruthassociated() {
		return _istruthassociated;
	}
	public void set_istruthassociated(boolean _istruthassociated) {
		this._istruthassociated = _istruthassociated;
	}
	public double get_trkP() {
		return _trkP;
	}
	public void set_trkP(double _trkP) {
		this._trkP = _trkP;
	}
	public double get_trkPhi() {
		return _trkPhi;
	}
	public void set_trkPhi(double _trkPhi) {
		this._trkPhi = _trkPhi;
	}
	public double get_trkTheta() {
		return _trkTheta;
	}
	public void set_trkTheta(double _trkTheta) {
		this._trkTheta = _trkTheta;
	}
	public double get_trkX() {
		return _trkX;
	}
	public void set_trkX(double _trkX) {
		this._trkX = _trkX;
	}
	public double get_trkY() {
		return _trkY;
	}
	public void set_trkY(double _trkY) {
		this._trkY = _trkY;
	}
	public double get_trkZ() {
		return _trkZ;
	}
	public void set_trkZ(double _trkZ) {
		this._trkZ = _trkZ;
	}
	public threeVec getTrajFitResiduals() {
		return _trajFitResiduals;
	}
	public void setTrajFitResiduals(threeVec trajFitResiduals) {
		this._trajFitResiduals = trajFitResiduals;
	}
	
	@Override
	public int compareTo(DChit other) {
		// Orders by strip alone, so hits on the same strip in different layers or sectors compare
		// as 0 and a sort groups them by strip only.
		return Integer.compare(this.strip, other.strip);
	}
	public double get_clsFitResidual() {
		return _clsFitResidual;
	}
	public void set_clsFitResidual(double _clsFitResidual) {
		this._clsFitResidual = _clsFitResidual;
	}
	public int get_LeftRight() {
		return _LeftRight;
	}
	public void set_LeftRight(int _LeftRight) {
		this._LeftRight = _LeftRight;
	}
	public void setB(threeVec b) {
		_b = b;		
	}
	public threeVec getB() {
		return _b;
	}
	@Override
	public int getIdx() {
		return _id;
	}
	@Override
	public void setIdx(int id) {
		_id = id;
		
	}
	@Override
	public int[] getClusterIdx() {
		return _clusterIdx;
	}
	@Override
	public void setClusterIdx(int[] id) {
		_clusterIdx = id;
		
	}
	@Override
	public int[] getCrossIdx() {
		return _crossIdx;
	}
	@Override
	public void setCrossIdx(int[] id) {
		_crossIdx = id;
		
	}
	@Override
	public int[] getTrackCandIdx() {
		return _trkcandIdx;
	}
	@Override
	public void setTrackCandIdx(int[] id) {
		_trkcandIdx = id;
		
	}
	@Override
	public int[] getTrackIdx() {
		return _trkIdx;
	}
	@Override
	public void setTrackIdx(int[] id) {
		_trkIdx = id;
		
	}
	
	public int[] getSegmentIdx() {
		return _segmentIdx;
	}
	public void setSegmentIdx(int[] id) {
		_segmentIdx = id;
		
	}
	
	
	
	public int[] getRSegmentIdx() {
		return _rsegmentIdx;
	}
	
	public void setRSegmentIdx(int[] id) {
		_rsegmentIdx = id;
		
	}
	
	public void getInfo() {
		// The strip number is printed under the label wire.
		System.out.println(" DC hit superlayer,layer,sector,wire: "+superlayer+","+layer+","+sector+","+strip);

	}
	public static void main(String[] args) {
		
		// Builds a hit at superlayer 1, layer 1, strip 10 with tdc 10 in each sector from 1 to
		// DCconstants.NSECT, and prints its first wire end point.
		for(int sector=1; sector<=DCconstants.NSECT; sector++) {
			DChit h1 = new DChit(1,1,sector,10,10);
			System.out.println(h1.getFirstEndPoint().x()+","+h1.getFirstEndPoint().y()+","+h1.getFirstEndPoint().z());
			
			
			
		}
		
		
	}

}
