/*
 * Forms DC segments by pairing clusters centred on hourglass layer 2 with those centred on layer 5
 * in the same sector and superlayer, when their mean wire numbers are closer than CLUSTER_GAP.
 * Each match yields a new DCsegment with both clusters' hits and their mean wire.
 */
package trac.cross.fasttrigger;

import java.util.ArrayList;

import trac.cluster.fasttrigger.DCcluster;
import trac.hit.DChit;
import trac.segments.DCsegment;

public class DCSegmentFinder {
	
	/**
	 * Public and non-final, so changing it alters the pairing cut for every finder.
	 */
	public static float CLUSTER_GAP=3f;
	
	public ArrayList<DCsegment> findSegments(ArrayList<DCcluster> allclusters){
		
		ArrayList<DCcluster> clusL2 = new ArrayList<DCcluster>();
		ArrayList<DCcluster> clusL5 = new ArrayList<DCcluster>();
		for(DCcluster clus : allclusters){
			if(clus.hourglasscenterlayer ==2)
				clusL2.add(clus);
			if(clus.hourglasscenterlayer ==5)
				clusL5.add(clus);
		}
		
		ArrayList<DCsegment> segments = new ArrayList<DCsegment>();
		
		int sid =1 ;
		for(DCcluster clus2 : clusL2){
			for(DCcluster clus5 : clusL5){
				if( clus2.sector == clus5.sector 
					&&  clus2.superlayer == clus5.superlayer 
					&& Math.abs( (getAverageWireNumber(clus2) - getAverageWireNumber(clus5)) ) < CLUSTER_GAP ) {
					ArrayList<DChit> dchits = new ArrayList<DChit>();
					dchits.addAll(clus2);
					dchits.addAll(clus5);
					DCsegment segment = new DCsegment(clus2.sector, clus2.superlayer, sid++);
					int hSize = dchits.size();
					double avewire=0;
					for(int h=0; h< hSize ; h++) {
						segment.add(dchits.get(h));
						avewire+= dchits.get(h).strip;
					}
					
					segment.setAvgwire(avewire/hSize);
					segments.add(segment);
				}
			}
		}
		
		
		return segments;
		
	}

	/**
	 * The int sum is cast to float before dividing, so the mean keeps its fraction; an empty
	 * cluster gives 0/0 = NaN, which fails the gap test.
	 */
	private float getAverageWireNumber(DCcluster clus) {
		ArrayList<DChit> dchits = new ArrayList<DChit>();
		dchits.addAll(clus);
		int hSize = dchits.size();
		int avewire=0;
		for(int h=0; h< hSize ; h++) {
			avewire+= dchits.get(h).strip;
		}		
		return (float) avewire/hSize;
	}

}
