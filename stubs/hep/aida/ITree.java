// Stand-in for hep.aida.ITree (outside analysis package, served by no registry): holds the
// histograms made through it by path, a later one replacing an earlier one of the same path.
package hep.aida;

import java.util.HashMap;

public class ITree {

	HashMap<String, Object> objects = new HashMap<String, Object>();
}
