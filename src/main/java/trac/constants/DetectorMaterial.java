/*
 * Declares an empty class with no fields or methods.
 */
package trac.constants;

public class DetectorMaterial {
}
