package ft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Groups calorimeter hits into clusters: the most energetic hit not yet used seeds a cluster, which
 * then takes every unused hit touching one of its crystals, until no hit is left.
 */
public class CalClusterFinder {

	public ArrayList<CalCluster> findClusters(ArrayList<CalHit> hits) {
		ArrayList<CalHit> unused = new ArrayList<CalHit>(hits);
		Collections.sort(unused, new Comparator<CalHit>() {
			@Override
			public int compare(CalHit h1, CalHit h2) {
				return Double.compare(h2.get_Edep(), h1.get_Edep());
			}
		});

		ArrayList<CalCluster> clusters = new ArrayList<CalCluster>();
		while (!unused.isEmpty()) {
			CalCluster clus = new CalCluster(clusters.size() + 1);
			clus.add(unused.remove(0));
			// the cluster grows while the loop runs, so neighbours of added hits are taken too
			for (int i = 0; i < clus.size(); i++) {
				Iterator<CalHit> it = unused.iterator();
				while (it.hasNext()) {
					CalHit hit = it.next();
					if (clus.get(i).isNeighbour(hit)) {
						clus.add(hit);
						it.remove();
					}
				}
			}
			clusters.add(clus);
		}
		return clusters;
	}
}
