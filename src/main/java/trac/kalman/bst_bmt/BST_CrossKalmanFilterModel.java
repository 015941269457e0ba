/*
 * Builds the Kalman filter's geometry for paired BST layers: one measurement plane per superlayer
 * and sector, each mapped to a BST_CrossMeasurementModel that predicts both strips of the pair at
 * once. The filter calls getMeasurementModel for the model of a plane it reaches, and
 * getProcessModel for a solenoid-field propagator whose measurement orientation is RHO_CONSTANT.
 * The field map is read from the directory named by the CLARA_SERVICES environment variable each
 * time an instance is built. Callers get the object through getInstance, which builds it once, or
 * through createAndReplaceInstance, which builds a new one that later getInstance calls return.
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

public class BST_CrossKalmanFilterModel  implements KalmanFilterModel {
	
	private SimpleMeasurementPlane[][] bst_layers;
	
	private BST_CrossKalmanFilterModel() throws FileNotFoundException {
		//set up the geometry: one plane per superlayer and sector, at the mean radius of its two layers

		bst_layers = new SimpleMeasurementPlane[BSTgeometry.nlayers/2][];
		
		
		// Superlayer i joins layers 2i and 2i+1; its sector count and angle come from the even
		// layer, and the odd layer's radius is read with the same sector index.
		for (int i = 0; i< BSTgeometry.nlayers/2; i++){
			bst_layers[i] = new SimpleMeasurementPlane[BSTgeometry.nsectors[i*2]];
			for (int j = 0; j < BSTgeometry.nsectors[i*2]; j++){
				double dr = BSTgeometry.moduleRadius[i*2+1][j] - BSTgeometry.moduleRadius[i*2][j];
				// The plane sits halfway between the two layers; for example, radii 65 and 68 give
				// r = 66.5.
				double r = (BSTgeometry.moduleRadius[i*2+1][j] + BSTgeometry.moduleRadius[i*2][j]) /2.;
				// Sectors are evenly spaced from modulePhi0: with 10 sectors, sector index 3 lies
				// at modulePhi0 + 3·2π/10.
				double phi = BSTgeometry.modulePhi0[i*2] + j*2*Math.PI/(BSTgeometry.nsectors[i*2]);
				// The normal has six components to match the 6D state, with a zero momentum part.
				Vector normal =  new Vector(new double[]{ Math.cos(phi), Math.sin(phi), 0., 0., 0., 0.});
				// The plane stores 1-based layer and sector numbers, while the array and the
				// measurement model use 0-based indices.
				bst_layers[i][j] = new SimpleMeasurementPlane("BST superlayer", i+1, j+1, normal, r);
				// models is already non-null here because Java runs field initializers before the
				// constructor body, even though the field is declared further down.
				models.put(bst_layers[i][j], new BST_CrossMeasurementModel(i, j));
			}
		}
	}
	
	@Override
	public ProcessModel getProcessModel(ParticleType type) {
		ProcessModel6D model = new ProcessModel6D(solenoid, type);
		model.orientation = trac.kalman.cartesian.ProcessModel6D.MeasurementOrientation.RHO_CONSTANT;

		return model;	}

	private HashMap<MeasurementPlane, MeasurementModel> models = new HashMap<MeasurementPlane, MeasurementModel>();
	Solenoid solenoid = Solenoid
			.fromBinaryFile(new File(System.getenv("CLARA_SERVICES")
					+ "/data/magfield/solenoid-srr.dat"));

	@Override
	public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
		// Returns null for any plane that this instance's constructor did not register.
		return models.get(plane);
			}
	
	public MeasurementPlane getPlane(int layer, int sector){

		
		// Both indices are 0-based; out-of-range values throw ArrayIndexOutOfBoundsException.
		return bst_layers[layer][sector];
		
	}
	
	//singleton 
	private static BST_CrossKalmanFilterModel instance;
	
	public static BST_CrossKalmanFilterModel getInstance() throws FileNotFoundException{
		
		if (instance == null) instance = new BST_CrossKalmanFilterModel();
		return instance;
		
	}
	
	//throw away last instance
	public static BST_CrossKalmanFilterModel createAndReplaceInstance() throws FileNotFoundException{
		// Objects already obtained from getInstance keep the old model and its planes; only later
		// getInstance calls see the new one.
		instance = new BST_CrossKalmanFilterModel();
		return instance;
	}

	
}
