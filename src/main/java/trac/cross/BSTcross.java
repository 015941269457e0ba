/*
 * Represents a cross made from one inner-layer and one outer-layer BST cluster, used through the
 * Icross interface shared with crosses from other detectors. The constructor takes the region and
 * sector from the inner cluster. BSTCrossMaker.findCrosses fills point0 and point0err, then copies
 * them into the point and point error, and adds a truth point in simulation. Unlike BMT crosses,
 * it also keeps a direction set by callers. compareTo orders crosses by decreasing phi so that
 * BTcrosslist can sort them.
 */
package trac.cross;

import org.jMath.Vector.threeVec;

import trac.cluster.BSTcluster;
import trac.cross.properties.IAssociateIdx;

public class BSTcross implements Icross, IAssociateIdx, Comparable<BSTcross> {
  private int     _region;
  private int     _sector;
  public int      id;
  /**
   * Set by findCrosses only when Clas12Constants.isSimulation is true; otherwise null.
   */
  private threeVec _pointmc;
  private threeVec _point;
  private threeVec _pointerr;
  private threeVec _dir;
  private threeVec _direrr;
  /**
   * Public raw crossing and its error from findCrosses; setPoint and setPointError receive these
   * same objects.
   */
  public threeVec point0;
  public threeVec point0err;
  private BSTcluster _stripInLay;
  private BSTcluster _stripOutLay;
  public boolean  hasTrackInfo;
  private int _idx;
  /**
   * The index arrays are stored as given, not copied, so changes to the caller's array show
   * through the getters.
   */
  private int[] _trkcandIdx;
  private int[] _trkIdx;

  public BSTcross(BSTcluster stripInLay, BSTcluster stripOutLay) {
    // Integer halving maps inner layer to region: layer 1 gives 1, layer 3 gives 2, layer 5 gives
    // 3.
    this._region = stripInLay.layer / 2 + 1;
    this._sector = stripInLay.sector;
    this.setInnerLayerCluster(stripInLay);
    this.setOuterLayerCluster(stripOutLay);
  }
  public BSTcluster getInnerLayerCluster() {
    return _stripInLay;
  }

  public void setInnerLayerCluster(BSTcluster stripInLay) {
    _stripInLay = stripInLay;
  }

  public BSTcluster getOuterLayerCluster() {
    return _stripOutLay;
  }

  public void setOuterLayerCluster(BSTcluster stripOutLay) {
    _stripOutLay = stripOutLay;
  }

  @Override
  public int getIdx() {
    return _idx;
  }

  @Override
  public void setIdx(int idx) {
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

  @Override
  public int getID() {
    return this.id;
  }
  
  @Override
  public int getDetectorID() {
    return 1;
  }

  @Override
  public int getRegion() {
    return _region;
  }

  @Override
  public int getSector() {
    return _sector;
  }

  @Override
  public void setRegion(int reg) {
    _region = reg;
  }

  @Override
  public void setSector(int sec) {
    _sector = sec;
  }

  @Override
  public threeVec getPoint() {
    return this._point;
  }

  @Override
  public threeVec getDir() {
    return this._dir;
  }

  @Override
  public threeVec getPointError() {
    return _pointerr;
  }

  @Override
  public threeVec getDirError() {
    return new threeVec(0,0,0);
  }

  @Override
  public void setPoint(threeVec point) {
    _point=point;
  }

  @Override
  public void setPointError(threeVec pointerr) {
    _pointerr = pointerr;
  }

  @Override
  public void setDir(threeVec dir) {
    _dir = dir;
  }

  @Override
  public void setDirError(threeVec direrr) {
    _direrr = direrr;
  }

  @Override
  public threeVec getMCPoint() {
    return this._pointmc;
  }

  @Override
  public void setMCPoint(threeVec point) {
    this._pointmc = point;
  }
  
  /**
   * These typed accessors let Icross holders reach the concrete class without a cast; here only
   * getBSTcross returns non-null.
   */
  @Override
  public BSTcross getBSTcross() {
    return this;
  }

  @Override
  public BMTcross getBMTcross() {
    return null;
  }

  @Override
  public DCcross getDCcross() {
    return null;
  }

  @Override
  public FMTcross getFMTcross() {
    return null;
  }

  /**
   * Decreasing phi: returns 1 when this point's phi is smaller than arg's, -1 when it is larger
   * and 0 otherwise. Both points must be set, or this throws.
   */
  @Override
  public int compareTo(BSTcross arg) {
    if ((this.getPoint().phi()) < (arg.getPoint().phi())) {
      return 1;
    } else if ((this.getPoint().phi()) > (arg.getPoint().phi())) {
      return -1;
    } else {
      return 0;
    }
  }
}
