package trac.cross;

import org.jMath.Vector.threeVec;

/**
 * A common view of a cross from any detector. Each getXcross returns the object itself for its own
 * type and null for the others. The direction may be null where a detector gives none.
 */
public interface Icross {
	
	//ID, region and sector
	int getID();
	int getDetectorID();
	int getRegion();
	int getSector();
	
	void setRegion(int reg);
	void setSector(int sec);
	
	//Cross intersection point, direction and errors
	threeVec getPoint(); //intersection point
	threeVec getDir(); //direction
	threeVec getPointError(); //point intersection error	
	threeVec getDirError(); //direction error	
	
	void setPoint(threeVec point);
	void setPointError(threeVec pointerr);
	void setDir(threeVec dir);
	void setDirError(threeVec direrr);
	
	//Monte Carlo point
	threeVec getMCPoint();
	void setMCPoint(threeVec point);
	
	BSTcross getBSTcross();	
	BMTcross getBMTcross();	
	FMTcross getFMTcross();
	DCcross getDCcross();
		
}
