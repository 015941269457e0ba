/*
 * Refits a drift-chamber track candidate with a Kalman filter from single wire hits and writes the
 * fitted position and momentum back into the candidate. execute rotates the candidate's parameters
 * into a frame tilted by -25 degrees and swims them to just past the third region's plane. It
 * converts the result to mm and MeV/c and seeds the filter and a covariance from it. Each usable
 * hit of each cross's segment becomes a one-component strip measurement on its layer's plane,
 * handed over in reverse order. After the filter runs back to z = 0, setParameters converts to cm
 * and GeV/c and rotates back, and the candidate's charge sets both the swim charge and the
 * particle type.
 */
package trac.kalman.dc;

import geometryservicepretender.DCgeometry;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.rotation;
import org.jMath.Vector.threeVec;
import org.jMath.tracking.SwimState;
import org.jMath.tracking.SwimTerminator;
import org.jMath.tracking.Swimmer;

import trac.candidate.DCtrackcand;
import trac.constants.DCconstants;
import trac.cross.Icross;
import trac.hit.DChit;
import trac.kalman.ISurface;
import trac.kalman.KalmanFilter;
import trac.kalman.Measurement;
import trac.kalman.ParticleType;

public class ExecuteKF_DCsinglehit{
	
    /**
     * Filter model shared through its singleton and passed to every KalmanFilter this class
     * builds.
     */
    private DC_singlehitKalmanFilterModel kfm; 
	
    public ExecuteKF_DCsinglehit() throws FileNotFoundException{
    	kfm = DC_singlehitKalmanFilterModel.getInstance();
    }
	
    /**
     * Marks the surface z = 0 of the filter frame, in mm: the value is the path length from the
     * plane along the current direction, z over pz/p. For z = -30 and pz/p = 0.6 it returns -50,
     * and on the plane it returns 0.
     */
    private ISurface termination = new ISurface(){
        @Override
        public double distancePastSurface(Vector v) {
            double x = v.component(0);
            double y = v.component(1);
            double z = v.component(2);
            double px = v.component(3);
            double py = v.component(4);
            double pz = v.component(5);
            double p = Math.sqrt(px*px + py*py + pz*pz);
            return z / (pz/p);
        }
    };
	
    /**
     * Turns the hits of each cross's segment into measurements, one for each hit with a usable
     * layer index and strip.
     */
    private ArrayList<Measurement> getMeasurements(DCtrackcand track){
        ArrayList<Measurement> measurements = new ArrayList<Measurement>();
        
        for(Icross cross : track){
        	for(DChit hit:cross.getDCcross().get_rsegment().getRsegment1hits()) {
        		// Flat layer index counting from 0: (superlayer - 1) full superlayers of NLAYR
        		// layers each, plus layer - 1. Superlayer 1, layer 1 gives 0 and superlayer 2,
        		// layer 1 gives NLAYR; the index selects the plane in DC_planes.
        		int lay = (hit.superlayer-1)*DCconstants.NLAYR+hit.layer-1;
        		// A negative index is printed and its hit skipped; a strip of -1 is skipped just
        		// below.
        		if(lay < 0) { System.out.println(lay); continue;  }
        	            double strip = hit.strip;
        	            if(hit.strip == -1){
        	            	continue;
        	            }
        	            //drift time correction, not applied to the strip
        	           double LRcorrection = hit.get_LeftRight() * hit.getDriftTime() * DCgeometry.DC_regions[(hit.superlayer-1)/DCconstants.NSLAYR].VdriftDC*0.7 / (DCgeometry.DC_regions[(hit.superlayer-1)/DCconstants.NSLAYR].wireplanedist[(hit.superlayer-1)%DCconstants.NSLAYR]);
		            	// The measurement holds only the strip number, as a one-component vector
		            	// on the layer's plane.
		            	Measurement m = new Measurement(DC_singlehitKalmanFilterModel.DC_planes[lay], new Vector(new double[]{strip}));
		            	measurements.add(m);
		            }
        }

        // The filter starts from the state past the third region and runs with direction -1, so
        // the hits reach it in reverse order.
        reverse(measurements);
        return measurements;
    }
    
