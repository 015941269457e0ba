// Stand-in for jhplot.HPlot (outside plotting package, served by no registry): a window of nx by
// ny pads, each a jfreechart chart that draws histograms and point lists.
package jhplot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.geom.Ellipse2D;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class HPlot {

	JFrame frame;
	JLabel gTitle = new JLabel("", SwingConstants.CENTER);
	int nx;
	ChartPanel[] pads;
	int current = 0;

	public HPlot(String title, int width, int height, int nx, int ny) {
		this.nx = nx;
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel grid = new JPanel(new GridLayout(ny, nx));
		pads = new ChartPanel[nx * ny];
		for (int i = 0; i < pads.length; i++) {
			pads[i] = new ChartPanel(newChart());
			grid.add(pads[i]);
		}
		frame.getContentPane().add(gTitle, BorderLayout.NORTH);
		frame.getContentPane().add(grid, BorderLayout.CENTER);
		frame.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	private static JFreeChart newChart() {
		NumberAxis x = new NumberAxis();
		x.setAutoRangeIncludesZero(false);
		JFreeChart chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, new XYPlot(null, x, new NumberAxis(), null), false);
		chart.setBackgroundPaint(Color.white);
		return chart;
	}

	private XYPlot plot() {
		return pads[current].getChart().getXYPlot();
	}

	public void setGTitle(String title) {
		gTitle.setText(title);
	}

	public void visible() {
		frame.setVisible(true);
	}

	public void setAutoRange() {
		setAutoRange(true);
	}

	/** Lets every pad fit its axes to what it draws, or holds them where they are. */
	public void setAutoRange(boolean auto) {
		for (ChartPanel pad : pads) {
			pad.getChart().getXYPlot().getDomainAxis().setAutoRange(auto);
			pad.getChart().getXYPlot().getRangeAxis().setAutoRange(auto);
		}
	}

	/** Makes pad (ix, iy) current, counting columns and rows from 1. */
	public void cd(int ix, int iy) {
		current = (iy - 1) * nx + (ix - 1);
	}

	public void clear() {
		pads[current].setChart(newChart());
	}

	public void draw(H1D h) {
		double[][] d = new double[6][h.bins];
		for (int i = 0; i < h.bins; i++) {
			d[1][i] = h.binLowEdge(i);
			d[2][i] = h.binLowEdge(i + 1);
			d[0][i] = (d[1][i] + d[2][i]) / 2;
			d[3][i] = d[4][i] = d[5][i] = h.heights[i];
		}
		DefaultIntervalXYDataset data = new DefaultIntervalXYDataset();
		data.addSeries(h.title, d);
		XYBarRenderer r = new XYBarRenderer();
		r.setBarPainter(new StandardXYBarPainter());
		r.setShadowVisible(false);
		r.setDrawBarOutline(true);
		r.setSeriesOutlinePaint(0, h.color);
		r.setSeriesPaint(0, h.fillColor != null ? h.fillColor : new Color(h.color.getRed(), h.color.getGreen(), h.color.getBlue(), 60));
		add(h.title, data, r);
	}

	public void draw(P1D p) {
		DefaultXYDataset data = new DefaultXYDataset();
		data.addSeries(p.title, new double[][] {p.x, p.y});
		XYLineAndShapeRenderer r = new XYLineAndShapeRenderer(false, true);
		double s = p.symbolSize;
		r.setSeriesShape(0, new Ellipse2D.Double(-s / 2, -s / 2, s, s));
		add(p.title, data, r);
	}

	private void add(String title, XYDataset data, XYItemRenderer r) {
		XYPlot plot = plot();
		int i = 0;
		while (plot.getDataset(i) != null) i++;
		plot.setDataset(i, data);
		plot.setRenderer(i, r);
		pads[current].getChart().setTitle(title);
	}

	/** Writes the entries, mean and RMS of a histogram in the corner of the current pad. */
	public void drawStatBox(H1D h) {
		TextTitle box = new TextTitle(h.title + "\nEntries " + h.entries() + "\nMean " + String.format("%.4g", h.mean())
				+ "\nRMS " + String.format("%.4g", h.rms()));
		box.setBackgroundPaint(Color.white);
		plot().addAnnotation(new XYTitleAnnotation(0.98, 0.98, box, RectangleAnchor.TOP_RIGHT));
	}

	/** Sets the range of axis 0 (x) or 1 (y) of the current pad; a range of no length leaves the axis as it is. */
	public void setRange(int axis, double min, double max) {
		if (max > min) (axis == 0 ? plot().getDomainAxis() : plot().getRangeAxis()).setRange(min, max);
	}

	public void setRangeX(double min, double max) {
		setRange(0, min, max);
	}
}
