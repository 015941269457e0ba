/*
 * Wraps one DCrsegment as a cross whose point, direction and errors callers set after
 * construction, while region, sector and id are copied from the segment. The geometric helpers
 * build a line from that point and direction: distToFTOF, associatedFTOFHit and pointOnFTOF repeat
 * the same nearest-line search over FTOF hits, and extrapToTarget runs the line backwards. Through
 * Icross it answers getDCcross with itself and null for the other cross kinds.
 */
package trac.cross;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.cross.properties.IAssociateIdx;
import trac.geometry.Line;
import trac.geometry.Plane;
import trac.hit.FTOFhit;
import trac.segments.DCrsegment;

public class DCcross implements Icross, Comparable<DCcross>, IAssociateIdx {

		public int id;
		
		private int _region;
		private int _sector;
		
		private DCrsegment _rsegment;
		private threeVec _dir;
		private threeVec _point;
		private threeVec _pointerr;
		private threeVec _direrr;

		/**
		 * The slyr1 and slyr2 points and errors are only stored and returned; no method in this
		 * class reads them.
		 */
		private threeVec _slyr1point;
		private threeVec _slyr1pointerr;
		private threeVec _slyr2point;
		private threeVec _slyr2pointerr;
		
		private int _idx;
		/**
		 * These arrays are stored and returned by reference, so a caller that changes one after
		 * passing it in changes this cross too.
		 */
		private int[] _trkcandIdx;
		private int[] _trkIdx;
		
		public boolean hasTrackInfo;
		
		
		/**
		 * The segment must be non-null; region, sector and id are copied once, so later setRegion
		 * or setSector calls leave the segment untouched.
		 */
		public DCcross(DCrsegment rseg){
			this.set_rsegment(rseg);
			_region=rseg.region;
			_sector=rseg.sector;
			id=rseg.id;
		}

		public DCrsegment get_rsegment() {
			return _rsegment;
		}

		public void set_rsegment(DCrsegment _rsegment) {
			this._rsegment = _rsegment;
		}

		public threeVec get_slyr1point() {
			return _slyr1point;
		}

		public void set_slyr1point(threeVec _slyr1point) {
			this._slyr1point = _slyr1point;
		}

		public threeVec get_slyr1pointerr() {
			return _slyr1pointerr;
		}

		public void set_slyr1pointerr(threeVec _slyr1pointerr) {
			this._slyr1pointerr = _slyr1pointerr;
		}

		public threeVec get_slyr2point() {
			return _slyr2point;
		}

		public void set_slyr2point(threeVec _slyr2point) {
			this._slyr2point = _slyr2point;
		}

		public threeVec get_slyr2pointerr() {
			return _slyr2pointerr;
		}

		public void set_slyr2pointerr(threeVec _slyr2pointerr) {
			this._slyr2pointerr = _slyr2pointerr;
		}

		
		@Override
		public int getIdx() {
			return _idx;
		}
		@Override
		public void setIdx(int idx) {
			_idx=idx;
		}
		@Override
		public int[] getTrackCandIdx() {
			return _trkcandIdx;
		}
		@Override
		public void setTrackCandIdx(int[] id) {
			_trkcandIdx=id;
		}
		@Override
		public int[] getTrackIdx() {
			return _trkIdx;
		}
		@Override
		public void setTrackIdx(int[] id) {
			_trkIdx=id;
		}
		
		public int getID(){
			return id;
		}
		
		/**
		 * Fixed detector code for this cross type; FMTcross answers 1.
		 */
		public int getDetectorID(){
			return 5;
		}

		public void setRegion(int reg){
			this._region=reg;
		}
		public void setSector(int sec){
			this._sector=sec;
		}
		public int getRegion(){
			return _region;
		}
		public int getSector(){
			return _sector;
		}
		
