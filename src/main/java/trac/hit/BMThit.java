/*
 * Holds a hit's deposited energy with its error, the hit's own index, and int arrays linking it to
 * clusters, crosses, track candidates and tracks. Every accessor just stores or returns its field.
 * The arrays are kept by reference, so a caller that changes one after setting it changes what the
 * hit returns.
 */
package trac.hit;

import trac.hit.properties.IEnergyMeasurement;

public class BMThit extends AHit implements IEnergyMeasurement {
	/**
	 * Public flag, false by default; nothing in this class reads or sets it.
	 */
	public 	boolean hasGemcEnergy = false;
	private double _edep;
	private double _edepErr;
	
	private int _id;
	private int[]    _clusterIdx,_crossIdx,_trkcandIdx,_trkIdx;	
	   
	public BMThit(){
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
		return _edepErr;
	}
	@Override
	public void setEdepErr(double e) {
        this._edepErr = e;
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
}
