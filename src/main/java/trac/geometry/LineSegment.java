package trac.geometry;

import org.jMath.Vector.threeVec;

/**
 * Keeps two endpoints as given; nothing forces them to differ.
 */
public class LineSegment {
	private threeVec _endpointA;
	private threeVec _endpointB;
	public LineSegment(threeVec endpointA,
			threeVec endpointB) {
		this._endpointA = endpointA;
		this._endpointB = endpointB;
	}
	public threeVec getFirstEndPoint() {
		return _endpointA;
	}
	public threeVec getSecondEndPoint() {
		return _endpointB;
	}
	public void setFirstEndPoint(threeVec ep) {
		this._endpointA = ep;
	}
	public void setSecondEndPoint(threeVec ep) {
		this._endpointB = ep;
	}
	
	
	/*
	 * Get a point on a line
	 * @param threeVec Orig,threeVec DirVec,double t -> (point) Orig + t* DirVec
	 */
	
    public threeVec getPosOnLine(threeVec Orig, threeVec DirVec, double t) {
    	// Uses neither endpoint; e.g. Orig (1,0,0), DirVec (0,2,0) and t 0.5 give (1,1,0).
    	threeVec P = Orig.add(DirVec.mult(t));
    	return P;
	}
}
