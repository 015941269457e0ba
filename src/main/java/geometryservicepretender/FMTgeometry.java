package geometryservicepretender;

/**
 * Geometry of the forward micromegas tracker (FMT) in mm and radians, held in static fields: six
 * disks at z = FVT_Zlayer[layer-1] with strips FVT_PitchS apart across a radius FVT_Rmax. Layers
 * pair up (1-2, 3-4, 5-6); the strips of a pair lie along the axes of a frame turned by
 * FVT_Alpha, and the three pairs are turned 60 degrees from each other. Zero until LoadGeometry.
 */
public class FMTgeometry {

	public static double[] FVT_Zlayer = new double[6];
	public static double[] FVT_Alpha  = new double[6];
	public static double   FVT_PitchS;
	public static double   FVT_Rmax;

	public void LoadGeometry() {
		FVT_PitchS = 0.5;
		FVT_Rmax   = 210.0;
		for (int l = 0; l < 6; l++) {
			FVT_Zlayer[l] = 300.0 + 12.0*l;
			FVT_Alpha[l]  = (l/2)*Math.PI/3;
		}
	}
}
