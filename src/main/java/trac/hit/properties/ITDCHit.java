package trac.hit.properties;

//hit interfaces have to be split up so they'll work for both raw and reconstructed hits
public interface ITDCHit {


	
	/**
	 * TDC value, kept apart so raw and reconstructed hits share it.
	 */
	public int getTDC() ;

	public void setTDC(int TDC);
}
