package trac.segments;

import java.util.ArrayList;

import trac.hit.DChit;

/**
 * Collection of hits from individual DC, which are most-likely from the same particle<br>
 */
public abstract class ADCsegment extends ArrayList<DChit> {

	// Required to fix auto generated warning
	private static final long serialVersionUID = 5747683897993427730L;


}
