/*
 * Declares one query that maps an int argument to a list of Plane objects.
 */
package trac.detectors.properties;

import java.util.ArrayList;

import trac.geometry.Plane;

public interface IGetDetectorSurfaces {
	public ArrayList<Plane> detectorPlanes(int v);
}
