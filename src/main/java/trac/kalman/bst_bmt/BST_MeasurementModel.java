/*
 * Predicts the fractional strip number a track crosses on one BST layer and sector from the
 * position part of a 6D state. It also supplies the matching 1×6 Jacobian, a fixed noise and the
 * sector's outward normal. Both measure and getMeasurementMatrix rotate the position into the
 * sector frame, offset x by half the active width and z by the module start, and divide by a strip
 * pitch that grows with z. Layer parity picks which sensor edge the strips are counted from. main
 * runs measure on strip end points from the BST geometry, and compareWithClusters compares it with
 * reconstructed cluster centroids from an event file.
 */
package trac.kalman.bst_bmt;

import geometryservicepretender.BSTgeometry;

import hep.aida.IAnalysisFactory;
import hep.aida.IHistogram1D;
import hep.aida.IHistogram2D;
import hep.aida.IHistogramFactory;
import hep.aida.IPlotter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;
import org.jMath.Vector.threeVec;
import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;

import trac.banks.InputReader;
import trac.cluster.BSTClusterFinder_ContHits;
import trac.cluster.BSTcluster;
import trac.detectors.BST;
import trac.geometry.LineSegment;
import trac.hit.BSThit;
import trac.kalman.MeasurementModel;

public class BST_MeasurementModel implements MeasurementModel{
	
	BST bst = new BST();
	int layer;
	int sector;
	
	double phi0;
	double cosPhi0;
	double sinPhi0;

	
	BST_MeasurementModel(int layer, int sector){
		//Layer and Sector are 0-indexed
		this.layer = layer;
		this.sector = sector;
		
		// Uses the same evenly spaced sector angle as the planes built by the filter model.
		phi0 = BSTgeometry.modulePhi0[layer] + sector*2*Math.PI/(BSTgeometry.nsectors[layer]);
		cosPhi0 = Math.cos(phi0);
		sinPhi0 = Math.sin(phi0);
	}
	
	
	/**
	 * The momentum columns stay zero because the prediction depends only on position.
	 */
	public Matrix getMeasurementMatrix(Vector x){
		
		double a_x = 0.;
		double a_z = 0.;
		
		double v1 = 0.;
		
		
		double x_ = x.component(0);
		double y_ = x.component(1);
		double z_ = x.component(2);	
		
		// xLocal runs across the sensor with the middle at activeSensorWidth/2; zLocal runs along
		// the module from its start.
		double xLocal = -(-sinPhi0 * x_ + cosPhi0 * y_) + 0.5 * BSTgeometry.activeSensorWidth;
		double zLocal = z_ - BSTgeometry.moduleZ0[layer];
		
		// Odd layers take a positive x slope, and the z term is the derivative of xLocal over the
		// z-dependent pitch.
		if (layer%2 == 1){
			v1 = BSTgeometry.readoutPitch + zLocal * BSTgeometry.sAngle/(BSTgeometry.nstrips -1);
			a_x = 1./v1; 
			a_z = - xLocal * BSTgeometry.sAngle/(BSTgeometry.nstrips -1) * (a_x*a_x);
		} if (layer%2 ==0){
			// Even layers count from the far edge, which gives a negative x slope and a z term
			// using activeSensorWidth - xLocal.
			v1 = BSTgeometry.readoutPitch + zLocal * BSTgeometry.sAngle/(BSTgeometry.nstrips -1);
			a_x = -1./v1; 
			a_z = - (BSTgeometry.activeSensorWidth - xLocal) * BSTgeometry.sAngle/(BSTgeometry.nstrips -1) * (a_x*a_x);
		} 		

		//rotate matrix back to global coordinates
		
		// H = {{sinPhi * a_x, -cosPhi * a_x, a_z, 0., 0., 0.}}
		Matrix m = new Matrix(new double[][]{{Math.sin(phi0) * a_x, - Math.cos(phi0) * a_x, a_z, 0., 0., 0.}});
		return m;	
	}
	


	public Matrix getMeasurementNoise(Vector x){
		// 1/12 is the variance of a position spread uniformly over one strip width.
		return new Matrix(new double[][]{{1./12.}});
	}
	
