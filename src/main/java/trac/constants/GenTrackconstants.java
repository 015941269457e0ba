/*
 * Integer constants as final static fields: MCTAG and GPID_NUM both hold 10, and the others step
 * by ten from 20 to 70.
 */
package trac.constants;

public class GenTrackconstants {
  public static final int          MCTAG          = 10;
  public static final int          GPID_NUM       = 10;
  public static final int          PX_NUM         = 20;
  public static final int          PY_NUM         = 30;
  public static final int          PZ_NUM         = 40;
  public static final int          VX_NUM         = 50;
  public static final int          VY_NUM         = 60;
  public static final int          VZ_NUM         = 70;
}
