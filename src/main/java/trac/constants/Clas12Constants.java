/*
 * Region counts and target sizes as static fields; isSimulation makes BSTCrossMaker.findCrosses
 * also store a simulated truth point on each cross.
 */
package trac.constants;

public class Clas12Constants {
  public static int         nSVTregions             = 4;
  public static int         nMMregions             =   0;
  public static final double TARGETWIDTH            = 0.1;
  public static final double TARGETLENGTH           = 5.0;
  public static boolean     isSimulation            = true;
  public static int         nDCregions              = 3;
}
