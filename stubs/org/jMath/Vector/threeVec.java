// Stand-in for the outside org.jMath library's threeVec: a Cartesian 3-vector.
package org.jMath.Vector;

public class threeVec {
	private double _x, _y, _z;

	public threeVec(double x, double y, double z) {
		set(x, y, z);
	}

	public double x() { return _x; }
	public double y() { return _y; }
	public double z() { return _z; }

	/** length */
	public double r() { return Math.sqrt(_x * _x + _y * _y + _z * _z); }
	public double len() { return r(); }
	/** transverse length, sqrt(x^2 + y^2) */
	public double rt() { return Math.hypot(_x, _y); }
	public double phi() { return Math.atan2(_y, _x); }
	public double theta() { return Math.atan2(rt(), _z); }

	public double dot(threeVec v) { return _x * v._x + _y * v._y + _z * v._z; }

	public threeVec cross(threeVec v) {
		return new threeVec(_y * v._z - _z * v._y, _z * v._x - _x * v._z, _x * v._y - _y * v._x);
	}

	public threeVec add(threeVec v) { return new threeVec(_x + v._x, _y + v._y, _z + v._z); }
	/** this minus v */
	public threeVec diff(threeVec v) { return new threeVec(_x - v._x, _y - v._y, _z - v._z); }
	public threeVec mult(double a) { return new threeVec(a * _x, a * _y, a * _z); }

	public threeVec addi(threeVec v) { return set(_x + v._x, _y + v._y, _z + v._z); }
	public threeVec diffi(threeVec v) { return set(_x - v._x, _y - v._y, _z - v._z); }
	public threeVec multi(double a) { return set(a * _x, a * _y, a * _z); }

	public threeVec set(double x, double y, double z) {
		_x = x;
		_y = y;
		_z = z;
		return this;
	}

	public threeVec set(threeVec v) { return set(v._x, v._y, v._z); }

	/** turns this vector by r (this = r * this) and returns it */
	public threeVec rotate(rotation r) {
		return set(r.get(0, 0) * _x + r.get(0, 1) * _y + r.get(0, 2) * _z,
				r.get(1, 0) * _x + r.get(1, 1) * _y + r.get(1, 2) * _z,
				r.get(2, 0) * _x + r.get(2, 1) * _y + r.get(2, 2) * _z);
	}

	@Override
	public String toString() {
		return "(" + _x + ", " + _y + ", " + _z + ")";
	}
}
