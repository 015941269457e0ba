/*
 * Declares a public class in trac.detectors with no members.
 */
package trac.detectors;

public class BMT {

}
