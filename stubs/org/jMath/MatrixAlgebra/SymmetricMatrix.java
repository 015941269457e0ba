// Stand-in for the outside org.jMath library's SymmetricMatrix: square matrices equal to their transpose.
package org.jMath.MatrixAlgebra;

public class SymmetricMatrix extends Matrix {
	SymmetricMatrix(int n) {
		super(n, n);
	}

	public static SymmetricMatrix identityMatrix(int n) {
		SymmetricMatrix m = new SymmetricMatrix(n);
		for (int i = 0; i < n; i++)
			m.components[i][i] = 1;
		return m;
	}
}
