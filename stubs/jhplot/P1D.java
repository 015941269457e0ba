// Stand-in for jhplot.P1D (outside plotting package, served by no registry): points (x, y) paired
// by index from two lists of values.
package jhplot;

public class P1D {

	String title = "";
	double[] x, y;
	int symbolSize = 4;

	public P1D(P0D xs, P0D ys) {
		int n = Math.min(xs.size(), ys.size());
		x = new double[n];
		y = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = xs.get(i);
			y[i] = ys.get(i);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSymbolSize(int size) {
		symbolSize = size;
	}
}
