/*
 * Refits a drift-chamber track candidate with a Kalman filter and writes the fitted position and
 * momentum back into the candidate. execute first swims the candidate's parameters to just past
 * the third region's plane, with momentum scaled by 1000 and everything rotated into a frame
 * tilted by -25 degrees. That swum state seeds the filter and the covariance built from it. The
 * crosses become four-component measurements handed over in reverse order, the filter runs back to
 * the plane z = 0, and setParameters undoes the scaling and rotation. Charge and particle type
 * both come from comparing the polar angles of the third and first cross directions, so a
 * candidate needs at least three crosses.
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
import trac.cross.Icross;
import trac.kalman.ISurface;
import trac.kalman.KalmanFilter;
import trac.kalman.Measurement;
import trac.kalman.ParticleType;

public class ExecuteKF_DC{
	
    /**
     * Filter model shared through its singleton; the constructor's FileNotFoundException can only
     * come from getInstance.
     */
    private DC_KalmanFilterModel kfm; 
	
    public ExecuteKF_DC() throws FileNotFoundException{
    	kfm = DC_KalmanFilterModel.getInstance();
    }
	
    /**
     * Marks the surface z = 0 of the filter frame: the value is the path length from that plane
     * along the current direction, z divided by the direction cosine pz/p. For z = 100 and pz/p =
     * 0.5 it gives 200, and on the plane it gives 0.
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
     * Builds one measurement per cross from the cross point (x, y) and direction (mx, my), placed
     * on its region's plane; region counts from 1 while DC_planes is indexed from 0.
     */
    private ArrayList<Measurement> getMeasurements(DCtrackcand track){
        ArrayList<Measurement> measurements = new ArrayList<Measurement>();
        
        for(Icross cross : track){
            double x = cross.getPoint().x();
            double y = cross.getPoint().y();
            double mx = cross.getDir().x();
            double my = cross.getDir().y();
            int region = cross.getRegion();
            int sector = cross.getSector();
            Measurement m = new Measurement(DC_KalmanFilterModel.DC_planes[region-1], new Vector(new double[]{x, y, mx, my}));
            measurements.add(m);
        }
        // The filter starts from the state swum past the third region and runs with direction -1,
        // so the measurements are handed over last cross first.
        reverse(measurements);
        return measurements;
    }
    
    /**
     * Reverses the list in place by copying it to aux, clearing it and re-adding from the end; an
     * empty list stays empty, and the caller sees the change in the list it passed.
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
      double z3 = DCgeometry.normDistToMiddlePlane(3);
       // Stops the swim 1 unit beyond z3, taking the remaining distance as the z gap over pz/p:
       // for z3 = 500, z = 400 and pz/p = 0.8 it returns 101 / 0.8 = 126.25.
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
        double px = track.get_P().x()*1000;  // have to do this because tracking geant works in MeV
        double py = track.get_P().y()*1000;
        double pz = track.get_P().z()*1000;
        rotation r = rotateToTiltedFrame(); // have to use tilted tc 
        // Position and momentum get the same tilt, so the swim and the filter work in one frame;
        // setParameters applies the opposite tilt.
        SwimState state = new SwimState(0,new threeVec(x,y,z).rotate(r), new threeVec(px,py,pz).rotate(r));
        int charge;
        // execute uses the same polar-angle test to pick the ParticleType, so the swum charge and
        // the filter's particle type agree; get(2) needs a third cross.
        if(track.get(2).getDir().theta() > track.get(0).getDir().theta()) charge = +1;
        else charge = -1;

      // The returned instance is not kept; the call comes before the static sectorLocalTorus field
      // is read.
      DC_KalmanFilterModel.getInstance();
        // swim updates state in place, so the values read back below are those at the stopping
        // plane, with momentum still in the scaled units set above.
        Swimmer.swim(state ,1.0, charge, 1,  DC_KalmanFilterModel.sectorLocalTorus, lastPlane);
        x = state.getX().x();
        y = state.getX().y();
        z = state.getX().z();
        px = state.getP().x();
        py = state.getP().y();
        pz = state.getP().z();
        return new Vector(new double[]{x ,y, z, px, py, pz});
    }
    
    public void execute(DCtrackcand track){
    	Vector state = getFinalState(track);
        // The covariance scales with the swum momentum, so it has to be built after getFinalState.
        Matrix covMat = getCovMat(state);   
        ArrayList<Measurement> measurements = getMeasurements(track);
        ParticleType type = null;
        if(track.get(2).getDir().theta() > track.get(0).getDir().theta()){type = ParticleType.UNKNOWN_PLUS;}
        else type = ParticleType.UNKNOWN_MINUS;
        try {
               KalmanFilter filter = new KalmanFilter(covMat,state,kfm, type);
               // The filter steps through the reversed measurements and then moves on to the
               // termination surface, so the parameters written back refer to z = 0 of the tilted
               // frame.
               filter.execute(measurements, -1,termination);
               filter.moveUntilSurface(-.1, termination);
               Vector state0 = filter.getState();
                setParameters(track,state0);
        } catch (IllegalDimension e) {
               e.printStackTrace();
        }
    }

   
	
    /**
     * Inverts the conversion in getFinalState: momentum is divided by the 1000 applied there and
     * both vectors are rotated back by +25 degrees; positions are not rescaled.
     */
    private void setParameters(DCtrackcand track, Vector state){
        
        double x = state.component(0);
        double y = state.component(1);
        double z = state.component(2);
        double px = state.component(3)/1000; //MeV to GeV
        double py = state.component(4)/1000;
        double pz = state.component(5)/1000;
        rotation r = rotateFromTiltedFrame();
        track.set_X(new threeVec(x,y,z).rotate(r));
        track.set_P(new threeVec(px,py,pz).rotate(r));
        
      
    }
	


    /**
     * Starting covariance, diagonal except for the px-py block. With px = 1000 and py = 0: pt =
     * 1000 and dPt = 80, so spxpx = 80² = 6400, spypy = 6400 + 1000² × 0.008² = 6464, spxpy = 0,
     * and the pz variance is 150² = 22500.
     */
    private Matrix getCovMat(Vector state){
        double x = state.component(0);
        double y = state.component(1);
        double z = state.component(2);
        double px = state.component(3);
        double py = state.component(4);
        double pz = state.component(5);
        double pt = Math.hypot(px, py); 
        double dphi = 0.01; //rad
       double dPt = 0.08*pt;
        // Position variances are fixed at 144 for x, 3600 for y and none for z, so the starting z
        // is taken as exact.
        double sxx = 12*12;
        double syy = 60*60;
        double szz = 0*0;
        double sPz = 0.15*pt;
   dphi = 0.008;
        // The px-py block is dPt² times the identity plus dphi² times the outer product of (-py,
        // px), which is the shift of (px, py) under a small rotation by dphi. For px = py = 1000:
        // pt = 1414.2 and dPt² = 12800, so spxpx = spypy = 12864 and spxpy = -64.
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
		  // sign of beta, which is what lets setParameters undo the rotation made in
		  // getFinalState.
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
