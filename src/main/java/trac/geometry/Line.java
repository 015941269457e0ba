package trac.geometry;

import org.jMath.Vector.threeVec;

/**
 * The distance formulas below assume a unit-length direction.
 */
public class Line {
	threeVec _refPoint;
	threeVec _dirUnitVec;
    
	public Line(threeVec refPoint,threeVec dirUnitVec) {
	     this.set_refPoint(refPoint);
	     this.set_dirUnitVec(dirUnitVec);
	}
	/**
	 * P1 is stored before the length check, so a throw on equal points still replaces the
	 * reference point.
	 */
	public void LinefromPoints(threeVec P1,threeVec P2) {
	     this.set_refPoint(P1);
	     threeVec thevec = P2.diff(P1);
	     double thevecNorm = thevec.len();
	     if(thevecNorm==0.0) 
	     { 
	    	 throw new IllegalArgumentException("no line"); 	    	
	     }
	     else { 
	    	 // Scaled in place to unit length, e.g. (3,4,0) becomes (0.6,0.8,0).
	    	 thevec.multi(1.0/thevecNorm);
	    	 this.set_dirUnitVec(thevec);
	     }
	}
    public threeVec get_refPoint() {
		return _refPoint;
	}
	public void set_refPoint(threeVec _refPoint) {
		this._refPoint = _refPoint;
	}
	public threeVec get_dirUnitVec() {
		return _dirUnitVec;
	}
	public void set_dirUnitVec(threeVec _dirUnitVec) {
		this._dirUnitVec = _dirUnitVec;
	}
	
	/**
	 * Returns null if either vector is unset. A direction of l that is neither unit nor near zero
	 * is rescaled in place, so t is a distance along l.
	 */
	public threeVec getPointAt(Line l,double t){
		if (l.get_dirUnitVec()==null||l.get_refPoint()==null) return null;
		if (l.get_dirUnitVec().len()>1.e-7 && Math.abs(1.0-l.get_dirUnitVec().len())>1.e-7 ) { double normFAC = 1.0/l.get_dirUnitVec().len(); l.get_dirUnitVec().multi(normFAC); }
		double x=l.get_refPoint().x()+t*l.get_dirUnitVec().x();
		double y=l.get_refPoint().y()+t*l.get_dirUnitVec().y();
		double z=l.get_refPoint().z()+t*l.get_dirUnitVec().z();
		threeVec point=new threeVec(x,y,z);
		return point;
	}
	
    public threeVec getIntersectionWithLine(Line line2){
    	
        // The following vectors will define the two lines
        threeVec X0line1 = this.get_refPoint();
        threeVec X0line2 = line2.get_refPoint();
        threeVec VecAlongDir1 = this.get_dirUnitVec();
        threeVec VecAlongDir2 = line2.get_dirUnitVec();

        threeVec LineOrigDiff = X0line2.diff(X0line1);
        
         // solve for the line parameter s in each coordinate projection
         double eps=1.e-7; double sxy = 0; double sxz = 0; double syz = 0; double s=0;
         // A coordinate projection is used only when its cross term exceeds eps; if none does, s
         // stays 0 and the reference point is returned.
         if( VecAlongDir1.y()*VecAlongDir2.x() - VecAlongDir1.x()*VecAlongDir2.y() > eps ) { 
    	      sxy =  ( VecAlongDir1.x()*LineOrigDiff.y() - VecAlongDir1.y()*LineOrigDiff.x() )/(VecAlongDir1.y()*VecAlongDir2.x() - VecAlongDir1.x()*VecAlongDir2.y()); 
              s=sxy;
         }
         if( VecAlongDir1.z()*VecAlongDir2.x() - VecAlongDir1.x()*VecAlongDir2.z() > eps ) { 
    	      sxz =  ( VecAlongDir1.x()*LineOrigDiff.z() - VecAlongDir1.z()*LineOrigDiff.x() )/(VecAlongDir1.z()*VecAlongDir2.x() - VecAlongDir1.x()*VecAlongDir2.z()); 
    	      if(sxy!=0){ if ( Math.abs(sxz-sxy) < eps)  { s=sxy;                      }
    	      } 
         }
         // Once the yz projection qualifies, null is returned unless both other parameters are
         // non-zero and agree with it within eps.
         if( VecAlongDir1.z()*VecAlongDir2.y() - VecAlongDir1.y()*VecAlongDir2.z() > eps ) { 
    	      syz =  ( VecAlongDir1.y()*LineOrigDiff.z() - VecAlongDir1.z()*LineOrigDiff.y() )/(VecAlongDir1.z()*VecAlongDir2.y() - VecAlongDir1.y()*VecAlongDir2.z()); 
      	      if(sxy!=0 && Math.abs(syz-sxy) < eps) { s=sxy; } else { return null; }
      	      if(sxz!=0 && Math.abs(syz-sxz) < eps) { s=sxz; } else { return null; }
            } 
        
         if ( sxy !=0 && sxz !=0 ) { if( Math.abs(sxy-sxz)>eps) { } }
         
         // Write down the parametric equation of the line to get the point of
         // intersection!:
         
         Line l1 = new Line(X0line1,VecAlongDir1);
         return getPointAt(l1,s);
      }
    
