package trac.trajectory.properties;

import java.util.ArrayList;

import org.jMath.Vector.sixVec;

/**
 * Indicates the particle can have its trajectory as a set of  points
 * in space.
 */
public interface IPointTrajectory {

    /**
     * Returns the trajectory as an ordered list of sixVec points.
     */
    public ArrayList<sixVec> getTrajectory();
	
    public void setTrajectory(ArrayList<sixVec> traj);	
}
