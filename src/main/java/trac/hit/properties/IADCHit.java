/*
 * Gives a hit a readable and writable integer ADC value.
 */
package trac.hit.properties;

public interface IADCHit {
	public int getADC() ;

	public void setADC(int ADC);

}
