/*
 * Groups hits that share a sector and superlayer into one cluster. It records the cluster's cross,
 * track-candidate and track index links, and the slope, intercept, their errors and chi-square of
 * a line fit stored from outside. FACTORY seeds a cluster from a hit, compareTo orders clusters by
 * hit count, and setQualFactor grades a cluster by its size.
 */
package trac.cluster;

import org.jMath.Vector.threeVec;

import trac.cluster.properties.IQuality;
import trac.hit.DChit;

public class DCcluster extends ACluster<DChit>
	     implements IQuality,Comparable<DCcluster>
{
	private static final long serialVersionUID = 9153980362683755204L;
	/**
	 * cid is the id passed at construction; when built through FACTORY, sector and superlayer are
	 * copied from the seed hit.
	 */
	public int sector, superlayer, cid;
	public threeVec simTrkInters;
	private double _clusterLineFitSlope;    // slope = dr/da

	private double _clusterLineFitInterc;   // intercept = (r0-a0)*dr/da
	private double _clusterLineFitSlopeErr; // uncert in slope = delta(dr/da)
 	private double _clusterLineFitIntercErr;// uncert in intercept = delta[(r0-a0)*dr/da]
	private double _clusterLineFitChisq;

	/**
	 * Arguments come in the order sector, superlayer, id.
	 */
	public DCcluster(int s, int sl,int i) {
		superlayer=sl;
		sector=s;
		cid =i;
	}

	public final static IClusterMaker<DChit,DCcluster> FACTORY= new IClusterMaker<DChit,DCcluster>(){
		@Override
		public DCcluster newCluster(DChit hit, int cid) {
				// Only this two-argument form builds a cluster; the hourglasscenterlayer overload
				// below returns null.
				return new DCcluster(hit.sector, hit.superlayer,cid);
		}

		@Override
		public DCcluster newCluster(DChit hit, int hourglasscenterlayer, int cid) {
			return null;
		}
	};


	private int _id;
	private int[] _crossIdx;

	private int[] _trkcandIdx;

	private int[] _trkIdx;


	@Override
	public void setQualFactor(ACluster<?> acluster) {
		// Sets the field on the argument, not on this. Five or more hits give 0 and fewer give 1,
		// so a 4-hit cluster gets 1.
		if (acluster.size()>=5) acluster.qualFactor=0;
		else acluster.qualFactor=1;
	}

	// orders larger clusters first
	@Override
	public int compareTo(DCcluster arg0) {
		// Returns 1 when this cluster has fewer hits, so an ascending sort puts a 6-hit cluster
		// before a 3-hit one. Equal sizes return 0.
		if(this.size()< arg0.size()) {return 1;}
		if(this.size()> arg0.size()) {return -1;}
		return 0;
	}

	@Override
	public int getIdx() {
		return _id;
	}

	@Override
	public void setIdx(int id) {
		this._id = id;
	}

	@Override
	public int[] getCrossIdx() {
		// The index arrays are handed back as stored, and they stay null until set.
		return this._crossIdx;
	}

	@Override
	public void setCrossIdx(int[] id) {
		this._crossIdx = id;
	}

	@Override
	public int[] getTrackCandIdx() {
		return this._trkcandIdx;
	}

	@Override
	public void setTrackCandIdx(int[] id) {
		this._trkcandIdx = id;
	}

	@Override
	public int[] getTrackIdx() {
		return this._trkIdx;
	}

	@Override
	public void setTrackIdx(int[] id) {
		this._trkIdx = id;
	}


	public void setInterTrackwithClus(threeVec clusInterTrk) {
		this.simTrkInters=clusInterTrk;
	}

	public double get_clusterLineFitSlope() {
	  return _clusterLineFitSlope;
	}

	public void set_clusterLineFitSlope(double _clusterLineFitSlope) {
	  this._clusterLineFitSlope = _clusterLineFitSlope;
	}

	public double get_clusterLineFitInterc() {
	  return _clusterLineFitInterc;
	}

	public void set_clusterLineFitInterc(double _clusterLineFitInterc) {
	  this._clusterLineFitInterc = _clusterLineFitInterc;
	}

	public void set_clusterLineFitChisq(double chi2) {
	  this._clusterLineFitChisq = chi2;
	}

	public double get_clusterLineFitChisq() {
	  return _clusterLineFitChisq;
	}

	public void set_clusterLineFitSlopeErr(double fit_slope_err) {
	  this._clusterLineFitSlopeErr = fit_slope_err;
	}

	public double get_clusterLineFitSlopeErr() {
	  return _clusterLineFitSlopeErr;
	}

	public void set_clusterLineFitIntercErr(double fit_interc_err) {
	  this._clusterLineFitIntercErr = fit_interc_err;
	}

	public double get_clusterLineFitIntercErr() {
	  return _clusterLineFitIntercErr;
	}




}
