package trac.kalman.test;

import RenreRa.CentralTracking;
import RenreRa.GeneratedTrack;

import cnuphys.magfield.Solenoid;

import geometryservicepretender.BSTgeometry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jMath.tracking.SwimListener;
import org.jMath.tracking.SwimState;
import org.jMath.tracking.Swimmer;
import org.jlab.clas12.tools.MimeType;
import org.jlab.clas12.tools.data.evio.Clas12BankWriter;
import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.jevio.DataType;
import org.jlab.coda.jevio.EvioCompactStructureHandler;

import std.services.convertors.EvioToEvioWriter;

import trac.detectors.BST;

/**
 * Test input: events with the BST hits (tag 400) and the generated particle (tag 10) of one track
 * from the origin, swum through the solenoid map and crossed with the module planes; the strip
 * hit is the one whose line passes nearest the crossing.
 */
public class SimulatedBSTTracks {

	/** An event holding no banks yet. */
	public static EvioCompactStructureHandler emptyEvent() throws Exception {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putInt(1).putInt(1 << 16 | DataType.BANK.getValue() << 8).flip();
		return new EvioCompactStructureHandler(buffer, DataType.BANK);
	}

	/** The event of a track of charge q and momentum (px, py, pz) in GeV/c. */
	public static ByteBuffer event(int q, double px, double py, double pz) throws Exception {
		new BSTgeometry().LoadGeometry();
		final ArrayList<threeVec> path = new ArrayList<threeVec>();
		SwimState state = new SwimState(0, new threeVec(0, 0, 0), new threeVec(px, py, pz));
		path.add(state.getX());
		// cm: out past the last BST layer
		Swimmer.swim(state, 0.02, q, 1, Solenoid.fromBinaryFile(new File("data/magfield/solenoid-srr.dat")),
				s -> 20 - s.getX().rt(), new SwimListener[] {(s, d) -> path.add(s.getX())});

		BST bst = new BST();
		Clas12BankWriter hits = new Clas12BankWriter(CentralTracking.BSTTAG);
		int row = 0;
		for (int layer = 1; layer <= BSTgeometry.nlayers; layer++) {
			for (int sector = 1; sector <= BSTgeometry.nsectors[layer - 1]; sector++) {
				double phi = (sector - 1) * 2 * Math.PI / BSTgeometry.nsectors[layer - 1] + BSTgeometry.modulePhi0[layer - 1];
				double r = BSTgeometry.moduleRadius[layer - 1][sector - 1];
				for (int i = 1; i < path.size(); i++) {
					threeVec a = path.get(i - 1).mult(10), b = path.get(i).mult(10);
					double da = a.x() * Math.cos(phi) + a.y() * Math.sin(phi) - r;
					double db = b.x() * Math.cos(phi) + b.y() * Math.sin(phi) - r;
					if (da > 0 || db <= 0) continue;
					threeVec x = a.add(b.diff(a).mult(da / (da - db)));
					double xLocal = x.x() * Math.sin(phi) - x.y() * Math.cos(phi) + 0.5 * BSTgeometry.activeSensorWidth;
					double zLocal = x.z() - BSTgeometry.moduleZ0[layer - 1];
					if (xLocal < 0 || xLocal > BSTgeometry.activeSensorWidth || zLocal < 0 || zLocal > BSTgeometry.moduleLength) continue;
					int strip = 1;
					for (int s = 2; s <= BSTgeometry.nstrips; s++) {
						if (Math.abs(bst.getXAtZ(bst.getLocalCoordinates(layer, s), zLocal) - xLocal)
								< Math.abs(bst.getXAtZ(bst.getLocalCoordinates(layer, strip), zLocal) - xLocal)) strip = s;
					}
					hits.setIntegerValue(CentralTracking.BST_layer, row, layer);
					hits.setIntegerValue(CentralTracking.BST_sector, row, sector);
					hits.setIntegerValue(CentralTracking.BST_strip, row, strip);
					hits.setDoubleValue(CentralTracking.BST_ETot, row, 0.1);
					hits.setDoubleValue(CentralTracking.BST_pid, row, 211 * q);
					hits.setDoubleValue(CentralTracking.BST_x_avg, row, x.x());
					hits.setDoubleValue(CentralTracking.BST_y_avg, row, x.y());
					hits.setDoubleValue(CentralTracking.BST_z_avg, row, x.z());
					row++;
				}
			}
		}
		Clas12BankWriter particle = new Clas12BankWriter(GeneratedTrack.MCTAG);
		double[] columns = {211 * q, px * 1000, py * 1000, pz * 1000, 0, 0, 0};
		for (int c = 0; c < columns.length; c++) particle.setDoubleValue(10 * (c + 1), 0, columns[c]);

		EvioCompactStructureHandler event = emptyEvent();
		hits.fillEvioTree(event);
		particle.fillEvioTree(event);
		return event.getByteBuffer();
	}

	/** Writes one event per track {q, px, py, pz} to the file. */
	public static void writeFile(String file, double[]... tracks) throws Exception {
		EvioToEvioWriter writer = new EvioToEvioWriter();
		JPropertyList open = new JPropertyList();
		open.addHeadProperty("action", "open");
		open.addHeadProperty("file", file);
		open.addHeadProperty("overwrite", "true");
		writer.configure(new JioSerial(open));
		for (double[] t : tracks) writer.execute(new JioSerial(event((int) t[0], t[1], t[2], t[3]), MimeType.EVIO));
		JPropertyList close = new JPropertyList();
		close.addHeadProperty("action", "close");
		writer.configure(new JioSerial(close));
	}

	/** Makes an input file for the programs: java SimulatedBSTTracks FILE q px py pz [q px py pz ...] */
	public static void main(String[] args) throws Exception {
		double[][] tracks = new double[(args.length - 1) / 4][4];
		for (int i = 1; i < args.length; i++) tracks[(i - 1) / 4][(i - 1) % 4] = Double.parseDouble(args[i]);
		writeFile(args[0], tracks);
	}
}
