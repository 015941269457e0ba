/*
 * Drift chamber counts, segment cuts and correction factors as static fields. Only
 * trk_comesfrmOrig and excludePID are not final, so they are the only values that can change at
 * run time.
 */
package trac.constants;

public class DCconstants {
  public static final int               DC_MIN_NLAYERS               = 4;
  public static final double            DC_RSEG_A                    = 0.18;
  public static final double            DC_RSEG_B                    = 5.0;
  public static final int               NSECT                        = 6;
  public static final int               NSLAY                        = 6;
  public static final int               NSLAYR                       = 2;
  public static final int               NLAYR                        = 6;
  public static final int               NREG                         = 3;
  public static final int               NWIRE                        = 114;
  /**
   * This field and excludePID are separate variables from the same-named fields in BSTconstants,
   * so setting one does not change the other.
   */
  public static boolean                 trk_comesfrmOrig             = true;
  public static final double            MINRADCURV                   = 200;
  public static final double            PTXZCORRECCONSTFAC           = 0.83073;
  public static final double            PTXZCORRECLINEARFAC          = -0.000143483;
  public static final double            PTXZCORRECQUADFAC            = 0.0000175064;
  public static final double            PTXZCORRECCUBFAC             = -0.00000427241;

  public static int         excludePID             = 22;
}
