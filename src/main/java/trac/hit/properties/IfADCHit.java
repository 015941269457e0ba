package trac.hit.properties;

/**
 * Interface for detectors such as <tt>PCAL</tt> and <tt>ECIN</tt> that have multiple photosensors
 * @see {@link IADCHit} for single ADC sensor
 *
 */
public interface IfADCHit {

    /**
     * One ADC value per photosensor, held as an array.
     */
    public int[] getADC() ;

	public void setADC(int[] aDC);

}
