/*
 * Holds bank tags and item numbers for Forward Tagger calorimeter data: FTCALTAG (600) for hits,
 * with averaged position, time, particle and ADC and TDC items, and FTCALCLUSTERTAG (1600) for
 * clusters. All fields are public static and none is final.
 */
package RenreRa;

public final  class ForwardTagger {

	// Tags and Nums for Forward Tagger
	public static int
		 FTCALTAG=600,
			FTCAL_ETot=1,FTCAL_x_avg=2,FTCAL_y_avg=3,FTCAL_z_avg=4,
			FTCAL_lx_avg=5,FTCAL_ly_avg=6,FTCAL_lz_avg=7,
			FTCAL_t_avg=8,FTCAL_pid=9,
			FTCAL_vx=10,FTCAL_vy=11,
			FTCAL_vz=12,FTCAL_E=13,
			
			FTCAL_mpid=14,FTCAL_mvx=15,FTCAL_mvy=16,FTCAL_mvz=17,

			FTCAL_idX=20,FTCAL_idY=21,
			FTCAL_adc=22,FTCAL_tdc=23,
			
		FTCALCLUSTERTAG=1600,
			FTCALCLUSTER_size=1,FTCALCLUSTER_id=2,FTCALCLUSTER_clusX=10, FTCALCLUSTER_clusY=11,
			FTCALCLUSTER_clusXX=12, FTCALCLUSTER_clusYY=13,
			FTCALCLUSTER_clusSigmaX=14, FTCALCLUSTER_clusSigmaY=15,
			FTCALCLUSTER_clusRadius=16,
			FTCALCLUSTER_clusTime=17,
			FTCALCLUSTER_clusTotalEnergy=18,
			FTCALCLUSTER_clusEnergy=19,
			FTCALCLUSTER_clusMaxEnergy=20,
			FTCALCLUSTER_clusTheta=21,
			FTCALCLUSTER_clusPhi=22
			;
}
