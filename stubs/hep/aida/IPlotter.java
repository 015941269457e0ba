// Stand-in for hep.aida.IPlotter (outside analysis package, served by no registry): a window of
// regions that redraws the histograms in them while they are being filled.
package hep.aida;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.Timer;

public class IPlotter {

	JFrame frame;
	IPlotterRegion[] regions = new IPlotterRegion[0];
	Timer timer;

	IPlotter(String title) {
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		timer = new Timer(500, e -> {
			for (IPlotterRegion r : regions) r.refresh.run();
		});
	}

	/** Lays out rows by columns regions, numbered from 0 row by row. */
	public void createRegions(int rows, int columns) {
		frame.getContentPane().removeAll();
		frame.getContentPane().setLayout(new GridLayout(rows, columns));
		regions = new IPlotterRegion[rows * columns];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = new IPlotterRegion();
			frame.getContentPane().add(regions[i].panel);
		}
		frame.getContentPane().setPreferredSize(new Dimension(250 * columns, 250 * rows));
	}

	public IPlotterRegion region(int i) {
		return regions[i];
	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}

	public void show() {
		frame.pack();
		frame.setVisible(true);
		timer.start();
	}
}
