// Stand-in for jhplot.P0D (outside plotting package, served by no registry): a titled list of
// values that can be merged and histogrammed.
package jhplot;

import java.util.ArrayList;

public class P0D {

	String title;
	ArrayList<Double> values = new ArrayList<Double>();

	public P0D(String title) {
		this.title = title;
	}

	public void add(double value) {
		values.add(value);
	}

	/** Appends the values of another list to this one. */
	public void merge(P0D other) {
		values.addAll(other.values);
	}

	public int size() {
		return values.size();
	}

	public double get(int i) {
		return values.get(i);
	}

	/** A histogram of the values, with the bins spread from the smallest to the largest value. */
	public H1D getH1D(int bins) {
		double min = 0, max = 1;
		if (!values.isEmpty()) {
			min = max = values.get(0);
			for (double v : values) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			if (max == min) max = min + 1;
		}
		return getH1D(bins, min, max);
	}

	public H1D getH1D(int bins, double min, double max) {
		double[] v = new double[values.size()];
		for (int i = 0; i < v.length; i++) v[i] = values.get(i);
		return new H1D(title, bins, min, max, v);
	}
}
