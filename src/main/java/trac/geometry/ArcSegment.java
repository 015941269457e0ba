/*
 * Declares an empty class with no fields or methods.
 */
package trac.geometry;

public class ArcSegment {

}