    /**
     * Gives the magnitude of the line parameter at the crossing; a line parallel to the plane
     * divides by zero. E.g. plane through (0,0,5) with normal (0,0,1), and a line from the origin
     * along z: 5.
     */
    public double distanceToPlane (Plane plane) {
    	double d;
        threeVec temp = plane.refPoint.diff(_refPoint);
		d=Math.abs(temp.dot(plane.normal)/plane.normal.dot(_dirUnitVec));
	    return (d);
	}
	
	/**
	 * Calculates the intersection of the line with the provided plane.
	 * @param plane Plane to calculate intersection with.
	 * @return Intersection point.
	 */
    public threeVec getIntersectionWithPlane(Plane plane) {
		
		// the distance from the point P0 at which the line strikes the plane
		// is d = |((Plane.refPoint.diff(refPoint)) dot normal) / (_dirUnitVec dot normal)|
		// this only works if line not parallel to plane (_dirUnitVec dot normal=0)
		double d = distanceToPlane(plane);
		
		// intersection point P(d) = P0 + d * V (V is the line directional vector)
		return _refPoint.add(_dirUnitVec.mult(d));
    }
    
    public double distanceFromPoint(threeVec P){
        // shift so that the reference point is at the origin, then remove the component along the line
        threeVec Pshifted = P.diff(_refPoint);
        // Assumes a unit direction: a line along x through the origin and P=(3,4,0) give 4.
        threeVec D = Pshifted.diff(_dirUnitVec.mult(Pshifted.dot(_dirUnitVec)));

    	double distanceFromOrigin = D.r();
        return distanceFromOrigin;
    }

    public double distanceFromOtherLine(Line other){
    	// d = |(u x v) . (x1 - x2)| / |u x v| for direction vectors u, v and reference points x1, x2
    	
        threeVec crossP = _dirUnitVec.cross(other.get_dirUnitVec());
		double  d = Math.abs(crossP.dot(_refPoint.diff(other._refPoint)))/(crossP.len());
    	return d;
    }
    
    //finds shortest line connecting the two lines
    public Line shortestConnector(Line other){
    	//closest approach point
   		threeVec Xr = closestApproachTo(other);
    	//unit vector giving direction of shortest line
   		threeVec Ur = _dirUnitVec.cross(other.get_dirUnitVec());
   		Ur = Ur.mult(1/Ur.len());
    	
    	return new Line(Xr,Ur);
    } 

    //g.closestApproachTo(h) gives point on g that is closest to h
    public threeVec closestApproachTo(Line other){
    	// lambda = -((a - c) dot (u - v cos(theta))) / (1 - cos^2(theta))
    	// where a, c are the reference points and u, v the unit direction vectors
    	double dot = other.get_dirUnitVec().dot(_dirUnitVec);
    	// Assumes unit directions; parallel lines make the denominator zero. E.g. the x axis and a
    	// line through (2,1,0) along y give lambda 2.
    	double lambda = -(_refPoint.diff(other.get_refPoint()).dot(_dirUnitVec.diff(other.get_dirUnitVec().mult(dot))))/(1-dot*dot); 
    	
    	threeVec Xr = _refPoint.add(_dirUnitVec.mult(lambda));
    	return Xr;
    }

}
