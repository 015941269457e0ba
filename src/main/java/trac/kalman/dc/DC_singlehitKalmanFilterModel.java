/*
 * Configures the Kalman filter for single-hit drift-chamber tracking: one z-normal plane per
 * region, superlayer and layer, and one stereo measurement model per region and superlayer.
 * getMeasurementModel maps a plane's 1-based layer number back to its superlayer's model, and
 * getProcessModel builds a z-constant 6D stepper over one shared field.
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

public class DC_singlehitKalmanFilterModel implements KalmanFilterModel {
	private static String DRIFT_CHAMBER = "DC";
	
	public DC_singlehitKalmanFilterModel() {
		
		// Running plane index across all three loops, so l equals (region·NSLAYR + slay)·NLAYR +
		// lay.
		int l = 0;
		
		for (int region = 0; region < DCconstants.NREG; region++) {
			for (int slay = 0; slay < DCconstants.NSLAYR; slay++) {
				
				for (int lay = 0; lay < DCconstants.NLAYR; lay++) {
					
					double z0 = DCgeometry.DC_regions[region].planeDistanceFromOrigin(slay, lay);
					DC_planes[l] = new SimpleMeasurementPlane(DRIFT_CHAMBER, l+1, -1, new Vector(new double[] {0, 0, 1, 0, 0, 0}), z0);
					l++;
					
				}
				
				DCgeometry dc = DCgeometry.DC_regions[region];
				// a is 4·cos(π/6), about 3.46, times the superlayer's wire-plane distance; b uses
				// the superlayer's first layer and is divided by a, so it is already in
				// measurement units.
				double a = 4 * Math.cos(Math.PI/6) * dc.wireplanedist[slay];
				double b = dc.planeDistanceFromOrigin(slay, 0) * Math.tan(dc.tilt - dc.angle1stwire[slay]) * Math.cos(DCgeometry.STEREO) / a;
				
				// Second superlayer only: shifts the offset by 3 measurement units.
				if (slay==1) {b -= 3;}
				
				// The first superlayer gets +stereo, every other superlayer −stereo.
				int sign = (slay == 0) ? 1 : -1;
				
				measurementModels[region*DCconstants.NSLAYR + slay] = new DC_MeasurementModelSingleHit(sign, a, b);
			}
		}
	}

	public static MeasurementPlane[] DC_planes = new MeasurementPlane[DCconstants.NREG*DCconstants.NSLAYR*DCconstants.NLAYR];
	
	public static IField sectorLocalTorus = new TiltedTorus(
			System.getenv("CLARA_SERVICES")+"/data/magfield/clas12_torus_fieldmap_binary.dat",
			System.getenv("CLARA_SERVICES")+"/data/magfield/solenoid-srr.dat");

	@Override
	public ProcessModel getProcessModel(ParticleType type) {
		ProcessModel6D model = new ProcessModel6D(sectorLocalTorus, type);
		
		model.orientation = ProcessModel6D.MeasurementOrientation.Z_CONSTANT;
		return model;
	}

	/**
	 * Instance field initializers run before the constructor body, so this array exists when the
	 * loops fill it.
	 */
	MeasurementModel[] measurementModels = new MeasurementModel[DCconstants.NREG*DCconstants.NSLAYR];
	private static DC_singlehitKalmanFilterModel singleton;
	
	@Override
	public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
		// (layer − 1)/NLAYR recovers region·NSLAYR + slay; e.g. plane layer NLAYR + 1 maps to
		// model index 1.
		return measurementModels[(plane.getLayer()-1)/DCconstants.NLAYR];
		
	}
	
	public static DC_singlehitKalmanFilterModel getInstance() {
		if (singleton == null) {
			singleton = new DC_singlehitKalmanFilterModel();
		}
		return singleton;
	}
	
	
}
