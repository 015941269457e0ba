package trac.kalman;

import org.jMath.MatrixAlgebra.Vector;

/**
 * interface for soundings with hit planes
 * 
 *
 */
public interface ISurface {
    /**
     * For forward motion d is negative before the plane; the filter's stepping loops rely on this
     * sign.
     */
    public double distancePastSurface( Vector v ); //for particle moving forward, negative if iterator is not to cross plane
}
