package trac.cluster;

import java.util.ArrayList;
import java.util.Collections;

import trac.constants.DCconstants;
import trac.hit.DChit;

/**
 * Groups the drift-chamber hits of each sector and superlayer into clusters of neighbouring wires
 * and fits each cluster with the line wire = slope * layer + intercept.
 */
public class DCClusterFinder {

	// sectors, superlayers, layers and wires
	int nsect = DCconstants.NSECT;
	int nslay = DCconstants.NSLAY;
	int nlayr = DCconstants.NLAYR;
	int nwire = DCconstants.NWIRE;

	// a cluster needs hits in at least this many layers of its superlayer
	int minNLayers = DCconstants.DC_MIN_NLAYERS;

	// error on a wire position, in wire units: a cell width over sqrt(12)
	double wireErr = 1.0/Math.sqrt(12.0);

	// hit selection and layer count of the fast-trigger finder
	trac.cluster.fasttrigger.DCClusterFinder hitSelector = new trac.cluster.fasttrigger.DCClusterFinder();

	//_______________________________________________________________
	// ............................................................
	public ArrayList<DCcluster> findClusters(ArrayList<DChit> allhits){

		// hits sorted by wire; the caller's list keeps its order
		ArrayList<DChit> sortedhits = new ArrayList<DChit>(allhits);
		Collections.sort(sortedhits);

		ArrayList<DCcluster> clusters = new ArrayList<DCcluster>();
		int cid = 1;

		for (int sector=1; sector<=nsect; sector++){
			for (int superlayer=1; superlayer<=nslay; superlayer++){
				// a gap of one wire or more without hits closes the cluster
				ArrayList<DChit> group = new ArrayList<DChit>();
				for (DChit hit : sortedhits){
					if (hit.sector!=sector || hit.superlayer!=superlayer) continue;
					if (hit.strip<1 || hit.strip>nwire || !hitSelector.passHitSelection(hit)) continue;
					if (group.size()>0 && hit.strip-group.get(group.size()-1).strip>1){
						if (addCluster(clusters, group, sector, superlayer, cid)) cid++;
						group = new ArrayList<DChit>();
					}
					group.add(hit);
				}
				if (addCluster(clusters, group, sector, superlayer, cid)) cid++;
			}
		}
		return clusters;
	}

	/**
	 * Makes a cluster of the hits if they lie in enough layers, fits it and adds it to the list.
	 */
	private boolean addCluster(ArrayList<DCcluster> clusters, ArrayList<DChit> hits, int sector, int superlayer, int cid){
		if (hitSelector.count_nlayers_in_cluster(hits)<minNLayers) return false;
		DCcluster cluster = new DCcluster(sector, superlayer, cid);
		cluster.addAll(hits);
		fitCluster(cluster);
		clusters.add(cluster);
		return true;
	}

	/**
	 * Least-squares fit of wire = slope * layer + intercept, each wire with the error wireErr.
	 */
	private void fitCluster(DCcluster cluster){
		double n = cluster.size();
		double sl = 0, sw = 0, sll = 0, slw = 0;
		for (DChit hit : cluster){
			sl  += hit.layer;
			sw  += hit.strip;
			sll += hit.layer*hit.layer;
			slw += hit.layer*hit.strip;
		}
		double det = n*sll - sl*sl;
		double slope = (n*slw - sl*sw)/det;
		double interc = (sll*sw - sl*slw)/det;

		double chisq = 0;
		for (DChit hit : cluster){
			double res = hit.strip - slope*hit.layer - interc;
			chisq += res*res/(wireErr*wireErr);
		}
		cluster.set_clusterLineFitSlope(slope);
		cluster.set_clusterLineFitInterc(interc);
		cluster.set_clusterLineFitSlopeErr(wireErr*Math.sqrt(n/det));
		cluster.set_clusterLineFitIntercErr(wireErr*Math.sqrt(sll/det));
		cluster.set_clusterLineFitChisq(chisq);
	}
}
