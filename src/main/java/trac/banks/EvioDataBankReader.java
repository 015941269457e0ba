package trac.banks;

import ft.CalHit;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;
import org.jlab.data.io.DataBank;
import org.jlab.data.io.DataEvent;

import trac.cluster.BSTcluster;
import trac.constants.Clas12Constants;
import trac.cross.BSTCrossMaker;
import trac.cross.BSTcross;
import trac.hit.BSThit;
import trac.hit.DChit;
import trac.track.mc.BaseTrack;

/**
 * Reads MC tracks, hits, clusters and crosses from the banks of a DataEvent
 */
public class EvioDataBankReader {

	/**
	 * Returns an empty list when the bank is missing or the run is not a simulation. Tracks with
	 * zero momentum are dropped, and trkid stays the row index, so ids skip the dropped rows.
	 */
	public static ArrayList<BaseTrack> getMCTracks(DataEvent event) {
		if (!event.hasBank("SimPart")) {
			System.err.println("there is no SimPart bank");
			return new ArrayList<BaseTrack>();
		}
		/*
		 * <entry order="1" name="PID"		type="F" info="Geant Particle ID" />
		 * <entry order="2" name="px"		type="D" info="final momentum X"  />
		 * <entry order="3" name="py" 		type="D" info="final momentum Y"  />
		 * <entry order="4" name="pz" 		type="D" info="final momentum Z"  />
		 * <entry order="5" name="vx" 		type="D" info="final vertex position X" />
		 * <entry order="6" name="vy" 		type="D" info="final vertex position Y" />
		 * <entry order="7" name="vz" 		type="D" info="final vertex position Z" />
		 */
		DataBank bank = event.getBank("SimPart");
		// Every column is read with the indices of pid, so all of them must be at least pid.length
		// long.
		double[] pid = bank.getDouble("PID");
		double[] px = bank.getDouble("px");
		double[] py = bank.getDouble("py");
		double[] pz = bank.getDouble("pz");
		double[] vx = bank.getDouble("vx");
		double[] vy = bank.getDouble("vy");
		double[] vz = bank.getDouble("vz");

		int size = pid.length;
		ArrayList<BaseTrack> mctracks = new ArrayList<BaseTrack>();

		if (Clas12Constants.isSimulation) {
			for (int i = 0; i < size; i++) {
				BaseTrack mctrack = new BaseTrack();
				mctrack.set_pid((int) pid[i]);
				mctrack.set_trkid(i);
				mctrack.set_P(new threeVec(px[i], py[i], pz[i]));
				mctrack.set_Vtx(new threeVec(vx[i], vy[i], vz[i]));
				// Polar angle acos(pz/|p|); for example, p=(0,0,2) gives 0. Zero momentum gives
				// NaN, but that track fails the length check below.
				mctrack.set_theta(
						Math.acos(pz[i] / Math.sqrt(px[i] * px[i] + py[i] * py[i] + pz[i] * pz[i])));
				// The azimuth from atan2 lies in -pi..pi.
				mctrack.set_phi(Math.atan2(py[i], px[i]));
				if(mctrack.get_P().len()>0.0)
				mctracks.add(mctrack);

			}
			return mctracks;
		} 
			// Outside simulation the bank is read but no tracks are returned.
			return mctracks;
	}

	/**
	 * get bst hits from the BST bank;
	 * the truth information is set only for simulation
	 * 
	 * @param event the event DataEvent
	 */
	public static ArrayList<BSThit> getBSTHits(DataEvent event) {
		if (!event.hasBank("BST")) {
			System.err.println("there is no bst bank");
			return new ArrayList<BSThit>();
		}
		/*
		 * <entry order="1" name="layer"		type="I" info=""  />
		 * <entry order="2" name="sector" 		type="I" info=""  />
		 * <entry order="3" name="strip" 		type="I" info=""  />
		 * <entry order="4" name="ETot" 		type="F" info="Total energy deposited in sensor"  />
		 * <entry order="5" name="pid" 			type="F" info="Geant Particle ID"  />
		 * <entry order="6" name="x_avg" 		type="F" info="local X entry point"  />
		 * <entry order="7" name="y_avg" 		type="F" info="local Y entry point"  />
		 * <entry order="8" name="z_avg" 		type="F" info="local Z entry point"  />
		 */
		DataBank bank = event.getBank("BST");
		int[] layer = bank.getInt("layer");    
		int[] sector = bank.getInt("sector");
		int[] strip = bank.getInt("strip");
		double[] Edep = bank.getDouble("ETot");
		double[] pid = bank.getDouble("pid");
		double[] x_avg = bank.getDouble("x_avg");
		double[] y_avg = bank.getDouble("y_avg");
		double[] z_avg = bank.getDouble("z_avg");

		// The row count comes from layer, so each other column must be at least this long.
		int size = layer.length;

		ArrayList<BSThit> hits = new ArrayList<BSThit>();

			for (int i = 0; i < size; i++) {
				// The hit is built before the filter below, so rejected rows still create an
				// object.
				BSThit hit = new BSThit(layer[i],sector[i],strip[i],Edep[i]);
				if (Clas12Constants.isSimulation) {
					hit.set_pid((int) pid[i]);
					hit.set_x(x_avg[i]);
					hit.set_y(y_avg[i]);
					hit.set_z(z_avg[i]);
				}

				// A value of -1 in ETot or strip marks an empty row, and that row is not returned.
				if (Edep[i] != -1.0 && strip[i] != -1) hits.add(hit);
			}
			return hits;
		}

