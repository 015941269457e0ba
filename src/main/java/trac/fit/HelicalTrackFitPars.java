package trac.fit;

import trac.trajectory.Helix;

/**
 * The fitted helix of a track.
 */
public class HelicalTrackFitPars {
	private Helix _helix;

	public HelicalTrackFitPars(Helix helix) {
		this._helix = helix;
	}

	public Helix get_helix() {
		return _helix;
	}
}
