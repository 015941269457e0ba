package trac.detectors;

import geometryservicepretender.FMTgeometry;

import java.io.FileNotFoundException;

import org.jMath.Vector.threeVec;

public class FMT {


    /**
     * The U strip fixes y' and the V strip fixes x' in a frame rotated by FVT_Alpha.
     * FVT_Zlayer[layer] is also read, so layer must be below the last layer.
     */
    public threeVec getIntersection(int sector, int layer, double UcentroidStrip, double VcentroidStrip) {

        // Strips are 1-based: strip 1 gives y' = -FVT_Rmax.
        double FI_s1 = UcentroidStrip-1.0;
        double FI_s2 = VcentroidStrip-1.0;
        // Geometry is loaded on first use, detected by an unset first layer z.
        if(FMTgeometry.FVT_Zlayer[0]==0) (new FMTgeometry()).LoadGeometry();

        // Calculate x' and y' from strips value
        // Get X and Y from the equation of rotation from X', Y'

        //Intercept point in coordinate axes rotated by Alpha is calculated with respect to y' from different layers.
        //Please note that we are not doing global transformation here. We are just tracking in each sector seperately.

        double FI_ypm = FI_s1*FMTgeometry.FVT_PitchS-FMTgeometry.FVT_Rmax;
        double FI_xpm = -(FI_s2*FMTgeometry.FVT_PitchS-FMTgeometry.FVT_Rmax);

        //Intercept point evaluated at same y' for projecting onto different layer.
        double FI_yp = FI_ypm;
        // Scaling x' in proportion to z projects along a line through z=0.
        double FI_xp = (FMTgeometry.FVT_Zlayer[layer-1]/FMTgeometry.FVT_Zlayer[layer])*FI_xpm;



        //Do the inverse rotation to get global X and Y.
        //(X,Y) and (X',Y') are basically same points but in different coordinate axes

        double X = FI_xp*Math.cos(FMTgeometry.FVT_Alpha[layer-1])-FI_yp*Math.sin(FMTgeometry.FVT_Alpha[layer-1]);
        double Y = FI_yp*Math.cos(FMTgeometry.FVT_Alpha[layer-1])+FI_xp*Math.sin(FMTgeometry.FVT_Alpha[layer-1]);
        double Z = FMTgeometry.FVT_Zlayer[layer-1];


	return new threeVec(X, Y, Z);

    }

    public static void main(String[] arg) throws FileNotFoundException{

        FMT fmt = new FMT();
        threeVec P = fmt.getIntersection(1,1,273.,673.);

        System.out.println(P.toString());



    }



}
