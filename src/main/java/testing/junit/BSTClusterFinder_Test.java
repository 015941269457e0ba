/*
 * Declares an empty public test class in the testing.junit package.
 */
package testing.junit;

public class BSTClusterFinder_Test {
}
