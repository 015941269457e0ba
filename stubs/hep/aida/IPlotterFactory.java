// Stand-in for hep.aida.IPlotterFactory (outside analysis package, served by no registry).
package hep.aida;

public class IPlotterFactory {

	public IPlotter create() {
		return create("");
	}

	public IPlotter create(String title) {
		return new IPlotter(title);
	}
}
