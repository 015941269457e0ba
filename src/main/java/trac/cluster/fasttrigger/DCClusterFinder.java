package trac.cluster.fasttrigger;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;
import java.util.Collections;

import trac.cluster.properties.IHitSelector;
import trac.constants.DCconstants;
import trac.hit.AHit;
import trac.hit.DChit;

/**
 * Groups drift-chamber hits into five-cell hourglass clusters centred on layer 2 or layer 5 of
 * each sector and superlayer.
 */
public class DCClusterFinder implements IHitSelector {
		
	// sectors, superlayers, layers and wires
	int nsect = DCconstants.NSECT;
	int nslay = DCconstants.NSLAY;
	int nlayr = DCconstants.NLAYR;
	int nwire = DCconstants.NWIRE;
	
	//_______________________________________________________________
	// ............................................................
	public ArrayList<DCcluster> findClusters(ArrayList<DChit> allhits){

		// A fresh finder is used, so only the default sector, superlayer, layer and wire counts
		// apply.
		DCClusterFinder gcf=new DCClusterFinder();
		ArrayList<DCcluster> selectedClusList=gcf.findHourGlasses(allhits);
		return selectedClusList;
	}
	
	
	//_______________________________________________________________
	// ............................................................
	public ArrayList<DCcluster> findHourGlasses(ArrayList<DChit> allhits){
		
		// make sure the hits are sorted
		Collections.sort(allhits); 
		
		// define clusters
		ArrayList<DCcluster> hourglasses = new ArrayList<DCcluster>();
		
		// define hit arrays for cluster finding algorithm
		DChit[][][] HitArray = new DChit[nsect*nslay][nwire][nlayr]; // hits (w/ hit info) [sectorAndSuperlayer][wire][layer]
		int[][][] HitMatrix  = new int[nsect*nslay][nwire][nlayr];   // hitmatrix (0 if no hit, 1 if hit) [sectorAndSuperlayer][wire][layer]
		
		//-------------------------------------------------------------------
		// fill the hit matrix with all hits that pass the selection
		
		for(DChit hit : allhits){// loop over all hits
			// pass a cut?
			if (this.passHitSelection(hit)){
				// Flattens sector and superlayer into one index; sector 2, superlayer 3 gives 8,
				// which decodes back as 8/6+1=2 and 8%6+1=3.
				int ssl = (hit.sector-1)*nsect + (hit.superlayer-1); // an entry for each sector and superlayer combination
				int wi  = hit.strip - 1;    // entry number for wire
				int la  = hit.layer - 1;    // entry for layer
				if (wi >= 0 && wi < nwire){ // skip wires out of range
					// If two hits share a cell, the later one in sorted order replaces the earlier
					// one.
					HitArray[ssl][wi][la]  = hit; // hit info stored at array location
					HitMatrix[ssl][wi][la] = 1;   // hitmatrix stores 1
				}
			}
		}
		
		//-------------------------------------------------------------------
		// create the hourglasses for the clusters, per sector and superlayer
		
		int cid = 1;

		for (int ssl=0;ssl<nsect*nslay;ssl++){ // loop over sectorAndSuperlayer 
			// Stops one wire early because each window reads wires wi and wi+1.
			for (int wi =0;wi<nwire-1;wi++){   // loop over wires in that hit array
				
				//::::::::::::::::::::::::::::::::::::::::::::::::
				//                LAYER    2 
				//................................................	
				// at least two of the five hourglass cells must be hit
				
				if ( HitMatrix[ssl][wi][0] + 
						HitMatrix[ssl][wi+1][0] +
						HitMatrix[ssl][wi][2] + 
						HitMatrix[ssl][wi+1][2] +
						HitMatrix[ssl][wi+1][1] >= 2){

					// a 1/2 hourglass exists
					System.out.println("layer 2, wire "+(wi+1)+" logic "+
							HitMatrix[ssl][wi][0]    +","+
							HitMatrix[ssl][wi+1][0]  +","+
							HitMatrix[ssl][wi][2]    +","+
							HitMatrix[ssl][wi+1][2]  +","+
							HitMatrix[ssl][wi+1][1]);
					// Neighbouring windows overlap, so one hit can end up in more than one
					// cluster.
					ArrayList<DChit> layer2hourglass = new ArrayList<DChit>();		
					// hits from first layer (layer=1, index=0)
					if (HitArray[ssl][wi][0]   !=null) layer2hourglass.add(HitArray[ssl][wi][0]);
					if (HitArray[ssl][wi+1][0] !=null) layer2hourglass.add(HitArray[ssl][wi+1][0]);
					// hits from the third layer (layer=3, index=2)
					if (HitArray[ssl][wi][2]   !=null) layer2hourglass.add(HitArray[ssl][wi][2]);
					if (HitArray[ssl][wi+1][2] !=null) layer2hourglass.add(HitArray[ssl][wi+1][2]);
					// center hits (layer=2, index=1)
					if (HitArray[ssl][wi+1][1] !=null) layer2hourglass.add(HitArray[ssl][wi+1][1]);
					// does it have hits in at least two layers?
					if (count_nlayers_in_cluster(layer2hourglass) >= 2){

						// create the cluster here.... add the hits and put it in the array
						DCcluster layer2clus = new DCcluster(ssl/nsect+1,ssl%nsect+1,2,cid++);
						layer2clus.addAll(layer2hourglass);
						hourglasses.add(layer2clus);
					}
				}
				
				//::::::::::::::::::::::::::::::::::::::::::::::::
				//                LAYER    5 
				//................................................				
				
				// at least two of the five hourglass cells must be hit
				
				if ( HitMatrix[ssl][wi][3] + 
					 HitMatrix[ssl][wi+1][3] +
					 HitMatrix[ssl][wi][5] + 
					 HitMatrix[ssl][wi+1][5] +
					 HitMatrix[ssl][wi][4] >= 2){
										
					// The layer-5 centre cell is wire wi, whereas the layer-2 centre cell is wire
					// wi+1.
					System.out.println("layer 5, wire "+(wi+1)+" logic "+
							HitMatrix[ssl][wi][3]    +","+
							HitMatrix[ssl][wi+1][3]  +","+
							HitMatrix[ssl][wi][5]    +","+
							HitMatrix[ssl][wi+1][5]  +","+
							HitMatrix[ssl][wi][4]);
					
					ArrayList<DChit> layer5hourglass = new ArrayList<DChit>();		
					// hits from first layer (layer=4, index=3)
					if (HitArray[ssl][wi][3]   !=null) layer5hourglass.add(HitArray[ssl][wi][3]);
					if (HitArray[ssl][wi+1][3] !=null) layer5hourglass.add(HitArray[ssl][wi+1][3]);
					// hits from the third layer (layer=6, index=5)
					if (HitArray[ssl][wi][5]   !=null) layer5hourglass.add(HitArray[ssl][wi][5]);
					if (HitArray[ssl][wi+1][5] !=null) layer5hourglass.add(HitArray[ssl][wi+1][5]);
					// center hits (layer=5, index=4)
					if (HitArray[ssl][wi][4]   !=null) layer5hourglass.add(HitArray[ssl][wi][4]);
					
					// does it have hits in at least two layers?
					if (count_nlayers_in_cluster(layer5hourglass) >= 2){
						// create the cluster here.... add the hits and put it in the array
						DCcluster layer5clus = new DCcluster(ssl/nsect+1,ssl%nsect+1,5,cid++);
						layer5clus.addAll(layer5hourglass);
						hourglasses.add(layer5clus);
					}
				}
			}
		}
		return hourglasses;
	}
	
