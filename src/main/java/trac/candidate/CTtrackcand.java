/*
 * Holds one track candidate as an ordered list of crosses, plus an integer index and an array of
 * track indices reached through the IAssociateIdx accessors; both are stored and returned as
 * given.
 */
package trac.candidate;

import java.util.ArrayList;

import trac.candidate.properties.IAssociateIdx;
import trac.cross.Icross;

public class CTtrackcand extends ArrayList<Icross> implements IAssociateIdx {
    private static final long serialVersionUID = -7797497976440338197L;
    private int _id;
    private int[] _trkIdx;

    @Override
    public int getIdx() {
        return _id;
    }
    @Override
    public void setIdx(int id) {
        _id=id;
    }
    @Override
    public int[] getTrackIdx() {
        return _trkIdx;
    }
    @Override
    public void setTrackIdx(int[] id) {
        _trkIdx =id;
    }
}
