/*
 * Turns each drift chamber segment pair into one cross. For each segment pair it looks up three
 * planes: the region's middle plane and the middle plane of each of the two superlayers. It
 * intersects the two segments' fit planes with each of those planes. The direction of each cross
 * is the line that the two fit planes share. Errors repeat the same intersections using the fit
 * planes shifted by plus and minus their fit errors, then take half the difference.
 */
package trac.cross;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;

import org.jMath.Vector.sixVec;
import org.jMath.Vector.threeVec;

import trac.geometry.Plane;
import trac.segments.DCrsegment;

public class DCCrossMaker {
  /**
   * Source of the region and superlayer middle planes, given in sector coordinates.
   */
  DCgeometry dcg = new DCgeometry();
  
  public ArrayList<DCcross> findCrosses(ArrayList<DCrsegment> allrsegments) {
    ArrayList<DCcross> crosses=new ArrayList<DCcross>();
    for (DCrsegment rseg : allrsegments) {
      
      DCcross this_cross = new DCcross(rseg);
      
      Plane middleplane = dcg.middlePlaneSecCoord(rseg.region);
      Plane slyr1Middleplane = dcg.superlyrMiddlePlaneSecCoord(1, rseg.region);
      Plane slyr2Middleplane = dcg.superlyrMiddlePlaneSecCoord(2, rseg.region);
      
      // Nominal cross: the point where both segment fit planes meet the region's middle plane,
      // with the direction of their shared line.
      sixVec nominalCross = calcCross( rseg.getRsegment1hits().getFitPlane(), rseg.getRsegment2hits().getFitPlane(), middleplane);
      
      threeVec interPoint   = nominalCross.getX();
      threeVec dir = nominalCross.getP();
      
      // Both errors come from the plus-error and minus-error fit planes of the two segments,
      // intersected with the same middle plane.
      threeVec interPointErr = calcCrossError(rseg.getRsegment1hits().getPlanePosFitErrors(),rseg.getRsegment2hits().getPlanePosFitErrors(),rseg.getRsegment1hits().getPlaneNegFitErrors(),rseg.getRsegment2hits().getPlaneNegFitErrors(), middleplane);
      threeVec dirErr =calcDirError(rseg.getRsegment1hits().getPlanePosFitErrors(),rseg.getRsegment2hits().getPlanePosFitErrors(),rseg.getRsegment1hits().getPlaneNegFitErrors(),rseg.getRsegment2hits().getPlaneNegFitErrors(), middleplane);
      
      // crosses at the middle planes of the two superlayers
      sixVec sly1Cross = calcCross( rseg.getRsegment1hits().getFitPlane(), rseg.getRsegment2hits().getFitPlane(), slyr1Middleplane);
      threeVec sly1Point   = sly1Cross.getX();
      sixVec sly2Cross = calcCross( rseg.getRsegment1hits().getFitPlane(), rseg.getRsegment2hits().getFitPlane(), slyr2Middleplane);
      threeVec sly2Point = sly2Cross.getX();
      
      threeVec slyr1PointErr = calcCrossError(rseg.getRsegment1hits().getPlanePosFitErrors(),rseg.getRsegment2hits().getPlanePosFitErrors(),rseg.getRsegment1hits().getPlaneNegFitErrors(),rseg.getRsegment2hits().getPlaneNegFitErrors(), slyr1Middleplane);
      threeVec slyr2PointErr = calcCrossError(rseg.getRsegment1hits().getPlanePosFitErrors(),rseg.getRsegment2hits().getPlanePosFitErrors(),rseg.getRsegment1hits().getPlaneNegFitErrors(),rseg.getRsegment2hits().getPlaneNegFitErrors(), slyr2Middleplane);
      
      this_cross.setPoint(interPoint);
      this_cross.setDir(dir);
      this_cross.setPointError(interPointErr);
      this_cross.setDirError(dirErr);
      
      this_cross.set_slyr1point(sly1Point);
      this_cross.set_slyr1pointerr(slyr1PointErr);
      this_cross.set_slyr2point(sly2Point);
      this_cross.set_slyr2pointerr(slyr2PointErr);
      
      // Each segment yields exactly one cross, so the output has as many entries as the input.
      crosses.add(this_cross);
    }
    return crosses;
  }
  
  
  
  private sixVec calcCross(Plane plane1, Plane plane2, Plane middleplane){
    threeVec interPoint;
    interPoint = Plane.planeIntersectPoint( plane1, plane2, middleplane);
    
    threeVec dir;
    // The line two planes share is perpendicular to both normals, hence the cross product.
    // Parallel planes give a near-zero vector, which is left unscaled.
    dir = plane1.normal.cross(plane2.normal);
    if(dir.len()>1.e-9) dir.multi(1./dir.len());
    return new sixVec(interPoint, dir);
  }
  
  public threeVec  calcCrossError(Plane posErrPlane1, Plane posErrPlane2, Plane negErrPlane1, Plane negErrPlane2, Plane mPlane) {
    sixVec crossPosErr = calcCross(posErrPlane1, posErrPlane2, mPlane);
    sixVec crossNegErr = calcCross(negErrPlane1, negErrPlane2, mPlane);
    // Half the difference between the plus and minus crossings; for example, x of 10.4 and 9.8
    // gives 0.3. No absolute value is taken, so components can be negative.
    threeVec interPointErr = crossPosErr.getX().diff(crossNegErr.getX()).mult(0.5);
    return interPointErr;
  }
  
  public threeVec  calcDirError(Plane posErrPlane1, Plane posErrPlane2, Plane negErrPlane1, Plane negErrPlane2, Plane mPlane) {
    sixVec crossPosErr = calcCross(posErrPlane1, posErrPlane2, mPlane);
    sixVec crossNegErr = calcCross(negErrPlane1, negErrPlane2, mPlane);
    // Same half-difference, applied to the unit directions of the plus and minus crossings.
    threeVec dirErr=crossPosErr.getP().diff(crossNegErr.getP()).mult(0.5);
    return dirErr;
  }
  
}
