/*
 * Compares reconstructed central tracks with the generated Monte Carlo particle by filling two
 * matching sets of six histograms, one before the Kalman filter and one after. main opens the file
 * through a reader service and takes events in turn. For each event it passes the result through
 * the candidate finder, plots the tracks stored under the pre-fit tag, runs the Kalman filter
 * service and plots the tracks under the post-fit tag. plot(JioSerial, int) decodes the event
 * buffer and reads the tracks for the given tag. plot(Clas12BankReader, HelicalTrack) fills the
 * differences against the first generated particle.
 */
package trac.kalman.test;

import RenreRa.CentralTracking;

import hep.aida.IAnalysisFactory;
import hep.aida.IHistogram1D;
import hep.aida.IHistogram2D;
import hep.aida.IHistogramFactory;
import hep.aida.IPlotter;
import hep.aida.IPlotterFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankReader;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.coda.jevio.EvioException;

import std.services.convertors.EvioToEvioReader;

import trac.banks.InputReader;
import trac.constants.GenTrackconstants;
import trac.services.centraltracker.BSTKalmanFilterSvc;
import trac.services.centraltracker.BSTTrackCandFinder;
import trac.track.HelicalTrack;

public class PlotResolutionsBST {

    /**
     * These tags choose which track bank getCentralTrackPars reads, so before and after see
     * different fits of the same event.
     */
    static int TRACK_TAG_PRE_KF = CentralTracking.CENTRALTRACKTAG;
    static int TRACK_TAG_POST_KF = CentralTracking.CENTRALTRACKKFTAG;

    IHistogram1D histogramPhi;
    IHistogram1D histogram_dPOverP;
    IHistogram2D histogram_charge;
    IHistogram1D histogram_dZ;
    IHistogram1D histogram_dTheta;
    IHistogram1D histogram_d0;
    
    PlotResolutionsBST(IPlotterFactory pf, IHistogramFactory hf, String title) {
        // Each instance opens its own window, split into one row of six regions.
        IPlotter plotter = pf.create(title);
        plotter.createRegions(1, 6);
        histogramPhi = hf.createHistogram1D("h1", "dPhi", 100, -5, 5);
        histogram_dPOverP = hf.createHistogram1D("h2", "dPt/Pt", 100, -.5, .5);
        // Has 3000 pid bins of width 2 over [-3000, 3000) and 3 charge bins over [-1, 2), so
        // charges −1, 0 and 1 each land in their own bin.
        histogram_charge = hf.createHistogram2D("h3", "pid vs. charge", 3000, -3000, 3000, 3, -1, 2);
        histogram_dZ = hf.createHistogram1D("h4", "dZ", 50, -100, 100);
        histogram_dTheta = hf.createHistogram1D("h5", "dTheta", 50, -50, 50);
        histogram_d0 = hf.createHistogram1D("h6", "doca", 50, -5, 5);
        plotter.region(0).plot(histogramPhi);
        plotter.region(1).plot(histogram_dPOverP);
        plotter.region(2).plot(histogram_charge);
        plotter.region(3).plot(histogram_dZ);
        plotter.region(4).plot(histogram_dTheta);
        plotter.region(5).plot(histogram_d0);
        plotter.setTitle(title);
        plotter.show();
    }