	public Vector measure(Vector x){
		
		double x_ = x.component(0);
		double y_ = x.component(1);
		double z_ = x.component(2);
		
		double xLocal = -sinPhi0 * x_ + cosPhi0 * y_ + 0.5 * BSTgeometry.activeSensorWidth;
		double zLocal = z_ - BSTgeometry.moduleZ0[layer];
		
		// The pitch widens with zLocal along the stereo angle, spread over nstrips strips.
		double denom = BSTgeometry.readoutPitch + zLocal * BSTgeometry.sAngle/(BSTgeometry.nstrips);
		
		double num;
		// Even layers count from the xLocal origin and odd layers from the opposite edge: with
		// zLocal = 0, readoutPitch 1 and activeSensorWidth 40, xLocal = 3 gives 3.5 on an even
		// layer and 37.5 on an odd one.
		if ( layer%2 == 0 ) {
			num =  xLocal +  0.5 * zLocal * BSTgeometry.sAngle/  BSTgeometry.nstrips;
		} else  {
			num =  BSTgeometry.activeSensorWidth - xLocal +  0.5 * zLocal * BSTgeometry.sAngle/  BSTgeometry.nstrips;
		}
		
		return new Vector(new double[] { num/denom + 0.5});
	}
	
	
	/**
	 * For every layer, prints measure at both end points of a random strip in sector 3 so they can
	 * be compared with that strip, then prints the Jacobian beside finite differences.
	 */
	public static void main(String[] arg) throws EvioException, IOException, IllegalDimension{
		//A little unit test
		BST bst = new BST();
		BSTgeometry geometry = new BSTgeometry();
		geometry.LoadGeometry();
		
		Random random = new Random();
		
		//check for all layers
		for (int i =0; i< BSTgeometry.nlayers; i++){
			
			//grab a random wire:
			int wire = random.nextInt(BSTgeometry.nstrips);
			System.out.println("\n");
			int sector = 3;
			System.out.println((i+1) + " " + sector + " " + wire);
			// getEndPoints takes a 1-based layer and sector, while the model built with sector-1
			// takes 0-based ones.
			LineSegment seg = bst.getEndPoints(i+1,sector, wire);
			
			//get the wire endpoint, make the state vector:
			threeVec X = seg.getSecondEndPoint();
			double x = X.x();
			double y = X.y();
			double z = X.z();
			
			// Momentum is left at zero, which measure ignores.
			Vector v = new Vector(new double[] {x, y, z, 0., 0., 0.,});
			
			//make the model, do a transformation 
			BST_MeasurementModel model = new BST_MeasurementModel(i, sector-1);
			System.out.println(model.measure(v));
			
			
			X = seg.getFirstEndPoint();
			x = X.x();
			y = X.y();
			z = X.z();
			
			v = new Vector(new double[] {x, y, z, 0., 0., 0.,});
			model = new BST_MeasurementModel(i, sector-1);
			System.out.println(model.measure(v));
			
			
			//interpolate between two points and check the shifts along z, y and x
			double interp = random.nextDouble();
			// A random point on the strip, between its two end points.
			X = seg.getFirstEndPoint().mult(interp).add(seg.getSecondEndPoint().mult(1. - interp));
			x = X.x();
			y = X.y();
			z = X.z();
			
			v = new Vector(new double[] {x, y, z, 0., 0., 0.,});
			
			System.out.println(model.getMeasurementMatrix(v));
			
			// Each difference is the change in strip number for a 10-unit step in z, y or x; it
			// can be compared against ten times the matching Jacobian entry printed above.
			Vector v2 = v.add(new Vector(new double[] {0., 0., 10., 0., 0., 0}));
			System.out.println(model.measure(v2).subtract(model.measure(v)));
			
			v2 = v.add(new Vector(new double[] {0., 10., 0, 0., 0., 0}));
			System.out.println(model.measure(v2).subtract(model.measure(v)));
			
			v2 = v.add(new Vector(new double[] {10., 0., 0, 0., 0., 0}));
			System.out.println(model.measure(v2).subtract(model.measure(v)));
			
			
			
		
		}
		
		// After the geometry checks, runs the cluster comparison on a fixed event file.
		compareWithClusters("/Users/analyst/nominal_withtarget_withair_new_rotated.ev");
	}
	
	
	public Vector getNormal(Vector x){
		return new Vector(new double[]{cosPhi0, sinPhi0, 0., 0., 0., 0.});
	}
	
	
	/**
	 * Compares measure at each cluster's mean hit position with its centroid strip over events 1
	 * to 10000, or to the file's last event, and plots the residuals.
	 */
	static void compareWithClusters(String file) throws EvioException, IOException{
		IAnalysisFactory factory = IAnalysisFactory.create();
		IPlotter plotter = factory.createPlotterFactory().create();
		IHistogramFactory hf =  factory.createHistogramFactory(factory.createTreeFactory().create());
		
		// Six histograms of the residual wm - strip, one set per layer parity: the totals, the
		// residual against strip number, and the residual against z from the module start, plotted
		// in a 3×2 grid.
		IHistogram1D hist1 = hf.createHistogram1D("h1", "w1 versus actual", 50, -2.0, 2.0);
		IHistogram1D hist2 = hf.createHistogram1D("h1", "w2 versus actual", 50, -2.0, 2.0);
		IHistogram2D hist3 = hf.createHistogram2D("h1", "w1 vs w1 - actual", 50, 0., 256., 50, -2.0, 2.0);
		IHistogram2D hist4 = hf.createHistogram2D("h1", "w2 vs w2 - actual", 50, 0., 256., 50, -2.0, 2.0);
		
		
		IHistogram2D hist5 = hf.createHistogram2D("h1", "z vs w1 - actual", 50, 0., 300, 50, -2.0, 2.0);
		IHistogram2D hist6 = hf.createHistogram2D("h1", "z vs w2 - actual", 50, 0., 300, 50, -2.0, 2.0);

		
		plotter.createRegions(3, 2);
		plotter.region(0).plot(hist1);
		plotter.region(1).plot(hist2);
		plotter.region(2).plot(hist3);
		plotter.region(3).plot(hist4);
		
		plotter.region(4).plot(hist5);
		plotter.region(5).plot(hist6);
		plotter.show();
		//create Reader
		EvioCompactReader reader = new EvioCompactReader(file);
		
		//ArrayList to export to clustering
		ArrayList<BSThit> hits = null;
				
		// Events are numbered from 1, and the loop stops at 10000 or at the file's event count,
		// whichever is smaller.
		int totalnumev = Math.min(10000, reader.getEventCount());
		
		for (int i = 1; i <= totalnumev; i++){

			//Grab Hits
			try {
				// An event that cannot be read is skipped.
				hits = InputReader.getBSTHits(reader, i);
			} catch (EvioException e1) {
				e1.printStackTrace();
				continue;
			}
			
			//The clustering algorithm we use:
			BSTClusterFinder_ContHits gcf = new BSTClusterFinder_ContHits();
			ArrayList<BSTcluster> clusters = gcf.findClusters(hits);
		
			for (BSTcluster cluster : clusters){
				
				//get the cluster info
				int sector = cluster.sector;
				double strip = cluster.centroidstrip;
				int layer = cluster.layer;
				
				//create the position vector
				threeVec X = new threeVec(0., 0., 0.);
				// The cluster position is the plain mean of its hits' x, y and z.
				int N = cluster.size();
				for (int  j = 0; j < N; j++){
					threeVec inc = new threeVec(cluster.get(j).get_x(), cluster.get(j).get_y(), cluster.get(j).get_z());
					X.addi(inc);
				}
				X.multi(1./N);
				
				double x = X.x();
				double y = X.y();
				double z = X.z();
				
				Vector v = new Vector(new double[] {x, y, z, 0., 0., 0.,});

				//make the model, do a transformation (ignore momentum for the time being)
				double wm = new BST_MeasurementModel(layer - 1, sector - 1).measure(v).component(0);
				// Prints the prediction next to the centroid minus one, with layer and sector, for
				// every cluster.
				System.out.println(wm + " " + (strip - 1) + " " + layer + " " + sector);
				
				//fill the hists for single-strip clusters
				
				double centroidstrip = cluster.centroidstrip;
				// Multi-strip clusters only shift strip by half a strip and fill nothing, so only
				// single-strip clusters reach the histograms.
				if (cluster.size() != 1){
					strip = strip - 0.5;
				} else {
					// zrel is measured from the start of the cluster's own module, matching zLocal
					// in measure.
					double zrel = z - BSTgeometry.moduleZ0[cluster.layer - 1];
				
					// Even 1-based layers, which are odd 0-based ones, fill the w2 histograms; odd
					// ones fill the w1 histograms.
					if(layer%2 == 0){
						hist2.fill(wm - strip);
						hist4.fill(strip, wm - strip);
						hist6.fill(zrel, wm - strip);
					} else {
						hist1.fill(wm - strip);
						hist3.fill(strip, wm - strip);
						hist5.fill(zrel, wm - strip);
					}
				}
			}
		} 
		reader.close();
	}
	

}
