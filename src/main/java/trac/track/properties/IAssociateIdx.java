/*
 * Declares a get and set pair for one integer index on an implementing object.
 */
package trac.track.properties;

public interface IAssociateIdx {

	int getIdx();

	void setIdx(int idx);

}
