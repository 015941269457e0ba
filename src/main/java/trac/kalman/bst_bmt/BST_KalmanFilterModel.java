/*
 * Builds the Kalman filter's geometry for single BST layers: one measurement plane per layer and
 * sector at that module's radius, each mapped to a BST_MeasurementModel that predicts one strip
 * number. getMeasurementModel looks a plane up in that map. getProcessModel returns a
 * solenoid-field propagator with its default measurement orientation. getInstance builds the
 * single instance on its first call and reuses it afterwards.
 */
package trac.kalman.bst_bmt;

import cnuphys.magfield.Solenoid;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.KalmanFilterModel;
import trac.kalman.MeasurementModel;
import trac.kalman.MeasurementPlane;
import trac.kalman.ParticleType;
import trac.kalman.ProcessModel;
import trac.kalman.cartesian.ProcessModel6D;
import trac.kalman.cartesian.SimpleMeasurementPlane;

public class BST_KalmanFilterModel implements KalmanFilterModel {

	
	private SimpleMeasurementPlane[][] bst_layers;
	
	private BST_KalmanFilterModel() throws FileNotFoundException {
		//set up the geometry.

		bst_layers = new SimpleMeasurementPlane[BSTgeometry.nlayers][];
		
		// The loops are 0-based; the plane records layer and sector 1-based, while the measurement
		// model keeps them 0-based.
		for (int i = 0; i< BSTgeometry.nlayers; i++){
			bst_layers[i] = new SimpleMeasurementPlane[BSTgeometry.nsectors[i]];
			for (int j = 0; j < BSTgeometry.nsectors[i]; j++){
				double r = BSTgeometry.moduleRadius[i][j];
				// Sectors are evenly spaced in angle from the layer's modulePhi0, and the normal
				// points outward along that angle.
				double phi = BSTgeometry.modulePhi0[i] + j*2*Math.PI/(BSTgeometry.nsectors[i]);
				Vector normal =  new Vector(new double[]{ Math.cos(phi), Math.sin(phi), 0., 0., 0., 0.});
				bst_layers[i][j] = new SimpleMeasurementPlane("BST", i+1, j+1, normal, r);
				// models is non-null here because field initializers run before the constructor
				// body.
				models.put(bst_layers[i][j], new BST_MeasurementModel(i, j));
			}
		}
	}
	
	@Override
	public ProcessModel getProcessModel(ParticleType type) {
		ProcessModel6D model = new ProcessModel6D(solenoid, type);
		return model;
	}

	private HashMap<MeasurementPlane, MeasurementModel> models = new HashMap<MeasurementPlane, MeasurementModel>();
	/**
	 * Read from the CLARA_SERVICES data directory each time an instance is built.
	 */
	Solenoid solenoid = Solenoid
			.fromBinaryFile(new File(System.getenv("CLARA_SERVICES")
					+ "/data/magfield/solenoid-srr.dat"));

	@Override
	public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
		// Returns null for a plane that this instance's constructor did not create.
		return models.get(plane);
			}
	
	public MeasurementPlane getPlane(int layer, int sector){

		
		// Indices are 0-based; out-of-range values throw ArrayIndexOutOfBoundsException.
		return bst_layers[layer][sector];
		
	}
	
	//singleton 
	private static BST_KalmanFilterModel instance;
	
	public static BST_KalmanFilterModel getInstance() throws FileNotFoundException{
		
		if (instance == null) instance = new BST_KalmanFilterModel();
		return instance;
		
	}

	
}
