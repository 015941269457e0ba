/*
 * Supplies KalmanFilter's process model at construction and a measurement model for each plane it
 * corrects on.
 */
package trac.kalman;

public interface KalmanFilterModel {
	public ProcessModel getProcessModel( ParticleType type );
	
	public MeasurementModel getMeasurementModel( MeasurementPlane plane );
	
}
