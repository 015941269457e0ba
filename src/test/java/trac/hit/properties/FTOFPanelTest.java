package trac.hit.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

public class FTOFPanelTest {

	/** The panels read their files from the path in the code; a run puts the shipped files there. */
	@BeforeClass
	public static void placePaddleFiles() throws IOException {
		File to = new File("/Users/jdoe/Documents/workspace/TRAC/trunk/data/FTOFgeometryfiles");
		to.mkdirs();
		for (File f : new File("data/FTOFgeometryfiles").listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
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
}
