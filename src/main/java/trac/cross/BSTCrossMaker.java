/*
 * Builds BST crosses by pairing clusters from adjacent inner and outer layers of the same sector.
 * findCrosses sorts clusters by layer parity, applies the strip-sum cuts, then gets each point
 * through getIntersection. getIntersection first asks calcTrackProjOnUpperBSTPlane for a local
 * correction, then passes it to getIntersectionAtMidPlane. There the strips are intersected
 * locally, checked against the sensor area and moved to the lab frame. All methods share one BST
 * helper. In simulation each cross also gets a truth point from the clusters' simulated hits.
 */
package trac.cross;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.cluster.BSTcluster;
import trac.constants.BSTconstants;
import trac.constants.Clas12Constants;
import trac.detectors.BST;
import trac.geometry.Line;

public class BSTCrossMaker {
  /**
   * One BST helper shared by all methods for local strip intersections and transforms to the lab
   * frame.
   */
  BST bst=new BST();
  
  /*
   * Projects the track direction onto the outer BST plane of the module and
   * returns the resulting local correction; a zero vector if no track is given.
   */
  public threeVec calcTrackProjOnUpperBSTPlane(BSTcluster innerLayHit, BSTcluster outerLayHit, Line TrackLine){
    // Starts at zero, so a null line returns the zero vector and adds no correction.
    threeVec     trackDir = new threeVec(0, 0, 0);
    if(TrackLine!=null){             
      // define the direction of axes for this plane in lab frame
      trackDir      = TrackLine.get_dirUnitVec();        
      
      // A lab-frame point at half the active width of the outer module, scaled to unit length; it
      // serves as the plane direction n below.
      threeVec n = bst.transformToLabFrame(0.5*BSTgeometry.activeSensorWidth, -BSTgeometry.moduleZ0[outerLayHit.layer-1], outerLayHit.layer, outerLayHit.sector, 0.0);
      n.multi(1./n.len());
   
      // radial distance between the two layers
      double N = BSTgeometry.moduleRadius[outerLayHit.layer-1][outerLayHit.sector-1] - BSTgeometry.moduleRadius[innerLayHit.layer-1][innerLayHit.sector-1];     
      // normalize trackDir direction to the magnitude of 1.0
      trackDir.multi(1./trackDir.len());
      
      boolean modification = true;
      
      if (modification) {
          // uz is the track's z part, ux the z part of trackDir × n (across n in the transverse
          // plane), and uy the part along n. Dividing by uy scales the crossing of gap N: a track
          // along n gives (0,0,0), and one with uy = uz = 0.707 gives a z shift of −N. When uy is
          // zero the components become infinite or NaN.
          double  uz = trackDir.z();
          double  ux = trackDir.x()*n.y() - trackDir.y()*n.x();
          double  uy = trackDir.dot(n);
          return new threeVec(-N*ux/uy, 0, -N*uz/uy);
      }
      else {
        double cosTheta_trk_n = (trackDir.dot(n));
        double alpha_trk      = Math.acos(Math.abs(cosTheta_trk_n));
        if(trackDir.z()<0) alpha_trk += Math.PI/2;
        cosTheta_trk_n = (Math.cos(alpha_trk));
        double sinTheta_trk_n = Math.sin(alpha_trk);
        
        double D1 = N * trackDir.rt();
        
        return new threeVec(0,0, -D1*sinTheta_trk_n  );
      }
    }
    return trackDir;
  }
  
  public threeVec getIntersectionAtMidPlane(BSTcluster innerLayHit, BSTcluster outerLayHit, threeVec outerLayLocalCorr) {
    double innerLayHitStrip = innerLayHit.centroidstrip;
    double outerLayHitStrip = outerLayHit.centroidstrip;
    
    threeVec PointLabFrm = new threeVec(0.0,0.0,0.0);
    
    // The two strips are intersected in the module's local frame, shifted by the outer-layer
    // correction.
    threeVec LocalRawInter = bst.calcLocalIntersection(innerLayHitStrip, outerLayHitStrip, outerLayLocalCorr);
    // A null result becomes the local origin, which lies inside the window below and is
    // transformed like a real point.
    if(LocalRawInter == null) LocalRawInter = new threeVec(0,0,0);
    
    double pointX = LocalRawInter.x();
    double pointZ = LocalRawInter.z();
    
    // Only points within interTol of the active area are accepted: x from −interTol to
    // width+interTol, z from −interTol to length+interTol. With interTol 10, x = −5 passes, while
    // x = −12 leaves the zero vector.
    if(pointX>-BSTconstants.interTol && pointX<BSTgeometry.activeSensorWidth+BSTconstants.interTol &&
       pointZ>-BSTconstants.interTol && pointZ<BSTgeometry.moduleLength+BSTconstants.interTol)
      PointLabFrm = bst.transformToLabFrame(pointX, pointZ, innerLayHit.layer, innerLayHit.sector, 0.5);
    
    return PointLabFrm;
  }

  public threeVec getIntersection(BSTcluster innerLayHit, BSTcluster outerLayHit, Line trackLine) {
    // With a null line this correction is zero, so the cross uses the raw strip positions alone.
    threeVec outerLayLocalCorr = calcTrackProjOnUpperBSTPlane(innerLayHit,outerLayHit,trackLine); 
    return getIntersectionAtMidPlane(innerLayHit,outerLayHit,outerLayLocalCorr);
  }
  
