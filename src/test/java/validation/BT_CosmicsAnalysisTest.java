/*
 * Parses two text-format cosmic events into hits, runs BT_CosmicsAnalysis on each under the
 * cosmics geometry, and checks the clusters and the tab-separated cluster line. The static
 * threshold and geometry flag are put back in a finally block.
 */
package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import commissioning.svt.cosmics.BstCosmicHitParser;

import geometryservicepretender.BSTgeometry;

import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;

import trac.cluster.BSTcluster;
import trac.constants.BSTconstants;

public class BT_CosmicsAnalysisTest {

	@Test
	public void contiguousStripsAboveThresholdMakeOneClusterEach() throws Exception {
		double edepMin = BSTconstants.edep_min;
		BstCosmicHitParser p = new BstCosmicHitParser();
		// data layer 1 is layer 11; adc 0 gives 30, which is not above the 30 threshold
		p.parseData(new StringReader("*5\n1 109 8 110 2 111 0 112 1\n*6\n"));
		BSTgeometry.isCosmicsTest = true;
		try {
			new BSTgeometry().LoadGeometry();
			BT_CosmicsAnalysis empty = new BT_CosmicsAnalysis();
			// The second event, "*6", has no hits, so no cluster list is made and the info is a
			// bare newline.
			empty.processEvent(p.getHits(p.events.get(1)));
			assertNull(empty._clusters);
			assertEquals("\n", empty.getClusterInfo());

			BT_CosmicsAnalysis an = new BT_CosmicsAnalysis();
			an.processEvent(p.getHits(p.events.get(0)));
			ArrayList<BSTcluster> clusters = an._clusters;
			// Strip 111 falls below threshold and splits the strips into 109–110 and 112 alone.
			assertEquals(2, clusters.size());
			assertEquals(11, clusters.get(0).layer);
			assertEquals(2, clusters.get(0).size());
			assertEquals(110 + 50, clusters.get(0).clusterenergy, 1e-9);
			assertEquals(1, clusters.get(1).size());
			assertEquals(112, clusters.get(1).getSeed().strip);
			String[] line = an.getClusterInfo().split("\n")[1].split("\t");
			assertEquals(String.valueOf(BT_CosmicsAnalysis.evcount), line[0]);
			assertEquals("11", line[1]);
			assertEquals("40", line[3]);
			assertEquals("112", line[4]);
		} finally {
			// Static state is restored and the standard geometry reloaded, so later tests in the
			// same JVM see them as before.
			BSTconstants.edep_min = edepMin;
			BSTgeometry.isCosmicsTest = false;
			new BSTgeometry().LoadGeometry();
		}
	}
}
