/*
 * Turns reconstruction results into EVIO banks, with one static method per bank type. The inputs
 * are calorimeter clusters, central-tracker clusters, crosses, helical tracks and their
 * candidates, and drift-chamber clusters, crosses and candidates. Each method sizes parallel
 * arrays to the row count and fills them in one pass from getters or fields. It then stores each
 * array as a named int or double column on a bank from EvioFactory.createEvioBank. The class keeps
 * no state, so the methods can be called in any order. The two candidate methods flatten nested
 * lists into one row per element, tagged with a 1-based parent index that matches the index
 * written by the track-parameter methods.
 */
package trac.banks;

import Jama.Matrix;

import ft.CalCluster;

import java.util.ArrayList;

import org.jlab.evio.clas12.EvioDataBank;
import org.jlab.evio.clas12.EvioFactory;

import trac.candidate.CTtrackcand;
import trac.candidate.DCtrackcand;
import trac.cluster.BSTcluster;
import trac.cluster.DCcluster;
import trac.cross.BSTcross;
import trac.cross.DCcross;
import trac.track.HelicalTrack;

public class EvioDataBankWriter {
	
	
  /**
   * Writes one row per calorimeter cluster; "size" is the cluster's size(), and an empty list
   * yields a bank whose columns are all zero-length arrays.
   */
  public static EvioDataBank fillFTCalClusterBanks(ArrayList<CalCluster> cluslist) {
    
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("FTCALCLUSTER");
	
	 // Every column array gets the same length, so index i across all columns describes the same
	 // cluster; a new column must be sized the same way to stay aligned.
	 int[] id = new int[cluslist.size()];
	 int[] clusSize = new int[cluslist.size()];
		 
	 double[] clusX = new double[cluslist.size()];
	 double[] clusY = new double[cluslist.size()];
	 double[] clusXX = new double[cluslist.size()];
	 double[] clusYY = new double[cluslist.size()];
	 double[] clusSigmaX = new double[cluslist.size()];
	 double[] clusSigmaY = new double[cluslist.size()];
	 double[] clusRadius = new double[cluslist.size()];
	 double[] clusTime = new double[cluslist.size()];
	 double[] clusTotalEnergy = new double[cluslist.size()];
	 double[] clusEnergy = new double[cluslist.size()];
	 double[] clusMaxEnergy = new double[cluslist.size()];
	 double[] clusTheta = new double[cluslist.size()];
	 double[] clusPhi = new double[cluslist.size()];
	 
	for (int i = 0; i < cluslist.size(); i++) {
		id[i] = cluslist.get(i).get_clusID();
		clusSize[i] = cluslist.get(i).size();
		clusX[i] = cluslist.get(i).get_clusX();
		clusY[i] = cluslist.get(i).get_clusY();
		clusXX[i] = cluslist.get(i).get_clusXX();
		clusYY[i] = cluslist.get(i).get_clusYY();
		clusSigmaX[i] = cluslist.get(i).get_clusSigmaX();
		clusSigmaY[i] = cluslist.get(i).get_clusSigmaY();
		clusRadius[i] = cluslist.get(i).get_clusRadius();
		clusTime[i] = cluslist.get(i).get_clusTime();
		clusTotalEnergy[i] = cluslist.get(i).get_clusTotalEnergy();
		clusEnergy[i] = cluslist.get(i).get_clusEnergy();
		clusMaxEnergy[i] = cluslist.get(i).get_clusMaxEnergy();
		clusTheta[i] = cluslist.get(i).get_clusTheta();
		clusPhi[i] = cluslist.get(i).get_clusPhi();
	}
	
	bank.setInt("id", id);
	bank.setInt("size", clusSize);
	
	bank.setDouble("clusX", clusX);
	bank.setDouble("clusY", clusY);		
	bank.setDouble("clusXX", clusXX);
	bank.setDouble("clusYY", clusYY);
	bank.setDouble("clusSigmaX", clusSigmaX);
	bank.setDouble("clusSigmaY", clusSigmaY);
	bank.setDouble("clusRadius", clusRadius);
	bank.setDouble("clusTime", clusTime);	
	bank.setDouble("clusTotalEnergy", clusTotalEnergy);
	bank.setDouble("clusEnergy", clusEnergy);
	bank.setDouble("clusMaxEnergy", clusMaxEnergy);
	bank.setDouble("clusTheta", clusTheta);
	bank.setDouble("clusPhi", clusPhi);
	
	return bank;
}
  
  
  /**
   * Writes one row per central-tracker cluster, splitting its single layer number into a region
   * and a superlayer within that region.
   */
  public static EvioDataBank fillBSTClusterBanks(ArrayList<BSTcluster> cluslist) {
	   
   	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("CTCLUSTER");
   	
   	 int[] id = new int[cluslist.size()];
   	 int[] region = new int[cluslist.size()];
   	 int[] superlayer = new int[cluslist.size()];
   	 int[] sector = new int[cluslist.size()];
   	 int[] clusSize = new int[cluslist.size()];
	 double[] centroid = new double[cluslist.size()];
	 double[] seedstrip = new double[cluslist.size()];
	 double[] energy = new double[cluslist.size()];
	 double[] seedEnergy = new double[cluslist.size()];
		 
	 double[] simTrkIntersX = new double[cluslist.size()];
	 double[] simTrkIntersY = new double[cluslist.size()];
	 double[] simTrkIntersZ = new double[cluslist.size()];
	 
	for (int i = 0; i < cluslist.size(); i++) {
		id[i] = cluslist.get(i).cid;
		clusSize[i] = cluslist.get(i).size();
		// Worked example: layers 1, 2, 3, 4 give superlayer 1, 2, 1, 2 because (layer+1)%2
		// alternates 0 and 1 before the +1.
		superlayer[i] = (cluslist.get(i).layer+1)%2 +1; // 1 or 2 within the region
		// Integer division pairs the layers: layers 1 and 2 give (2)/2 and (3)/2, both 1, and
		// layers 3 and 4 both give 2.
		region[i] = (cluslist.get(i).layer+1)/2; // each pair of layers forms a region
		sector[i] = cluslist.get(i).sector;
		clusSize[i] = cluslist.get(i).size();
		centroid[i] = cluslist.get(i).centroidstrip;
		// The strip number of the seed element is read from its field and widened to a double for
		// the "seedstrip" column.
		seedstrip[i] = cluslist.get(i).getSeed().strip;
		energy[i] = cluslist.get(i).clusterenergy;
		seedEnergy[i] = cluslist.get(i).getSeed().getEdep();
		// The three coordinates of each cluster's simTrkInters point are split into separate x, y
		// and z columns.
		simTrkIntersX[i] = cluslist.get(i).simTrkInters.x();
		simTrkIntersY[i] = cluslist.get(i).simTrkInters.y();
		simTrkIntersZ[i] = cluslist.get(i).simTrkInters.z();
	}
	
	bank.setInt("id", id);
	bank.setInt("size", clusSize);
	bank.setInt("region", region);
	bank.setInt("superlayer", superlayer);
	bank.setInt("sector", sector);
	bank.setInt("size", clusSize);	
	bank.setDouble("centroid", centroid);
	bank.setDouble("seedstrip", seedstrip);
	bank.setDouble("energy", energy);
	bank.setDouble("seedEnergy", seedEnergy);	
	bank.setDouble("simTrkIntersX", simTrkIntersX);
	bank.setDouble("simTrkIntersY", simTrkIntersY);
	bank.setDouble("simTrkIntersZ", simTrkIntersZ);
	
	return bank;
}
  
  
  /**
   * Writes one row per central-tracker cross with its position, the error on that position and the
   * point from getMCPoint.
   */
  public static EvioDataBank fillBSTCrossBanks(ArrayList<BSTcross> crosslist) {
		    
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("CTCROSS");
		   	
	 int[] id = new int[crosslist.size()];
	 int[] region = new int[crosslist.size()];
	 int[] sector = new int[crosslist.size()];
	 
	 double[] x = new double[crosslist.size()];
	 double[] y = new double[crosslist.size()];
	 double[] z = new double[crosslist.size()];
		 
	 double[] err_x = new double[crosslist.size()];
	 double[] err_y = new double[crosslist.size()];
	 double[] err_z = new double[crosslist.size()];
	 
	 double[] mc_x = new double[crosslist.size()];
	 double[] mc_y = new double[crosslist.size()];
	 double[] mc_z = new double[crosslist.size()];
	 
	for (int i = 0; i < crosslist.size(); i++) {
		// The id is not read from the cross but taken from list position, so ids run 1..n in list
		// order and change if the list is reordered.
		id[i] = i+1;
		region[i] = crosslist.get(i).getRegion();
		sector[i] = crosslist.get(i).getSector();
		
		x[i] = crosslist.get(i).getPoint().x();
		y[i] = crosslist.get(i).getPoint().y();
		z[i] = crosslist.get(i).getPoint().z();
		
		err_x[i] = crosslist.get(i).getPointError().x();
		err_y[i] = crosslist.get(i).getPointError().y();
		err_z[i] = crosslist.get(i).getPointError().z();
		
		mc_x[i] = crosslist.get(i).getMCPoint().x();
		mc_y[i] = crosslist.get(i).getMCPoint().y();
		mc_z[i] = crosslist.get(i).getMCPoint().z();
	}
	
	bank.setInt("id", id);
	bank.setInt("region", region);
	bank.setInt("sector", sector);
	
	bank.setDouble("x", x);
	bank.setDouble("y", y);
	bank.setDouble("z", z);
	
	bank.setDouble("err_x", err_x);
	bank.setDouble("err_y", err_y);
	bank.setDouble("err_z", err_z);
	
	bank.setDouble("mc_x", mc_x);
	bank.setDouble("mc_y", mc_y);
	bank.setDouble("mc_z", mc_z);

	return bank;
	}
  
  
  /**
   * Writes one row per helical track with charge, momentum, helix parameters and selected
   * covariance terms, and prints one line per track to standard output.
   */
  public static EvioDataBank fillCentralTrackParsBanks(ArrayList<HelicalTrack> tracklist) {

	    
	   	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("central_track");
	   	 
	   	int[] central_track_idx = new int[tracklist.size()];
	   	int[] q = new int[tracklist.size()];
	   	 
		double[] p = new double[tracklist.size()];
		double[] pt = new double[tracklist.size()];
		double[] phi0 = new double[tracklist.size()];
		double[] tandip = new double[tracklist.size()];
		double[] z0 = new double[tracklist.size()];
		double[] d0 = new double[tracklist.size()];
		
		double[] cov_d02 = new double[tracklist.size()];
		double[] cov_d0phi0 = new double[tracklist.size()];
		double[] cov_d0rho = new double[tracklist.size()];
		double[] cov_phi02 = new double[tracklist.size()];
		double[] cov_phi0rho = new double[tracklist.size()];
		double[] cov_rho2 = new double[tracklist.size()];
		double[] cov_z02 = new double[tracklist.size()];
		double[] cov_tandip2 = new double[tracklist.size()];
		
		
		
		for (int i = 0; i < tracklist.size(); i++) {
			
			// The 1-based list position is the key that rows of the candidate bank from
			// fillCentralTrackCandBanks refer back to, so both banks must be built from the same
			// list in the same order.
			central_track_idx[i] = i+1;
			q[i] = tracklist.get(i).getQ();
			
			System.out.println("  Found track "+i+"  with charge "+q[i]);
			
			p[i] = tracklist.get(i).getP();
			pt[i] = tracklist.get(i).getPt();
			phi0[i] = tracklist.get(i).getPhi0();
			tandip[i] = tracklist.get(i).getTandip();
			z0[i] = tracklist.get(i).getZ0();
			d0[i] = tracklist.get(i).getD0();
			
			// The covariance is reached through the track's fit parameters and helix; reading
			// entry (4,4) needs a matrix of at least 5 by 5.
			Matrix covmatrix = tracklist.get(i).getTrkfitpars().get_helix().get_covmatrix();
			if ( covmatrix != null) {
				// Only the upper triangle of the leading 3 by 3 block and the diagonal entries
				// (3,3) and (4,4) are copied; the other off-diagonal terms are not stored.
				cov_d02[i] = covmatrix.get(0,0);
				cov_d0phi0[i] = covmatrix.get(0,1);
				cov_d0rho[i] = covmatrix.get(0,2);
				cov_phi02[i] = covmatrix.get(1,1);
				cov_phi0rho[i] = covmatrix.get(1,2);
				cov_rho2[i] = covmatrix.get(2,2);
				cov_z02[i] = covmatrix.get(3,3);
				cov_tandip2[i] = covmatrix.get(4,4);
				
			}
			else {
				// When no covariance matrix exists, all eight covariance columns get -999.0 so
				// readers can tell a missing matrix from a real zero.
				cov_d02[i] = -999.0;
				cov_d0phi0[i] = -999.0;
				cov_d0rho[i] = -999.0;
				cov_phi02[i] = -999.0;
				cov_phi0rho[i] = -999.0;
				cov_rho2[i] = -999.0;
				cov_z02[i] = -999.0;
				cov_tandip2[i] = -999.0;
			}
			
	}
		
		bank.setInt("central_track_idx", central_track_idx);
		bank.setInt("q", q);
		bank.setDouble("p", p);
		bank.setDouble("pt", pt);
		bank.setDouble("phi0", phi0);
		bank.setDouble("tandip", tandip);
		bank.setDouble("z0", z0);
		bank.setDouble("d0", d0);
		bank.setDouble("cov_d02", cov_d02);
		bank.setDouble("cov_d0phi0", cov_d0phi0);
		bank.setDouble("cov_d0rho", cov_d0rho);
		bank.setDouble("cov_phi02", cov_phi02);
		bank.setDouble("cov_phi0rho", cov_phi0rho);
		bank.setDouble("cov_rho2", cov_rho2);
		bank.setDouble("cov_z02", cov_z02);
		bank.setDouble("cov_tandip2", cov_tandip2);
		return bank;
	}
  
  
  /**
   * Writes one row per element of every track's candidate, tagged with the 1-based index of the
   * owning track, so a track with k elements contributes k consecutive rows.
   */
  public static EvioDataBank fillCentralTrackCandBanks(ArrayList<HelicalTrack> trackcandlist) {
	   
	  int size = 0;
	  // The first pass only counts elements across all candidates to size the flat arrays.
	  // Example: candidates of size 3 and 2 give size 5.
	  for(int i=0; i<trackcandlist.size(); i++) {
		  CTtrackcand thecand = trackcandlist.get(i).getTrkcand();
		  for( int j=0; j<thecand.size(); j++) {
			  size++;
		  }
	  }
	   	 
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("CTTRACKCAND");
	   	
	 int[] central_track_idx = new int[size];
	 int[] region = new int[size];
	 int[] sector = new int[size];
	 
	 double[] x = new double[size];
	 double[] y = new double[size];
	 double[] z = new double[size];
		 
	 double[] dx = new double[size];
	 double[] dy = new double[size];
	 double[] dz = new double[size];
	 
	 int index = 0;
	// The second pass must visit exactly the elements counted above. With sizes 3 and 2, rows 0 to
	// 2 get index 1 and rows 3 and 4 get index 2.
	for(int i=0; i<trackcandlist.size(); i++) {
		CTtrackcand thecand = trackcandlist.get(i).getTrkcand();
		  // index advances with j and is never reset, so it carries over from one track to the
		  // next and ends equal to size.
		  for( int j=0; j<thecand.size(); j++, index++) {
			  central_track_idx[index] = i+1;
			  region[index] = thecand.get(j).getRegion();
			  sector[index] = thecand.get(j).getSector();
			  
			  x[index] = thecand.get(j).getPoint().x();
			  y[index] = thecand.get(j).getPoint().y();
			  z[index] = thecand.get(j).getPoint().z();
			  
			  dx[index] = thecand.get(j).getDir().x();
			  dy[index] = thecand.get(j).getDir().y();
			  dz[index] = thecand.get(j).getDir().z();
		  }
		  
	  }
	
	bank.setInt("central_track_idx", central_track_idx);
	bank.setInt("region", region);
	bank.setInt("sector", sector);
	
	bank.setDouble("x", x);
	bank.setDouble("y", y);
	bank.setDouble("z", z);
	
	bank.setDouble("dx", dx);
	bank.setDouble("dy", dy);
	bank.setDouble("dz", dz);

	return bank;
}
  
  
  /**
   * Writes one row per drift-chamber cluster with its line-fit slope, intercept, their errors and
   * the fit chi-square, and turns the superlayer into a region number and a position within that
   * region.
   */
  public static EvioDataBank fillDCClusterBanks(ArrayList<DCcluster> cluslist) {
	   
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("FWCLUSTER");
	   	
	 int[] id = new int[cluslist.size()];
	 int[] region = new int[cluslist.size()]; // each pair of superlayers forms a region
	 int[] regionSuperlayer = new int[cluslist.size()]; // superlayer (1 or 2) in the region 
	 int[] sector = new int[cluslist.size()];
	 int[] clusSize = new int[cluslist.size()];
		 
	 double[] clusterLineFitSlope = new double[cluslist.size()];
	 double[] clusterLineFitInterc = new double[cluslist.size()];
	 double[] clusterLineFitSlopeErr = new double[cluslist.size()];
	 double[] clusterLineFitIntercErr = new double[cluslist.size()];
	 double[] clusterLineFitChisq = new double[cluslist.size()];
	 
	for (int i = 0; i < cluslist.size(); i++) {
		id[i] = cluslist.get(i).cid;
		clusSize[i] = cluslist.get(i).size();
		// Same pairing as for central-tracker layers. Example: superlayer 5 gives regionSuperlayer
		// 1 and region 3, and superlayer 6 gives regionSuperlayer 2 and region 3.
		regionSuperlayer[i] = (cluslist.get(i).superlayer+1)%2 +1;
		region[i] = (cluslist.get(i).superlayer+1)/2;
		sector[i] = cluslist.get(i).sector;
		
		clusterLineFitSlope[i] = cluslist.get(i).get_clusterLineFitSlope();
		clusterLineFitInterc[i] = cluslist.get(i).get_clusterLineFitInterc();
		clusterLineFitSlopeErr[i] = cluslist.get(i).get_clusterLineFitSlopeErr();
		clusterLineFitIntercErr[i] = cluslist.get(i).get_clusterLineFitIntercErr();
		clusterLineFitChisq[i] = cluslist.get(i).get_clusterLineFitChisq();
	}
	
	bank.setInt("id", id);
	bank.setInt("size", clusSize);
	bank.setInt("region", region);
	bank.setInt("regionSuperlayer", regionSuperlayer);
	bank.setInt("sector", sector);
		
	bank.setDouble("clusterLineFitSlope", clusterLineFitSlope);
	bank.setDouble("clusterLineFitInterc", clusterLineFitInterc);	
	bank.setDouble("clusterLineFitSlopeErr", clusterLineFitSlopeErr);
	bank.setDouble("clusterLineFitIntercErr", clusterLineFitIntercErr);
	bank.setDouble("clusterLineFitChisq", clusterLineFitChisq);
	
	return bank;
}
  
  
  /**
   * Writes one row per drift-chamber cross with its position, position error and direction vector
   * from getDir.
   */
  public static EvioDataBank fillDCCrossBanks(ArrayList<DCcross> crosslist) {
	   
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("FWCROSS");
		   	
	 int[] id = new int[crosslist.size()];
	 int[] region = new int[crosslist.size()];
	 int[] sector = new int[crosslist.size()];
	 
	 double[] x = new double[crosslist.size()];
	 double[] y = new double[crosslist.size()];
	 double[] z = new double[crosslist.size()];
		 
	 double[] err_x = new double[crosslist.size()];
	 double[] err_y = new double[crosslist.size()];
	 double[] err_z = new double[crosslist.size()];
	 
	 double[] u_x = new double[crosslist.size()];
	 double[] u_y = new double[crosslist.size()];
	 double[] u_z = new double[crosslist.size()];
	 
		 
	 
	for (int i = 0; i < crosslist.size(); i++) {
		// Unlike the central-tracker crosses, the id here comes from the cross itself through
		// getID, not from list position.
		id[i] = crosslist.get(i).getID();
		region[i] = crosslist.get(i).getRegion();
		sector[i] = crosslist.get(i).getSector();
		
		x[i] = crosslist.get(i).getPoint().x();
		y[i] = crosslist.get(i).getPoint().y();
		z[i] = crosslist.get(i).getPoint().z();
		
		err_x[i] = crosslist.get(i).getPointError().x();
		err_y[i] = crosslist.get(i).getPointError().y();
		err_z[i] = crosslist.get(i).getPointError().z();
		
		u_x[i] = crosslist.get(i).getDir().x();
		u_y[i] = crosslist.get(i).getDir().y();
		u_z[i] = crosslist.get(i).getDir().z();
	}
	
	bank.setInt("id", id);
	bank.setInt("region", region);
	bank.setInt("sector", sector);
	
	
	bank.setDouble("x", x);
	bank.setDouble("y", y);
	bank.setDouble("z", z);
	
	bank.setDouble("err_x", err_x);
	bank.setDouble("err_y", err_y);
	bank.setDouble("err_z", err_z);
	
	
	bank.setDouble("u_x", u_x);
	bank.setDouble("u_y", u_y);
	bank.setDouble("u_z", u_z);

	return bank;
}
  
  
  
