/*
 * Describes a flat surface as the states whose position, dotted with a normal, equals r, and
 * measures how far a 6D state (x, y, z, px, py, pz) has travelled beyond it.
 */
package trac.kalman.cartesian;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementPlane;

public class SimpleMeasurementPlane extends MeasurementPlane {

	private Vector nX;
	private Vector nP;
	private double r;

	public SimpleMeasurementPlane(String type, int layer, int sector, Vector n, double r){
		super(type, layer, sector);
		this.nX = n;
		this.r = r;
		// Copies the normal's first three components into the momentum slots, so a dot product
		// with the state gives the momentum along the normal; n must have six components to match
		// the state.
		this.nP = new Vector(new double[] {0,0,0,nX.component(0), nX.component(1), nX.component(2)});
	}

	@Override
	public double distancePastSurface(Vector xp6) {

		double px = xp6.component(3);
		double py = xp6.component(4);
		double pz = xp6.component(5);

		double P = Math.sqrt(px*px + py*py + pz*pz);

		try {
			// Signed offset divided by the direction cosine: with normal (0,0,1), z 110, r 100 and
			// pz/P 0.5 the result is 20, positive once past the plane.
			return (xp6.product(nX) - this.r)/(xp6.product(nP)/P);
		} catch (IllegalDimension e) {
			e.printStackTrace();
			return Double.NaN;
		}

	}

	
}