	/**
	 * get ft calorimeter hits from the FTCAL bank;
	 * the truth information is set only for simulation
	 * 
	 * @param event the event DataEvent
	 */
	public static ArrayList<CalHit> getFTCalHits(DataEvent event) {
		if (!event.hasBank("FTCAL")) {
			System.err.println("there is no FT calorimeter bank");
			return new ArrayList<CalHit>();
		}
		/*
		 * <entry order="1" name="IDX"		type="I" info="x ID of the layer"   
		 * <entry order="2" name="IDY" 		type="I" info="y ID of the layer"   
		 * <entry order="3" name="ADC" 		type="F" info="ADC Value"   
		 * <entry order="4" name="TDC" 		type="F" info="TDC Value"   
		 * <entry order="5" name="ETot" 	type="F" info="Total energy deposited in crystal"   
		 * <entry order="6" name="E" 		type="F" info="Summed hit energy in crystal"   
		 * <entry order="7" name="t_avg" 	type="F" info="Mean (energy weighted) Hit Time "   
		 * <entry order="8" name="pid" 		type="F" info="Geant Particle ID"   
		 * <entry order="9" name="x_avg" 	type="F" info="local X entry point"   
		 * <entry order="10" name="y_avg" 	type="F" info="local Y entry point"   
		 * <entry order="11" name="z_avg" 	type="F" info="local Z entry point" 
		 */
		DataBank bank = event.getBank("FTCAL");
		int[] crysIdX = bank.getInt("IDX"); // important here could be -1
		int[] crysIdY = bank.getInt("IDY");
		int[] adc = bank.getInt("ADC");
		int[] tdc = bank.getInt("TDC");
		double[] Edep = bank.getDouble("ETot");
		double[] E = bank.getDouble("E");
		double[] t_avg = bank.getDouble("t_avg");
		double[] pid = bank.getDouble("pid");
		double[] x_avg = bank.getDouble("x_avg");
		double[] y_avg = bank.getDouble("y_avg");
		double[] z_avg = bank.getDouble("z_avg");

		int size = crysIdX.length;
		ArrayList<CalHit> hits = new ArrayList<CalHit>();

		// Truth fields are filled only in simulation and only when ETot is not -1. The hit itself
		// is kept whenever adc and tdc are not -1.
		for (int i = 0; i < size; i++) {
			CalHit hit = new CalHit(crysIdX[i], crysIdY[i], adc[i], tdc[i]);
			if (Clas12Constants.isSimulation) {
				if(Edep[i] != -1.0) {
				hit.set_icE(E[i]);
				hit.set_icEdep(Edep[i]);
				hit.set_icTime(t_avg[i]);
				hit.set_icpid((int) pid[i]);
				hit.set_icx(x_avg[i]);
				hit.set_icy(y_avg[i]);
				hit.set_icz(z_avg[i]);
				}
			}
			if (adc[i] != -1 && tdc[i] != -1) {
				
				hits.add(hit);
			}

		}

		return hits;
		
	}

