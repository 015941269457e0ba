// Stand-in for the outside cnuphys.magfield library: the field map behind Solenoid and Torus.
package cnuphys.magfield;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A field on a cylindrical grid, read from a plain binary file (big-endian): for each of the axes
 * phi (degrees), rho (cm) and z (cm) a double min, a double max and an int count of points; then,
 * phi slowest and z fastest, the float components B_phi, B_rho, B_z (kG) at each point. Where the
 * phi axis has more than one point, the field repeats in phi with the period max - min. Between
 * grid points the field is interpolated linearly in each axis; outside the grid it is zero.
 */
abstract class MagneticField implements IField {
	private final double[] min = new double[3], step = new double[3];
	private final int[] n = new int[3];
	private final float[][][][] b;
	private boolean invert;

	MagneticField(File file) throws FileNotFoundException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			for (int a = 0; a < 3; a++) {
				min[a] = in.readDouble();
				double max = in.readDouble();
				n[a] = in.readInt();
				step[a] = n[a] > 1 ? (max - min[a]) / (n[a] - 1) : 1;
			}
			b = new float[n[0]][n[1]][n[2]][3];
			for (float[][][] plane : b)
				for (float[][] row : plane)
					for (float[] point : row)
						for (int c = 0; c < 3; c++)
							point[c] = in.readFloat();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setInvertField(boolean invert) {
		this.invert = invert;
	}

	@Override
	public void field(float x, float y, float z, float[] result) {
		double phi = Math.atan2(y, x);
		double rho = Math.hypot(x, y);
		double deg = Math.toDegrees(phi);
		if (n[0] > 1) {
			double period = step[0] * (n[0] - 1);
			deg = min[0] + ((deg - min[0]) % period + period) % period;
		}
		double[] u = { deg, rho, z };
		int[] i = new int[3];
		double[] f = new double[3];
		result[0] = result[1] = result[2] = 0;
		for (int a = 0; a < 3; a++) {
			double t = (u[a] - min[a]) / step[a];
			if (n[a] == 1) t = 0;
			if (t < 0 || t > n[a] - 1) return;
			i[a] = Math.min((int) t, Math.max(n[a] - 2, 0));
			f[a] = t - i[a];
		}
		double[] c = new double[3];
		for (int corner = 0; corner < 8; corner++) {
			double w = 1;
			int[] j = new int[3];
			for (int a = 0; a < 3; a++) {
				int up = (corner >> a) & 1;
				w *= up == 1 ? f[a] : 1 - f[a];
				j[a] = Math.min(i[a] + up, n[a] - 1);
			}
			for (int k = 0; k < 3; k++)
				c[k] += w * b[j[0]][j[1]][j[2]][k];
		}
		double sign = invert ? -1 : 1;
		double cos = Math.cos(phi), sin = Math.sin(phi);
		result[0] = (float) (sign * (c[1] * cos - c[0] * sin));
		result[1] = (float) (sign * (c[1] * sin + c[0] * cos));
		result[2] = (float) (sign * c[2]);
	}
}
