/*
 * Configures the Kalman filter for drift-chamber tracking with one z-normal measurement plane per
 * region, a shared magnetic field and one shared cross measurement model. The constructor fills
 * the static plane array, getProcessModel builds a z-constant 6D stepper over the shared field,
 * and getMeasurementModel hands back the same model whatever plane is asked for; getInstance
 * creates the instance lazily.
 */
package trac.kalman.dc;

import cnuphys.magfield.IField;

import geometryservicepretender.DCgeometry;

import org.jMath.MatrixAlgebra.Vector;

import trac.constants.DCconstants;
import trac.kalman.KalmanFilterModel;
import trac.kalman.MeasurementModel;
import trac.kalman.MeasurementPlane;
import trac.kalman.ParticleType;
import trac.kalman.ProcessModel;
import trac.kalman.cartesian.ProcessModel6D;
import trac.kalman.cartesian.SimpleMeasurementPlane;

public class DC_KalmanFilterModel implements KalmanFilterModel {
	private static String DRIFT_CHAMBER = "DC";
	
	public DC_KalmanFilterModel() {
		
		// Instantiate all measurement planes here
		for (int layer = 0; layer < DCconstants.NREG; layer++) {
			// Plane layers are numbered from 1, so region index 0 becomes layer 1; the offset is
			// the normal distance to that region's middle plane, and sector -1 is passed for every
			// plane.
			double z0 = DCgeometry.normDistToMiddlePlane(layer+1);
			DC_planes[layer] = new SimpleMeasurementPlane(DRIFT_CHAMBER, layer+1, -1, new Vector(new double[] {0, 0, 1, 0, 0, 0}), z0);
		}
	}

	/**
	 * Static, so each construction overwrites these shared entries; they stay null until an
	 * instance has been built.
	 */
	public static MeasurementPlane[] DC_planes = new MeasurementPlane[DCconstants.NREG];
	
	public static IField sectorLocalTorus = new TiltedTorus(
			System.getenv("CLARA_SERVICES")+"/data/magfield/clas12_torus_fieldmap_binary.dat",
			System.getenv("CLARA_SERVICES")+"/data/magfield/solenoid-srr.dat");

	@Override
	public ProcessModel getProcessModel(ParticleType type) {
		ProcessModel6D model = new ProcessModel6D(sectorLocalTorus, type);
		
		// Matches the z-normal planes built in the constructor.
		model.orientation = ProcessModel6D.MeasurementOrientation.Z_CONSTANT;
		return model;
	}

	MeasurementModel measurementModel = new DC_CrossMeasurementModel();
	private static DC_KalmanFilterModel singleton;
	
	@Override
	public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
		return measurementModel;
		
	}
	
	public static DC_KalmanFilterModel getInstance() {
		if (singleton == null) {
			singleton = new DC_KalmanFilterModel();
		}
		return singleton;
	}
}
