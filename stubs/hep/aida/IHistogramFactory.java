// Stand-in for hep.aida.IHistogramFactory (outside analysis package, served by no registry):
// makes histograms.
package hep.aida;

public class IHistogramFactory {

	public IHistogram1D createHistogram1D(String path, String title, int bins, double min, double max) {
		return new IHistogram1D(title, bins, min, max);
	}

	public IHistogram2D createHistogram2D(String path, String title, int nx, double xmin, double xmax, int ny, double ymin, double ymax) {
		return new IHistogram2D(title, nx, xmin, xmax, ny, ymin, ymax);
	}
}
