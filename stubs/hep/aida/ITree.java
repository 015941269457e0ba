// Stand-in for hep.aida.ITree (outside analysis package, served by no registry): the tree a
// histogram factory is made for; nothing here reads histograms back from it.
package hep.aida;

public class ITree {
}
