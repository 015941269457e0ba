/*
 * Converts a generated particle's vertex, momentum and charge into a Helix in the solenoid field,
 * starting from the circle centre and deriving curvature, dip, z0, dca and the azimuth at dca from
 * it.
 */
package trac.track.mc;

import trac.constants.PhysicalConstants;
import trac.trajectory.Helix;

public class BTtrack extends BaseTrack {
	
	
	public Helix getHelixRepresentation () {
		// The centre sits off the vertex by the charge-signed transverse momentum, turned by 90
		// degrees and divided by velc * bz.
		double xc = get_Vtx().x() + get_charge()*get_P().y()/(PhysicalConstants.velc*PhysicalConstants.bz);
		double yc = get_Vtx().y() - get_charge()*get_P().x()/(PhysicalConstants.velc*PhysicalConstants.bz);
		double r0 = Math.sqrt(xc*xc + yc*yc);
		double pt = Math.sqrt(get_P().x()*get_P().x() + get_P().y()*get_P().y());
		
		// Curvature has the opposite sign to the charge; zero pt gives an infinite value here and
		// in tandip.
		double omega = -get_charge()*PhysicalConstants.velc*PhysicalConstants.bz/pt;
		
		double tandip = get_P().z()/pt;
		
		double z0 = get_Vtx().z() - get_charge()*Math.atan2((get_Vtx().y()*xc - get_Vtx().x()*yc),(r0*r0 - get_Vtx().x()*xc - get_Vtx().y()*yc))*get_P().z()/(PhysicalConstants.velc*PhysicalConstants.bz);
		double dca = Math.sqrt(xc*xc + yc*yc) - pt/(PhysicalConstants.velc*PhysicalConstants.bz);
		double phi_at_dca   = Math.atan2(get_charge()*xc, -get_charge()*yc);
		
		return new Helix(dca, phi_at_dca, omega, z0, tandip, null);
	}
}
