// Stand-in for the outside cnuphys.magfield library's Solenoid: the solenoid field map.
package cnuphys.magfield;

import java.io.File;
import java.io.FileNotFoundException;

public class Solenoid extends MagneticField {
	private Solenoid(File file) throws FileNotFoundException {
		super(file);
	}

	public static Solenoid fromBinaryFile(File file) throws FileNotFoundException {
		return new Solenoid(file);
	}
}
