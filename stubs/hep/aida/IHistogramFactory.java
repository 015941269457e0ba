// Stand-in for hep.aida.IHistogramFactory (outside analysis package, served by no registry):
// makes histograms and puts them in its tree.
package hep.aida;

public class IHistogramFactory {

	ITree tree;

	IHistogramFactory(ITree tree) {
		this.tree = tree;
	}

	public IHistogram1D createHistogram1D(String path, String title, int bins, double min, double max) {
		IHistogram1D h = new IHistogram1D(title, bins, min, max);
		tree.objects.put(path, h);
		return h;
	}

	public IHistogram2D createHistogram2D(String path, String title, int nx, double xmin, double xmax, int ny, double ymin, double ymax) {
		IHistogram2D h = new IHistogram2D(title, nx, xmin, xmax, ny, ymin, ymax);
		tree.objects.put(path, h);
		return h;
	}
}
