/*
 * Checks that BstCosmicHitParser splits a text into events, each opened by a "*" line with its id
 * and followed by lines of a data layer and its strip-value pairs. It also checks that printing
 * the parser gives back the same text.
 */
package commissioning.svt.cosmics;

import static org.junit.Assert.assertEquals;

import geometryservicepretender.BSTgeometry;

import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;

import trac.hit.BSThit;

public class BstCosmicHitParserTest {

	@Test
	public void parsesTwoEventsIntoTestStandHits() {
		// Event 7 holds three pairs (strip 78 on data layer 0, strips 109 and 110 on data layer
		// 7); event 8 holds one.
		String text = "*7\n0 78 8\n7 109 8 110 2\n*8\n3 12 5\n";
		BstCosmicHitParser p = new BstCosmicHitParser();
		p.parseData(new StringReader(text));
		assertEquals(2, p.events.size());
		assertEquals(8, p.events.get(1).id);
		assertEquals(text, p.toString());
		BSTgeometry.isCosmicsTest = true;
		try {
			new BSTgeometry().LoadGeometry();
			ArrayList<BSThit> hits = p.getHits(p.events.get(0));
			assertEquals(3, hits.size());
			// data layer 0 is the top module's outer layer, data layer 7 the bottom one's inner
			assertEquals(12, hits.get(0).layer);
			assertEquals(78, hits.get(0).strip);
			assertEquals(1, hits.get(2).layer);
			assertEquals(110, hits.get(2).strip);
		} finally {
			// The geometry flag is static, so it is cleared and the geometry reloaded even on
			// failure, leaving later tests the default geometry.
			BSTgeometry.isCosmicsTest = false;
			new BSTgeometry().LoadGeometry();
		}
	}

	@Test(expected = RuntimeException.class)
	public void layerLineWithoutWholePairsIsRefused() {
		// After the layer number three values follow, one short of two whole pairs.
		new BstCosmicHitParser().parseData(new StringReader("*7\n1 109 8 110\n"));
	}
}
