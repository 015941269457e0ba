package trac.kalman;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

/**
 * this just collects all the information of a Kalman Filter step
 *
 */
public class Step {
    private Matrix A;
    private Matrix Q;
    private Vector dv;
    
    /**
     * A propagates the covariance as A C A^T, Q may be null, and dv is added to the state.
     */
    public Step( Matrix A, Matrix Q, Vector dv ) {
    	this.A = A; this.Q = Q; this.dv = dv;
    }
    
    public Matrix getA() { return this.A;}
    public Matrix getQ() { return this.Q;}
    public Vector getDv() { return this.dv;}
    
}
