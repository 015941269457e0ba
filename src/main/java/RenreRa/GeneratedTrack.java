/*
 * Bank tag 10 and generated-track item numbers, spaced by ten.
 */
package RenreRa;

public final  class GeneratedTrack {
	
	public static int
		MCTAG=10,
			MCTrk_pid=10,MCTrk_px=20,MCTrk_py=30,MCTrk_pz=40,
			MCTrk_vx=50,MCTrk_vy=60,MCTrk_vz=70;
	
	
}
