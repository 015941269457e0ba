// Stand-in for hep.aida.ITreeFactory (outside analysis package, served by no registry).
package hep.aida;

public class ITreeFactory {

	public ITree create() {
		return new ITree();
	}
}
