// Stand-in for the outside org.jMath library's Vector: a column vector of any dimension.
package org.jMath.MatrixAlgebra;

import java.util.Arrays;

public class Vector {
	final double[] components;

	public Vector(double[] components) {
		this.components = components;
	}

	public int dimension() { return components.length; }

	public double component(int i) { return components[i]; }

	void check(int n) throws IllegalDimension {
		if (n != components.length)
			throw new IllegalDimension("dimension " + n + " against " + components.length);
	}

	public Vector add(Vector v) throws IllegalDimension {
		check(v.dimension());
		double[] r = new double[components.length];
		for (int i = 0; i < r.length; i++)
			r[i] = components[i] + v.components[i];
		return new Vector(r);
	}

	public Vector subtract(Vector v) throws IllegalDimension {
		return add(v.product(-1));
	}

	/** adds v to this vector in place */
	public void accumulate(Vector v) throws IllegalDimension {
		check(v.dimension());
		for (int i = 0; i < components.length; i++)
			components[i] += v.components[i];
	}

	public Vector product(double a) {
		double[] r = new double[components.length];
		for (int i = 0; i < r.length; i++)
			r[i] = a * components[i];
		return new Vector(r);
	}

	/** the scalar product */
	public double product(Vector v) throws IllegalDimension {
		check(v.dimension());
		double s = 0;
		for (int i = 0; i < components.length; i++)
			s += components[i] * v.components[i];
		return s;
	}

	/** this vector, as a row, times m */
	public Vector product(Matrix m) throws IllegalDimension {
		return m.transposed().product(this);
	}

	/** the matrix of components v_i w_j */
	public Matrix tensorProduct(Vector w) {
		double[][] r = new double[components.length][w.components.length];
		for (int i = 0; i < r.length; i++)
			for (int j = 0; j < r[i].length; j++)
				r[i][j] = components[i] * w.components[j];
		return new Matrix(r);
	}

	@Override
	public String toString() {
		return Arrays.toString(components);
	}
}
