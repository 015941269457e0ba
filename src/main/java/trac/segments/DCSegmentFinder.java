package trac.segments;

import geometryservicepretender.DCgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.cluster.DCcluster;
import trac.geometry.Plane;
import trac.hit.DChit;

public class DCSegmentFinder {

/**
 * @param allclusters all found clusters in sectorial coordinate system
 * @return collection of all segments reconstructed from input clusters
 */
public ArrayList<DCsegment> findSegments(final ArrayList<DCcluster> allclusters) {
	final ArrayList<DCsegment> segments = new ArrayList<DCsegment>();

	double avewire;
	int sid = 1;

	/// one segment per cluster
	for (final DCcluster clus : allclusters) {

		final ArrayList<DChit> dchits = clus;
		final DCsegment segment = new DCsegment(clus.sector, clus.superlayer, sid++);
		avewire = 0.0;
		final int hSize = dchits.size();
		for (int h = 0; h < hSize; h++) {
			segment.add(dchits.get(h));
			// The hit's strip field serves as its wire number.
			avewire = avewire + dchits.get(h).strip;
		}

		// An empty cluster gives 0.0/0 and a NaN average wire.
		segment.setAvgwire(avewire/hSize);
		segment.setFitPlane(segmentPlane(clus));
		// The two error planes use the strips shifted by +1 and -1 error, bracketing the fitted
		// plane.
		segment.planePosFitErrors(segmentPlaneErr(clus,1));
		segment.planeNegFitErrors(segmentPlaneErr(clus,-1));
		segments.add(segment);
	}

	return segments;
}


	private Plane calcPlaneFromStrips(int clusSuperLayer, double stripInLayer1, double stripInLayer5) {
		// Compute 3 points in plane
		threeVec EP1;
		threeVec EP2;
		threeVec EP3;
		threeVec ref;
		// EP1 and EP3 are the two ends (-1, +1) of the layer 1 wire, and EP2 is the -1 end of the
		// layer 5 wire. The plane therefore contains the whole layer 1 wire.
		EP1 = DCgeometry.getWireEndPosition(clusSuperLayer, 1, stripInLayer1, -1);
		EP2 = DCgeometry.getWireEndPosition(clusSuperLayer, 5, stripInLayer5, -1);
		EP3 = DCgeometry.getWireEndPosition(clusSuperLayer, 1, stripInLayer1, 1);
		ref = DCgeometry.getWireEndPosition(clusSuperLayer, 1, stripInLayer1, -1);
		// find normal to plane
		EP1.diffi(EP2);
		EP3.diffi(EP2);
		threeVec normal = EP1.cross(EP3);
		// Collinear points give a zero length, which makes the normal NaN.
		normal.multi(1 / normal.len());
		return new Plane(ref, normal);
	}


	private double [] stripsInLayers1and5(DCcluster clus) {
		// Compute strip number in layers 1 and 5 from line fit slope and intercept
		double [] result = new double [2];
		final double stripLyr1, stripLyr5;

		// The fit line is evaluated at layer 1 (slope + intercept) and divided by 1 +
		// 0.25*sin60/(1+sin30) ≈ 1.1443. For example, slope 2 and intercept 10 give 12/1.1443 ≈
		// 10.49.
		stripLyr1 = (clus.get_clusterLineFitSlope() + clus.get_clusterLineFitInterc()) / DCgeometry.WIRES_PER_STRIP ;
		stripLyr5 = (5 * clus.get_clusterLineFitSlope() + clus.get_clusterLineFitInterc()) / DCgeometry.WIRES_PER_STRIP ;

		result[0]= stripLyr1;
		result[1]= stripLyr5;
		return result;
	}


	private double [] stripErrsInLayers1and5(DCcluster clus) {
		// Compute strip number errors in layers 1 and 5 from line fit slope and intercept errors
		double [] result = new double [2];
		final double errSlope, errInterc, errStripLyr1, errStripLyr5;

		errSlope = clus.get_clusterLineFitSlopeErr();
		errInterc = clus.get_clusterLineFitIntercErr();
		// Slope and intercept errors add in quadrature as if independent. At layer 5 the slope
		// error is scaled by 5, hence the 25. For example, errSlope 0.1 and errInterc 0.2 give
		// 0.195 at layer 1 and 0.471 at layer 5.
		errStripLyr1 = Math.sqrt((errSlope * errSlope) + (errInterc * errInterc)) / DCgeometry.WIRES_PER_STRIP ;
		errStripLyr5 = Math.sqrt((errSlope * errSlope * 25) + (errInterc * errInterc)) / DCgeometry.WIRES_PER_STRIP ;

		result[0]= errStripLyr1;
		result[1]= errStripLyr5;
		return result;
	}


	private Plane segmentPlane(DCcluster clus) {
		// Return segment plane determined by computing 3 points in plane using strip info from layers 1 and 5
		final double[] stripsinLayers1n5;
		stripsinLayers1n5 = stripsInLayers1and5(clus);
		final Plane fitPlane = calcPlaneFromStrips(clus.superlayer, stripsinLayers1n5[0], stripsinLayers1n5[1]);
		return fitPlane;

	}


	private Plane segmentPlaneErr(DCcluster clus, int errorSign) {
		// Return segment plane, with strip coordinate error included, determined by computing 3 points in plane using strip info from layers 1 and 5
		final double[] stripsinLayers1n5;
		stripsinLayers1n5 = stripsInLayers1and5(clus);
		final double [] stripErrsinLayers1n5 = stripErrsInLayers1and5(clus);
		// errorSign is +1 or -1 from the callers, and both strips move in the same direction.
		final Plane fitPlane = calcPlaneFromStrips(clus.superlayer, stripsinLayers1n5[0] + errorSign * stripErrsinLayers1n5[0], stripsinLayers1n5[1] + errorSign * stripErrsinLayers1n5[1]);
		return fitPlane;

	}


	private Plane clusterPlane(DCcluster clus) {
		// Compute 3 points in plane using first and last wire in cluster
		threeVec EP1;
		threeVec EP2;
		threeVec EP3;
		threeVec ref;
		EP1 = DCgeometry.getWireEndPosition(clus.superlayer, clus.get(0).layer, clus.get(0).strip, -1);
		EP2 = DCgeometry.getWireEndPosition(clus.superlayer, clus.get(clus.size()-1).layer, clus.get(clus.size()-1).strip, -1);
		EP3 = DCgeometry.getWireEndPosition(clus.superlayer, clus.get(0).layer, clus.get(0).strip, 1);
		ref = DCgeometry.getWireEndPosition(clus.superlayer, clus.get(0).layer, clus.get(0).strip, -1);
		// find normal to plane
		EP1.diffi(EP2);
		EP3.diffi(EP2);
		threeVec normal = EP1.cross(EP3);
		normal.multi(1 / normal.len());
		return new Plane(ref, normal);
	}
}
