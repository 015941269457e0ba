package trac.candidate;

import RenreRa.ForwardTracking;

import geometryservicepretender.DCgeometry;

import java.io.File;
import java.nio.ByteBuffer;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.EvioCompactStructureHandler;

import trac.KnownTrack;
import trac.geometry.Line;
import trac.track.properties.SwimThruTorus;

/**
 * Test events: the DC hits of a track swum from the target through the field, one hit per layer
 * on the wire closest to the track, written with the bank writer.
 */
public class DCTrackEvents {

	/** The wire hit in each superlayer and layer (sector frame) by a track of charge q, p GeV, theta degrees, phi 0. */
	public static int[][] wires(int q, double p, double theta) {
		DCgeometry.LoadGeometry();
		SwimThruTorus.pathToFieldMaps = System.getProperty("user.dir");
		double th = Math.toRadians(theta);
		SwimThruTorus st = new SwimThruTorus(new threeVec(0, 0, 0), new threeVec(p*Math.sin(th), 0, p*Math.cos(th)), q, 1, 560);
		st.setH(1);
		st.tracker();
		int[][] wires = new int[6][6];
		double sin = Math.sin(Math.toRadians(25)), cos = Math.cos(Math.toRadians(25));
		for (int sl = 1; sl <= 6; sl++) {
			for (int l = 1; l <= 6; l++) {
				// the step of the swim (cm to mm) that crosses the layer's plane
				double d = DCgeometry.DC_regions[(sl-1)/2].planeDistanceFromOrigin((sl-1)%2, l-1);
				Line step = null;
				for (int i = 1; step == null; i++) {
					threeVec a = new threeVec(st.getX().get(i-1), st.getY().get(i-1), st.getZ().get(i-1)).mult(10);
					threeVec b = new threeVec(st.getX().get(i), st.getY().get(i), st.getZ().get(i)).mult(10);
					if ((a.x()*sin + a.z()*cos - d)*(b.x()*sin + b.z()*cos - d) <= 0) step = new Line(a, b.diff(a).mult(1/b.diff(a).len()));
				}
				double best = Double.POSITIVE_INFINITY;
				for (int w = 1; w <= 112; w++) {
					threeVec end = DCgeometry.getWireEndPosition(sl, l, w, -1);
					threeVec u = DCgeometry.getWireEndPosition(sl, l, w, 1).diff(end);
					double dist = step.distanceFromOtherLine(new Line(end, u.mult(1/u.len())));
					if (dist < best) { best = dist; wires[sl-1][l-1] = w; }
				}
			}
		}
		return wires;
	}

	/** An event holding the DC bank (tag 500) of these wires in one sector, drift time 100. */
	public static ByteBuffer event(int sector, int[][] wires) throws Exception {
		Clas12BankWriter bank = new Clas12BankWriter(ForwardTracking.DCTAG);
		int row = 0;
		for (int sl = 1; sl <= 6; sl++) {
			for (int l = 1; l <= 6; l++, row++) {
				bank.setIntegerValue(ForwardTracking.DC_sector, row, sector);
				bank.setIntegerValue(ForwardTracking.DC_superlayer, row, sl);
				bank.setIntegerValue(ForwardTracking.DC_layer, row, l);
				bank.setIntegerValue(ForwardTracking.DC_wire, row, wires[sl-1][l-1]);
				bank.setDoubleValue(ForwardTracking.DC_stime1, row, 100);
				if (!KnownTrack.truth) continue;
				bank.setDoubleValue(ForwardTracking.DC_pid, row, 11);
				bank.setDoubleValue(ForwardTracking.DC_x_avg, row, 0);
				bank.setDoubleValue(ForwardTracking.DC_y_avg, row, 0);
				bank.setDoubleValue(ForwardTracking.DC_z_avg, row, 0);
			}
		}
		EvioCompactStructureHandler handler = KnownTrack.emptyEvent();
		bank.fillEvioTree(handler);
		return handler.getByteBuffer();
	}

	/** An EVIO file in dir holding these events. */
	public static String file(File dir, ByteBuffer... events) {
		File file = new File(dir, "dc.ev");
		KnownTrack.write(file, events);
		return file.getPath();
	}

	/** Writes one event per track: java trac.candidate.DCTrackEvents FILE q p theta sector [q p theta sector ...] */
	public static void main(String[] args) throws Exception {
		ByteBuffer[] events = new ByteBuffer[args.length / 4];
		for (int i = 0; i < events.length; i++) {
			int[][] wires = wires(Integer.parseInt(args[4*i + 1]), Double.parseDouble(args[4*i + 2]), Double.parseDouble(args[4*i + 3]));
			events[i] = event(Integer.parseInt(args[4*i + 4]), wires);
		}
		KnownTrack.write(new File(args[0]), events);
	}
}
