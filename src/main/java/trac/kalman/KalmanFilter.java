package trac.kalman;

import java.util.ArrayList;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.SymmetricMatrix;
import org.jMath.MatrixAlgebra.Vector;

/**
 * This class implements a Kalman Filter to fit the particle trajectory
 * @see MatrixAlgebra
 *
 */
//TODO:
//- generalize from states of three to any dimension?

public class KalmanFilter {
	//TODO:
	// - make the signal have uncertain uncertainty parameters?
	// - put good measure for where track is stored in the state vector


	private Matrix C;
	private Vector v;
	
	private KalmanFilterModel model;
	private ProcessModel processModel;
	
	double chi2;
	double pathlength;
	public double cutoff = Double.POSITIVE_INFINITY;
	
	/**
	 * constructor
	 * @param initialErrorMatrix uncertainty matrix
	 * @param initialStateEstimate initial value estimate
	 * @param model model providing the process and measurement models
	 * @param type particle type used to select the process model
	 */
	public KalmanFilter(Matrix initialErrorMatrix, Vector initialStateEstimate, KalmanFilterModel model, ParticleType type){
		// The matrix and vector are held here, not copied; later steps change them through
		// accumulate and reassignment.
		this.C = initialErrorMatrix;
		this.v = initialStateEstimate;
		this.model=model;
		// The process model is chosen once, from the particle type given here.
		this.processModel = model.getProcessModel(type);
	}


	/**
	 * Correct the integrated values to account for measured data
	 * @param measurement Measurement object containing the information derived from a detector readout
	 * @throws IllegalDimension when something went wrong in updating the state vector or uncertainty matrix
	 */
	//TODO:ensure working function
	public void correct(Measurement measurement) throws IllegalDimension{
		Vector y = measurement.value;
		MeasurementPlane plane=measurement.plane;
		
		
     	//get measurement model matrix that will change with each station and measurement plane
		MeasurementModel mm = this.model.getMeasurementModel( plane );
        Matrix matrix = mm.getMeasurementMatrix( v );
        Matrix noise = mm.getMeasurementNoise( v );
    	 
    	//get the normal to the surface being measured
     	Vector normal = mm.getNormal( v );

     	//remove the uncertainty component along the surface normal
     	if( normal != null ) {
     		// Subtracts (Cn)(Cn)^T/(n^T C n), which makes the variance along n zero: n^T C n minus
     		// (n^T C n)^2/(n^T C n).
     		Vector Cn = C.product( normal );
     		C = C.subtract( Cn.tensorProduct( Cn ).product( 1.0/normal.product( Cn ) ) );
     	}
      	 
    	//calculate matrix being used to perform measurement
     	Matrix S = matrix.product(C).productWithTransposed(matrix).add(noise);
     	Matrix I_S = S.inverse();
     	Vector innovation = y.subtract( mm.measure( v ) );
   	
    	//calculate the gain, update the state vector, and the uncertainty matrix
     	Matrix K = C.product( matrix.transposedProduct( I_S ) );
     	Vector dv = K.product( innovation );
     	v.accumulate( dv );
     	// C becomes C - K H C.
     	Matrix chg = K.product( matrix ).product( C ).product( -1 );
     	C.accumulate( chg );

     	//Now if the surface has a normal, project along the normal to improve accuracy
     	if( normal != null ) {
     		// a is chosen so the combined update dv + a C n has no component along n.
     		double a  = -normal.product( dv )/normal.product(C).product(normal);
     		// Skipped when n^T C n is zero, which makes a NaN or infinite.
     		if( ! Double.isNaN( a ) && ! Double.isInfinite( a ) ) {
     			Vector dv2 = C.product( normal.product( a ) );
     			v.accumulate( dv2 );

     			// and modify by hand to preserve symmetry and positive-definite?
     			Matrix I_NN = SymmetricMatrix.identityMatrix( v.dimension() ).subtract( normal.tensorProduct( normal ) );
     			C = I_NN.product(C).product(I_NN);
     		}
     	}
     	System.out.println( innovation );
     	System.out.println( y.subtract( mm.measure( v ) ) );
	}
	
	void printStats(){
		System.out.println("covar:");
		System.out.println(this.getCovar());
		System.out.println("state:");
		System.out.println(this.getState());
		System.out.println("\n\n");
	}