    /**
     * Reverses the list in place by copying it to aux, clearing it and re-adding from the end; an
     * empty list stays empty, and the caller's list is the one changed.
     */
    void reverse(ArrayList list){
        ArrayList aux = new ArrayList();
        for(int i =0; i<list.size(); i++){
            aux.add(list.get(i));
            
        }
           //reverse the list after, so that it can track
            list.clear();
           for (int i=0; i<aux.size(); i++){
             list.add(aux.get(aux.size() -i -1  ));  
             
           }
          aux.clear();
    }
    
    
    boolean debug = false; 
    
    private Vector getFinalState(DCtrackcand track){
      // z3 adds 0.100 to the third region's plane distance, and the swim stops 1 unit beyond it
      // (the swimmer works in cm and GeV/c, the geometry and the filter in mm and MeV/c).
      double z3 = (DCgeometry.DC_regions[2].planeDistanceFromOrigin(1, 6) + 0.100)/10;
       // Stops the swim 1 unit beyond z3, taking the remaining distance as the z gap over pz/p:
       // for z3 = 600, z = 550 and pz/p = 0.5 it returns 51 / 0.5 = 102.
       SwimTerminator lastPlane = new SwimTerminator(){    
                   public double remainingDistance(SwimState swimState){
                       double z = swimState.getX().z();                  
                       double p = swimState.getP().r();//total momentum
                       double pz = swimState.getP().z();

                     return (z3 -z +1 )/(pz/p);
                   } 
               };

        
    	
        double x = track.get_X().x();
        double y = track.get_X().y();
        double z = track.get_X().z();
        double px = track.get_P().x();
        double py = track.get_P().y();
        double pz = track.get_P().z();
        rotation r = rotateToTiltedFrame(); // have to use tilted tc 
        // Position and momentum get the same tilt, which the opposite rotation in setParameters
        // undoes; the candidate's values go to the swimmer unscaled.
        SwimState state = new SwimState(0,new threeVec(x,y,z).rotate(r), new threeVec(px,py,pz).rotate(r));
        // the candidate's charge, as the particle type chosen in execute
        int charge = track.getQ();

      // The returned instance is not kept; the call comes before the static sectorLocalTorus field
      // is read.
      DC_singlehitKalmanFilterModel.getInstance();
        // swim updates state in place, so the values read back below are the state at the stopping
        // plane.
        Swimmer.swim(state ,1.0, charge, 1,  DC_singlehitKalmanFilterModel.sectorLocalTorus, lastPlane);
        x = state.getX().x();
        y = state.getX().y();
        z = state.getX().z();
        px = state.getP().x();
        py = state.getP().y();
        pz = state.getP().z();
        // cm and GeV/c to the filter's mm and MeV/c
        return new Vector(new double[]{x*10 ,y*10, z*10, px*1000, py*1000, pz*1000});
    }
    
    public void execute(DCtrackcand track){
    	Vector state = getFinalState(track);
        Matrix covMat = getCovMat(state);   
        ArrayList<Measurement> measurements = getMeasurements(track);
        // A positive charge gives UNKNOWN_PLUS, and zero or negative gives UNKNOWN_MINUS, while
        // getFinalState swims with the raw charge value.
        ParticleType type = (track.getQ() > 0) ? ParticleType.UNKNOWN_PLUS : ParticleType.UNKNOWN_MINUS;
        try {
               KalmanFilter filter = new KalmanFilter(covMat,state,kfm, type);
               // The filter steps through the reversed hits and then moves on to the termination
               // surface, so the parameters written back refer to z = 0 of the tilted frame.
               filter.execute(measurements, -1,termination);
               filter.moveUntilSurface(-.1, termination);
               Vector state0 = filter.getState();
                setParameters(track,state0);
        } catch (IllegalDimension e) {
               e.printStackTrace();
        }
    }

   
	