	//_______________________________________________________________
	// ............................................................
	public int count_nlayers_hit(DChit[] hits_inlayer){
		// The array passed in must have at least nlayr entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		
		// count non-null entries in array -- see how many wire planes have hits
		int nlayers_hit = 0;
		for (int la=0; la<nlayr; la++){
			if (hits_inlayer[la] != null) nlayers_hit++;
		}
		
		return nlayers_hit;
	}
	
	//_______________________________________________________________
	// ............................................................
	public int count_nlayers_in_cluster(ArrayList<DChit> hits){
			
		// Counts distinct layers among the hits; hits whose layer is outside 1 to 6 are not
		// counted.
		int[] nlayers = new int[nlayr]; // count for each layer
		int nlayers_hit=0;
		// count the hits in each layer
		for (int l=0; l<nlayr; l++){
			nlayers[l] = 0;
			for (int h=0; h<hits.size(); h++){
				if(hits.get(h).layer == (l+1)) {
					nlayers[l]++;
				}
			}
		}
		
		// count the layers that have hits
		for (int l=0; l<nlayr; l++){
			if (nlayers[l] > 0) {nlayers_hit++;}
		}
		return nlayers_hit;
	}
	
	
	//_______________________________________________________________
	// ............................................................
	@Override
	public boolean passHitSelection(AHit ahit){
		// makes a selection based on the drift time of the hit
		DChit thehit = (DChit)ahit;
		// Throws ClassCastException if the hit is not a DChit.
		double selectVar = thehit.getDriftTime();
		// Only a drift time strictly above -1.0 passes, so exactly -1.0 is rejected.
		if (selectVar > -1.0) return true;
		return false;
	}

	
	public static void main(String arg[]) {
		
		DCgeometry.LoadGeometry();
		
		// test with one event
		ArrayList<DChit> hits = new ArrayList<DChit>();
		
		
		// Test event with two hits per layer, each layer shifted by one wire, all in sector 1 and
		// superlayer 1.
		int superlayer=1;
		int sector=1;
		double Dt=100;
		
		int layer=1;
		hits.add(new DChit(superlayer,layer,sector,10,Dt));
		hits.add(new DChit(superlayer,layer,sector,12,Dt));
		layer=2;
		hits.add(new DChit(superlayer,layer,sector,11,Dt));
		hits.add(new DChit(superlayer,layer,sector,13,Dt));		
		layer=3;
		hits.add(new DChit(superlayer,layer,sector,13,Dt));
		hits.add(new DChit(superlayer,layer,sector,15,Dt));
		
		layer=4;
		hits.add(new DChit(superlayer,layer,sector,14,Dt));
		hits.add(new DChit(superlayer,layer,sector,16,Dt));
		layer=5;
		hits.add(new DChit(superlayer,layer,sector,15,Dt));
		hits.add(new DChit(superlayer,layer,sector,17,Dt));		
		layer=6;
		hits.add(new DChit(superlayer,layer,sector,16,Dt));
		hits.add(new DChit(superlayer,layer,sector,18,Dt));
			
		DCClusterFinder gcf=new DCClusterFinder();
		ArrayList<DCcluster> clusters=gcf.findClusters(hits);
		
		// output to check
		String s=new String();
		if(clusters!=null) {
			for(int i=0; i<clusters.size(); i++) {
				for(DChit thehit: clusters.get(i)) {
					s+="\tcluster size= "; s+=clusters.get(i).size();
					s+="\tcid= ";         s+=clusters.get(i).cid;
					s+="\tlayer= ";       s+=thehit.layer; 
					s+="\twire= ";        s+=thehit.strip; 
					s+=" \n ";
				}
			}
			System.out.println(s);
		}
	}
}
