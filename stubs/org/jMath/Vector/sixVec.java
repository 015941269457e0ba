// Stand-in for the outside org.jMath library's sixVec: a point and a momentum (or direction).
package org.jMath.Vector;

public class sixVec {
	private final threeVec _x, _p;

	public sixVec(threeVec x, threeVec p) {
		_x = x;
		_p = p;
	}

	public threeVec getX() { return _x; }
	public threeVec getP() { return _p; }
}