	/**
	 * Returns an empty list when the DC bank is missing. Rows are kept only if stime1 and wire are
	 * both not -1.
	 */
	public static ArrayList<DChit> getDCHits(DataEvent event) {
		if (!event.hasBank("DC")) {
			System.err.println("there is no dc bank ");
			return new ArrayList<DChit>();
		}
		/*
		 * <entry order="1"  name="superlayer"  type="I" info="id of the superlayer"  />
		 * <entry order="2"  name="layer"       type="I" info="id of the layer"   />
		 * <entry order="3"  name="sector"      type="I" info="id of the sector"  />
		 * <entry order="4"  name="wire"        type="I" info="id of the wire"  />
		 * <entry order="5" name="stime1"       type="F" info="Mean (energy weighted) Hit Time"   />
		 * <entry order="6" name="pid"          type="F" info="Geant4 particle ID"  />
		 * <entry order="7" name="x_avg"        type="F" info="local X entry point"  />
		 * <entry order="8" name="y_avg"        type="F" info="local Y entry point"  />
		 * <entry order="9" name="z_avg"        type="F" info="local Z entry point" 
		 */
		DataBank bank = event.getBank("DC");
		int[] slayer = bank.getInt("superlayer"); // important here could be -1
		int[] layer = bank.getInt("layer");
		int[] sector = bank.getInt("sector");
		int[] wire = bank.getInt("wire");
		double[] Dtime = bank.getDouble("stime1");
		double[] pid = bank.getDouble("pid");
		double[] x_avg = bank.getDouble("x_avg");
		double[] y_avg = bank.getDouble("y_avg");
		double[] z_avg = bank.getDouble("z_avg");

		int size = layer.length;

		ArrayList<DChit> hits = new ArrayList<DChit>();

		for (int i = 0; i < size; i++) {
			DChit hit = new DChit(slayer[i], layer[i], sector[i], wire[i], Dtime[i]);
			if (Clas12Constants.isSimulation) {
				hit.set_pid((int) pid[i]);
				// Positions are scaled by 1/1000, so 1500 becomes 1.5. BST hit positions are not
				// scaled.
				hit.set_x(x_avg[i] / 1000.00);
				hit.set_y(y_avg[i] / 1000.00);
				hit.set_z(z_avg[i] / 1000.00);
			}
			if (Dtime[i] != -1.0 && wire[i] != -1) {
				hits.add(hit);
			}
		}

		return hits;
	}

	/**
	 * Builds clusters from CTCLUSTER; layer is (region-1)*2+superlayer, so region 2 with
	 * superlayer 1 gives layer 3.
	 */
	public static ArrayList<BSTcluster> getBSTclusters(DataEvent event) {
		if (!event.hasBank("CTCLUSTER")) {
			System.err.println("there is no bst cluster bank");
			return new ArrayList<BSTcluster>();
		}
		/*
		 * <entry order="1"  name="id"              type="I" info="index in cluster bank"  />
		 * <entry order="2"  name="region"          type="I" info="1-> outer(layer= 1,2); 2 ->(layer= 3,4)"  />
		 * <entry order="3"  name="superlayer"      type="I" info=""   />
		 * <entry order="4"  name="sector"          type="I" info=""  />               
		 * <entry order="5"  name="size"            type="I" info=""  />
		 * <entry order="6"  name="centroid"        type="F" info="hit position"  />
		 * <entry order="7"  name="seedstrip"       type="F" info="hit centroid"   />
		 * <entry order="8"  name="energy"          type="F" info="total energy"   />
		 * <entry order="9"  name="seedEnergy"      type="F" info="seed energy"  />
		 * <entry order="10" name="simTrkIntersX"   type="F" info="sim total energy at simTrkIntersX"  />
		 * <entry order="11" name="simTrkIntersY"   type="F" info="sim total energy at simTrkIntersY"  />
		 * <entry order="12" name="simTrkIntersZ"   type="F" info="sim total energy at simTrkIntersZ" 
		 */
		DataBank bank = event.getBank("CTCLUSTER");
		int[] id = bank.getInt("id");
		int[] region = bank.getInt("region");
		int[] superlayer = bank.getInt("superlayer");
		int[] sector = bank.getInt("sector");
		int[] clusSize = bank.getInt("size");
		double[] centroid = bank.getDouble("centroid");
		double[] seedstrip = bank.getDouble("seedstrip");
		double[] energy = bank.getDouble("energy");
		double[] seedEnergy = bank.getDouble("seedEnergy");
		double[] simTrkIntersX = bank.getDouble("simTrkIntersX");
		double[] simTrkIntersY = bank.getDouble("simTrkIntersY");
		double[] simTrkIntersZ = bank.getDouble("simTrkIntersZ");
		int size = region.length;

		ArrayList<BSTcluster> clusters = new ArrayList<BSTcluster>();

		for (int i = 0; i < size; i++) {
			BSTcluster cluster = new BSTcluster((region[i] - 1)* 2 + superlayer[i], sector[i],id[i]);
			// All setters run before the filter, and a row with energy -1 or size -1 is then
			// discarded.
			cluster.setInterTrackwithClus(new threeVec(simTrkIntersX[i], simTrkIntersY[i], simTrkIntersZ[i]));
			cluster.setEnergy(energy[i]);
			cluster.setCentroidStrip(centroid[i]);
			cluster.setSeedStrip((int) seedstrip[i]);
			cluster.setSeedEnergy(seedEnergy[i]);
			// the bank keeps no strips: the cluster's hits are that many neighbouring strips
			// around the centroid, sharing the energy
			int firstStrip = (int) Math.round(centroid[i] - (clusSize[i] - 1) / 2.);
			for (int k = 0; k < clusSize[i]; k++)
				cluster.add(new BSThit(cluster.layer, sector[i], firstStrip + k, energy[i] / clusSize[i]));

			if (energy[i] != -1.0 && clusSize[i] != -1)
				clusters.add(cluster);
		}

		return clusters;
	}

