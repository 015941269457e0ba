package ft;

import java.util.ArrayList;

/**
 * A cluster of neighbouring calorimeter hits, the first one being its seed (the most energetic).
 * Positions and widths are energy-weighted moments of the crystal centres (mm), energies are in
 * GeV and angles in degrees.
 */
public class CalCluster extends ArrayList<CalHit> {

	private static final long serialVersionUID = 1L;

	private int _clusID;

	public CalCluster(int clusID) {
		_clusID = clusID;
	}

	public int get_clusID() {
		return _clusID;
	}

	public double get_clusTotalEnergy() {
		double e = 0;
		for (CalHit hit : this) {
			e += hit.get_Edep();
		}
		return e;
	}

	/** the cluster energy; no leakage correction is applied, so it equals the total energy */
	public double get_clusEnergy() {
		return get_clusTotalEnergy();
	}

	public double get_clusMaxEnergy() {
		double max = 0;
		for (CalHit hit : this) {
			max = Math.max(max, hit.get_Edep());
		}
		return max;
	}

	public double get_clusX() {
		return moment(1, 0);
	}

	public double get_clusY() {
		return moment(0, 1);
	}

	public double get_clusXX() {
		return moment(2, 0);
	}

	public double get_clusYY() {
		return moment(0, 2);
	}

	/** the energy-weighted mean of x^i y^j over the crystal centres */
	private double moment(int i, int j) {
		double s = 0;
		for (CalHit hit : this) {
			s += hit.get_Edep() * Math.pow(hit.get_X(), i) * Math.pow(hit.get_Y(), j);
		}
		return s / get_clusTotalEnergy();
	}

	public double get_clusSigmaX() {
		return Math.sqrt(Math.max(0, get_clusXX() - get_clusX() * get_clusX()));
	}

	public double get_clusSigmaY() {
		return Math.sqrt(Math.max(0, get_clusYY() - get_clusY() * get_clusY()));
	}

	public double get_clusRadius() {
		return Math.hypot(get_clusSigmaX(), get_clusSigmaY());
	}

	public double get_clusTime() {
		double s = 0;
		for (CalHit hit : this) {
			s += hit.get_Edep() * hit.get_Time();
		}
		return s / get_clusTotalEnergy();
	}

	/** polar angle of the cluster centre seen from the target, 0 to 90 degrees */
	public double get_clusTheta() {
		return Math.toDegrees(Math.atan2(Math.hypot(get_clusX(), get_clusY()), CalHit.CRYSTAL_Z));
	}

	/** azimuth of the cluster centre, 0 to 360 degrees */
	public double get_clusPhi() {
		double phi = Math.toDegrees(Math.atan2(get_clusY(), get_clusX()));
		return phi < 0 ? phi + 360 : phi;
	}
}
