/*
 * Predicts the two strip numbers a track crosses on the pair of layers of one BST superlayer and
 * sector, and the 2×6 Jacobian of that prediction, from a state of position and momentum. measure
 * and getMeasurementMatrix share the same first steps. They rotate the state into the sector's
 * local frame and turn momentum into a unit direction. They then step a straight line half the
 * layer gap inward and outward from the state to get the crossing point on each layer. Strip
 * numbers come from a pitch that widens with z, and the first layer counts from the opposite
 * sensor edge; noise is a fixed diagonal.
 */
package trac.kalman.bst_bmt;

import geometryservicepretender.BSTgeometry;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.MeasurementModel;

public class BST_CrossMeasurementModel implements MeasurementModel {

	private double cosPhi0;
	private double sinPhi0;
	int superlayer;
	double phi0;
	double interlayer;

	
	/**
	 * superlayer and sector are 0-based; the angle and layer gap use the same even/odd layer
	 * pairing as the plane built for this model.
	 */
	public BST_CrossMeasurementModel(int superlayer, int sector) {
		this.superlayer = superlayer;
		phi0 = BSTgeometry.modulePhi0[superlayer*2] + sector*2*Math.PI/(BSTgeometry.nsectors[superlayer*2]);
		this.interlayer = BSTgeometry.moduleRadius[superlayer*2+1][sector] - BSTgeometry.moduleRadius[superlayer*2][sector];
		cosPhi0 = Math.cos(phi0);
		sinPhi0 = Math.sin(phi0);
	}
	
	/**
	 * Row 0 holds derivatives of the first-layer strip w1 and row 1 those of the second-layer
	 * strip w2, over x, y, z, px, py, pz.
	 */
	@Override
	public Matrix getMeasurementMatrix(Vector v) {
		double x = v.component(0);
		double y = v.component(1);
		double z = v.component(2);
		double px = v.component(3);
		double py = v.component(4);
		double pz = v.component(5);
		
		// A zero momentum makes every direction component NaN, so the state must carry a non-zero
		// momentum.
		double p = Math.sqrt(px*px + py*py + pz*pz);

		//the two lines go along -+ uxLocal because the two BST layers are mapped symmetrically
		double uxLocal = -(-sinPhi0 * px + cosPhi0 * py) / p; 
		double uzLocal = (pz) / p;
		// uyLocal is the direction component along the plane normal, recovered from unit length;
		// for a track parallel to the plane it is zero, and the steps below then divide by zero.
		double uyLocal = Math.sqrt(1. - uxLocal*uxLocal - uzLocal*uzLocal);
		
		// xLocal runs across the sensor with its origin shifted by half the active width, so the
		// sensor middle maps to activeSensorWidth/2; zLocal is measured from the even layer's
		// module start.
		double xLocal = -(-sinPhi0 * x + cosPhi0 * y) + 0.5 * BSTgeometry.activeSensorWidth;
		double zLocal = z - BSTgeometry.moduleZ0[superlayer*2];

		//positions on the two layers, half the interlayer distance away along the direction
		double x1 =  xLocal - interlayer/2. * (uxLocal / uyLocal);
		double x2 =  xLocal + interlayer/2. * (uxLocal / uyLocal);
		double z1 =  zLocal - interlayer/2. * (uzLocal / uyLocal);
		double z2 =  zLocal + interlayer/2. * (uzLocal / uyLocal);

		//derivatives of the strip numbers in local coordinates
		double a_x2 =1./( BSTgeometry.readoutPitch + (z2 * BSTgeometry.sAngle / (BSTgeometry.nstrips-1))  );
		double a_z2 =-x2 * BSTgeometry.sAngle/(BSTgeometry.nstrips -1) * (a_x2*a_x2);
		// Momentum derivatives follow by the chain rule through x2 and z2, taking each local
		// direction component as its momentum component divided by p.
		double a_ux2 = interlayer/2. * (1./(uyLocal*p)) * a_x2 ;
		double a_uy2 = interlayer/2. * (-1./(uyLocal*uyLocal*p)) * ( a_x2 * uxLocal + a_z2*uzLocal);
		double a_uz2 = interlayer/2. * (1./(uyLocal*p)) * a_z2;
		
		// The first layer counts strips from the far edge, so the x derivative flips sign and the
		// z term uses activeSensorWidth - x1.
		double a_x1 = - 1./( BSTgeometry.readoutPitch + (z1 * BSTgeometry.sAngle / (BSTgeometry.nstrips-1))  );
		double a_z1 = - (BSTgeometry.activeSensorWidth - x1) * BSTgeometry.sAngle/(BSTgeometry.nstrips -1) * (a_x1*a_x1);
		// These carry an extra minus because x1 and z1 step the opposite way along the direction.
		double a_ux1 = - interlayer/2. * (1./(uyLocal*p)) * a_x1 ;
		double a_uy1 = - interlayer/2. * (-1./(uyLocal*uyLocal*p)) * ( a_x1 * uxLocal + a_z1*uzLocal);
		double a_uz1 = - interlayer/2. * (1./(uyLocal*p)) * a_z1;

		
		// Columns rotate the local derivatives back to global: xLocal changes by sinPhi0 per unit
		// x and by -cosPhi0 per unit y, and the momentum columns mix the sideways and normal
		// derivatives the same way.
		Matrix m = new Matrix(new double[][]{
			     	 {Math.sin(phi0) * a_x1, - Math.cos(phi0) * a_x1, a_z1, Math.sin(phi0) * a_ux1 + Math.cos(phi0) * a_uy1, - Math.cos(phi0) * a_ux1 + Math.sin(phi0) * a_uy1, a_uz1},
				 	 {Math.sin(phi0) * a_x2, - Math.cos(phi0) * a_x2, a_z2, Math.sin(phi0) * a_ux2 + Math.cos(phi0) * a_uy2, - Math.cos(phi0) * a_ux2 + Math.sin(phi0) * a_uy2, a_uz2}}); 

		return m;
	}

