// Stand-in for jhplot.H1D (outside plotting package, served by no registry): a one-dimensional
// histogram that keeps its values, so that it can be binned again.
package jhplot;

import java.awt.Color;

public class H1D {

	String title;
	double[] values;
	int bins;
	double min, max;
	double[] heights;
	Color color = Color.blue;
	Color fillColor;

	public H1D() {
		this("", 1, 0, 1, new double[0]);
	}

	H1D(String title, int bins, double min, double max, double[] values) {
		this.title = title;
		this.bins = bins;
		this.min = min;
		this.max = max;
		this.values = values;
		fill();
	}

	private void fill() {
		heights = new double[bins];
		for (double v : values) {
			int i = findBin(v);
			if (i >= 0) heights[i]++;
		}
	}

	/** The bin that holds x, the upper edge going to the last bin; -1 outside the range. */
	public int findBin(double x) {
		if (x < min || x > max) return -1;
		return Math.min((int) ((x - min) / (max - min) * bins), bins - 1);
	}

	public double binHeight(int i) {
		return i >= 0 && i < bins ? heights[i] : 0;
	}

	int entries() {
		int n = 0;
		for (double h : heights) n += (int) h;
		return n;
	}

	/** The mean of the values inside the range. */
	public double mean() {
		double sum = 0;
		for (double v : values) if (findBin(v) >= 0) sum += v;
		return entries() == 0 ? 0 : sum / entries();
	}

	double rms() {
		double m = mean(), sum = 0;
		for (double v : values) if (findBin(v) >= 0) sum += (v - m) * (v - m);
		return entries() == 0 ? 0 : Math.sqrt(sum / entries());
	}

	double binLowEdge(int i) {
		return min + i * (max - min) / bins;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	/** Bins the values again over the same range. */
	public void setBins(int bins) {
		this.bins = bins;
		fill();
	}

	/** Bins the values again from the same lower edge, widening the range to whole bins. */
	public void setBinWidth(double width) {
		bins = Math.max(1, (int) Math.ceil((max - min) / width - 1e-9));
		max = min + bins * width;
		fill();
	}
}
