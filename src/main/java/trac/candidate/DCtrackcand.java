/*
 * Holds one track candidate as an ordered list of crosses, together with two threeVec values, a
 * radius of curvature, a charge and two integer identifiers. Every field is stored and returned
 * exactly as given, with no checks or derived values.
 */
package trac.candidate;

import java.util.ArrayList;

import org.jMath.Vector.threeVec;

import trac.candidate.properties.IAssociateIdx;
import trac.cross.Icross;

public class DCtrackcand extends ArrayList<Icross> implements IAssociateIdx {
    private static final long serialVersionUID = -7797497976450338197L;
    private threeVec _X;
    private threeVec _P;
    private double _radiusOfCurvature;
    /**
     * There are two separate identifiers: the IAssociateIdx accessors read and write _idx, while
     * getID and setID use _id, so setting one leaves the other unchanged.
     */
    private int _idx;
    private int _id;
    private int _charge;
    private int[] _trkIdx;

    public double get_radiusOfCurvature() {
        return _radiusOfCurvature;
    }
    public void set_radiusOfCurvature(double _radiusOfCurvature) {
        this._radiusOfCurvature = _radiusOfCurvature;
    }
    public threeVec get_X() {
        return _X;
    }
    public void set_X(threeVec _x) {
        _X = _x;
    }
    public threeVec get_P() {
        return _P;
    }
    public void set_P(threeVec _p) {
        _P = _p;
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
    public int[] getTrackIdx() {
        return _trkIdx;
    }
    @Override
    public void setTrackIdx(int[] id) {
        _trkIdx =id;
    }
    public int getID() {
        return _id;
    }
    public void setID(int _id) {
        this._id = _id;
    }
    public int getQ() {
        return _charge;
    }
    public void setQ(int _charge) {
        this._charge = _charge;
    }
}
