/*
 * Represents a hit on a strip identified by layer, sector and strip. It carries an energy and its
 * error, the strip's two end points in space with a resolution at each, recorded particle and
 * track values, and index arrays linking it to later reconstruction objects. The two four-argument
 * constructors chain to the three-argument one, which fills in the geometry. They then set the
 * energy, either converted from an ADC count or taken directly.
 */
package trac.hit;

import org.jMath.Vector.threeVec;

import trac.detectors.BST;
import trac.geometry.LineSegment;
import trac.hit.properties.BSTADCtoEnergy;
import trac.hit.properties.IEnergyMeasurement;

public class BSThit extends AHit implements IEnergyMeasurement {
	private double _edep;
	private double _edepErr;
	private threeVec _firstEndPoint;
	private threeVec _secondEndPoint;
	private double _firstEndPointErr;
	private double _secondEndPointErr;	
	/**
	 * These particle id, position and track values are only stored and returned by the plain
	 * accessors below; nothing in this class derives them.
	 */
	private int _pid;
	private double _x,_y,_z;
	private double _trkP,_trkPhi,_trkTheta;
	private double _trkX,_trkY,_trkZ;
	private boolean _istruthassociated;
	
	private int _id;
	/**
	 * Index arrays are stored and returned by reference, so later changes a caller makes to an
	 * array show through the hit.
	 */
	private int[]    _clusterIdx,_crossIdx,_trkcandIdx,_trkIdx;	

	/**
	 * Geometry is filled first by the chained constructor. The ADC count is then handed to
	 * BSTADCtoEnergy together with this hit.
	 */
	public BSThit(int layer,
			int  sector,
			int  strip,
			int  adc) {
		this(layer,sector,strip);
		BSTADCtoEnergy.converttoEnergy(this, adc);
		//readjust energy from provided daq information instead
		_edep = getEdep();
		// Reading the error through getEdepErr stores zero times the current energy, so for a
		// finite energy the hit leaves construction with a zero error.
		_edepErr = getEdepErr();
	}
	
	/**
	 * The energy is taken as given. The error comes from getEdepErr, which yields 0.0 * Edep, for
	 * example 0.0 for Edep = 120.5.
	 */
	public BSThit(int layer, int sector, int strip, double Edep) {
		this(layer,sector,strip);
		//use the provided energy instead
		_edep = Edep;
		_edepErr = getEdepErr();
	}

	public BSThit(int layer,
			int  sector,
			int  strip) {
		this.layer=layer;
		this.sector=sector;
		this.strip  =strip;
		// A new BST geometry object is built for every hit. Its end points for this layer, sector
		// and strip become the hit's end points.
		BST bst = new BST();
		LineSegment segm              = bst.getEndPoints(layer, sector, strip);	
		this.setFirstEndPoint(segm.getFirstEndPoint());
		this.setSecondEndPoint(segm.getSecondEndPoint());
		// Only the local segment's second end point is used. Its z sets where along the strip the
		// second resolution is evaluated, while the first resolution is taken at z = 0.0.
		LineSegment  locLineSegment = bst.getLocalCoordinates(layer, strip);
		double        Z = locLineSegment.getSecondEndPoint().z();
		this.setFirstEndPointError(bst.getSingleStripResolution(layer, strip, 0.0));
		this.setSecondEndPointError(bst.getSingleStripResolution(layer, strip, Z));	
	}

	@Override
	public double getEdep() {
		return _edep;
	}

	@Override
	public void setEdep(double e) {
		this._edep = e;
	}

	@Override
	public double getEdepErr() {
		// The stored error is recomputed on every read as zero times the energy, so a value passed
		// to setEdepErr is replaced the next time this runs. With an infinite or NaN energy the
		// product is NaN.
		_edepErr = 0.0*_edep;

		return _edepErr;
	}

	@Override
	public void setEdepErr(double e) {
		this._edepErr = e;
	}

	public threeVec getFirstEndPoint() {
		return _firstEndPoint;
	}
	public void setFirstEndPoint(threeVec firstEndPoint) {
		this._firstEndPoint=firstEndPoint;
	}
	public threeVec getSecondEndPoint() {
		return _secondEndPoint;
	}
	public void setSecondEndPoint(threeVec secondEndPoint) {
		this._secondEndPoint=secondEndPoint;
	}
	public void setFirstEndPointError(double e) {
		this._firstEndPointErr =e;
	}
	public void setSecondEndPointError(double e) {
		this._secondEndPointErr=e;
	}
	public double getFirstEndPointError() {
		return _firstEndPointErr;
	}
	public double getSecondEndPointError() {
		return _secondEndPointErr;
	}

	public double get_x() {
		return _x;
	}

	public void set_x(double _x) {
		this._x = _x;
	}

	public double get_y() {
		return _y;
	}

	public void set_y(double _y) {
		this._y = _y;
	}

	public double get_z() {
		return _z;
	}

	public void set_z(double _z) {
		this._z = _z;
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

	@Override
	public int getIdx() {
		return this._id;
	}

	@Override
	public void setIdx(int id) {
		this._id = id;
		
	}

	@Override
	public int[] getClusterIdx() {
		return this._clusterIdx;
	}

	@Override
	public void setClusterIdx(int[] id) {
		this._clusterIdx=id;
	}

	@Override
	public int[] getCrossIdx() {
		return this._crossIdx;
	}

	@Override
	public void setCrossIdx(int[] id) {
		this._crossIdx=id;
		
	}

	@Override
	public int[] getTrackCandIdx() {
		return this._trkcandIdx;
	}

	@Override
	public void setTrackCandIdx(int[] id) {
		this._trkcandIdx=id;
		
	}

	@Override
	public int[] getTrackIdx() {
		return this._trkIdx;
	}

	@Override
	public void setTrackIdx(int[] id) {
		this._trkIdx=id;
	}

	public static void main(String[] arg) {

	}
	/**
	 * Writes only the layer, sector and strip numbers to standard output.
	 */
	public void Print(){
		System.out.println("layer " + layer + ", sector " + sector + ", strip " + strip);
	}
}