		public threeVec getPoint(){
			return _point;
		}
		public threeVec getDir(){
			return _dir;
		}
		public threeVec getPointError(){
			return _pointerr;
		}
		public void setPoint(threeVec point){
			this._point = point;
		}
		public void setPointError(threeVec pointerr){
			this._pointerr = pointerr;
		}
		public void setDir(threeVec dir){
			this._dir = dir;
		}
		public threeVec getDirError(){
			return _direrr;
		}
		public void setDirError(threeVec direrr){
			this._direrr = direrr;
		}
		/**
		 * No Monte Carlo point is kept here: the getter returns null and the setter discards its
		 * argument.
		 */
		public threeVec getMCPoint(){
			return null;
		}
		public void setMCPoint(threeVec point){
			
		}
		public BSTcross getBSTcross(){
			return null;
		}
		public BMTcross getBMTcross(){
			return null;
		}
		public FMTcross getFMTcross(){
			return null;
		}
		public DCcross getDCcross(){
			return this;
		}

   
		/**
		 * Picks the hit whose line comes closest to the cross line, then returns the distance from
		 * the cross line's reference point to that hit's line, not the line-to-line distance. The
		 * strict test keeps the earlier hit on a tie; an empty list leaves assoc null and the
		 * result positive infinity.
		 */
		public double distToFTOF(ArrayList<FTOFhit> ftofhits){
			
			double distToscint = Double.POSITIVE_INFINITY; 
			Line crossDir = new Line(getPoint(),getDir());  
			 
			double bestDistance=Double.POSITIVE_INFINITY; 
			FTOFhit assoc = null;
			for(FTOFhit hit : ftofhits){  
				double distance = crossDir.distanceFromOtherLine( hit.getAsLine() );
				if(distance < bestDistance){
					assoc = hit;
					bestDistance = distance;
				}
			}
			
			if(assoc != null){ 
				Line scint = assoc.getAsLine();
				distToscint = scint.distanceFromPoint( crossDir.get_refPoint() );
			}

			return distToscint;			
		}

		/**
		 * Returns the chosen hit's sector-coordinate position, or (999,999,999) when distToFTOF
		 * reports infinity, as with an empty list.
		 */
		public threeVec associatedFTOFHit(ArrayList<FTOFhit> ftofhits){
			if(distToFTOF(ftofhits)==Double.POSITIVE_INFINITY) return new threeVec(999,999,999);
			Line crossDir = new Line(getPoint(),getDir());  
			double bestDistance=Double.POSITIVE_INFINITY; 
			FTOFhit assoc = null;
			
			
			for(FTOFhit hit : ftofhits){ 
				double distance = crossDir.distanceFromOtherLine( hit.getAsLine() );
				if(distance < bestDistance){
					assoc = hit;
					bestDistance = distance;
				}
			}
			return assoc.sectorCoordHitPosition();
		}
		
		
		/**
		 * Intersects the cross line with the scintillator plane of the hit chosen as in
		 * distToFTOF, with the same (999,999,999) result for an infinite distance.
		 */
		public threeVec pointOnFTOF(ArrayList<FTOFhit> ftofhits){
			threeVec vecToTOF = null;
			if(distToFTOF(ftofhits)==Double.POSITIVE_INFINITY) return new threeVec(999,999,999);
			Line crossDir = new Line(getPoint(),getDir());  
			
			double bestDistance=Double.POSITIVE_INFINITY; 
			FTOFhit assoc = null;
			for(FTOFhit hit : ftofhits){  
				
				double distance = crossDir.distanceFromOtherLine( hit.getAsLine() );
				if(distance < bestDistance){
					assoc = hit;
					bestDistance = distance;
				}
			}
			
			if(assoc != null){ 
				Line dcHitDir = new Line( getPoint(), getDir() );
				Plane pannelPlane = assoc.scintPlaneSecCoord(); //default 
				vecToTOF = dcHitDir.getIntersectionWithPlane(pannelPlane);
			
				assoc.scintPlaneSecCoord(); 
			} 
			
			return vecToTOF; 
					
		}
		
		
		/**
		 * Negating the direction runs the line backwards to a plane through the origin whose
		 * normal is tilted 25 degrees from z toward x, about (0.423, 0, 0.906).
		 */
		public threeVec extrapToTarget(){				
			Line dcHitDir = new Line(getPoint(),getDir().mult(-1.0));
			double tiltAng = Math.toRadians(25.0);
			threeVec norm = new threeVec ( Math.sin(tiltAng), 0.0,  Math.cos(tiltAng) );
			Plane planeAtOrig = new Plane(new threeVec(0,0,0), norm);			 			
			return dcHitDir.getIntersectionWithPlane(planeAtOrig);
		}
		
		
		// orders crosses by decreasing phi
		@Override
		public int compareTo(DCcross arg) {
			// Swapping the arguments gives the descending order; every cross being sorted needs a
			// non-null point or phi() throws.
			return Double.compare(arg.getPoint().phi(), this.getPoint().phi());
		}
		
		private threeVec _residual;
		
		public void setResidual(threeVec res) { _residual = res; }
		public threeVec getResidual() { return _residual; }
}
