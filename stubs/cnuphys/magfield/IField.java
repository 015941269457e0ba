// Stand-in for the outside cnuphys.magfield library's IField: a magnetic field (cm, kG).
package cnuphys.magfield;

public interface IField {
	/** puts the field at (x, y, z) into result */
	void field(float x, float y, float z, float[] result);
}