	@Override
	public Vector measure(Vector v) {
		double x = v.component(0);
		double y = v.component(1);
		double z = v.component(2);
		double px = v.component(3);
		double py = v.component(4);
		double pz = v.component(5);
		
		double p = Math.sqrt(px*px + py*py + pz*pz);

		//the two lines go along -+ uxLocal because the two BST layers are mapped symmetrically
		double uxLocal = -(-sinPhi0 * px + cosPhi0 * py) / p; 
		double uzLocal = (pz) / p;
		double uyLocal = Math.sqrt(1. - uxLocal*uxLocal - uzLocal*uzLocal);
		
		double xLocal = -(-sinPhi0 * x + cosPhi0 * y) + 0.5 * BSTgeometry.activeSensorWidth;
		double zLocal = z - BSTgeometry.moduleZ0[superlayer*2];

		//positions on the two layers, half the interlayer distance away along the direction
		double x1 =  xLocal - interlayer/2. * (uxLocal / uyLocal);
		double x2 =  xLocal + interlayer/2. * (uxLocal / uyLocal);
		double z1 =  zLocal - interlayer/2. * (uzLocal / uyLocal);
		double z2 =  zLocal + interlayer/2. * (uzLocal / uyLocal);

		// The pitch grows with z along the stereo angle; at z2 = zLocal = 0 it equals
		// readoutPitch, so a track through the sensor middle at normal incidence gives w2 =
		// activeSensorWidth/(2·readoutPitch) before the half-strip offset.
		double denom = BSTgeometry.readoutPitch + z2 * BSTgeometry.sAngle / BSTgeometry.nstrips;
		double w2 = (x2 +  0.5 * zLocal * BSTgeometry.sAngle/  BSTgeometry.nstrips) / denom;
		
		denom = BSTgeometry.readoutPitch + z1 * BSTgeometry.sAngle / BSTgeometry.nstrips;
		// w1 counts from the opposite edge, using activeSensorWidth - x1.
		double w1 = (BSTgeometry.activeSensorWidth - x1 +  0.5 * zLocal * BSTgeometry.sAngle/  BSTgeometry.nstrips) / denom;

		// + 0.5 offset on both strip numbers

		return new Vector(new double[] {w1 + 0.5 , w2 + 0.5});
	}

	@Override
	public Matrix getMeasurementNoise(Vector v) {
		// Variance of 0.3 squared strips on each layer, with no correlation between the two
		// layers.
		return new Matrix(new double[][]{{0.3, 0.0}, {0.0, 0.3}});
	}

	@Override
	public Vector getNormal(Vector v) {
		return null;
	}

	
}