  public threeVec getMCIntersectionAtMidPlane(BSTcluster innerLayHit, BSTcluster outerLayHit) {
    threeVec result=new threeVec(0.0,0.0,0.0);
    
    threeVec outinter = outerLayHit.simTrkInters;
    threeVec ininter  = innerLayHit.simTrkInters;
    
    // Unit direction from the inner to the outer simulated hit; it is left unscaled when the two
    // hits coincide.
    threeVec trackDir = outinter.diff(ininter);
    
    if(trackDir.len()>1.e-9) trackDir.multi(1./trackDir.len());
    
    threeVec n = new threeVec(0.0, 0.0, 0.0);
    if(bst.transformToLabFrame(0.5*BSTgeometry.activeSensorWidth,
                               -BSTgeometry.moduleZ0[outerLayHit.layer-1],
                               outerLayHit.layer, outerLayHit.sector, 0.0).len()>1e-9)
      n.set(bst.transformToLabFrame(0.5* BSTgeometry.activeSensorWidth,-BSTgeometry.moduleZ0[outerLayHit.layer-1],outerLayHit.layer, outerLayHit.sector, 0. ));
    n.multi(1./n.len());
    
    // Half the radial gap between the outer and inner modules.
    double N = 0.5*(BSTgeometry.moduleRadius[outerLayHit.layer-1][outerLayHit.sector-1] - BSTgeometry.moduleRadius[innerLayHit.layer-1][innerLayHit.sector-1]);
    
    double   cosTheta_trk_n = (trackDir.dot(n));
    
    if(cosTheta_trk_n<1.e-7 && ininter.add(outinter.diff(ininter).mult(0.5)).len()>1.e-9)  {
      result = ininter.add(outinter.diff(ininter).mult(0.5));
      return result;
    }
    
    double D1 = N/cosTheta_trk_n;
    
    if(ininter.add(trackDir.mult(D1)).len()>0.0)
      result = ininter.add(trackDir.mult(D1));
    
    // use straight line average:
    result = new threeVec(0.5*(ininter.x()+outinter.x()), 0.5*(ininter.y()+outinter.y()), 0.5*(ininter.z()+outinter.z()));
    
    // The value returned is the midpoint of the two simulated hits; for example, inner (0,0,10)
    // and outer (0,0,12) give (0,0,11).
    return result;
  }


  /**
   * Pairs clusters of adjacent inner and outer layers in the same sector into crosses.
   * @param allclusters the clusters to pair
   * @return the crosses found
   */
  
  public ArrayList<BSTcross> findCrosses(ArrayList<BSTcluster> allclusters) {

    // Odd layers count as inner and even layers as outer; every inner cluster is then tested
    // against every outer one.
    ArrayList<BSTcluster> allinnerlayrclus=new ArrayList<BSTcluster>();
    ArrayList<BSTcluster> allouterlayrclus=new ArrayList<BSTcluster>();
    for(BSTcluster theclus:allclusters) {
      if(theclus.layer%2==0){
        allouterlayrclus.add(theclus);
      }
      if(theclus.layer%2==1) {
        allinnerlayrclus.add(theclus);
      }
    }
    
    ArrayList<BSTcross> crosses=new ArrayList<BSTcross>();
    for (BSTcluster inlayerclus : allinnerlayrclus) {
      for (BSTcluster outlayerclus : allouterlayrclus) {
        // A pair needs layers differing by exactly one, the same sector, and both strip sums
        // inside the window. With the defaults 174 and 259, minimums of 90 and 90 give 180 and
        // pass, while maximums of 130 and 130 give 260 and fail.
        if ( (outlayerclus.layer-inlayerclus.layer)==1 && outlayerclus.sector==inlayerclus.sector 
             && (inlayerclus.getMinStripNum()+outlayerclus.getMinStripNum())>BSTconstants.sumStpNumMin
             && (inlayerclus.getMaxStripNum()+outlayerclus.getMaxStripNum())<BSTconstants.sumStpNumMax) {
          
          BSTcross this_cross = new BSTcross(inlayerclus,outlayerclus);
          
          // No track line is passed, so the point uses no track-direction correction.
          threeVec interPoint = getIntersection(inlayerclus, outlayerclus, null);
          this_cross.point0    = interPoint;
          
          threeVec interPointErr = inlayerclus.findAverageInterPointErr(outlayerclus);
          this_cross.point0err = interPointErr;

          // The point and error are the same objects as point0 and point0err, not copies.
          this_cross.setPoint(this_cross.point0);
          this_cross.setPointError(this_cross.point0err);
          
          // Outside simulation the MC point stays null.
          if(Clas12Constants.isSimulation){ 
            threeVec planeCross = getMCIntersectionAtMidPlane( inlayerclus, outlayerclus);
            this_cross.setMCPoint(planeCross);
          }
          
          
          this_cross.setIdx(crosses.size());
          crosses.add(this_cross);
        }
      }
    }
    
    return crosses;
  }
  
}
