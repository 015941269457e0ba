package trac.hit.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import trac.hit.FTOFhit;

public class FTOFPanelTest {

	static final File TO = new File("/Users/jdoe/Documents/workspace/TRAC/trunk/data/FTOFgeometryfiles");

	/** The panels read their files from the path in the code; a run puts the shipped files there. */
	@BeforeClass
	public static void placePaddleFiles() throws IOException {
		TO.mkdirs();
		for (File f : new File("data/FTOFgeometryfiles").listFiles()) {
			Files.copy(f.toPath(), new File(TO, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void panelCodesGiveThePanelsWithTheirPaddlesInMetres() {
		FTOFPanel p1b = FTOFPanel.getFromPanelCode(70);
		assertSame(FTOFPanel.OTOF_1B, p1b);
		assertEquals(70, p1b.panelCode);
		assertEquals(58, p1b.scints.length);
		// first row of the 1b file: 1 25.044 291.099 6.811 (inches)
		assertEquals(25.044*0.0254, p1b.getScintX(0), 1e-6);
		assertEquals(291.099*0.0254, p1b.getScintZ(0), 1e-6);
		assertEquals(6.811*0.0254, p1b.getScintLength(0), 1e-6);
		assertSame(FTOFPanel.OTOF_1A, FTOFPanel.getFromPanelCode(60));
		assertEquals(23, FTOFPanel.OTOF_1A.scints.length);
		assertEquals(5, FTOFPanel.getFromPanelCode(80).scints.length);
		assertNull(FTOFPanel.getFromPanelCode(90));
	}

	/** A hit's place along its paddle and its time, from the TDCs of both ends (10 ps) at 16 cm/ns. */
	@Test
	public void aHitTakesItsPlaceAndTimeFromBothEnds() {
		FTOFhit hit = new FTOFhit();
		hit.panel = FTOFPanel.OTOF_1B;
		hit.tdcLeft = 1000;
		hit.tdcRight = 1200;
		assertEquals(0.16, hit.yLocal(), 1e-12);
		// the mean of 10 and 12 ns less half the paddle's 0.173 m at 0.16 m/ns
		assertEquals((22 - 6.811*0.0254/0.16)/2, hit.getTime(), 1e-6);
	}

	/** Without the file of one panel, that panel has no paddles and the others load. */
	@Test
	public void aMissingFileLeavesItsPanelWithoutPaddles() throws Exception {
		File p2 = new File(TO, "geometry.ftof.p2.paddle.txt"), away = new File(TO, "p2.away");
		assertTrue(p2.renameTo(away));
		URL[] classes = {location(FTOFPanel.class), location(de.schlichtherle.io.FileInputStream.class)};
		try (URLClassLoader loader = new URLClassLoader(classes, null)) {
			Class<?> panel = Class.forName(FTOFPanel.class.getName(), true, loader);
			Field scints = panel.getField("scints");
			assertNull(((Object[]) scints.get(panel.getField("OTOF_2B").get(null)))[0]);
			assertEquals(58, ((Object[]) scints.get(panel.getField("OTOF_1B").get(null))).length);
		} finally {
			away.renameTo(p2);
		}
	}

	static URL location(Class<?> c) {
		return c.getProtectionDomain().getCodeSource().getLocation();
	}
}
