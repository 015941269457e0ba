package trac.cluster.fasttrigger;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DCClusterFinderTest {

	@Test
	public void printsEachHitOfTheHourglassClustersOnce() {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(text));
		try {
			DCClusterFinder.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String out = text.toString();
		// five hourglasses: layer 2 at wires 10 and 12, layer 5 at wires 15, 16 and 17
		assertEquals(5, out.split("logic").length - 1);
		assertEquals(12, out.split("cluster size=").length - 1);
		assertEquals(2, out.split("cid= 5").length - 1);
		assertEquals(3, out.split("cluster size= 3\tcid= 2").length - 1);
	}
}
