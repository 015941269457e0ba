/*
 * Helpers for drift-chamber tests: a fixed six-component seed (x, y, z, px, py, pz) with its
 * covariance, a rotation that applies to position and momentum alike, and candidate finding for
 * one event. initialStateEstimate rotates the seed with transformation(0). getTrackCands runs hits
 * through clusters, segments, region segments and crosses to track candidates. It returns null at
 * the first empty stage, or when there are fewer than three crosses.
 */
package trac.kalman.test;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import java.util.ArrayList;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
import trac.candidate.DCtrackcand;
import trac.candidate.linkingalgorithms.GetDCTrackCands_SimpleCuts;
import trac.cluster.DCClusterFinder;
import trac.cluster.DCcluster;
import trac.constants.Clas12Constants;
import trac.cross.DCCrossMaker;
import trac.cross.DCcross;
import trac.cross.FTcrosslist;
import trac.hit.DChit;
import trac.segments.DCRSegmentFinder;
import trac.segments.DCSegmentFinder;
import trac.segments.DCrsegment;
import trac.segments.DCsegment;

public class DC_Testbed {

    public DC_Testbed() {

    }

    /**
     * With sector 0, dphi is 0 and U reduces to the 25° tilt, so x' = cos25·x0 − sin25·z0 ≈ 1580.1
     * − 1932.5 ≈ −352.4 and z' = sin25·x0 + cos25·z0 ≈ 736.8 + 4144.2 ≈ 4881.0; y is unchanged and
     * the momentum turns the same way.
     */
    static Vector initialStateEstimate() throws IllegalDimension {


        //Seed State Estimate:

        double x0 = 1743.43;
        double y0 = 613.27;
        double z0 =4572.61;


        double px0 = 688.71240550257809;
        double py0 = 210.03286125255963 ;
        double pz0 = 689.3229661457522;

        Vector ED = new Vector(new double[]{x0,y0,z0,px0,py0,pz0});
        Matrix U =  transformation( 0);

        ED = U.product(ED);
        return (ED);
    }


    /**
     * Both matrices are block-diagonal with the same 3×3 rotation on the position block and the
     * momentum block. U1 turns by 60°·sector about z and U2 by 25° about y. Since U = U1·U2, U2
     * acts on a vector first; for sector 1, cos(dphi) = 0.5 and sin(dphi) ≈ 0.866.
     */
    static Matrix transformation(int sector) throws IllegalDimension {
        double dphi =  Math.toRadians(60*sector);
        double dtheta = Math.toRadians(25.0);
        Matrix U1 = new Matrix(new double[][] {
                {cos(dphi),sin(dphi),0,0,0,0},
                {-sin(dphi),cos(dphi),0,0,0,0},
                {0,0,1,0,0,0},
                {0,0,0,cos(dphi),sin(dphi),0},
                {0,0,0,-sin(dphi),cos(dphi),0},
                {0,0,0,0,0,1}

        });

        Matrix U2 = new Matrix(new double[][] {

                {cos(dtheta),0,-sin(dtheta),0,0,0},
                {0,1,0,0,0,0},
                {sin(dtheta),0,cos(dtheta),0,0,0},
                {0,0,0,cos(dtheta),0,-sin(dtheta)},
                {0,0,0,0,1,0},
                {0,0,0,sin(dtheta),0,cos(dtheta)},
        });

        Matrix U = U1.product(U2);
        return(U);

    }



    /**
     * Gives a diagonal covariance with variance 900 for x and y and 10000 for each momentum
     * component. The z variance is 0, so z has no uncertainty in the seed.
     */
    static Matrix initialErrorEstimate() {
        double sigma_x = 30;
        double sigma_y = 30;


        double sigma_px = 100;
        double sigma_py = 100;
        double sigma_pz = 100;

        Matrix R = new Matrix(new double[][]{
                {sigma_x*sigma_x,0,0,0,0,0},
                {0,sigma_y*sigma_y,0,0,0,0},
                {0,0,0,0,0,0},
                {0,0,0,sigma_px*sigma_px,0,0},
                {0,0,0,0,sigma_py*sigma_py,0},
                {0,0,0,0,0,sigma_pz*sigma_pz},
        });

        return(R);
    }

    /*
     * Finds the DC track candidates of one event
     */

    static ArrayList<DCtrackcand> getTrackCands(EvioCompactReader reader, int evnum) throws Exception  {

        //CANDIDATE FINDING
        ArrayList<DChit> allhits = new ArrayList<DChit>();
        ArrayList<DChit> hits = new ArrayList<DChit>();
        try {
            allhits = InputReader.getDCHits(reader, evnum);
        } catch (EvioException e) {
            e.printStackTrace();
        }
        // If reading throws, allhits keeps its empty initial list and the method returns null
        // instead of failing.
        if(allhits.size() ==0){return null;}


        // The cluster finder receives a separate list, not allhits itself.
        hits.addAll(allhits);

        DCClusterFinder gcf = new DCClusterFinder();

        ArrayList<DCcluster> clusters = gcf.findClusters(hits);
        if(clusters.size()==0){return null;}

        //  segment finding
        DCSegmentFinder gsf = new DCSegmentFinder();
        ArrayList<DCsegment> segments = gsf.findSegments(clusters);
        if(segments.size()==0) {return null;}

        DCRSegmentFinder grsf = new DCRSegmentFinder();
        ArrayList<DCrsegment> rsegments = grsf.findRegionSegments(segments);
        if(rsegments.size()==0) {return null;}

        // cross finding
        DCCrossMaker dccm = new DCCrossMaker();
        ArrayList<DCcross> crosses = dccm.findCrosses(rsegments);
        // At least three crosses are needed to go on to candidate finding.
        if(crosses.size()<3){return null;}

        for(DCcross cr: crosses){ System.out.println(" before swim " + cr.getPoint().toString()); }


        //track candidate finding
        FTcrosslist dccrosslist = new FTcrosslist(crosses, null, Clas12Constants.nDCregions, 0);

        GetDCTrackCands_SimpleCuts trkcandfind = new GetDCTrackCands_SimpleCuts();
        ArrayList<DCtrackcand> trackcandlist = new ArrayList<DCtrackcand>();
        // Any exception from candidate finding becomes an empty list. Callers therefore see null
        // for an early empty stage but an empty list for a failure here.
        try {
            trackcandlist = trkcandfind.findTrackCands(dccrosslist);
        }
        catch(Exception e) {
            trackcandlist = new ArrayList<DCtrackcand>();
        }
        return(trackcandlist);

    }
}
