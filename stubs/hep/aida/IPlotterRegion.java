// Stand-in for hep.aida.IPlotterRegion (outside analysis package, served by no registry): one
// jfreechart chart showing a histogram, brought up to date by its plotter.
package hep.aida;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYDataset;

public class IPlotterRegion {

	ChartPanel panel = new ChartPanel(null);
	Runnable refresh = () -> {};
	int seen = -1;

	/**
	 * Each call swaps in a new chart and a new refresh, so the region shows only the last
	 * histogram plotted. In AIDA, a region overlays every object plotted into it until it is
	 * cleared.
	 */
	public void plot(IHistogram1D h) {
		DefaultIntervalXYDataset data = new DefaultIntervalXYDataset();
		XYBarRenderer r = new XYBarRenderer();
		r.setBarPainter(new StandardXYBarPainter());
		r.setShadowVisible(false);
		r.setSeriesPaint(0, Color.blue);
		XYPlot plot = show(h.title, data, r);
		plot.getDomainAxis().setRange(h.min, h.max);
		refresh = () -> {
			if (h.entries != seen) {
				seen = h.entries;
				data.addSeries(h.title, h.series());
			}
		};
		refresh.run();
	}

	/** Draws each bin that holds something as a box, darker the more it holds. */
	public void plot(IHistogram2D h) {
		DefaultXYZDataset data = new DefaultXYZDataset();
		double[] top = {1};
		XYBlockRenderer r = new XYBlockRenderer();
		r.setBlockWidth(h.binWidthX());
		r.setBlockHeight(h.binWidthY());
		r.setPaintScale(new PaintScale() {
			public double getLowerBound() { return 0; }
			public double getUpperBound() { return top[0]; }
			public Paint getPaint(double z) { return new Color(0f, 0f, 1f, (float) Math.min(1, 0.2 + 0.8 * z / top[0])); }
		});
		XYPlot plot = show(h.title, data, r);
		plot.getDomainAxis().setRange(h.xmin, h.xmax);
		plot.getRangeAxis().setRange(h.ymin, h.ymax);
		refresh = () -> {
			if (h.entries != seen) {
				seen = h.entries;
				double[][] d = h.series();
				for (double z : d[2]) top[0] = Math.max(top[0], z);
				data.addSeries(h.title, d);
			}
		};
		refresh.run();
	}

	private XYPlot show(String title, XYDataset data, XYItemRenderer r) {
		XYPlot plot = new XYPlot(data, new NumberAxis(), new NumberAxis(), r);
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
		chart.setBackgroundPaint(Color.white);
		panel.setChart(chart);
		return plot;
	}
}