  /**
   * Writes one row per element of every drift-chamber candidate, each tagged with the 1-based
   * index of its candidate. It uses the same count-then-fill scheme as fillCentralTrackCandBanks,
   * but reads the candidate list directly.
   */
  public static EvioDataBank fillDCTrackCandBanks(ArrayList<DCtrackcand> trackcandlist) {
	   
	  int size = 0;
	  for(int i=0; i<trackcandlist.size(); i++) {
		  DCtrackcand thecand = trackcandlist.get(i);
		  // The inner loop only counts; the total equals the sum of the candidates' size() values
		  // and sets the length of every column.
		  for( int j=0; j<thecand.size(); j++) {
			  size++;
		  }
	  }
	   	 
	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("FWTRACKCAND");
	   	
	 int[] forward_track_idx = new int[size];
	 int[] region = new int[size];
	 int[] sector = new int[size];
	 
	 double[] x = new double[size];
	 double[] y = new double[size];
	 double[] z = new double[size];
		 
	 double[] dx = new double[size];
	 double[] dy = new double[size];
	 double[] dz = new double[size];
	 
	 int index = 0;
	for(int i=0; i<trackcandlist.size(); i++) {
		DCtrackcand thecand = trackcandlist.get(i);
		  for( int j=0; j<thecand.size(); j++, index++) {
			  // The 1-based candidate position matches the id written by fillInitDCTrackParsBanks
			  // when both get the same list in the same order.
			  forward_track_idx[index] = i+1;
			  region[index] = thecand.get(j).getRegion();
			  sector[index] = thecand.get(j).getSector();
			  
			  x[index] = thecand.get(j).getPoint().x();
			  y[index] = thecand.get(j).getPoint().y();
			  z[index] = thecand.get(j).getPoint().z();
			  
			  dx[index] = thecand.get(j).getDir().x();
			  dy[index] = thecand.get(j).getDir().y();
			  dz[index] = thecand.get(j).getDir().z();
		  }
		  
	  }
	
	bank.setInt("forward_track_idx", forward_track_idx);
	bank.setInt("region", region);
	bank.setInt("sector", sector);
	
	bank.setDouble("x", x);
	bank.setDouble("y", y);
	bank.setDouble("z", z);
	
	bank.setDouble("dx", dx);
	bank.setDouble("dy", dy);
	bank.setDouble("dz", dz);

	return bank;
}
  
  
  /**
   * Writes one row per drift-chamber candidate with its charge, the components of the momentum
   * vector from get_P and the position from get_X.
   */
  public static EvioDataBank fillInitDCTrackParsBanks(ArrayList<DCtrackcand> tracklist) {
	   
	   	 EvioDataBank bank =(EvioDataBank) EvioFactory.createEvioBank("forward_track_init");
	   	 
	   	int[] id = new int[tracklist.size()];
	   	int[] q = new int[tracklist.size()];
	   	 
		double[] px = new double[tracklist.size()];
		double[] py = new double[tracklist.size()];
		double[] pz = new double[tracklist.size()];
		double[] x = new double[tracklist.size()];
		double[] y = new double[tracklist.size()];
		double[] z = new double[tracklist.size()];
		
		for (int i = 0; i < tracklist.size(); i++) {
		
			// The id is the 1-based list position, not a value stored on the candidate, so it ties
			// these rows to the forward_track_idx rows of fillDCTrackCandBanks.
			id[i] = i+1;
			q[i] = tracklist.get(i).getQ();
			px[i] = tracklist.get(i).get_P().x();
			py[i] = tracklist.get(i).get_P().y();
			pz[i] = tracklist.get(i).get_P().z();
			x[i] = tracklist.get(i).get_X().x();
			y[i] = tracklist.get(i).get_X().y();
			z[i] = tracklist.get(i).get_X().z();
			
	}
		
		
		bank.setInt("id", id);
		bank.setInt("q", q);
		bank.setDouble("px", px);
		bank.setDouble("py", py);
		bank.setDouble("pz", pz);
		bank.setDouble("x", x);
		bank.setDouble("y", y);
		bank.setDouble("z", z);
		
		
		return bank;
	}
	
	

}
