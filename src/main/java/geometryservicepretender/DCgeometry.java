package geometryservicepretender;

import org.jMath.Vector.threeVec;

import trac.constants.DCconstants;
import trac.geometry.Plane;
import trac.hit.DChit;

/**
 * Drift chamber geometry in mm and radians. Each of the three regions (DC_regions, null until
 * LoadGeometry) holds two superlayers of six layers of hexagonal cells. The layers are planes
 * whose normal is turned by tilt from z towards x in the sector frame, the lab frame turned by
 * -(sector-1)*60 degrees about z. In the tilted frame, wire w of an odd layer of a region's first
 * superlayer lies w wire spacings across the wires from the line seen from the target at the polar
 * angle angle1stwire (at the superlayer's first layer plane), w+3 in the second superlayer, as the
 * Kalman filter's measurement model counts wires; even layers lie half a spacing lower, as the
 * fast-trigger cluster windows take them. A wire crosses the sector mid-plane y = 0 there, runs
 * at +STEREO from the y axis in the first superlayer of a region and at -STEREO in the second, and
 * ends on the sector's edges y = -x tan(30 deg) (end -1) and y = x tan(30 deg) (end 1). Positions
 * are asked for by strip, the wire number over WIRES_PER_STRIP, as the segment finder gives them.
 */
public class DCgeometry {

	public static final double STEREO = Math.toRadians(6.0);
	/** Wires per strip of the segment finder: 1 + 0.25 sin60/(1 + sin30). */
	public static final double WIRES_PER_STRIP = 1 + .25*Math.sin(Math.PI/3)/(1 + Math.sin(Math.PI/6));
	public static DCgeometry[] DC_regions = new DCgeometry[DCconstants.NREG];

	public double   tilt;
	/** Distance between neighbouring wire planes (sense and field wires); layers are 3 apart. */
	public double[] wireplanedist;
	public double[] angle1stwire;
	/** Drift velocity in mm/ns. */
	public double   VdriftDC;
	private double  middlePlaneDist;

	public static void LoadGeometry() {
		double[] middle = {2300.0, 3500.0, 5000.0};
		double[] planes = {4.0, 6.0, 8.5};
		for (int r = 0; r < DCconstants.NREG; r++) {
			DCgeometry region = new DCgeometry();
			region.tilt = Math.toRadians(25.0);
			region.middlePlaneDist = middle[r];
			region.wireplanedist = new double[] {planes[r], planes[r]};
			region.angle1stwire = new double[] {Math.toRadians(5.0), Math.toRadians(5.0)};
			region.VdriftDC = 0.05;
			DC_regions[r] = region;
		}
	}

	private static DCgeometry region(int region) {
		if (DC_regions[0] == null) LoadGeometry();
		return DC_regions[region-1];
	}

	/**
	 * Distance from the target to the plane of layer 0..5 of superlayer 0..1; two guard layers
	 * separate the superlayers, and the region's middle plane lies half way between them.
	 */
	public double planeDistanceFromOrigin(int superlayer, int layer) {
		return middlePlaneDist + (8*superlayer + layer - 6.5) * 3*wireplanedist[superlayer];
	}

	/** Distance from the target to the middle plane of region 1..3. */
	public static double normDistToMiddlePlane(int region) {
		return region(region).middlePlaneDist;
	}

	private static Plane tiltedPlane(DCgeometry region, double distance) {
		threeVec normal = new threeVec(Math.sin(region.tilt), 0, Math.cos(region.tilt));
		return new Plane(normal.mult(distance), normal);
	}

	/** The middle plane of region 1..3, in the sector frame. */
	public Plane middlePlaneSecCoord(int region) {
		return tiltedPlane(region(region), normDistToMiddlePlane(region));
	}

	/** The middle plane of superlayer 1..2 of region 1..3, in the sector frame. */
	public Plane superlyrMiddlePlaneSecCoord(int superlayer, int region) {
		DCgeometry reg = region(region);
		double d = 0.5*(reg.planeDistanceFromOrigin(superlayer-1, 0) + reg.planeDistanceFromOrigin(superlayer-1, 5));
		return tiltedPlane(reg, d);
	}

	/** End -1 or 1 of the wire at strip (wire 1..112 over WIRES_PER_STRIP, may be fractional) of superlayer 1..6, layer 1..6, in the sector frame. */
	public static threeVec getWireEndPosition(int superlayer, int layer, double strip, int end) {
		DCgeometry reg = region((superlayer+1)/2);
		int sl = (superlayer-1)%2;
		double stereo = (sl == 0) ? STEREO : -STEREO;
		// wires lie 4 cos(30 deg) wireplanedist apart across their direction
		double spacing = 4*Math.cos(Math.PI/6)*reg.wireplanedist[sl]/Math.cos(stereo);
		double stagger = (layer%2 == 0) ? -0.5 : 0.0;
		double xt = reg.planeDistanceFromOrigin(sl, 0)*Math.tan(reg.angle1stwire[sl]-reg.tilt) + (strip*WIRES_PER_STRIP+3*sl+stagger)*spacing;
		double zt = reg.planeDistanceFromOrigin(sl, layer-1);
		// crossing with the mid-plane and direction of the wire, from the tilted to the sector frame
		double cos = Math.cos(reg.tilt);
		double sin = Math.sin(reg.tilt);
		double x0 = xt*cos + zt*sin;
		double z0 = zt*cos - xt*sin;
		double ux = Math.sin(stereo)*cos;
		double uy = Math.cos(stereo);
		double uz = -Math.sin(stereo)*sin;
		double edge = end*Math.tan(Math.PI/6);
		double t = edge*x0/(uy - edge*ux);
		return new threeVec(x0 + t*ux, t*uy, z0 + t*uz);
	}

	/** End -1 or 1 of the hit's wire, in the lab frame. */
	public static threeVec getWireEndPosition(DChit hit, int end) {
		threeVec p = getWireEndPosition(hit.superlayer, hit.layer, hit.strip/WIRES_PER_STRIP, end);
		double phi = (hit.sector-1)*Math.PI/3;
		return new threeVec(p.x()*Math.cos(phi) - p.y()*Math.sin(phi), p.x()*Math.sin(phi) + p.y()*Math.cos(phi), p.z());
	}
}
