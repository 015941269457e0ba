package trac.kalman;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

/**
 * this defines how a measurement is made at a given surface
 * the matrices generated must depend on the state.
 * It also allows for the addition of a surface normal, along which the
 * state is more accurately projected
 * 
 *
 */
public interface MeasurementModel {
    /**
     * Each method takes the current state, so H, noise and normal can change between calls; a null
     * normal skips both projections.
     */
    public Matrix getMeasurementMatrix( Vector v );
    public Vector measure( Vector v );
	public Matrix getMeasurementNoise( Vector v );
    public Vector getNormal( Vector v );
}
