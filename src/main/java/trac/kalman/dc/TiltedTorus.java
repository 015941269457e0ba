package trac.kalman.dc;

import cnuphys.magfield.IField;
import cnuphys.magfield.Solenoid;
import cnuphys.magfield.Torus;

import java.io.File;
import java.util.Arrays;

/** torus and solenoid field seen from a frame tilted by 25 degrees */ 
public class TiltedTorus implements IField{
	
	Solenoid solenoid;
	Torus torus;
	
	TiltedTorus(String torusFile, String solenoidFile){
		try {
			solenoid = Solenoid.fromBinaryFile(new File(solenoidFile));
			torus = Torus.fromBinaryFile(new File(torusFile));
			// A map that fails to load stops the construction, so no field is kept without its
			// torus.
			torus.setInvertField(true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	float cos = (float) Math.cos( Math.toRadians(25) );
	float sin = (float) Math.sin( Math.toRadians(25) );
	
	@Override
public void field(float x, float y, float z, float[] result) {
		// convert to tilted sys
		float xp = x * cos + z * sin;
		float yp = y;
		float zp = z * cos - x * sin;
		//torus
		float[] b = new float[3];
		// The point is turned by 25 degrees about y: x = 0, z = 100 gives xp ≈ 42.3, zp ≈ 90.6.
		// The field is turned back with the inverse, so result is in the caller's frame.
		torus.field(xp,yp,zp,b);
		result[0] = b[0] * cos - b[2] * sin;
		result[1] = b[1];
		result[2] = b[2] * cos + b[0] * sin;
		// The solenoid term adds onto the torus value already in result.
		if(solenoid != null) {
			solenoid.field(xp,yp,zp,b);
			result[0] += b[0] * cos - b[2] * sin;
			result[1] += b[1];
			result[2] += b[2] * cos + b[0] * sin;
		}
	}

	public static void main(String[] args) {
		
		TiltedTorus tt = new TiltedTorus(System.getenv("CLARA_SERVICES") + "/data/magfield/clas12_torus_fieldmap_binary.dat", System.getenv("CLARA_SERVICES") + "/data/magfield/solenoid-srr.dat");
		float[] b = new float[3];
		// Queries the untilted torus directly.
		tt.torus.field(89,32, 360, b);
		System.out.println(Arrays.toString(b)	);
		
	}
	
}