	/**
	 * Each cross is rebuilt around the two clusters of the event's CTCLUSTER bank that cross at its
	 * point; without them, around two clusters that hold only a layer, a sector and an id.
	 */
	public static ArrayList<BSTcross> getBSTcrosses(DataEvent event) {

		if (!event.hasBank("CTCROSS")) {
			System.err.println("there is no bst cross bank");
			return new ArrayList<BSTcross>();
		}
		/*
		 * <entry order="1"  name="id"          type="I" info="irder in cross bank"  />
		 * <entry order="2"  name="trackid"     type="I" info="two the two clusters belong to the same simtrack"    />
		 * <entry order="3"  name="region"      type="I" info="1-> outer(layer= 1,2); 2 ->(layer= 3,4)"  />
		 * <entry order="4"  name="sector"      type="I" info=""  />
		 * <entry order="5"  name="x"           type="F" info="Cross x"  />
		 * <entry order="6"  name="y"           type="F" info="Cross y"  />
		 * <entry order="7"  name="z"           type="F" info="Cross z"  />
		 * <entry order="8"  name="err_x"       type="F" info="Error in x-direction"  />
		 * <entry order="9"  name="err_y"       type="F" info="Error in y-direction"  />
		 * <entry order="10" name="err_z"       type="F" info="Error in z-direction"  />
		 * <entry order="11" name="ndf"         type="I" info="number of degrees of freedom"  />
		 * <entry order="12" name="MC_x"        type="F" info="MC x coord"  />
		 * <entry order="13" name="MC_y"        type="F" info="MC y coord"  />
		 * <entry order="14" name="MC_z"        type="F" info="MC z coord" 
		 */
		DataBank bank = event.getBank("CTCROSS");
		bank.getInt("trackid");
		int[] id = bank.getInt("id");

		int[] region = bank.getInt("region");
		int[] sector = bank.getInt("sector");
		
		double[] x = bank.getDouble("x");
		double[] y = bank.getDouble("y");
		double[] z = bank.getDouble("z");

		double[] err_x = bank.getDouble("err_x");
		double[] err_y = bank.getDouble("err_y");
		double[] err_z = bank.getDouble("err_z");
		
		double[] mc_x = bank.getDouble("mc_x");
		double[] mc_y = bank.getDouble("mc_y");
		double[] mc_z = bank.getDouble("mc_z");
		
		int size = region.length;
		ArrayList<BSTcluster> clusters = getBSTclusters(event);
		BSTCrossMaker crossMaker = new BSTCrossMaker();

		ArrayList<BSTcross> crosses = new ArrayList<BSTcross>();

		for (int i = 0; i < size; i++) {
			// Region r gives layers 2r-1 and 2r; for example, region 2 gives layers 3 and 4. The
			// cluster id is the 1-based row number, not the bank id.
			BSTcluster cluster1 = new BSTcluster(2 * (region[i] - 1) + 1, sector[i], i+1);
			BSTcluster cluster2 = new BSTcluster(2 * (region[i] - 1) + 2, sector[i], i+1);
			// the event's clusters of the module whose strips cross at the point, as CrossFinderEvioData paired them
			for (BSTcluster in : clusters)
				for (BSTcluster out : clusters)
					if (in.layer == cluster1.layer && out.layer == cluster2.layer && in.sector == sector[i]
							&& out.sector == sector[i]
							&& crossMaker.getIntersection(in, out, null).diff(new threeVec(x[i], y[i], z[i])).len() < 1e-6) {
						cluster1 = in;
						cluster2 = out;
					}
			BSTcross cross = new BSTcross(cluster1, cluster2);
			cross.id = id[i];
			cross.setPointError(new threeVec(err_x[i], err_y[i], err_z[i]));
			cross.setPoint(new threeVec(x[i], y[i], z[i]));
			cross.setMCPoint(new threeVec(mc_x[i], mc_y[i], mc_z[i]));

			// A region of -1 marks an empty row. The cross is still built but is not returned.
			if (region[i] != -1)
				crosses.add(cross);
		}
		return crosses;

	}
}
