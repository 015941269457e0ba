/*
 * Runs the central-tracker reconstruction chain on events 1 to 3 of the EVIO file named by the
 * first argument, then applies the Kalman filter to each resulting helical track and prints its
 * D0. getTracks carries one event from hits to clusters, crosses, track candidates and helical
 * tracks, and prints the rt and z of every cross on the returned tracks. main loads the geometry
 * once, before the event loop, and reuses a single reader for all three events.
 */
package trac.kalman.test;

import geometryservicepretender.BSTgeometry;

import java.io.IOException;
import java.util.ArrayList;

import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
import trac.candidate.CTtrackcand;
import trac.candidate.linkingalgorithms.GetCTTrackCands_SimpleCuts;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.cross.BTcrosslist;
import trac.cross.Icross;
import trac.hit.BSThit;
import trac.kalman.bst_bmt.ExecuteKF_BST_cross;
import trac.track.HelicalTrack;
import trac.track.HelicalTrackFinder;

public class BST_TestBed {

    public BST_TestBed() {

    }

    
    public static void main(String[] args) throws EvioException, IOException {
     
      
        
        
        BSTgeometry geometry = new BSTgeometry();
        geometry.LoadGeometry();

        EvioCompactReader reader = new EvioCompactReader(args[0]);
        // Event numbers 1, 2 and 3 are passed to getTracks as eventNum.
        for (int ii = 1; ii <= 3; ii++) {
            System.out.println("EVENT "+ii+"   ------------------");

            ArrayList<HelicalTrack> tracks = BST_TestBed.getTracks(reader, ii);

            // getTracks returns null when its track-finding pass gives null, and the event is then
            // skipped.
            if (tracks != null) {

                // Each track gets a fresh ExecuteKF_BST_cross, and the D0 is printed after execute
                // has run on that track.
                for (HelicalTrack track :tracks) {

                    (new ExecuteKF_BST_cross()).execute(track);

                    
                    
                    System.out.println(track.getD0());
                }




            }
            
        } 
        
        
    }

    static ArrayList<HelicalTrack> getTracks(EvioCompactReader reader, int eventNum) {
        // Prints the file's total event count on every call, not just once per file.
        System.out.println(reader.getEventCount());

        ArrayList<BSThit> hits = null;
        try {
            hits = InputReader.getBSTHits(reader, eventNum);
        } catch (EvioException e) {
            // Only the stack trace is printed here, so the chain goes on with hits still null.
            e.printStackTrace();
        } 

        BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
        ArrayList<BSTcluster> clusters = gcf.findClusters(hits);
        BSTCrossMaker crsmk = new BSTCrossMaker();

        ArrayList<BSTcross> bstcrosses = crsmk.findCrosses(clusters);

        // The second list argument is null, so the cross list is built from the BST crosses alone.
        BTcrosslist btcrosslist = new BTcrosslist(bstcrosses, null, Clas12Constants.nSVTregions,0);

        GetCTTrackCands_SimpleCuts trkcandfind = new GetCTTrackCands_SimpleCuts();
        ArrayList<CTtrackcand> trackcandlist = trkcandfind.findTrackCands(btcrosslist);
        
        HelicalTrackFinder trkfind = new HelicalTrackFinder();
        ArrayList<HelicalTrack> tracklist = trkfind.findAllTracks(trackcandlist);
        ArrayList<HelicalTrack> tracklist2 = null ;
        

            
        // With the limit at 1, the loop body runs once (i = 1) and repeats findAllTracks on the
        // same candidates, storing the result in tracklist2; the break only matters when there
        // would be more passes.
        int max_nb_iterations = 1 ;

        for( int i = 1 ; i < max_nb_iterations+1 ; i++){
            tracklist2 = null ;
            HelicalTrackFinder trkfind2 = new HelicalTrackFinder();
            tracklist2 = trkfind2.findAllTracks(trackcandlist);
            if( tracklist2 == null ){break ;}
        }

            if(tracklist2!=null){
                for (HelicalTrack h:tracklist2){


                for (Icross icross : h.getBSTCrosses()) {
                     System.out.println(icross.getPoint().rt()+"\t"+icross.getPoint().z());
                 }


             }
        }
        // This is the list from the loop pass, so it is null whenever that pass gave null.
        return tracklist2 ;

     
        }  
}
