/*
 * Tuning values for BST cross finding and fitting, held as public static fields; most are not
 * final, so any class can read or change them at run time.
 */
package trac.constants;

public class BSTconstants {
  public static int    excludePID      = 22;
  public static double edep_min        = 0.02;
  /**
   * getIntersectionAtMidPlane widens the accepted local sensor rectangle by this amount on every
   * side.
   */
  public static double interTol        = 10.0;
  /**
   * findCrosses keeps an inner/outer cluster pair only if the sum of their minimum strip numbers
   * is above sumStpNumMin and the sum of their maximum strip numbers is below sumStpNumMax.
   */
  public static int    sumStpNumMin    = 174;
  public static int    sumStpNumMax    = 259;
  public static int    BSTidCode       = 1;
  public static double phi12cut        = 35.0;
  public static double phi13cut        = 35.0;
  public static double phi14cut        = 35.0;
  public static double radcut          = 100;
  public static double drdzcut         = 150;
  
  public static boolean isRadialMisalignmentTest = false;

  public static final double RadSpecs         = 0.75;
  public static final double CIRCLEFIT_MAXCHI2 = 600;
  public static int          maxNcands             = 200;

  public static boolean hasWidthResolution = false;
  public static boolean isNewDesignTest = false;
  public static boolean ignoreErr = false;
  public static boolean trk_comesfrmOrig = true;
  public static boolean isCheckerBoard = false;
  public static double straightTrackChi2Max = 100;
}
