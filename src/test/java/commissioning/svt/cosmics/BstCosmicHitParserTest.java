package commissioning.svt.cosmics;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class BstCosmicHitParserTest {

	@Test
	public void parsesTwoEventsAndPrintsThemBack() {
		String text = "*7\n0 78 8\n1 109 8 110 2\n*8\n7 12 5\n";
		BstCosmicHitParser p = new BstCosmicHitParser();
		p.parseData(new StringReader(text));
		assertEquals(2, p.events.size());
		assertEquals(7, p.events.get(0).id);
		assertEquals(8, p.events.get(1).id);
		assertEquals(text, p.toString());
	}

	@Test(expected = RuntimeException.class)
	public void layerLineWithoutWholePairsIsRefused() {
		new BstCosmicHitParser().parseData(new StringReader("*7\n1 109 8 110\n"));
	}
}