	/**
	 * moves the state by a path length dS using the process model
	 * and propagates the uncertainty matrix accordingly
	 * 
	 * @param dS
	 * @throws IllegalDimension 
	 */
	public void moveOneStep(double dS) throws IllegalDimension{
		Step step = processModel.step( v, dS );
		
		v.accumulate( step.getDv() );
       	Matrix Q = step.getQ();
           	
        Matrix A = step.getA();
        // C becomes A C A^T, plus Q when Q is not null; a null Q adds no process noise.
        C = A.product( C ).productWithTransposed( A );
        if( Q != null ) {
        	C.accumulate( Q );
        }
        // dS is signed, so backward steps reduce pathlength, the value checked against cutoff.
        pathlength += dS;
	}

	
/**
 * steps along the path until the given surface is reached
 * 
 * @param updateStep
 * @param surface
 * @throws IllegalDimension
 */	
	public void moveUntilSurface(double updateStep, ISurface surface ) throws IllegalDimension{
		double d;
		
		// The sign of updateStep sets the direction; zero takes no step at all.
		if(updateStep<0) {
			d = surface.distancePastSurface( v );
			// Steps back while d exceeds one step, then a final step of -d lands on the plane. The
			// path gone backward is -pathlength, so that is what the cutoff limits.
			while( d > - updateStep && - pathlength < this.cutoff ) {
				
					 this.moveOneStep( updateStep );
					 d = surface.distancePastSurface( v );
		  		  	  
			}
			this.moveOneStep( - d );
			
		}
		else if(updateStep>0) {
			d = surface.distancePastSurface( v );
			// E.g. d = -2.5 and step 1: two steps reach d = -0.5, then a step of 0.5 lands on the
			// plane. The final step is taken even when cutoff stopped the loop.
			while( - d > updateStep && pathlength < this.cutoff ) {
				 this.moveOneStep( updateStep );
				 d = surface.distancePastSurface( v );
			}
			this.moveOneStep( - d );
		}
		
		System.out.println(surface);
		this.printStats();
	}
	
	public void execute(ArrayList<Measurement> input, double dS, ISurface termination) throws IllegalDimension{
		// Measurements are used in list order: propagate to each plane, correct there, then go on
		// to the termination surface.
		for( Measurement meas : input ) {
		
					  this.moveUntilSurface( dS, meas.plane ); 
					  this.correct( meas );
					  this.printStats();

		}
		
	  	 this.moveUntilSurface( dS, termination );
	  	 System.out.println(termination.distancePastSurface( v ));

		
	}
	
	
	public void execute(ArrayList<Measurement> input, double dS, ISurface termination, int iter) throws IllegalDimension{

		
    	     // Runs 2*iter-1 passes, flipping the list order after each and the direction between
    	     // them; iter 2 gives forward, back, forward. iter of 0 or less runs none.
    	     for(int i=0; i < 2*iter-1 ; i++ ) {
	  		  
				for( Measurement meas : input ) {
					this.moveUntilSurface( dS, meas.plane );				     
				  	  this.correct( meas );
					  this.printStats();
				}					 

				// the direction turns between passes, so the last pass and the way to termination
				// keep the sign of dS
				if( i < 2*iter-2 ) dS*=-1.0;
    	    	// The caller's list is reordered in place; after an odd number of passes it ends
    	    	// reversed.
    	    	reverse( input );
 	      }
	      
	      this.moveUntilSurface( dS, termination );    	  		   	  
	  	 
	}	
	
	//TODO flush out if needed
	private void reverse(ArrayList inList) {
		// Copies the list, then refills the same list in reverse, so the change shows through the
		// caller's reference.
		ArrayList aux = new ArrayList();
		for(int i=0; i < inList.size(); i++) {
			aux.add(inList.get(i));
		}
		inList.clear();
		for(int i=0; i < aux.size(); i++) {
			inList.add(aux.get(aux.size()-i-1));
		}
		aux.clear();
	}
	
	
	//Some miscellaneous functions used to get and set values of the Vectors and Matrices

	public Vector getState() {		
		// Returns the live state and covariance, not copies.
		return this.v;
	}

	public Matrix getCovar() {		
		return this.C;
	}


	
}
