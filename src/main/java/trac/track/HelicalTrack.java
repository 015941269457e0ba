/*
 * Holds the helical parameters of one central-tracker track and derives them from a fitted helix.
 * UpdateParams copies charge, dca, azimuth, dip and z0 from the fit parameters and computes pt
 * from the helix radius and the solenoid field, so setTrkfitpars must be called first. The cross
 * getters split the candidate's crosses by detector ID, and UpdateBSTcrosses uses the fitted helix
 * to recompute the point and direction of each BST cross. Total momentum, pz and theta are
 * computed on demand from the stored pt and tandip.
 */
package trac.track;

import geometryservicepretender.BSTgeometry;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.candidate.CTtrackcand;
import trac.constants.PhysicalConstants;
import trac.cross.BSTCrossMaker;
import trac.cross.Icross;
import trac.fit.HelicalTrackFitPars;
import trac.geometry.Line;
import trac.track.properties.IGetTrackDirection;
import trac.trajectory.Helix;
import trac.trajectory.Ray;

public class HelicalTrack extends ATrack implements IGetTrackDirection {
	private double pt; 				// Pt 
	private double phi0; 				// track parameter relative to helix
	private double tandip; 				// track parameter relative to helix
	private double z0;
	private double d0; 				// distance of closest approach
	private double omega; 			// track parameter relative to helix
	private HelicalTrackFitPars trkfitpars;
	private CTtrackcand trkcand; // Central Tracker associated to Track Candidate
	private int CENTRALTRACKBankIndex;
	private int _id;
	private int _q;

	/**
	 * Does nothing when no fit parameters are set, so any earlier values stay in place.
	 */
	public void UpdateParams() {
		if (getTrkfitpars() != null) {

			setQ(getTrkfitpars().get_helix().get_charge());
			setD0(getTrkfitpars().get_helix().get_dca());
			setPhi0(getTrkfitpars().get_helix().get_phi_at_dca());
			setTandip(getTrkfitpars().get_helix().get_tandip());
			setZ0(getTrkfitpars().get_helix().get_Z0());

			// Get information from updated fit parameters :
			final double bfield = PhysicalConstants.bz;
			
			final double omega = getTrkfitpars().get_helix().get_curvature();

			setOmega(omega);

			// The absolute radius keeps pt non-negative whatever the sign convention of the
			// radius; the charge is carried separately in _q.
			final double pt = PhysicalConstants.r_to_p * bfield * Math.abs(getTrkfitpars().get_helix().radius());

			setPt(pt);
		}
	}

	/**
	 * Iterates the candidate directly, so trkcand must be set; detector ID 1 selects the BST
	 * crosses.
	 */
	public ArrayList<Icross> getBSTCrosses() {
		ArrayList<Icross> crosslist = new ArrayList<Icross>();
		for (Icross cross : this.trkcand) {
			if (cross.getDetectorID() == 1) {
				crosslist.add(cross);
			}
		}
		return crosslist;
	}

	/**
	 * Same filter as getBSTCrosses, with detector ID 2.
	 */
	public ArrayList<Icross> getMMTCrosses() {
		ArrayList<Icross> crosslist = new ArrayList<Icross>();
		for (Icross cross : this.trkcand) {
			if (cross.getDetectorID() == 2) {
				crosslist.add(cross);
			}
		}
		return crosslist;
	}	

	/**
	 * For each BST cross, takes the helix tangent midway between the two module radii as the
	 * direction, then recomputes the point by intersecting the cross's two clusters with a line
	 * through the origin along that direction. Needs both trkfitpars and trkcand set.
	 */
	public void UpdateBSTcrosses() {
		ArrayList<Icross> crosses = getBSTCrosses();
		Helix trkhelix = getTrkfitpars().get_helix();
		for (Icross this_cross : crosses) {
			// a cross read back where the event holds no clusters has no strips, and keeps its point
			if (this_cross.getBSTcross().getInnerLayerCluster().isEmpty()) continue;
			// layr is 1-based, so moduleRadius[layr - 1] is this layer's radius and
			// moduleRadius[layr] the next layer's, both for the cross's sector.
			int layr = this_cross.getBSTcross().getInnerLayerCluster().layer;
			int sec = this_cross.getSector();
			threeVec Iref = trkhelix
					.getPointAtRadius(BSTgeometry.moduleRadius[layr - 1][sec - 1]);
			threeVec Fref = trkhelix.getPointAtRadius(BSTgeometry.moduleRadius[layr][sec - 1]);
			threeVec unitVec = Fref.diff(Iref);
			unitVec = trkhelix
					.getTrackDirectionAtRadius ((BSTgeometry.moduleRadius[layr][sec - 1]
							+ BSTgeometry.moduleRadius[layr-1][sec - 1]) / 2.0);
			// Scaled to unit length before it defines the guess line and is stored as the cross
			// direction.
			unitVec.multi(1 / unitVec.len());
			// The guess line passes through the origin, so the intersection assumes a track coming
			// from the beam point.
			threeVec ref = new threeVec(0.0, 0.0, 0.0);
			Line lguess = new Line(ref, unitVec);
			BSTCrossMaker crsrmk = new BSTCrossMaker();

			threeVec interPoint2 = crsrmk.getIntersection(
					this_cross.getBSTcross().getInnerLayerCluster(),
					this_cross.getBSTcross().getOuterLayerCluster(), lguess);
			this_cross.setPoint(interPoint2);
			this_cross.setDir(unitVec);

		}
	}

