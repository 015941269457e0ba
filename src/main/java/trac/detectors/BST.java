/*
 * Maps BST strip hits between a module's local (x,z) plane and the lab frame. getLocalCoordinates
 * turns a strip centroid into a stereo line segment clipped to the sensor. getEndPoints moves both
 * ends of that segment to the lab with transformToLabFrame, calcLocalIntersection crosses the
 * lines of layers 1 and 2, and getSingleStripResolution measures the pitches to neighbouring
 * strips at a given z. Every method reads static BSTgeometry fields, which main loads before use.
 * Layers and sectors are 1-based.
 */
package trac.detectors;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.jMath.Vector.threeVec;

import trac.constants.BSTconstants;
import trac.geometry.IEndPoints;
import trac.geometry.LineSegment;

public class BST implements IEndPoints {

    public threeVec getPlaneModuleOrigin(int layer, int sector){

        threeVec point0 = new threeVec(0.,0.,0.);
        point0.set(transformToLabFrame(-1.9480000000000004,0.,layer,sector,0));
        return point0;
    }

    /**
     * Together with getPlaneModuleOrigin, this gives two lab points spanning the module along z,
     * which main prints.
     */
    public threeVec getPlaneModuleEndPts(int layer, int sector){

        threeVec point0 = new threeVec(0.,0.,0.);
        // the far end of the module along z
        point0.set(transformToLabFrame(42.0,BSTgeometry.moduleLength,layer,sector,0));
        return point0;
    }

    // Currently this returns the local coordinates of x at the maximum z
    public LineSegment getLocalCoordinates(int layer, double centroidstrip){

        LineSegment thisSeg = new LineSegment(null, null);
        // The stereo angle grows linearly from 0 at strip 1 to sAngle at strip nstrips, and the z
        // = 0 intercept moves by one readoutPitch per strip. For example, strip 1 has angle 0 and
        // intercept 0, so a TOP strip 1 runs along z at x = 0.
        double ialpha = ((centroidstrip-1.0)*BSTgeometry.sAngle)/(BSTgeometry.nstrips-1);
        double interc = (centroidstrip-1.0)*BSTgeometry.readoutPitch;
        double m1 = -Math.tan(ialpha);
        double m2 =  Math.tan(ialpha);
        double b1 = BSTgeometry.activeSensorWidth-interc;
        double b2 = interc;

        double xval=-1;
        double zval=-1;

        String LayerPosition = new String();
        // Outside the test stand, even layers are TOP and odd layers BOTTOM; on the test stand
        // this is reversed. A negative odd layer gives remainder -1, matches neither case, and
        // leaves both end points null.
        if(!BSTgeometry.isTestStand&&layer%2==0) LayerPosition = "TOP";
        if(BSTgeometry.isTestStand&&layer%2==1) LayerPosition = "TOP";
        if(!BSTgeometry.isTestStand&&layer%2==1) LayerPosition = "BOTTOM";
        if(BSTgeometry.isTestStand&&layer%2==0) LayerPosition = "BOTTOM";

        if(LayerPosition=="TOP"){

            thisSeg.setFirstEndPoint(new threeVec(b2,0,0.));

            // A TOP line rises from x = intercept and is clipped where x reaches activeSensorWidth
            // if that happens before moduleLength; otherwise it ends at moduleLength.
            if(m2*BSTgeometry.moduleLength+b2>BSTgeometry.activeSensorWidth){
                xval = BSTgeometry.activeSensorWidth;
                zval = (xval-b2)/m2;
            }
            if(m2*BSTgeometry.moduleLength+b2<=BSTgeometry.activeSensorWidth){
                zval = BSTgeometry.moduleLength;
                xval = m2*zval+b2;
            }
            thisSeg.setSecondEndPoint(new threeVec(xval,0.,zval));

        }

        if(LayerPosition=="BOTTOM"){

            thisSeg.setFirstEndPoint(new threeVec(b1,0,0.));

            // A BOTTOM line mirrors TOP: it starts at the width minus the intercept, falls with
            // slope -tan, and ends at x = 0 or at moduleLength, whichever comes first.
            if(m1*BSTgeometry.moduleLength+b1<0){
                xval = 0.0;
                zval = - b1/m1;
            }
            if(m1*BSTgeometry.moduleLength+b1>=0){
                zval = BSTgeometry.moduleLength;
                xval = m1*zval+b1;
            }
            thisSeg.setSecondEndPoint(new threeVec(xval,0.,zval));

        }

        return thisSeg;

    }

