/*
 * Declares two overloads that return a direction vector for a given point, one taking a Helix and
 * one a Ray.
 */
package trac.track.properties;

import org.jMath.Vector.threeVec;

import trac.trajectory.Helix;
import trac.trajectory.Ray;

public interface IGetTrackDirection {

	public threeVec getTrackDirection(threeVec middlePlaneTSPoint, Helix helix);

	public threeVec getTrackDirection(threeVec middlePlaneTSPoint, Ray ray);
	
}
