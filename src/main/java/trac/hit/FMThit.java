/*
 * Holds a hit's deposited energy and its error as set by callers, plus the hit's own index and
 * arrays of indices that link it to clusters, crosses, track candidates and tracks.
 */
package trac.hit;

import trac.hit.properties.IEnergyMeasurement;

public class FMThit extends AHit implements IEnergyMeasurement {
	
	private double _edep;
	private double _edepErr;
	/**
	 * This public flag is false by default and is neither read nor set by this class.
	 */
	public boolean hasGemcEnergy = false;
	
	private int _id;
	/**
	 * Each index array is null until it is set, and its getter returns the same reference that was
	 * stored.
	 */
	private int[] _clusterIdx;
	private int[] _crossIdx;
	private int[] _trkcandIdx;
	private int[] _trkIdx;
	
	public double getEdep() {
		return _edep;
	}
	public void setEdep(double e) {
		_edep = e;
	}
	public double getEdepErr() {
		return _edepErr;
	}
	public void setEdepErr(double er) {
		_edepErr = er;
	}
	public int getIdx() {
		return _id;
	}
	public void setIdx(int id) {
		_id = id;
		
	}
	public int[] getClusterIdx() {
		return _clusterIdx;
	}
	public void setClusterIdx(int[] id) {
		_clusterIdx = id;
		
	}
	public int[] getCrossIdx() {
		return _crossIdx;
	}
	public void setCrossIdx(int[] id) {
		_crossIdx = id;
		
	}
	public int[] getTrackCandIdx() {
		return _trkcandIdx;
	}
	public void setTrackCandIdx(int[] id) {
		_trkcandIdx = id;
		
	}
	public int[] getTrackIdx() {
		return _trkIdx;
	}
	public void setTrackIdx(int[] id) {
		_trkIdx = id;
		
	}

}
