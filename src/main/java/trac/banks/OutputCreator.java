/*
 * Converts reconstructed calorimeter clusters, tracker crosses, track candidates and fitted tracks
 * into column-oriented output banks, with one static method per bank kind and each returning a
 * filled Clas12BankWriter. Most methods follow the same order: build a writer for a bank tag,
 * declare integer and double columns sized to the row count, then walk the input and write one row
 * at a time at a running index. The candidate methods flatten their candidates so that each cross
 * becomes its own row, tagged with the candidate's list position. fillCentralTrackParsBanks also
 * writes each track's row number back into the track object, so callers see a change to their
 * input.
 */
package trac.banks;

import Jama.Matrix;

import RenreRa.CentralTracking;
import RenreRa.ForwardTagger;
import RenreRa.ForwardTracking;

import ft.CalCluster;

import java.util.ArrayList;

import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.EvioException;

import trac.candidate.CTtrackcand;
import trac.candidate.DCtrackcand;
import trac.cross.BSTcross;
import trac.cross.Icross;
import trac.track.HelicalTrack;

public class OutputCreator {
	/**
	 * Writes one row per cluster, in list order, so row k describes cluslist.get(k); there are two
	 * integer columns (size and ID) and twelve double columns. Unlike the other methods, it calls
	 * no createIntegerBank or createDoubleBank before setting values.
	 */
	public static Clas12BankWriter fillFTCalClusterBanks(ArrayList<CalCluster> cluslist) throws EvioException {

		Clas12BankWriter outputBank = new Clas12BankWriter(ForwardTagger.FTCALCLUSTERTAG);
		
		// fill the bank with all the clusters
		
		int index = 0;
		// Every value of a cluster is written at the same index, so all fourteen columns stay
		// aligned row by row.
		for( CalCluster theclus : cluslist) {
			
			outputBank.setIntegerValue(ForwardTagger.FTCALCLUSTER_size, index, theclus.size());
			outputBank.setIntegerValue(ForwardTagger.FTCALCLUSTER_id, index, theclus.get_clusID());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusX, index, theclus.get_clusX());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusY, index, theclus.get_clusY());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusXX, index, theclus.get_clusXX());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusYY, index, theclus.get_clusYY());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusSigmaX, index, theclus.get_clusSigmaX());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusSigmaY, index, theclus.get_clusSigmaY());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusRadius, index, theclus.get_clusRadius());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusTime, index, theclus.get_clusTime());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusTotalEnergy, index, theclus.get_clusTotalEnergy());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusEnergy, index, theclus.get_clusEnergy());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusMaxEnergy, index, theclus.get_clusMaxEnergy());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusTheta, index, theclus.get_clusTheta());
			outputBank.setDoubleValue(ForwardTagger.FTCALCLUSTER_clusPhi, index, theclus.get_clusPhi());
			

			// The index advances once per cluster, which keeps the rows contiguous from 0 up to
			// the list size minus one.
			index++;
		}
		
		return outputBank;
	}
	/**
	 * Flattens the candidates into one row per cross, so the row count is the total number of
	 * crosses and not the number of candidates. For example, candidates holding 3 and 2 crosses
	 * give 5 rows: rows 0 to 2 have trkID 0, and rows 3 and 4 have trkID 1.
	 */
	public static Clas12BankWriter fillCentralTrackCandBanks(ArrayList<CTtrackcand> trackcandlist) throws EvioException{
		
		// loop over the track candidates, get the number of crosses and create new entry for each
    	// entry in output bank, declare the banks

		
		Clas12BankWriter outputBanks = new Clas12BankWriter(CentralTracking.BSTTRACKCANDCROSSLISTTAG);
		// do the output banks
    	// loop over the track candidates
    	int listsize = trackcandlist.size();
    	
    	// get the sizes of all arrays
    	int intNums[] = {CentralTracking.BSTCROSS_trkID,
    			CentralTracking.BSTCROSS_ID,
    			CentralTracking.BSTCROSS_region,
    			CentralTracking.BSTCROSS_sector,
    			CentralTracking.BSTCROSS_innerClusterSize,
    			CentralTracking.BSTCROSS_outerClusterSize,
    	};

    	// The column IDs in these two arrays must match the ones used in the set calls below,
    	// because each column is declared here before any value is written into it.
    	int doubleNums[] = { CentralTracking.BSTCROSS_x,
    			CentralTracking.BSTCROSS_y,
    			CentralTracking.BSTCROSS_z,
    			CentralTracking.BSTCROSS_err_x,
    			CentralTracking.BSTCROSS_err_y,
    			CentralTracking.BSTCROSS_err_z,
    			CentralTracking.BSTCROSS_MCx, 
    			CentralTracking.BSTCROSS_MCy,
    			CentralTracking.BSTCROSS_MCz,
    	
    			CentralTracking.BSTCROSS_innerClusterEn,
    			CentralTracking.BSTCROSS_innerClusterCentroid,
    			CentralTracking.BSTCROSS_outerClusterEn,
    			CentralTracking.BSTCROSS_outerClusterCentroid
    	
    	};

    	// Sums the candidate sizes; the inner loop adds one per cross, which is the same as adding
    	// thecand.size(). With an empty list the total is 0 and every column is declared with no
    	// rows.
    	int banksize = 0;
    	for( int i =0; i<listsize; i++) {
			CTtrackcand thecand = trackcandlist.get(i);
			
			for (int j = 0; j < thecand.size(); j++) {
				banksize++;
			}
		}
    	
    	
    	// Columns are created with banksize rows so that the running index in the fill loop, which
    	// reaches banksize minus one, stays in range.
    	for( int i = 0; i< intNums.length; i++ ) {
    		outputBanks.createIntegerBank(intNums[i], banksize);
    	}
    	
    	for( int i = 0; i< doubleNums.length; i++ ) {
    		outputBanks.createDoubleBank(doubleNums[i], banksize);
    	}

    	// The index is not reset for each candidate, so crosses from later candidates continue
    	// after the rows of earlier ones.
    	int index = 0;
    	for( int i = 0; i< listsize; i++) {
    		CTtrackcand thecand = trackcandlist.get(i);
    		for( int j=0; j< thecand.size(); j++) {
    			// trkID holds the candidate's position in trackcandlist and not an ID read from
    			// the candidate, so it links rows back to that list's order.
    			outputBanks.setIntegerValue(CentralTracking.BSTCROSS_trkID, index, i);
    			Icross thecross =  thecand.get(j);
    	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_ID, index, thecross.getID());
    	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_region, index, thecross.getRegion());
    	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_sector, index, thecross.getSector());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_x, index, thecross.getPoint().x());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_y, index, thecross.getPoint().y());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_z, index, thecross.getPoint().z());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_x, index, thecross.getPointError().x());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_y, index, thecross.getPointError().y());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_z, index, thecross.getPointError().z());
    	        // real data has no MC point, and its MC columns keep their zeros
    	        if (thecross.getMCPoint() != null) {
    	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCx, index, thecross.getMCPoint().x());
    	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCy, index, thecross.getMCPoint().y());
    	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCz, index, thecross.getMCPoint().z());
    	        }
    	        
    	        // The inner-layer and outer-layer clusters of the cross supply the six cluster
    	        // columns: a size, an energy and a centroid strip for each layer.
    	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_innerClusterSize, index, thecross.getBSTcross().getInnerLayerCluster().size());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_innerClusterEn, index, thecross.getBSTcross().getInnerLayerCluster().clusterenergy);
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_innerClusterCentroid, index, thecross.getBSTcross().getInnerLayerCluster().centroidstrip);

    	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_outerClusterSize, index, thecross.getBSTcross().getOuterLayerCluster().size());
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_outerClusterEn, index, thecross.getBSTcross().getOuterLayerCluster().clusterenergy);
    	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_outerClusterCentroid, index, thecross.getBSTcross().getOuterLayerCluster().centroidstrip);

    			// Advancing only after all columns of the row are set keeps every column written
    			// at the same row.
    			index++;
    		}
    	}
    
    	return outputBanks;
	}

	/**
	 * The caller passes the bank tag, so the same column layout can be written under whichever tag
	 * the caller chooses. Each track becomes one row, in list order.
	 */
	public static Clas12BankWriter fillCentralTrackParsBanks(ArrayList<HelicalTrack> tracklist, int tag) throws EvioException{
		
		// create one entry per track in the output bank, declare the banks
		Clas12BankWriter outputBanks = new Clas12BankWriter(tag);
		// do the output banks
    	// loop over the tracks
    	int listsize = tracklist.size();
    	
    	// get the sizes of all arrays
    	int intNums[] = {CentralTracking.CENTRALTRACK_ID,
    			CentralTracking.CENTRALTRACK_charge
    	};

    	// Holds the fit values and the selected covariance terms. Only these fourteen doubles and
    	// the two integers above get columns, so any new column has to be added both here and in
    	// the fill loop.
    	int doubleNums[] = {CentralTracking.CENTRALTRACK_p,
    			CentralTracking.CENTRALTRACK_pt,
    			CentralTracking.CENTRALTRACK_phi0,
    			CentralTracking.CENTRALTRACK_tandip,
    			CentralTracking.CENTRALTRACK_z0,
    			CentralTracking.CENTRALTRACK_d0,
    			CentralTracking.CENTRALTRACK_cov_d02,
    			CentralTracking.CENTRALTRACK_cov_d0phi0,
    			CentralTracking.CENTRALTRACK_cov_d0rho,
    			CentralTracking.CENTRALTRACK_cov_phi02,
    			CentralTracking.CENTRALTRACK_cov_phi0rho,
       			CentralTracking.CENTRALTRACK_cov_rho2,
       			CentralTracking.CENTRALTRACK_cov_z02,
       			CentralTracking.CENTRALTRACK_cov_tandip2,
    	
    	};



    	for( int i = 0; i< intNums.length; i++ ) {
    		outputBanks.createIntegerBank(intNums[i], listsize);
    	}
    	
    	for( int i = 0; i< doubleNums.length; i++ ) {
    		outputBanks.createDoubleBank(doubleNums[i], listsize);
    	}

    	int index = 0;
    	for( int i = 0; i< listsize; i++) {
    		HelicalTrack thetrk = tracklist.get(i);
    		// put in track parameter index array the index of this track
    		thetrk.setCENTRALTRACKBANKIndex(index);
    		// The ID column is just the row number, so rows are numbered 0, 1, 2 and so on,
    		// whatever the tracks themselves hold.
    		outputBanks.setIntegerValue(CentralTracking.CENTRALTRACK_ID, index, index);
    	    // The charge is an integer taken from the fitted helix, while momentum and the
    	    // geometric parameters come from the track's own getters.
    	    outputBanks.setIntegerValue(CentralTracking.CENTRALTRACK_charge, index, thetrk.getTrkfitpars().get_helix().get_charge());
            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_p, index, thetrk.getP());

            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_pt, index, thetrk.getPt());
            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_phi0, index, thetrk.getPhi0());
            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_tandip, index, thetrk.getTandip());
            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_z0, index, thetrk.getZ0());
            outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_d0, index, thetrk.getD0());

            // The covariance matrix is read at indices 0 to 4. The first 3x3 block gives its upper
            // triangle (d0, phi0, rho), and (3,3) and (4,4) give only the z0 and tandip variances.
            // A matrix smaller than 5x5 would make Jama's get throw an index exception.
            Matrix covmatrix = thetrk.getTrkfitpars().get_helix().get_covmatrix();
            // A track without a covariance matrix still gets its row, and only its covariance
            // columns are left unwritten.
            if( covmatrix!=null) {
            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_d02, index, covmatrix.get(0, 0));
            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_d0phi0, index, covmatrix.get(0, 1));
            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_d0rho, index, covmatrix.get(0, 2));

            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_phi02, index, covmatrix.get(1, 1));
            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_phi0rho, index, covmatrix.get(1, 2));

            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_rho2, index, covmatrix.get(2, 2));

            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_z02, index, covmatrix.get(3, 3));

            	outputBanks.setDoubleValue(CentralTracking.CENTRALTRACK_cov_tandip2, index, covmatrix.get(4, 4));
            
            }
    		
    		index++;
    	}
    

    return outputBanks;		
	}
	
	/**
	 * Writes one row per cross, in list order, with the same column layout as the central
	 * candidate bank. Here the crosses stand alone and are not grouped under candidates.
	 */
	public static Clas12BankWriter fillBSTCrossBanks(ArrayList<BSTcross> bstcrosslist) throws EvioException {
		Clas12BankWriter outputBanks = new Clas12BankWriter(CentralTracking.BSTCROSSTAG);
		// do the output banks
    	// loop over the crosses
    	int listsize = bstcrosslist.size();
    	
    	// get the sizes of all arrays
    	int intNums[] = {CentralTracking.BSTCROSS_trkID,
    			CentralTracking.BSTCROSS_ID,
    			CentralTracking.BSTCROSS_region,
    			CentralTracking.BSTCROSS_sector,
    			CentralTracking.BSTCROSS_innerClusterSize,
    			CentralTracking.BSTCROSS_outerClusterSize,
    	};

    	// This is the same set of double columns as in fillCentralTrackCandBanks, so the two cross
    	// banks share their layout.
    	int doubleNums[] = { CentralTracking.BSTCROSS_x,
    			CentralTracking.BSTCROSS_y,
    			CentralTracking.BSTCROSS_z,
    			CentralTracking.BSTCROSS_err_x,
    			CentralTracking.BSTCROSS_err_y,
    			CentralTracking.BSTCROSS_err_z,
    			CentralTracking.BSTCROSS_MCx, 
    			CentralTracking.BSTCROSS_MCy,
    			CentralTracking.BSTCROSS_MCz,
    	
       			CentralTracking.BSTCROSS_innerClusterEn,
    			CentralTracking.BSTCROSS_innerClusterCentroid,
    			CentralTracking.BSTCROSS_outerClusterEn,
    			CentralTracking.BSTCROSS_outerClusterCentroid,
    	};


    	// Each column is declared with one row per cross before the fill loop writes into it.
    	for( int i = 0; i< intNums.length; i++ ) {
    		outputBanks.createIntegerBank(intNums[i], listsize);
    	}
    	
    	for( int i = 0; i< doubleNums.length; i++ ) {
    		outputBanks.createDoubleBank(doubleNums[i], listsize);
    	}

    	// The index advances in step with j, so row j holds bstcrosslist.get(j).
    	int index = 0;
    	for( int j=0; j< listsize; j++) {
			// Each entry is used directly as a BSTcross. Its getBSTcross() result supplies the two
			// layer clusters read further down.
			BSTcross thecross =  bstcrosslist.get(j);
	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_ID, index, thecross.getID());
	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_region, index, thecross.getRegion());
	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_sector, index, thecross.getSector());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_x, index, thecross.getPoint().x());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_y, index, thecross.getPoint().y());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_z, index, thecross.getPoint().z());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_x, index, thecross.getPointError().x());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_y, index, thecross.getPointError().y());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_err_z, index, thecross.getPointError().z());
	        // real data has no MC point, and its MC columns keep their zeros
	        if (thecross.getMCPoint() != null) {
	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCx, index, thecross.getMCPoint().x());
	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCy, index, thecross.getMCPoint().y());
	        	outputBanks.setDoubleValue(CentralTracking.BSTCROSS_MCz, index, thecross.getMCPoint().z());
	        }
	        
	        // The inner-layer and outer-layer clusters fill the size, energy and centroid columns
	        // of this row, in the same way as in the candidate bank.
	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_innerClusterSize, index, thecross.getBSTcross().getInnerLayerCluster().size());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_innerClusterEn, index, thecross.getBSTcross().getInnerLayerCluster().clusterenergy);
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_innerClusterCentroid, index, thecross.getBSTcross().getInnerLayerCluster().centroidstrip);

	        outputBanks.setIntegerValue(CentralTracking.BSTCROSS_outerClusterSize, index, thecross.getBSTcross().getOuterLayerCluster().size());
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_outerClusterEn, index, thecross.getBSTcross().getOuterLayerCluster().clusterenergy);
	        outputBanks.setDoubleValue(CentralTracking.BSTCROSS_outerClusterCentroid, index, thecross.getBSTcross().getOuterLayerCluster().centroidstrip);

			// The index advances once per cross, after all of that cross's columns have been
			// written.
			index++;
		}
    
    	return outputBanks;
	}
		
	
	/**
	 * Flattens the candidates into one row per cross, in the same way as
	 * fillCentralTrackCandBanks. The columns are a position, its error and a direction vector
	 * (u_x, u_y, u_z) for each cross, with no cluster columns.
	 */
	public static Clas12BankWriter fillDCTrackCandBanks(ArrayList<DCtrackcand> trackcandlist) throws EvioException {
		
		// loop over the track candidates, get the number of crosses and create new entry for each
    	// entry in output bank, declare the banks

		Clas12BankWriter outputBanks = new Clas12BankWriter(ForwardTracking.DCTRACKCANDCROSSESTAG);
		// do the output banks
    	// loop over the track candidates
    	int listsize = trackcandlist.size();
    	
    	// get the sizes of all arrays
    	int intNums[] = {ForwardTracking.DCCROSS_trkID,
    			ForwardTracking.DCCROSS_ID,
    			ForwardTracking.DCCROSS_region,
    			ForwardTracking.DCCROSS_sector,
    	};

    	// These nine double columns, along with the four integer columns above, must match the set
    	// calls in the fill loop below.
    	int doubleNums[] = { ForwardTracking.DCCROSS_x,
    			ForwardTracking.DCCROSS_y,
    			ForwardTracking.DCCROSS_z,
    			ForwardTracking.DCCROSS_err_x,
    			ForwardTracking.DCCROSS_err_y,
    			ForwardTracking.DCCROSS_err_z,
    			ForwardTracking.DCCROSS_u_x,
    			ForwardTracking.DCCROSS_u_y,
    			ForwardTracking.DCCROSS_u_z
       	};

    	// The row total is the sum of all candidate sizes. For example, three candidates with 6, 6
    	// and 5 crosses give 17 rows.
    	int banksize = 0;
    	for( int i =0; i<listsize; i++) {
			DCtrackcand thecand = trackcandlist.get(i);
			
			for (int j = 0; j < thecand.size(); j++) {
				banksize++;
			}
		}
    	
    	
    	// Columns are sized to the total cross count so that the running index never goes past the
    	// declared rows.
    	for( int i = 0; i< intNums.length; i++ ) {
    		outputBanks.createIntegerBank(intNums[i], banksize);
    	}
    	
    	for( int i = 0; i< doubleNums.length; i++ ) {
    		outputBanks.createDoubleBank(doubleNums[i], banksize);
    	}

    	// One index runs across all candidates, so a candidate's crosses take a contiguous block
    	// of rows.
    	int index = 0;
    	for( int i = 0; i< listsize; i++) {
    		DCtrackcand thecand = trackcandlist.get(i);
    		for( int j=0; j< thecand.size(); j++) {
    			// trkID is the candidate's position in trackcandlist, and all crosses of the same
    			// candidate share it.
    			outputBanks.setIntegerValue(ForwardTracking.DCCROSS_trkID, index, i);
    			Icross thecross =  thecand.get(j);
    	        outputBanks.setIntegerValue(ForwardTracking.DCCROSS_ID, index, thecross.getID());
    	        outputBanks.setIntegerValue(ForwardTracking.DCCROSS_region, index, thecross.getRegion());
    	        outputBanks.setIntegerValue(ForwardTracking.DCCROSS_sector, index, thecross.getSector());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_x, index, thecross.getPoint().x());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_y, index, thecross.getPoint().y());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_z, index, thecross.getPoint().z());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_err_x, index, thecross.getPointError().x());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_err_y, index, thecross.getPointError().y());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_err_z, index, thecross.getPointError().z());
    	        // The direction columns come from getDir(), which is the one value here that the
    	        // central cross bank does not carry.
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_u_x, index, thecross.getDir().x());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_u_y, index, thecross.getDir().y());
    	        outputBanks.setDoubleValue(ForwardTracking.DCCROSS_u_z, index, thecross.getDir().z());
    			
    			// The index moves to the next row only after every column of this cross has been
    			// written.
    			index++;
    		}
    	}
    
    	return outputBanks;
	}

	
	/**
	 * Writes one row per candidate under the tag chosen by the caller, with the start point and
	 * momentum vector of each candidate.
	 */
	public static Clas12BankWriter fillDCTrackParsBanks(ArrayList<DCtrackcand> tracklist, int tag) throws EvioException{
		
		// create one entry per track in the output bank, declare the banks
		Clas12BankWriter outputBanks = new Clas12BankWriter(tag);
		// do the output banks
    	// loop over the tracks
    	int listsize = tracklist.size();
    	
    	// get the sizes of all arrays
    	int intNums[] = {ForwardTracking.FORWARDTRACKCAND_Idx,
    			ForwardTracking.FORWARDTRACKCAND_ID,
    			ForwardTracking.FORWARDTRACKCAND_charge
    	};

    	// Three position columns and three momentum columns. Their order here only sets the order
    	// in which the columns are declared.
    	int doubleNums[] = {ForwardTracking.FORWARDTRACKCAND_x,
    			ForwardTracking.FORWARDTRACKCAND_y,
    			ForwardTracking.FORWARDTRACKCAND_z,
    			ForwardTracking.FORWARDTRACKCAND_px,
    			ForwardTracking.FORWARDTRACKCAND_py,
    			ForwardTracking.FORWARDTRACKCAND_pz
    	};



    	// The integer and double columns are declared with one row per candidate before any value
    	// is written into them.
    	for( int i = 0; i< intNums.length; i++ ) {
    		outputBanks.createIntegerBank(intNums[i], listsize);
    	}
    	
    	for( int i = 0; i< doubleNums.length; i++ ) {
    		outputBanks.createDoubleBank(doubleNums[i], listsize);
    	}

    	int index = 0;
    	for( int i = 0; i< listsize; i++) {
    		DCtrackcand thetrk = tracklist.get(i);
    		// Idx stores the list position, while ID, in the next line, stores the candidate's own
    		// getID(), so the two columns can differ.
    		outputBanks.setIntegerValue(ForwardTracking.FORWARDTRACKCAND_Idx, index, i);
    		outputBanks.setIntegerValue(ForwardTracking.FORWARDTRACKCAND_ID, index, thetrk.getID());
    	    outputBanks.setIntegerValue(ForwardTracking.FORWARDTRACKCAND_charge, index, thetrk.getQ());
    	    // The x, y and z columns come from get_X(), and the px, py and pz columns below come
    	    // from get_P().
    	    outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_x, index, thetrk.get_X().x());
    	    outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_y, index, thetrk.get_X().y());
    		outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_z, index, thetrk.get_X().z());
    		outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_px, index, thetrk.get_P().x());
    		outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_py, index, thetrk.get_P().y());
    		outputBanks.setDoubleValue(ForwardTracking.FORWARDTRACKCAND_pz, index, thetrk.get_P().z());
    		
    		// The index increments once per candidate, so it always equals i when the row is
    		// written.
    		index++;
    	}
    

    // The caller gets the filled writer back and decides where it is written.
    return outputBanks;		
	}

}
