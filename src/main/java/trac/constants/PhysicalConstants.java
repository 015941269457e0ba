/*
 * Physical constants as mutable static fields: the speed of light, a field strength in tesla, the
 * electron charge, and particle masses in GeV/c^2.
 */
package trac.constants;

public class PhysicalConstants {
  public static double velc           = 0.299792458;
  public static double bz             = 5;                                                      //Tesla
  public static double qe             = 1.60217653e-19;
  /**
   * Computed once when the class initializes, giving 0.000299792458; later changes to velc do not
   * update it.
   */
  public static double r_to_p         = PhysicalConstants.velc / 1000;
  public static double piMass         = 0.13957018;                                             //GeV/c^2
  public static double kMass          = 0.493677;                                               //GeV/c^2
  public static double muMass         = 0.105658369;                                            //GeV/c^2
  public static double eMass          = 0.000510998;                                            //GeV/c^2
  public static double pMass          = 0.938272029;                                            //GeV/c^2
}