    public threeVec calcLocalIntersection(double innerLayHitStrip, double outerLayHitStrip, threeVec outerLayLocalCorr){

        threeVec OuterLayLocalCorr = new threeVec(0.,0.,0.);
        // A null correction is treated as a zero shift.
        if(outerLayLocalCorr!=null)OuterLayLocalCorr=outerLayLocalCorr;

        LineSegment inSeg = new LineSegment(null, null);
        LineSegment outSeg = new LineSegment(null, null);

        // Layers 1 and 2 always have opposite parity, so the two lines lie on opposite sides and
        // have slopes of opposite sign.
        inSeg=getLocalCoordinates(1,innerLayHitStrip);
        outSeg=getLocalCoordinates(2,outerLayHitStrip);

        outSeg.setFirstEndPoint(outSeg.getFirstEndPoint().add(OuterLayLocalCorr));
        outSeg.setSecondEndPoint(outSeg.getSecondEndPoint().add(OuterLayLocalCorr));

        // The inner segment starts at z = 0, so its slope divides by its end z alone. The outer
        // segment may be shifted in z, so its slope and intercept use both of its ends.
        double m1 = (inSeg.getSecondEndPoint().x()-inSeg.getFirstEndPoint().x())/(inSeg.getSecondEndPoint().z());
        double b1 = inSeg.getFirstEndPoint().x();
        double m2 = (outSeg.getSecondEndPoint().x()-outSeg.getFirstEndPoint().x())/(outSeg.getSecondEndPoint().z()-outSeg.getFirstEndPoint().z());
        double b2 = outSeg.getFirstEndPoint().x()-m2*outSeg.getFirstEndPoint().z();

        double Z0 = 0.0, X0 = 0.0;
        // Parallel lines return null. A crossing outside the module length, widened by interTol on
        // each side, also returns null.
        if(m1==m2) return null;

        if(m1!=m2){

            Z0 = (b2-b1)/(m1-m2);
            X0 = m1*Z0+b1;
            if( Z0 < -BSTconstants.interTol || Z0 > BSTgeometry.moduleLength+BSTconstants.interTol) return null;

        }

        threeVec ipoint0 = new threeVec(0.,0.,0.);

        ipoint0.set(X0,0.,Z0);


        return ipoint0;
    }


    public threeVec transformToLabFrame(double pointX,double pointZ, int layer, int sector, double planeGAPfac){

        int layerIdx = layer-1;
        int sectorIdx = sector-1;
        // output: global coordinates of the shifted center

        double Glob_rangl = ((double)(sectorIdx)/(BSTgeometry.nsectors[layerIdx]))*2.*Math.PI + BSTgeometry.modulePhi0[layerIdx];
        double Loc_to_Glob_rangl = Glob_rangl - BSTgeometry.localZaxisRotate;
        // rotation angle of the local system with respect to the global system

        double gap=0.0;
        // Only when layerIdx is even is the gap the radial distance to the next layer in the same
        // sector, scaled by planeGAPfac. This reads moduleRadius[layerIdx+1], so such a layer
        // needs a following one.
        if(layerIdx%2==0) gap = (BSTgeometry.moduleRadius[layerIdx+1][sectorIdx] - BSTgeometry.moduleRadius[layerIdx][sectorIdx]) ;

        double lTx = ( BSTgeometry.moduleRadius[layerIdx][sectorIdx] + planeGAPfac*gap ) * Math.cos(Glob_rangl);
        double lTy = ( BSTgeometry.moduleRadius[layerIdx][sectorIdx] + planeGAPfac*gap ) * Math.sin(Glob_rangl);
        // translation vector
        double lTz =  BSTgeometry.moduleZ0[layerIdx];

        // center of the rotation is in the origin of the shifted coordinate system

        threeVec ipoint0 = new threeVec(0.,0.,0.);
        // Local x is recentred on the middle of the sensor, so x = 0 and x = activeSensorWidth
        // fall half a width either side of the module centre.
        ipoint0.set(pointX-0.5*BSTgeometry.activeSensorWidth,0., pointZ);



        // now we apply rotation
        double cosRotation = Math.cos(Loc_to_Glob_rangl);
        double sinRotation = Math.sin(Loc_to_Glob_rangl);

        // Because local y is zero, this rotates the centred x by the local-to-global angle and
        // adds the radial translation; z only gains the layer's z offset.
        double x0 = (ipoint0.x() * cosRotation) - (ipoint0.y() * sinRotation) + lTx;
        double y0 = (ipoint0.x() * sinRotation) + (ipoint0.y() * cosRotation) + lTy;
        double z0 = (ipoint0.z()) + lTz ;


        // now we apply translation

        ipoint0.set(x0,y0,z0);


        return ipoint0;
    }

