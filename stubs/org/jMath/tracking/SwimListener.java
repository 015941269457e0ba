// Stand-in for the outside org.jMath library's SwimListener: told of each state of a swim.
package org.jMath.tracking;

public interface SwimListener {
	/** @param distance the path length of the step that led to this state */
	void newState(SwimState state, double distance);
}
