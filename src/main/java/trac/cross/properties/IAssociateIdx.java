/*
 * Declares accessors for one integer index and two integer index arrays, labelled candidate and
 * track.
 */
package trac.cross.properties;

public interface IAssociateIdx {

    public int getIdx();
    public void setIdx(int i);

    public int[] getTrackCandIdx();
    public void setTrackCandIdx(int[] i);

    public int[] getTrackIdx();
    public void setTrackIdx(int[] i);

}
