// Stand-in for hep.aida.IHistogram1D (outside analysis package, served by no registry): fixed
// bins over [min, max); values outside count as entries but fill no bin.
package hep.aida;

public class IHistogram1D {

	String title;
	double min, max;
	double[] heights;
	int entries;

	IHistogram1D(String title, int bins, double min, double max) {
		this.title = title;
		this.min = min;
		this.max = max;
		heights = new double[bins];
	}

	public synchronized void fill(double x) {
		entries++;
		int i = (int) Math.floor((x - min) / (max - min) * heights.length);
		if (x >= min && i < heights.length) heights[i]++;
	}

	/** Bin centres, edges and heights, as a jfreechart interval series wants them. */
	synchronized double[][] series() {
		int n = heights.length;
		double[][] d = new double[6][n];
		for (int i = 0; i < n; i++) {
			d[1][i] = min + i * (max - min) / n;
			d[2][i] = min + (i + 1) * (max - min) / n;
			d[0][i] = (d[1][i] + d[2][i]) / 2;
			d[3][i] = d[4][i] = d[5][i] = heights[i];
		}
		return d;
	}
}
