/*
 * Plain holder for a generated particle's pid, track id, momentum, vertex and angles, with charge
 * worked out from the pid.
 */
package trac.track.mc;

import org.jMath.Vector.threeVec;

public class BaseTrack {
	private int _pid;
	private int _trkid;
	private threeVec _P;
	private double _theta;
	private double _phi;
	private threeVec _Vtx;
	
	public int get_pid() {
		return _pid;
	}
	public void set_pid(int _pid) {
		this._pid = _pid;
	}
	public int get_trkid() {
		return _trkid;
	}
	public void set_trkid(int _trkid) {
		this._trkid = _trkid;
	}

	public threeVec get_P() {
		return _P;
	}

	public void set_P(threeVec _P) {
		this._P = _P;
	}

	public threeVec get_Vtx() {
		return _Vtx;
	}

	public void set_Vtx(threeVec _Vtx) {
		this._Vtx = _Vtx;
	}
	public double get_theta() {
		return _theta;
	}
	public void set_theta(double _theta) {
		this._theta = _theta;
	}
	public double get_phi() {
		return _phi;
	}
	public void set_phi(double _phi) {
		this._phi = _phi;
	}
	/**
	 * The charge is the sign of the pid, flipped when |pid| is below 20 and forced to 0 for pid
	 * 22; pid 11 gives -1 and pid -211 gives -1. A pid of 0 throws ArithmeticException from the
	 * integer division.
	 */
	public int get_charge() {
		int pid_sign = this.get_pid()/ Math.abs(this.get_pid()); 
					if ( Math.abs( this.get_pid() ) < 20 )  {
				pid_sign = -pid_sign;
					}
					if ( this.get_pid() == 22 ){
				pid_sign = 0;
					}
					
		return pid_sign;
	}
	
}
