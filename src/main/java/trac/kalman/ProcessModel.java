package trac.kalman;

import org.jMath.MatrixAlgebra.Vector;

/**
 * this is supposed to define how a step is taken
 * 
 *
 */
public interface ProcessModel {
    /**
     * dPathLength may be negative when the filter steps backward.
     */
    public Step step( Vector inputState, double dPathLength );

}
