package trac.candidate;

import RenreRa.ForwardTracking;

import geometryservicepretender.DCgeometry;

import java.io.File;
import java.nio.ByteBuffer;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.coda.jevio.EvioCompactStructureHandler;

import trac.KnownTrack;
import trac.hit.DChit;
import trac.track.properties.SwimThruTorus;

/**
 * Test events: the DC hits of a track swum from the target through the field, one hit per layer
 * that it crosses within its wires, on the wire of the cell it crosses, written with the bank
 * writer.
 */
public class DCTrackEvents {

	/**
	 * Per superlayer and layer, for a track of charge q, p GeV, theta degrees, phi 0: the wire of
	 * the cell it crosses and the crossing point (sector frame, mm), or null where it crosses the
	 * layer beyond its wires.
	 */
	public static double[][][] wires(int q, double p, double theta) {
		DCgeometry.LoadGeometry();
		SwimThruTorus.pathToFieldMaps = System.getProperty("user.dir");
		double th = Math.toRadians(theta);
		SwimThruTorus st = new SwimThruTorus(new threeVec(0, 0, 0), new threeVec(p*Math.sin(th), 0, p*Math.cos(th)), q, 1, 560);
		st.setH(1);
		st.tracker();
		double[][][] wires = new double[6][6][];
		double sin = Math.sin(Math.toRadians(25)), cos = Math.cos(Math.toRadians(25));
		for (int sl = 1; sl <= 6; sl++) {
			for (int l = 1; l <= 6; l++) {
				// where the step of the swim (cm to mm) that crosses the layer's plane meets it
				double d = DCgeometry.DC_regions[(sl-1)/2].planeDistanceFromOrigin((sl-1)%2, l-1);
				threeVec x = null;
				for (int i = 1; x == null; i++) {
					threeVec a = new threeVec(st.getX().get(i-1), st.getY().get(i-1), st.getZ().get(i-1)).mult(10);
					threeVec b = new threeVec(st.getX().get(i), st.getY().get(i), st.getZ().get(i)).mult(10);
					double da = a.x()*sin + a.z()*cos - d, db = b.x()*sin + b.z()*cos - d;
					if (da*db <= 0) x = a.add(b.diff(a).mult(da/(da - db)));
				}
				// the wire within half a spacing across the wires, between its ends
				double half = Math.sqrt(3)*DCgeometry.DC_regions[(sl-1)/2].wireplanedist[(sl-1)%2];
				for (int w = 1; w <= 112; w++) {
					DChit hit = new DChit(sl, l, 1, w);
					threeVec u = hit.getSecondEndPoint().diff(hit.getFirstEndPoint());
					threeVec r = x.diff(hit.getFirstEndPoint());
					double along = r.dot(u)/u.dot(u);
					if (along >= 0 && along <= 1 && r.cross(u).len()/u.len() <= half) wires[sl-1][l-1] = new double[] {w, x.x(), x.y(), x.z()};
				}
			}
		}
		return wires;
	}

	/**
	 * An event holding the DC bank (tag 500) of these hits in one sector, drift time 100, with their
	 * crossing points as x/y/z_avg (mm, sector frame).
	 */
	public static ByteBuffer event(int sector, double[][][] wires) throws Exception {
		Clas12BankWriter bank = new Clas12BankWriter(ForwardTracking.DCTAG);
		int row = 0;
		for (int sl = 1; sl <= 6; sl++) {
			for (int l = 1; l <= 6; l++) {
				double[] hit = wires[sl-1][l-1];
				if (hit == null) continue;
				bank.setIntegerValue(ForwardTracking.DC_sector, row, sector);
				bank.setIntegerValue(ForwardTracking.DC_superlayer, row, sl);
				bank.setIntegerValue(ForwardTracking.DC_layer, row, l);
				bank.setIntegerValue(ForwardTracking.DC_wire, row, (int) hit[0]);
				bank.setDoubleValue(ForwardTracking.DC_stime1, row, 100);
				if (KnownTrack.truth) {
					bank.setDoubleValue(ForwardTracking.DC_pid, row, 11);
					bank.setDoubleValue(ForwardTracking.DC_x_avg, row, hit[1]);
					bank.setDoubleValue(ForwardTracking.DC_y_avg, row, hit[2]);
					bank.setDoubleValue(ForwardTracking.DC_z_avg, row, hit[3]);
				}
				row++;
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
			double[][][] wires = wires(Integer.parseInt(args[4*i + 1]), Double.parseDouble(args[4*i + 2]), Double.parseDouble(args[4*i + 3]));
			events[i] = event(Integer.parseInt(args[4*i + 4]), wires);
		}
		KnownTrack.write(new File(args[0]), events);
	}
}