    @Override
    public LineSegment getEndPoints(int lay, int sec, int strip) {

        double Strip = strip;
        // The strip number is used as a centroid. Both ends are moved with no gap shift and
        // replace the end points on the same segment object.
        LineSegment thesegment = getLocalCoordinates(lay, Strip);

        // transform end points of the segment to the lab frame
        threeVec firstEndPoint = thesegment.getFirstEndPoint();
        threeVec secondEndPoint = thesegment.getSecondEndPoint();

        threeVec transfFirstEndPoint= transformToLabFrame(firstEndPoint.x(),firstEndPoint.z(),lay,sec, 0);
        threeVec transfSecondEndPoint= transformToLabFrame(secondEndPoint.x(),secondEndPoint.z(),lay,sec,0);

        thesegment.setFirstEndPoint(transfFirstEndPoint);
        thesegment.setSecondEndPoint(transfSecondEndPoint);


        return thesegment;
    }

    public double getSingleStripResolution(int lay, int strip, double Z) {

        double strip_sigma=0.0;


        double Strip = strip;
        double StripUp = Strip+1.0;
        // Neighbours are clamped at the sensor edges, so strip 1 and strip nstrips use themselves
        // on one side, which makes that pitch zero.
        if (strip==BSTgeometry.nstrips)   StripUp = BSTgeometry.nstrips;
        double StripDown = Strip-1.0;
        if (strip==1)   StripDown = 1.0;

        LineSegment LineSegmentUp = getLocalCoordinates(lay, StripUp);
        LineSegment LineSegmentDown = getLocalCoordinates(lay, StripDown);
        LineSegment theLineSegment = getLocalCoordinates(lay, Strip);


        // If Z lies beyond this strip's line, the method returns 0. A neighbour whose line ends
        // before Z is replaced by this strip, which also gives a zero pitch.
        if(Z>theLineSegment.getSecondEndPoint().z()) return strip_sigma;
        if(Z>LineSegmentUp.getSecondEndPoint().z()) LineSegmentUp=theLineSegment;
        if(Z>LineSegmentDown.getSecondEndPoint().z()) LineSegmentDown=theLineSegment;


        double pitchToNextStrp = Math.abs(getXAtZ(LineSegmentUp,Z) - getXAtZ(theLineSegment,Z));
        double pitchToPrevStrp = Math.abs(getXAtZ(LineSegmentDown,Z) - getXAtZ(theLineSegment,Z));


        double Pp2 = pitchToNextStrp*pitchToNextStrp;
        double Pp3 = pitchToNextStrp*Pp2;
        double Pm2 = pitchToPrevStrp*pitchToPrevStrp;
        double Pm3 = pitchToPrevStrp*Pm2;
        double Psum = pitchToNextStrp+pitchToPrevStrp;
        double invPsum=1.000/Psum;

        double firstTerm=(Pp3+Pm3)/12.000;
        double secondTerm=(Pp2-Pm2)*(Pp2-Pm2)*invPsum/32.000;

        // sigma² = [(P+³ + P−³)/12 − (P+² − P−²)²/(32·Psum)]/Psum. For equal pitches P this is
        // P²/12, so sigma = P/√12. If both pitches are zero, the result is NaN.
        double strip_sigma_sq = (firstTerm-secondTerm)*invPsum;

        strip_sigma = Math.sqrt(strip_sigma_sq);


        return strip_sigma;
    }

    public double getXAtZ(LineSegment Seg, double Z) {

        // This assumes the segment starts at z = 0, as unshifted getLocalCoordinates output does.
        // A segment that ends at z = 0 divides by zero.
        double m = (Seg.getSecondEndPoint().x()-Seg.getFirstEndPoint().x())/(Seg.getSecondEndPoint().z());
        double b = Seg.getFirstEndPoint().x();
        double X = m*Z+b;

        return X;
    }

    /**
     * Ignores its argument; end points are only built by getEndPoints.
     */
    @Override
    public void setEndPoints(LineSegment eps) { }

    public static void main(String[] arg) throws FileNotFoundException {

        PrintWriter pw = new PrintWriter(new File("/Users/user/workdir/TRAC/data/bst_teststand_modules_zy.txt"));

        // Selects the test-stand layout before loading geometry, then writes one line per layer
        // and sector with the z and y of each module's origin and far end.
        BSTgeometry.isTestStand = true;

        (new BSTgeometry()).LoadGeometry();

        BST bst = new BST();

        for (int layer = 1; layer <= BSTgeometry.nlayers; layer++) {
            for (int sector = 1; sector <= BSTgeometry.nsectors[layer-1]; sector++) {


                threeVec O = bst.getPlaneModuleOrigin(layer, sector);
                threeVec E = bst.getPlaneModuleEndPts(layer, sector);


                pw.printf("%d %d %f %f %f %f\n",
                        layer, sector, O.z(),O.y(),E.z(),E.y());


            }}


                pw.close();


    }

}
