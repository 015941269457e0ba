/*
 * Contract for looking up a LineSegment by layer, sector and wire, and for storing one.
 */
package trac.geometry;

public interface IEndPoints {
	LineSegment getEndPoints(int lay,int sec,int wire);
	void setEndPoints(LineSegment seg);
}
