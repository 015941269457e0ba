package trac.trajectory;

import org.jMath.Vector.threeVec;

import trac.geometry.Plane;

/**
 * Defines a ray by an end point and a tangent direction
 */
public class Ray {  
	
    public threeVec end;
    public threeVec tangent;
	
    /**
     * Constructor for Ray
     * @param end
     * @param tan
     */
    public Ray(threeVec end, threeVec tan){ this.end = end; this.tangent=tan;}      
	
    /**
     * Assumes plane is not parallel to the Ray
     */
    public double distanceToPlane(Plane plane)
    {
	// Divides by normal·tangent, so a tangent parallel to the plane gives a zero denominator and
	// the result is infinite or NaN.
	threeVec temp = end.diff(plane.refPoint);
	return temp.dot(plane.normal) / plane.normal.dot(tangent);
    }
	
    /**
     * finds the point of intersection between a plane and a Ray
     * @param plane the plane of interest
     * @return an object of the threeVector class representing a point in space
     */
    public threeVec getIntersectionWithPlane(Plane plane)
    {
	double d = distanceToPlane(plane);
	// The tangent is scaled by d, so d counts tangent lengths and is a true distance only for a
	// unit tangent.
	return end.add(tangent.mult(d));
    }	
}