	/**
	 * Returns a zero vector when trkhelix is null. Otherwise the azimuth at refpoint is the dca
	 * azimuth rotated back by arc length over radius, and the direction is (cos phi sin theta, sin
	 * phi sin theta, cos theta).
	 */
	@Override
	public threeVec getTrackDirection (threeVec refpoint, Helix trkhelix) {
		threeVec thedir = new threeVec(0.0, 0.0, 0.0);
		if (trkhelix != null) {
			double arclen = trkhelix.getArcLength_dca(refpoint);
			// Example: phi at dca 0.5, arc length 10 and radius 100 give phi = 0.5 - 0.1 = 0.4.
			double phi = trkhelix.get_phi_at_dca()-arclen/trkhelix.radius();
			double x_tan = Math.cos(phi)*trkhelix.sintheta();
			double y_tan = Math.sin(phi)*trkhelix.sintheta();
			double z_tan = trkhelix.costheta();
			thedir.set(x_tan, y_tan, z_tan);
			// Normalised only when longer than 1e-09, so a near-zero vector is returned unscaled.
			if (thedir.len() > 1e-09) {
				thedir.multi(1/thedir.len());
			}
		}
		return thedir;
	}

	// getters - setters

	public  double getOmega() {
		return omega;
	}

	public  void setOmega(double omega) {
		this.omega = omega;
	}

	/**
	 * Combines the stored pt with the pz derived from tandip.
	 */
	public  double getP() {
		return Math.sqrt(getPt() * getPt() + getPz() * getPz());
	}

	public  double getPt() {
		return pt;
	}

	public  void setPt(double pt) {
		this.pt = pt;
	}

	/**
	 * Returns pt divided by tandip, and 0 when tandip is exactly 0 so the division is skipped; pt
	 * 2 and tandip 0.5 give 4.
	 */
	public  double getPz() {
		if (tandip == 0)
			return 0;
		else
			return pt / tandip;
	}

	/**
	 * A positive tandip gives atan(tandip); otherwise pi is added, so tandip 0 gives pi and tandip
	 * -1 gives 3pi/4.
	 */
	public double getTheta() {	
		if (tandip > 0)
			return Math.atan(tandip);
		else  
			return Math.atan(tandip) + Math.PI;
	}

	public  double getPhi0() {
		return phi0;
	}

	public  void setPhi0(double phi0) {
		this.phi0 = phi0;
	}

	public  double getTandip() {
		return tandip;
	}

	public  void setTandip(double tandip) {
		this.tandip = tandip;
	}

	public  double getZ0() {
		return z0;
	}

	public  void setZ0(double z0) {
		this.z0 = z0;
	}

	public  double getD0() {
		return d0;
	}

	public  void setD0(double d0) {
		this.d0 = d0;
	}

	public HelicalTrackFitPars getTrkfitpars() {
		return trkfitpars;
	}

	public void setTrkfitpars(HelicalTrackFitPars trkfitpars) {
		this.trkfitpars = trkfitpars;
	}

	public CTtrackcand getTrkcand() {
		return trkcand;
	}

	public void setTrkcand(CTtrackcand trkcand) {
		this.trkcand = trkcand;
	}

	/**
	 * This track type gives no direction for a straight ray and returns null, so callers must
	 * check.
	 */
	@Override
	public threeVec getTrackDirection(threeVec refpoint, Ray lineartraject) {
		return null;
	}
	

	public void setCENTRALTRACKBANKIndex(int index) {
		this.CENTRALTRACKBankIndex = index;
	}

	public int getCENTRALTRACKBANKIndex() {
		return CENTRALTRACKBankIndex;
	}

	public HelicalTrack() {
	}

	@Override
	public int getIdx() {
		return this._id;
	}

	@Override
	public void setIdx(int id) {
		this._id=id;

	}

	/**
	 * Set from the helix charge in UpdateParams.
	 */
	public void setQ ( int q ){ this._q = q;}

	public int getQ ( ) { return _q;}



	/**
	 * Writes a single line to standard output; Pz and Theta are computed at call time, not stored.
	 */
	public void printInfo() {
		System.out.println(  "TRACK"+" "
				+" id "+ 		getIdx()										
				+" charge "+	getQ()
				+" Pt "+		getPt()
				+" Pz "+		getPz()
				+" Phi0 "+ 		getPhi0()					
				+" Curvature " +getOmega()
				+" Theta "+ 	getTheta()
				+" d0 "+ 		getD0() );
	}



}
