/*
 * Represents a cross made from two BMT clusters, one on an inner layer and one on an outer layer.
 * Other code uses it through the Icross interface that the crosses of other detectors also
 * implement. The constructor takes the region and sector from the inner cluster. Point, error and
 * MC point are stored only when callers set them. compareTo orders crosses by decreasing phi,
 * which BTcrosslist uses when it sorts them.
 */
package trac.cross;

import org.jMath.Vector.threeVec;

import trac.cluster.BMTcluster;
import trac.cross.properties.IAssociateIdx;

public class BMTcross implements Icross, IAssociateIdx, Comparable<BMTcross> {
  private int     _region;
  private int     _sector;
  /**
   * Public, so callers set it directly; getID returns it.
   */
  public int      id;
  private threeVec _pointmc;
  private threeVec _point;
  private threeVec _pointerr;
  private BMTcluster _stripInLay;
  private BMTcluster _stripOutLay;
  public boolean  hasTrackInfo;
  private int _idx;
  /**
   * Both index arrays are stored as the caller's own array, so later changes to that array show
   * through the getters.
   */
  private int[] _trkcandIdx;
  private int[] _trkIdx;

  public BMTcross(BMTcluster stripInLay, BMTcluster stripOutLay) {
    // Integer halving maps inner layer to region: layer 1 gives 1, layer 3 gives 2, layer 5 gives
    // 3.
    this._region = stripInLay.layer / 2 + 1;
    this._sector = stripInLay.sector;
    this.setInnerLayerCluster(stripInLay);
    this.setOuterLayerCluster(stripOutLay);
  }
  public BMTcluster getInnerLayerCluster() {
    return _stripInLay;
  }

  public void setInnerLayerCluster(BMTcluster stripInLay) {
    _stripInLay = stripInLay;
  }

  public BMTcluster getOuterLayerCluster() {
    return _stripOutLay;
  }

  public void setOuterLayerCluster(BMTcluster stripOutLay) {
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
    // no direction is kept for BMT crosses
    return null;
  }

  @Override
  public threeVec getPointError() {
    return _pointerr;
  }

  /**
   * Like the direction, no direction error is kept, so callers must handle a null result.
   */
  @Override
  public threeVec getDirError() {
    return null;
  }

  @Override
  public void setPoint(threeVec point) {
    _point=point;
  }

  @Override
  public void setPointError(threeVec pointerr) {
    _pointerr = pointerr;
  }

  /**
   * The direction setters discard their argument, so getDir stays null whatever is passed.
   */
  @Override
  public void setDir(threeVec dir) {
  }

  @Override
  public void setDirError(threeVec direrr) {
  }

  /**
   * Stays null unless a caller sets it.
   */
  @Override
  public threeVec getMCPoint() {
    return this._pointmc;
  }

  @Override
  public void setMCPoint(threeVec point) {
    this._pointmc = point;
  }
  
  /**
   * These typed accessors let code holding an Icross reach the concrete class without a cast; here
   * only getBMTcross returns non-null.
   */
  @Override
  public BSTcross getBSTcross() {
    return null;
  }

  @Override
  public BMTcross getBMTcross() {
    return this;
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
   * Orders by decreasing point phi: returns 1 when this phi is smaller than arg's, -1 when it is
   * larger and 0 otherwise. Both points must be set, or this throws.
   */
  @Override
  public int compareTo(BMTcross arg) {
    if ((this.getPoint().phi()) < (arg.getPoint().phi())) {
      return 1;
    } else if ((this.getPoint().phi()) > (arg.getPoint().phi())) {
      return -1;
    } else {
      return 0;
    }
  }
}
