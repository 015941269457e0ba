// Stand-in for the outside cnuphys.magfield library's Torus: the toroidal field map.
package cnuphys.magfield;

import java.io.File;
import java.io.FileNotFoundException;

public class Torus extends MagneticField {
	private Torus(File file) throws FileNotFoundException {
		super(file);
	}

	public static Torus fromBinaryFile(File file) throws FileNotFoundException {
		return new Torus(file);
	}
}
