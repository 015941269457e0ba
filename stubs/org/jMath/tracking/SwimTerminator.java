// Stand-in for the outside org.jMath library's SwimTerminator: says when a swim ends.
package org.jMath.tracking;

public interface SwimTerminator {
	/** the path length still to go; the swim ends when it is zero or less */
	double remainingDistance(SwimState state);
}
