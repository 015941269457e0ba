/*
 * Registers a drift-chamber Kalman filter service with the CLARA framework by extending JService;
 * configure and destruct do nothing, and the metadata getters report its name, version 1.0 and
 * language.
 */
package trac.kalman.dc;

import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.user.JService;

public class DC_KalmanFilterService extends JService {

	@Override
	public void configure(JioSerial in) {
		
	}

	@Override
	public JioSerial execute(JioSerial in) {
		return null;
	}

	public JioSerial execute(JioSerial[] in) {
		return null;
	}

	public void destruct() {
		
	}

	public String getName() {
		return "DC_KalmanFilterService";
	}

	public String getAuthor() {
		return "Jordan Miller";
	}

	public String getDescription() {
		return null;
	}

	public String getVersion() {
		return "1.0";
	}

	public String getLanguage() {
		return "java";
	}
	
	
	
}
