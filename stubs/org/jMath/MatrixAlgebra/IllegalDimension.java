// Stand-in for the outside org.jMath library's IllegalDimension: operands of mismatched dimensions.
package org.jMath.MatrixAlgebra;

public class IllegalDimension extends Exception {
	public IllegalDimension(String message) {
		super(message);
	}
}
