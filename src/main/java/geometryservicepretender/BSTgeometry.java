package geometryservicepretender;

import java.util.Arrays;

/**
 * Geometry of the silicon vertex tracker (BST) in mm and radians, held in static fields. Layers
 * and sectors count from 1, the arrays from 0 (moduleRadius[layer-1][sector-1]). Odd layers are
 * the inner layer of a region, even layers the outer one. A module is a flat sensor at
 * moduleRadius whose outward normal points at modulePhi0 + (sector-1)*2pi/nsectors; it spans
 * activeSensorWidth across and moduleLength along z from moduleZ0. Its nstrips strips lie
 * readoutPitch apart: strip 1 runs along z, and the strip angle grows linearly to sAngle at the
 * last strip.
 */
public class BSTgeometry {

	/** Set either before LoadGeometry to load the cosmic-ray test stand instead of the detector. */
	public static boolean isTestStand = false;
	public static boolean isCosmicsTest = false;

	public static int    nstrips           = 256;
	public static double readoutPitch      = 0.156;
	public static double sAngle            = Math.toRadians(3.0);
	public static double activeSensorWidth = 40.052;
	public static double moduleLength      = 360.0;
	/** Angle from a module's outward normal to its local x axis, the strip-number direction. */
	public static double localZaxisRotate  = Math.PI/2;

	public static int        nlayers;
	public static int[]      nsectors;
	public static double[][] moduleRadius;
	public static double[]   modulePhi0;
	public static double[]   moduleZ0;

	public void LoadGeometry() {
		// full detector: four regions of 10, 14, 18 and 24 modules around the beam line
		int[]    regionSectors = {10, 14, 18, 24};
		double[] regionRadius  = {68.0, 97.0, 126.0, 168.0};
		double[] regionZ0      = {-180.0, -160.0, -140.0, -120.0};
		if (isTestStand || isCosmicsTest) {
			// test stand: six regions of one module each, stacked 40 mm apart above the beam
			// line and centred on z = 0
			regionSectors = new int[6];
			regionRadius  = new double[6];
			regionZ0      = new double[6];
			for (int r = 0; r < 6; r++) {
				regionSectors[r] = 1;
				regionRadius[r]  = 40.0*(r+1);
				regionZ0[r]      = -0.5*moduleLength;
			}
		}
		nlayers      = 2*regionSectors.length;
		nsectors     = new int[nlayers];
		moduleRadius = new double[nlayers][];
		modulePhi0   = new double[nlayers];
		moduleZ0     = new double[nlayers];
		for (int l = 0; l < nlayers; l++) {
			nsectors[l] = regionSectors[l/2];
			// the outer layer of a region lies 3 mm beyond the inner one
			moduleRadius[l] = new double[nsectors[l]];
			Arrays.fill(moduleRadius[l], regionRadius[l/2] + 3.0*(l%2));
			// sector 1 faces up (+y)
			modulePhi0[l] = Math.PI/2;
			moduleZ0[l] = regionZ0[l/2];
		}
	}
}
