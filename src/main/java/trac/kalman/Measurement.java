package trac.kalman;

import org.jMath.MatrixAlgebra.Vector;

/**
 * Link between Kalman Filter and a measurement. Contains a <code>Vector</code> and the detector component being measured
 *
 */
public class Measurement {
	/**
	 * Compared with MeasurementModel.measure for the plane to form the innovation.
	 */
	public Vector value;
	public MeasurementPlane plane;

	public Measurement(MeasurementPlane measPlane, Vector measurement){
		this.plane = measPlane;
		this.value=measurement;
	}
}
