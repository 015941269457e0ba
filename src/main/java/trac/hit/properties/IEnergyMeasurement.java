package trac.hit.properties;

/**
 * interface for anything that can have an energy associated with it
 * 
 *
 */
public interface IEnergyMeasurement {

	/**
	 * Deposited energy and its uncertainty, set and read separately.
	 */
	public double getEdep();

	public void setEdep(double Edep);

	public double getEdepErr();

	public void setEdepErr(double edepErr);

}
