/*
 * Reads cosmic-ray strip hits from a CSV file through BstCosmicHitParser, loads the BST geometry
 * in cosmics mode, and clusters each event's hits with a minimum energy deposit of 30. For each
 * event a fresh analysis object counts clusters in each of the 12 layers and marks the event with
 * number -1 when any layer holds more than 15. getClusterInfo then writes one tab-separated line
 * per cluster to a log. Events with no hits are logged as a blank line.
 */
package validation;

import commissioning.svt.cosmics.BstCosmicHitParser;

import geometryservicepretender.BSTgeometry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.jlab.coda.jevio.EvioException;

import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.constants.BSTconstants;
import trac.hit.BSThit;

public class BT_CosmicsAnalysis {
	
		public int _evnumber;
		public ArrayList<BSThit> _hits;
		public ArrayList<BSTcluster> _clusters;
		
		/**
		 * Static, so the count runs across the new instance main makes for each event; it is
		 * raised once per non-empty event.
		 */
		public static int evcount=0;
		

		public static void main(String[] args) throws EvioException, IOException {
			
			PrintWriter outevts = new PrintWriter(
					new FileWriter(
						"/Users/someuser/Documents/workspace/data/cosmics.log"
						, false));
			
			//  Data Path
			String fileName = "/Users/someuser/Documents/SVT/svt1test.dat_000434.csv";
			
			BstCosmicHitParser p = new BstCosmicHitParser();			
			
			// A missing file is reported by a stack trace and processing goes on with whatever the
			// parser then holds.
			if (fileName!=null) {
				File file = new File(fileName);
				Reader fr;
				try {
					fr = new BufferedReader(new FileReader(file));
					p.parseData(fr);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}	
			int numEventsinFile = p.events.size();
			
			//Set up BST Geometry
			BSTgeometry bstg= new BSTgeometry();
			// The static cosmics flag is set before LoadGeometry runs, so anything reading it
			// while loading sees true.
			BSTgeometry.isCosmicsTest=true;
			bstg.LoadGeometry();
			
			for (int i=0; i< numEventsinFile; i++) 
			{				
				//Hits of this event
				ArrayList<BSThit> hits = p.getHits(p.events.get(i));

				// A new instance per event means _evnumber starts at 0, so a -1 flag from an
				// earlier event cannot carry over.
				BT_CosmicsAnalysis cosAn = new BT_CosmicsAnalysis();
				cosAn.processEvent(hits);
				outevts.println(cosAn.getClusterInfo());
				
				//Clear event data
				cosAn._hits = null;
				cosAn._clusters = null;
			}	
			outevts.close();
		}

		public void processEvent(ArrayList<BSThit> hits) throws EvioException{
			
			// An empty event returns before counting, leaving _clusters null so getClusterInfo
			// gives only a newline.
			if(hits.size() <1) return;
			
			BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
			
			// edep_min is a static setting and must be in place before findClusters runs.
			BSTconstants.edep_min = 30.0;
			ArrayList<BSTcluster> clusters = gcf.findClusters(hits);
			
			evcount++;
			
			int[] lay= new int[12];
			//Count clusters per layer
			
			for(BSTcluster theclus : clusters)
			{
				for(int l=0; l<12; l++)
				{
					// Layers 1 to 12 map to indexes 0 to 11, so a cluster on layer 3 raises
					// lay[2]; other layer numbers are not counted.
					if(theclus.layer == l+1) lay[l]++;
				}
			}
			
			for(int l=0; l<12; l++)
			{
				System.out.println(lay[l]);
				if(lay[l]>15) 
				{
					//Flag event with too many clusters in a layer
					_evnumber = -1;
					
					
					System.out.println("event:"+evcount);
				}
			}
			
			boolean passEv =true;
			

			if(!passEv) return; //Skip event if fails track selection cuts
			
			// evcount is static, so event numbers are 1-based over the non-empty events of this
			// run; an event flagged above keeps -1.
			if(_evnumber != -1) _evnumber = this.evcount;
			_hits = hits;
			_clusters = clusters;
			
		}
		
		/**
		 * Each cluster line holds event number, layer, size, energy, seed strip and the seed's
		 * first end point x, y, z. The "#.#####" format keeps up to five decimals and drops
		 * trailing zeros, so 12.300 prints as "12.3".
		 */
		public String getClusterInfo()
		{
			String s= new String();
			if( _clusters==null) 
				return "\n";
			
			DecimalFormat df = new DecimalFormat("#.#####");
			
			//Loop over clusters
			for(int c=0; c<_clusters.size(); c++)
			{
				s+= _evnumber;
				s+="\t";
				
				s+= df.format(_clusters.get(c).layer);
				s+="\t";
				
				s+=df.format(_clusters.get(c).size());
				s+="\t";
				
				s+= df.format(_clusters.get(c).clusterenergy);
				s+="\t";
				
				s+=df.format(_clusters.get(c).getSeed().strip);
				s+="\t";
				
				//End point of hit information
				s+=df.format(_clusters.get(c).getSeed().getFirstEndPoint().x());
				s+="\t";
				s+=df.format(_clusters.get(c).getSeed().getFirstEndPoint().y());
				s+="\t";
				s+=df.format(_clusters.get(c).getSeed().getFirstEndPoint().z());
				
				s+="\n";
			}
			
			System.out.println(s);
			
			return s;
		}


}
