package trac.geometry;

import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.Vector.threeVec;

/**
 * A plane is a point on it plus a normal; both fields are public and mutable.
 */
public class Plane {
	public threeVec refPoint;
	public threeVec normal;
    
	public Plane(threeVec refPoint, threeVec normal){
		this.refPoint = refPoint;
		this.normal = normal;
	}
	
	/**
	 * Finds intersection between any three planes. Normals must be linearly independent and no two planes parallel.
	 * @param pa Plane a.
	 * @param pb Plane b.
	 * @param pc Plane c.
	 * @return Intersection point.
	 */
	public static threeVec planeIntersectPoint(Plane pa, Plane pb, Plane pc) {
		
		// sanity
		if(pa == null || pb == null || pc == null) return null;

		// get normals
		threeVec na = pa.normal;
		threeVec nb = pb.normal;
 		threeVec nc = pc.normal;

 		// get the intersection point from vector line equation with directional vector as line of planes
 		// basically: (Px, Py, Pz) = inverse(n)*p0
 		
 		// setup n in a matrix
		Matrix mat = new Matrix(4, 4);
		mat.set(0, 0, na.x());
		mat.set(0, 1, na.y());
		mat.set(0, 2, na.z());
		mat.set(0, 3, 0.0);
		mat.set(1, 0, nb.x());
		mat.set(1, 1, nb.y());
		mat.set(1, 2, nb.z());
		mat.set(1, 3, 0.0);
		mat.set(2, 0, nc.x());
		mat.set(2, 1, nc.y());
		mat.set(2, 2, nc.z());
		mat.set(2, 3, 0.0);
		mat.set(3, 0, 0.0);
		mat.set(3, 1, 0.0);
		mat.set(3, 2, 0.0);
		mat.set(3, 3, 1.0);
		
		// take inverse
		Matrix mInverse = mat;
		mInverse = mInverse.inverse();
 		
		// The right-hand side is n·p0 for each plane, so the result X satisfies n·X = n·p0 for all
		// three.
		double x = pa.normal.dot(pa.refPoint);
		double y = pb.normal.dot(pb.refPoint);
		double z = pc.normal.dot(pc.refPoint);
	
		return new threeVec(
				mInverse.component(0,0)*x + mInverse.component(0,1)*y + mInverse.component(0,2)*z,
				mInverse.component(1,0)*x + mInverse.component(1,1)*y + mInverse.component(1,2)*z,
				mInverse.component(2,0)*x + mInverse.component(2,1)*y + mInverse.component(2,2)*z);
	}

	/**
	 * Finds intersection between any two planes. Normals must be linearly independent and planes not parallel.
	 * @param pa Plane a.
	 * @param pb Plane b.
	 * @return Intersection line.
	 */
	public static Line planeIntersectLine(Plane pa, Plane pb) {

		// sanity
		if(pa == null || pb == null) return null;

		// get normals
		threeVec na = pa.normal;
		threeVec nb = pb.normal;
 		
 		// get the intersection line from matrix notation
 		// basically: (Px, Py, Pz) = inverse(n)*p0 + t*(n1xn2) <- f(t) line
 		
 		// setup n in a matrix
		Matrix mat = new Matrix(3, 3);
		mat.set(0, 0, na.x());
		mat.set(0, 1, na.y());
		mat.set(0, 2, 0.0);
		mat.set(1, 0, nb.x());
		mat.set(1, 1, nb.y());
		mat.set(1, 2, 0.0);
		mat.set(2, 0, 0.0);
		mat.set(2, 1, 0.0);
		mat.set(2, 2, 1.0);
		
		// take inverse
		Matrix mInverse = mat;
		mInverse = mInverse.inverse();
 		
		// get dot product with point on each plane
		// rhs function is Ax + b = c vector equation (x is the intersection point)
		double x = pa.normal.dot(pa.refPoint);
		double y = pb.normal.dot(pb.refPoint);
		
		// setup reference point
		threeVec ref = new threeVec(
				mInverse.component(0,0)*x + mInverse.component(0,1)*y,
				mInverse.component(1,0)*x + mInverse.component(1,1)*y,
				mInverse.component(2,0)*x + mInverse.component(2,1)*y);
		
		// setup directional vector
		threeVec dir = na.cross(nb);
		// Parallel planes give a zero cross product, so the length here is zero.
		dir.multi(1.0/dir.len());
		
		return new Line(ref, dir);
	}

	// for debugging only
	public static void main(String[] arg) {
		// setup 3 orthogonal planes' normal vectors
		threeVec norm1 = new threeVec(1,0,0);
		threeVec norm2 = new threeVec(0,1,0);
		threeVec norm3 = new threeVec(0,0,1);
		
		// set reference point on planes (normal vector can be located anywhere on plane: so choose point that makes solution easy)
		threeVec ref1 = new threeVec(1,0,0);
		threeVec ref2 = new threeVec(0,5,0);
		threeVec ref3 = new threeVec(0,0,2);
		
		// get plane objects
		Plane p1 = new Plane(ref1, norm1);
		Plane p2 = new Plane(ref2, norm2);
		Plane p3 = new Plane(ref3, norm3);
		
		// intersection point is (1, 5, 2)
		threeVec I = planeIntersectPoint(p1, p2, p3);
		System.out.println( I.x() + "," + I.y() + "," + I.z());
	}

}
