/*
 * Holds a circle's centre coordinates and radius, set once in the constructor and only read back
 * through getters.
 */
package trac.fit;

public class CircleCalcPars {
	private double _xc;
	private double _yc;
	private double _r;
	public CircleCalcPars(double xc, double yc, double r){
		this._xc = xc;
		this._yc = yc;
		this._r = r;
	}
	public double xcen() {
		return _xc;
	}
	public double ycen() {
		return _yc;
	}
	public double radius() {
		return _r;
	}
}