    /**
     * Inverts getFinalState's conversion: momentum is divided by 1000 to give GeV/c and position
     * is multiplied by 0.1 to give cm, with both rotated back by +25 degrees.
     */
    private void setParameters(DCtrackcand track, Vector state){
        
        double x = state.component(0);
        double y = state.component(1);
        double z = state.component(2);
        double px = state.component(3)/1000; //MeV to GeV
        double py = state.component(4)/1000;
        double pz = state.component(5)/1000;
        rotation r = rotateFromTiltedFrame();
        track.set_X(new threeVec(x,y,z).mult(0.1).rotate(r)); //mm to cm
        track.set_P(new threeVec(px,py,pz).rotate(r));
        
      
    }
	


    /**
     * For px = 1000 and py = 0 (MeV/c) it gives 6400 for px, 6464 for py and 22500 for pz; the
     * position variances (mm^2) are 144, 3600 and 0.
     */
    private Matrix getCovMat(Vector state){
        double x = state.component(0);
        double y = state.component(1);
        double z = state.component(2);
        double px = state.component(3);
        double py = state.component(4);
        double pz = state.component(5);
        // Every momentum uncertainty scales with pt, including the one for pz: for pt = 2000
        // MeV/c, dPt = 160 and sPz = 300, which gives a pz variance of 90000.
        double pt = Math.hypot(px, py); 
        double dphi = 0.01; //rad
       double dPt = 0.08*pt;
        double sxx = 12*12;
        double syy = 60*60;
        double szz = 0*0;
        double sPz = 0.15*pt;
   dphi = 0.008;
        // The px-py block adds to dPt² the spread from a small rotation of (px, py) by dphi. This
        // makes the px-py term negative when px and py share a sign: px = py = 1000 gives spxpy =
        // -64.
        double spxpx = dPt*dPt + (py*py) * (dphi*dphi);
        double spxpy = 0 - (px*py) * (dphi*dphi);    
        double spypy = dPt*dPt + (px*px) * (dphi*dphi);//the matrix is symmetric, there are no correlations between pz and theta and phi
        return new Matrix(new double[][]{
                        {sxx,  0, 0, 0, 0, 0},
                        {0, syy, 0 ,0 ,0 ,0},
                        {0, 0, szz, 0,0,0},
                        {0, 0, 0, spxpx,spxpy,0},
                        {0, 0, 0, spxpy,spypy, 0},
                        {0, 0, 0, 0, 0, sPz*sPz}
        });
    }
	  /**
	   * Transposes m in place by copying its transpose back into it element by element.
	   */
	  static void transposei(rotation m) {
      Jama.Matrix temp = m.transpose();
      for (int i = 0; i < m.getRowDimension(); ++i)
         for (int j = 0; j < m.getColumnDimension(); ++j)
            m.set(i,j,temp.get(i,j));
}
	  
	  /** rotates the vectors into the frame tilted by -25 degrees about the y axis */ 
	  static rotation rotateToTiltedFrame(){
		  // With alpha and gamma zero, this rotation and rotateFromTiltedFrame differ only in the
		  // sign of beta, which lets setParameters undo the rotation made in getFinalState.
		  rotation toTiltedFrame = new rotation();
		    double alpha,beta,gamma;
		    alpha = 0.0;
		    beta = Math.toRadians(-25);
		    gamma = 0.0;
		    toTiltedFrame.set(alpha,beta,gamma);
		    return toTiltedFrame;
		  
	  }
	  /** rotates the vectors back to the main (lab) frame */ 
	  static rotation rotateFromTiltedFrame(){
		  rotation fromTiltedFrame = new rotation();
		    double alpha,beta,gamma;
		    alpha = 0.0;
		    beta = Math.toRadians(25);
		    gamma = 0.0;
		    fromTiltedFrame.set(alpha,beta,gamma);
		    return fromTiltedFrame;
		  
	  }

	}