    public static void main(String args[]) throws EvioException, IOException {

        IAnalysisFactory af = IAnalysisFactory.create();
        IPlotterFactory pf = af.createPlotterFactory();
        IHistogramFactory hf = af.createHistogramFactory(af.createTreeFactory().create());
        PlotResolutionsBST before = new PlotResolutionsBST(pf, hf, "before");
        PlotResolutionsBST after = new PlotResolutionsBST(pf, hf, "after");

        EvioToEvioReader reader = new EvioToEvioReader();
        JPropertyList pl = new JPropertyList();
        pl.addHeadProperty("action", "open");
        pl.addHeadProperty("file", args[0]);
        reader.configure(new JioSerial(pl));
        BSTTrackCandFinder trackFind = new BSTTrackCandFinder();
        BSTKalmanFilterSvc kf = new BSTKalmanFilterSvc();
        kf.configure(new JioSerial("load bst geometry"));
        // This first event is read but overwritten at the top of the loop before it is processed,
        // which is why numbering starts at 2.
        JioSerial result= reader.execute(new JioSerial("next"));
        
      
            // The loop stops at the file's end, where the reader answers with an error.
            for (int ii = 2; ii <= 100000; ii++) {
                result= reader.execute(new JioSerial("next"));
                if (result.getMimeType() != MimeType.EVIO) break;
                System.out.println("EVENT "+ii+"   ------------------");
                // Each service takes the previous result, so the KF service works on the event as
                // the candidate finder returned it.
                result=trackFind.execute(result);
                before.plot(result,TRACK_TAG_PRE_KF);
                result = kf.execute(result);
                after.plot(result,TRACK_TAG_POST_KF);
            }

        
    }

    void plot(JioSerial event,int trackTag) throws EvioException {
        EvioCompactStructureHandler handler=null;
        try {
            ByteBuffer buffer = event.getDataAsByteBuffer();
            // If decoding throws, handler stays null and is still passed to getCentralTrackPars.
            handler = new EvioCompactStructureHandler(buffer, DataType.BANK);
        } catch (EvioException e) {
            e.printStackTrace();
        }
        ArrayList<HelicalTrack> tracks = InputReader.getCentralTrackPars(handler,trackTag);
        // A null result means no tracks were read for this tag, and nothing is filled.
        if (tracks == null) return;
        for (HelicalTrack track : tracks) {
            // The MC bank is read again for each track, and every track is compared with entry 0,
            // the first generated particle.
            Clas12BankReader holder = new Clas12BankReader(GenTrackconstants.MCTAG);
            holder.initFromEvio(handler);
            System.out.println(" read track pt " + (track.getPt()));
                plot(holder, track);
            
        }
    }

    void plot(Clas12BankReader holder, HelicalTrack track) {
        int pid = (int) holder.getDoubleValue(GenTrackconstants.GPID_NUM,0);
        double px = holder.getDoubleValue(GenTrackconstants.PX_NUM,0);
        double py = holder.getDoubleValue(GenTrackconstants.PY_NUM,0);
        double pz = holder.getDoubleValue(GenTrackconstants.PZ_NUM,0);
        double z = holder.getDoubleValue(GenTrackconstants.VZ_NUM,0);


        double phiA = Math.atan2(py, px);
        double phiR = track.getPhi0();
        
        System.out.println("phi" + phiR + " "+phiA);
                
        // Converts the angle difference to degrees and wraps it into [−180, 180]; for example,
        // phiR = 3.0 and phiA = −3.0 give 343.8°, which becomes −16.2°.
        double dphi = 180. * (phiR - phiA) / Math.PI;
        if (dphi > 180.) dphi -= 360.;
        if (dphi < -180.) dphi += 360.;
        double ptA = Math.hypot(px, py);
        // The reconstructed pt is multiplied by 1000 before it is compared with hypot(px, py); a
        // zero MC pt makes the relative difference filled below infinite or NaN.
        double ptR = track.getPt()*1000;
        double dpt = ptR - ptA;


        System.out.println("reco pt " + ptR + " MC pt " + ptA);
        
        histogramPhi.fill(dphi);
        histogram_dPOverP.fill(dpt / ptA);
        // The charge comes from the fitted helix parameters and is plotted against the generated
        // pid.
        histogram_charge.fill(pid, track.getTrkfitpars().get_helix().get_charge());
        histogram_dZ.fill(track.getZ0() - z);
        double thetaR = track.getTheta();
        // atan2(pt, pz) gives the polar angle in [0, π] measured from the z axis; for example, pt
        // equal to pz gives 45°.
        double thetaA = Math.atan2(ptA, pz);

        System.out.println("theta " + thetaR + " "+thetaA);
        histogram_dTheta.fill(Math.toDegrees(thetaR - thetaA));
        histogram_d0.fill(track.getD0());
    }
}
