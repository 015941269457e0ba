// Stand-in for hep.aida.IAnalysisFactory (outside analysis package, served by no registry): hands
// out the tree, histogram and plotter factories.
package hep.aida;

public class IAnalysisFactory {

	public static IAnalysisFactory create() {
		return new IAnalysisFactory();
	}

	public ITreeFactory createTreeFactory() {
		return new ITreeFactory();
	}

	public IHistogramFactory createHistogramFactory(ITree tree) {
		return new IHistogramFactory();
	}

	public IPlotterFactory createPlotterFactory() {
		return new IPlotterFactory();
	}
}
