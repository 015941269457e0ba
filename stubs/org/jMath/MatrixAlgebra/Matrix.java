// Stand-in for the outside org.jMath library's Matrix: a dense matrix of any shape.
package org.jMath.MatrixAlgebra;

public class Matrix {
	final double[][] components;

	public Matrix(double[][] components) {
		this.components = components;
	}

	public Matrix(int rows, int columns) {
		this(new double[rows][columns]);
	}

	public double component(int i, int j) { return components[i][j]; }

	public void set(int i, int j, double value) { components[i][j] = value; }

	int rows() { return components.length; }

	int columns() { return components[0].length; }

	Matrix transposed() {
		Matrix t = new Matrix(columns(), rows());
		for (int i = 0; i < rows(); i++)
			for (int j = 0; j < columns(); j++)
				t.components[j][i] = components[i][j];
		return t;
	}

	Vector column(int j) {
		double[] r = new double[rows()];
		for (int i = 0; i < r.length; i++)
			r[i] = components[i][j];
		return new Vector(r);
	}

	public Matrix product(Matrix m) throws IllegalDimension {
		if (columns() != m.rows())
			throw new IllegalDimension(columns() + " columns against " + m.rows() + " rows");
		Matrix r = new Matrix(rows(), m.columns());
		for (int i = 0; i < rows(); i++)
			for (int j = 0; j < m.columns(); j++)
				for (int k = 0; k < columns(); k++)
					r.components[i][j] += components[i][k] * m.components[k][j];
		return r;
	}

	public Vector product(Vector v) throws IllegalDimension {
		return product(new Matrix(new double[][] { v.components }).transposed()).column(0);
	}

	public Matrix product(double a) {
		Matrix r = new Matrix(rows(), columns());
		for (int i = 0; i < rows(); i++)
			for (int j = 0; j < columns(); j++)
				r.components[i][j] = a * components[i][j];
		return r;
	}

	/** this times the transpose of m */
	public Matrix productWithTransposed(Matrix m) throws IllegalDimension {
		return product(m.transposed());
	}

	/** the transpose of this times m */
	public Matrix transposedProduct(Matrix m) throws IllegalDimension {
		return transposed().product(m);
	}

	public Matrix add(Matrix m) throws IllegalDimension {
		Matrix r = new Matrix(rows(), columns());
		r.accumulate(this);
		r.accumulate(m);
		return r;
	}

	public Matrix subtract(Matrix m) throws IllegalDimension {
		return add(m.product(-1));
	}

	/** adds m to this matrix in place */
	public void accumulate(Matrix m) throws IllegalDimension {
		if (rows() != m.rows() || columns() != m.columns())
			throw new IllegalDimension(rows() + "x" + columns() + " against " + m.rows() + "x" + m.columns());
		for (int i = 0; i < rows(); i++)
			for (int j = 0; j < columns(); j++)
				components[i][j] += m.components[i][j];
	}

	/** a new matrix, the inverse of this square one (Gauss-Jordan with partial pivoting) */
	public Matrix inverse() {
		int n = rows();
		double[][] a = new double[n][];
		Matrix inv = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			a[i] = components[i].clone();
			inv.components[i][i] = 1;
		}
		double[][] b = inv.components;
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int i = c + 1; i < n; i++)
				if (Math.abs(a[i][c]) > Math.abs(a[p][c]))
					p = i;
			double[] t = a[c]; a[c] = a[p]; a[p] = t;
			t = b[c]; b[c] = b[p]; b[p] = t;
			double d = a[c][c];
			for (int j = 0; j < n; j++) {
				a[c][j] /= d;
				b[c][j] /= d;
			}
			for (int i = 0; i < n; i++) {
				double f = a[i][c];
				if (i == c || f == 0)
					continue;
				for (int j = 0; j < n; j++) {
					a[i][j] -= f * a[c][j];
					b[i][j] -= f * b[c][j];
				}
			}
		}
		return inv;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (double[] row : components)
			s.append(new Vector(row)).append('\n');
		return s.toString();
	}
}
