// Stand-in for the outside org.jMath library's SwimState: position and momentum at a path length.
package org.jMath.tracking;

import org.jMath.Vector.threeVec;

public class SwimState {
	private double pathlength;
	private threeVec x, p;

	public SwimState(double pathlength, threeVec x, threeVec p) {
		this.pathlength = pathlength;
		this.x = x;
		this.p = p;
	}

	public double getPathlength() { return pathlength; }
	void setPathlength(double pathlength) { this.pathlength = pathlength; }
	public threeVec getX() { return x; }
	public void setX(threeVec x) { this.x = x; }
	public threeVec getP() { return p; }
	public void setP(threeVec p) { this.p = p; }
}
