/*
 * Declares two methods that return z and r-phi resolutions for a BSTcross.
 */
package trac.cross.properties;

import trac.cross.BSTcross;

public interface ICrossResolution {

    public double get_zResolution(BSTcross cross);
    public double get_rphiResolution(BSTcross cross);

}
