/*
 * Pairs an inner-layer and an outer-layer FMTcluster into one cross with a point, its error and a
 * Monte Carlo point, all set by callers after construction. Region and sector come from the inner
 * cluster. Direction and its error are not kept, so those getters return null and those setters do
 * nothing. Through Icross it answers getFMTcross with itself and null for the other kinds.
 */
package trac.cross;

import org.jMath.Vector.threeVec;

import trac.cluster.FMTcluster;
import trac.cross.properties.IAssociateIdx;

public class FMTcross implements Icross, IAssociateIdx, Comparable<FMTcross>{

		private int _region;
		private int _sector;
		
		public int id;
		
		private threeVec _pointmc; 
		private threeVec _point;  
		private threeVec _pointerr;
		
		private FMTcluster _stripInLay;
		private FMTcluster _stripOutLay;
		
		public boolean hasTrackInfo;
		
		private int _idx;
		private int[] _trkcandIdx;
		private int[] _trkIdx;
		
		
		public FMTcross(FMTcluster stripInLay, FMTcluster stripOutLay){
			// Integer division pairs layers: layers 0 and 1 give region 1, layers 2 and 3 give
			// region 2. Only the inner cluster is read here, so it must be non-null.
			_region=stripInLay.layer/2 + 1; // the +1 keeps region > 0
			_sector=stripInLay.sector;
			setInnerLayerCluster(stripInLay);
			setOuterLayerCluster(stripOutLay);
		}
		//---------Strip cluster for inner layer
		public FMTcluster getInnerLayerCluster(){
			return _stripInLay;
		}
		
		public void setInnerLayerCluster(FMTcluster stripInLay){
			this._stripInLay=stripInLay;
		}

		//---------Strip cluster for outer layer
		public FMTcluster getOuterLayerCluster(){
			return _stripOutLay;
		}
		
		public void setOuterLayerCluster(FMTcluster stripOutLay){ 
			this._stripOutLay=stripOutLay;
		}
		
		@Override
		public int getIdx() {
			return _idx;
		}
		@Override
		public void setIdx(int idx) {
			// index is not stored
		}
		@Override
		public int[] getTrackCandIdx() {
			return _trkcandIdx;
		}
		@Override
		public void setTrackCandIdx(int[] i) {
			_trkcandIdx=i;
		}
		@Override
		public int[] getTrackIdx() {
			return _trkIdx;
		}
		@Override
		public void setTrackIdx(int[] i) {
			_trkIdx=i;
		}
		
		/**
		 * id is public and not set by the constructor, so it stays 0 until a caller assigns it.
		 */
		public int getID(){
			return id;
		}
		
		public int getDetectorID(){
			return 1;
		}
		
		public int getRegion(){
			return _region;
		}
		public int getSector(){
			return _sector;
		}
		
		public void setRegion(int reg){
			_region=reg;
		}
		public void setSector(int sec){
			_sector=sec;
		}
		
		
		public threeVec getPoint(){
			return _point;
		}
		public threeVec getDir(){
			// FMTcross does not provide dir
			return null;	
		}
		public threeVec getPointError(){
			return _pointerr;
		}
		public threeVec getDirError(){
			// FMTcross does not provide direrr
			return null;
		}
		
		//---------SETTER
		public void setPoint(threeVec point){
			this._point = point;
		}
		public void setPointError(threeVec pointerr){
			this._pointerr = pointerr;
		}
		public void setDir(threeVec dir){
			// FMTcross does not provide dir
		}
		public void setDirError(threeVec direrr){
			// FMTcross does not provide direrr
		}
		public threeVec getMCPoint(){
			return _pointmc;
		}
		public void setMCPoint(threeVec pointmc){
			_pointmc=pointmc;
		}
		
		//---------BST
		public BSTcross getBSTcross(){
			return null;
		}
		
		//---------FMT
		public FMTcross getFMTcross(){
			return this;
		}
		
		//---------BMT
		public BMTcross getBMTcross(){
			return null;
		}

		//---------DC
		public DCcross getDCcross(){
			return null;
		}
		
		
		// orders crosses by decreasing phi
		@Override
		public int compareTo(FMTcross arg) {
			// Both crosses need a non-null point; swapping the arguments to Double.compare gives
			// the descending order.
			return Double.compare(arg.getPoint().phi(), getPoint().phi());
		}
		
}
