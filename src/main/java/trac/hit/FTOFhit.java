package trac.hit;

import org.jMath.Vector.threeVec;

import trac.hit.properties.FTOFPanel;

public class FTOFhit {

    public double time;
    public FTOFPanel panel;
    public int adcLeft;
    public int adcRight;
    public int tdcLeft;
    public int tdcRight;
    public int sector;
	public int paddle; //Paddle number in panel-runs from 0 to X
	
	public double xLocal() {
		// paddle is used directly as an array index, so it must be 0-based.
		return panel.scints[paddle].x;
	}
	
	public double yLocal() {
		double v = this.scintillator().signalVelocity(); //m / ns
		// Position along the paddle from the end time difference. With tdcRight 1200 and tdcLeft
		// 1000 (2 ns) and v = 0.16 m/ns, the result is 0.16 m.
		return (this.timeR()-this.timeL())*v/2.0;
	}
	
	public double timeR() {
		// Dividing by 100 gives ns, so one TDC count is 10 ps.
		return this.tdcRight / 100.0; //ns
	}
	
	public double timeL() {
		return this.tdcLeft / 100.0; //ns
	}
	public double getTime() {
		double r = this.tdcRight / 100.0; //ns
		double l = this.tdcLeft / 100.0; //ns
		FTOFPanel.Scintillator scint = this.scintillator();
		double v = scint.signalVelocity(); //m / ns
		// Mean of the two end times less half the full transit time; the time field is not read.
		// With r=12, l=10, length 1.6 m and v=0.16 m/ns, the result is (22-10)/2 = 6 ns.
		return (r+l-scint.length/v)/2.0;
	}
	
	
	public trac.geometry.Plane scintPlaneSecCoord() {
		double X = panel.getScintX(paddle);
		double Z = panel.getScintZ(paddle);
		// The tilt is 0 unless the panel code is 60 or 70 (25 degrees) or 80 (50 degrees). The
		// normal stays in the x-z plane.
		double tiltAng = 0;
		if (panel.panelCode == 60 || panel.panelCode == 70)
			tiltAng = Math.toRadians(25);
		if (panel.panelCode == 80)
			tiltAng = Math.toRadians(50);
		threeVec ref = new threeVec(X,0,Z);
		threeVec norm = new threeVec(Math.sin(tiltAng),0,Math.cos(tiltAng));
		return new trac.geometry.Plane(ref,norm);
	}
	

	public FTOFPanel.Scintillator scintillator() { //Scintillator item for this hit
		return panel.scints[paddle];
	}
	
	//x and y position in lab frame
	public double x() {
		// Rotates by sector*60 degrees with the stored sector as is; sector 0 gives no rotation.
		return this.xLocal()*Math.cos(this.sector*2*Math.PI/6)-this.yLocal()*Math.sin(this.sector*2*Math.PI/6);
	}
	public double y() {
		return this.yLocal()*Math.cos((this.sector*2*Math.PI/6))+this.xLocal()*Math.sin((this.sector*2*Math.PI/6));		
	}
	
	//hitPosition identifies the 3-vector position at the middle of the hit
	public org.jMath.Vector.threeVec sectorCoordHitPosition() {
		double xL = this.xLocal();
		double yL = this.yLocal();
		double z = this.scintillator().z;
		return new org.jMath.Vector.threeVec(xL,yL,z);
	}
	public org.jMath.Vector.threeVec globalCoordHitPosition() {
		double xL = this.xLocal();
		double yL = this.yLocal();
		double z = this.scintillator().z;
		double cos = Math.cos((this.sector*2*Math.PI/6));
		double sin = Math.sin((this.sector*2*Math.PI/6));
		return new org.jMath.Vector.threeVec(
			xL*cos - yL*sin,
			xL*sin + yL*cos,
			z);
	}

	public trac.geometry.Line getAsLine() {
		double xLocal = this.xLocal();
		double x = xLocal;
		double y = xLocal;
		double z = this.scintillator().z;
		return new trac.geometry.Line(
			new org.jMath.Vector.threeVec(x,y,z),
			new org.jMath.Vector.threeVec(0,1,0)
			);
	}
	
	public trac.geometry.Line globalPosAsLine() {
		double xLocal = this.xLocal();
		// sector*PI/3 equals the sector*2*PI/6 used above. The direction (-sin, cos, 0) is
		// perpendicular to the radial direction in x-y.
		double cos = Math.cos((this.sector*Math.PI/3));
		double sin = Math.sin((this.sector*Math.PI/3));
		double x = xLocal*cos;
		double y = xLocal*sin;
		double z = this.scintillator().z;
		double ux = -sin;
		double uy = cos;
		return new trac.geometry.Line(
			new org.jMath.Vector.threeVec(x,y,z),
			new org.jMath.Vector.threeVec(ux,uy,0)
			);
	}
	
	public int getPanelNumber() {
		return panel.panelCode;
	}
	
	public int getPaddleNumber() { //returns a 1-indexed value
		return paddle+1;
	}
	
	/**
	 * The stored sector is 0-based; this returns it 1-based.
	 */
	public int getSectorNumber() {
		return sector+1;
	}
	
}
