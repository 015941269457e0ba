package trac;

import RenreRa.CentralTracking;
import RenreRa.GeneratedTrack;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;
import org.jlab.evio.clas12.EvioDataEvent;
import org.junit.function.ThrowingRunnable;

import std.services.convertors.EvioToEvioWriter;

import trac.constants.Clas12Constants;
import trac.constants.PhysicalConstants;
import trac.detectors.BST;
import trac.trajectory.Helix;

/**
 * The strips that a track from the origin fires in the BST, and an EVIO file holding them.
 */
public class KnownTrack {

	/** A helix from the origin: charge q, pt and pz in GeV, momentum azimuth phi0. */
	public static Helix helix(int q, double pt, double phi0, double pz) {
		double radius = pt / (PhysicalConstants.r_to_p * PhysicalConstants.bz);
		return new Helix(0, phi0, -q / radius, 0, pt / pz, null);
	}

	/** Rows {layer, sector, strip, x, y, z}: the strip nearest to where the helix crosses each module. */
	public static ArrayList<double[]> hits(Helix h) {
		ArrayList<double[]> hits = new ArrayList<double[]>();
		BST bst = new BST();
		for (int l = 1; l <= BSTgeometry.nlayers; l++) {
			for (int s = 1; s <= BSTgeometry.nsectors[l - 1]; s++) {
				threeVec o = bst.transformToLabFrame(0, 0, l, s, 0);
				threeVec ex = bst.transformToLabFrame(1, 0, l, s, 0).diff(o);
				threeVec n = ex.cross(new threeVec(0, 0, 1));
				// bisection in radius for the crossing of the module plane
				double lo = BSTgeometry.moduleRadius[l - 1][s - 1] - 1, hi = lo + 30;
				if (h.getPointAtRadius(lo).diff(o).dot(n) * h.getPointAtRadius(hi).diff(o).dot(n) > 0) continue;
				for (int i = 0; i < 60; i++) {
					double mid = 0.5 * (lo + hi);
					if (h.getPointAtRadius(lo).diff(o).dot(n) * h.getPointAtRadius(mid).diff(o).dot(n) > 0) lo = mid;
					else hi = mid;
				}
				threeVec p = h.getPointAtRadius(lo);
				double lx = p.diff(o).dot(ex), lz = p.z() - o.z();
				if (lx < 0 || lx > BSTgeometry.activeSensorWidth || lz < 0 || lz > BSTgeometry.moduleLength) continue;
				int best = 0;
				double dist = 1e9;
				for (int k = 1; k <= BSTgeometry.nstrips; k++) {
					double d = Math.abs(bst.getXAtZ(bst.getLocalCoordinates(l, k), lz) - lx);
					if (d < dist && lz <= bst.getLocalCoordinates(l, k).getSecondEndPoint().z()) {
						dist = d;
						best = k;
					}
				}
				if (best > 0) hits.add(new double[] {l, s, best, p.x(), p.y(), p.z()});
			}
		}
		return hits;
	}

	/** false: the hits carry no simulation truth (pid, x/y/z_avg), as real data */
	public static boolean truth = true;

	/** Runs a job on hits without the simulation truth, then goes back to simulation. */
	public static void realData(ThrowingRunnable job) throws Throwable {
		truth = false;
		try {
			job.run();
		} finally {
			truth = true;
			Clas12Constants.isSimulation = true;
		}
	}

	/**
	 * An event with the hits of the track and of more helices (BST bank, tag 400) and the track's
	 * particle (tag 10, MeV).
	 */
	public static ByteBuffer event(int pid, int q, double pt, double phi0, double pz, Helix... more) throws Exception {
		ArrayList<double[]> hits = hits(helix(q, pt, phi0, pz));
		for (Helix h : more) hits.addAll(hits(h));
		EvioCompactStructureHandler event = emptyEvent();
		Clas12BankWriter bst = new Clas12BankWriter(CentralTracking.BSTTAG);
		for (int i = 0; i < hits.size(); i++) {
			double[] hit = hits.get(i);
			bst.setIntegerValue(CentralTracking.BST_layer, i, (int) hit[0]);
			bst.setIntegerValue(CentralTracking.BST_sector, i, (int) hit[1]);
			bst.setIntegerValue(CentralTracking.BST_strip, i, (int) hit[2]);
			bst.setDoubleValue(CentralTracking.BST_ETot, i, 0.1);
			if (!truth) continue;
			bst.setDoubleValue(CentralTracking.BST_pid, i, pid);
			bst.setDoubleValue(CentralTracking.BST_x_avg, i, hit[3]);
			bst.setDoubleValue(CentralTracking.BST_y_avg, i, hit[4]);
			bst.setDoubleValue(CentralTracking.BST_z_avg, i, hit[5]);
		}
		bst.fillEvioTree(event);
		Clas12BankWriter mc = new Clas12BankWriter(GeneratedTrack.MCTAG);
		double[] row = {pid, 1000 * pt * Math.cos(phi0), 1000 * pt * Math.sin(phi0), 1000 * pz, 0, 0, 0};
		for (int c = 0; c < row.length; c++) mc.setDoubleValue(10 * (c + 1), 0, row[c]);
		mc.fillEvioTree(event);
		return event.getByteBuffer();
	}

	/** An event holding no banks yet: a bank of banks with no children. */
	public static EvioCompactStructureHandler emptyEvent() throws Exception {
		ByteBuffer empty = ByteBuffer.allocate(8).putInt(1).putInt((1 << 16) | (0x10 << 8));
		empty.flip();
		return new EvioCompactStructureHandler(empty, DataType.BANK);
	}

	/** The event as the services of named banks see it. */
	public static EvioDataEvent dataEvent(ByteBuffer buffer) throws Exception {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return new EvioDataEvent(bytes, buffer.order());
	}

	public static void write(File file, ByteBuffer... events) {
		EvioToEvioWriter writer = new EvioToEvioWriter();
		writer.configure(new JioSerial(properties("open", file)));
		for (ByteBuffer event : events) writer.execute(new JioSerial(event, MimeType.EVIO));
		writer.configure(new JioSerial(properties("close", file)));
	}

	/** Writes one event per track: java trac.KnownTrack FILE q pt phi0 pz [q pt phi0 pz ...] [PID, 211 without] */
	public static void main(String[] args) throws Exception {
		new BSTgeometry().LoadGeometry();
		ByteBuffer[] events = new ByteBuffer[args.length / 4];
		int pid = args.length % 4 == 2 ? Integer.parseInt(args[args.length - 1]) : 211;
		for (int i = 0; i < events.length; i++) {
			int q = Integer.parseInt(args[4 * i + 1]);
			events[i] = event(pid * q, q, Double.parseDouble(args[4 * i + 2]), Double.parseDouble(args[4 * i + 3]), Double.parseDouble(args[4 * i + 4]));
		}
		write(new File(args[0]), events);
	}

	private static JPropertyList properties(String action, File file) {
		JPropertyList properties = new JPropertyList();
		properties.addHeadProperty("action", action);
		properties.addHeadProperty("file", file.getPath());
		properties.addTailProperty("overwrite", "true");
		return properties;
	}
}
