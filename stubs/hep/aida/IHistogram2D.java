// Stand-in for hep.aida.IHistogram2D (outside analysis package, served by no registry): fixed
// nx by ny bins; values outside count as entries but fill no bin.
package hep.aida;

public class IHistogram2D {

	String title;
	double xmin, xmax, ymin, ymax;
	double[][] heights;
	int entries;

	IHistogram2D(String title, int nx, double xmin, double xmax, int ny, double ymin, double ymax) {
		this.title = title;
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
		heights = new double[nx][ny];
	}

	double binWidthX() {
		return (xmax - xmin) / heights.length;
	}

	double binWidthY() {
		return (ymax - ymin) / heights[0].length;
	}

	public synchronized void fill(double x, double y) {
		entries++;
		int i = (int) Math.floor((x - xmin) / binWidthX());
		int j = (int) Math.floor((y - ymin) / binWidthY());
		if (x >= xmin && y >= ymin && i < heights.length && j < heights[0].length) heights[i][j]++;
	}

	/** The centres and heights of the bins that hold something, as a jfreechart xyz series. */
	synchronized double[][] series() {
		int n = 0;
		for (double[] col : heights) for (double h : col) if (h > 0) n++;
		double[][] d = new double[3][n];
		int k = 0;
		for (int i = 0; i < heights.length; i++) {
			for (int j = 0; j < heights[i].length; j++) {
				if (heights[i][j] > 0) {
					d[0][k] = xmin + (i + 0.5) * binWidthX();
					d[1][k] = ymin + (j + 0.5) * binWidthY();
					d[2][k++] = heights[i][j];
				}
			}
		}
		return d;
	}
}
