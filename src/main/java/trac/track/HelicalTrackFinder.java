/*
 * Turns track candidates into helical tracks: each candidate gets its own HelicalTrackFitter, and
 * every track the fitter returns is added to _tracklist and then has its BST cross points refitted
 * from the helix. The list is never cleared, so results pile up across calls.
 */
package trac.track;

import java.util.ArrayList;

import trac.candidate.CTtrackcand;
import trac.constants.BSTconstants;
import trac.fit.HelicalTrackFitter;

public class HelicalTrackFinder {
	private ArrayList<HelicalTrack> _tracklist;

	public HelicalTrackFinder() {
		this._tracklist = new ArrayList<HelicalTrack>();
	}

	public ArrayList<HelicalTrack> getTracklist() {
		return this._tracklist;
	}

	public void setTracklist(ArrayList<HelicalTrack> tracklist) {
		this._tracklist = tracklist;
	}

	/**
	 * Returns null, leaving the list untouched, for a null list or for more than
	 * BSTconstants.maxNcands candidates.
	 */
	public ArrayList<HelicalTrack> findAllTracks(
			ArrayList<CTtrackcand> candidateslist) {
		if (candidateslist == null)
			return null;

		if (candidateslist.size() > BSTconstants.maxNcands) {
			return null;
		}

		for (CTtrackcand thecand : candidateslist) {
			HelicalTrack thetrack = new HelicalTrack();
			HelicalTrackFitter fitter = new HelicalTrackFitter();
			fitter.makeTrack(thecand);
			// The freshly built track is replaced by the fitter's result; a null result is
			// skipped.
			thetrack = fitter.getTrack();

			if (thetrack != null) {
				_tracklist.add(thetrack);
				thetrack.UpdateBSTcrosses();
			}
		}

		return _tracklist;
	}
}
