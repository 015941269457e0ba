/*
 * Holds bank tags and item numbers for forward tracker data: DC hits (500), FMT hits (450), DC
 * crosses (6000 and 7000), DC track candidate hits (7100) and forward track candidates (7200, 7201
 * and 7202). Each tag is followed in the declaration by the item numbers of its entries. Only
 * DC_tdc is final, and any code can reassign the other public static fields.
 */
package RenreRa;

public final  class ForwardTracking {

	// Tags and Nums for Forward Tracker
	public static int
		DCTAG=500,
			 DC_ETot=1,DC_x_avg=2,DC_y_avg=3,DC_z_avg=4,
			DC_lx_avg=5,DC_ly_avg=6,DC_lz_avg=7,
			DC_t_avg=8,DC_pid=9,
			DC_vx=10,DC_vy=11,
			DC_vz=12,DC_E=13,
			
			DC_mpid=14,DC_mvx=15,DC_mvy=16,DC_mvz=17,

			DC_LR=18,DC_doca=19,
			DC_sdoca=20,DC_time1=21,
			DC_stime1=22,DC_sector=23,
			DC_superlayer=24,DC_layer=25,
			DC_wire=26;

	/**
	 * Final and 0, apart from the DC item numbers, which start at 1.
	 */
	public static final int
			DC_tdc=0;

	/**
	 * FMT_sector is declared before FMT_layer but numbered after it (21 and 20). The DCCROSS_
	 * items follow both cross tags, the FORWARDTRACKCAND_ items follow both 7200 and 7201, and the
	 * EB items restart at 1 under 7202.
	 */
	public static int
		FMTTAG=450,
		 FMT_ETot=1,FMT_x_avg=2,FMT_y_avg=3,FMT_z_avg=4,
			FMT_lx_avg=5,FMT_ly_avg=6,FMT_lz_avg=7,
			FMT_t_avg=8,FMT_pid=9,
			FMT_vx=10,FMT_vy=11,
			FMT_vz=12,FMT_E=13,
			
			FMT_mpid=14,FMT_mvx=15,FMT_mvy=16,FMT_mvz=17,

			FMT_sector=21,	FMT_layer=20,
			FMT_strip=22,
			
		DCCROSSTAG=6000,
		DCTRACKCANDCROSSESTAG=7000,
			DCCROSS_trkID=0,
			DCCROSS_ID=1,
			DCCROSS_region=2,
			DCCROSS_sector=3,

			DCCROSS_x=4,
			DCCROSS_y=5,
			DCCROSS_z=6,

			DCCROSS_err_x=7,
			DCCROSS_err_y=8,
			DCCROSS_err_z=9,
			DCCROSS_u_x=10,
			DCCROSS_u_y=11,
			DCCROSS_u_z=12,

		DCTRACKCANDHITSTAG=7100,
			DCTRACKCANDHITS_trkID=1,
			DCTRACKCANDHITS_crossID=2,
			DCTRACKCANDHITS_region=3,
			DCTRACKCANDHITS_superlayer=4,
			DCTRACKCANDHITS_layer=5,
			DCTRACKCANDHITS_sector=6,
			DCTRACKCANDHITS_wire=7,
			DCTRACKCANDHITS_LeftRightAmb=8,
			DCTRACKCANDHITS_driftTime=9,
			
		FORWARDTRACKCANDTAG=7200,
			FORWARDTRACKCANDKFTAG=7201,
			FORWARDTRACKCAND_Idx=0,
			FORWARDTRACKCAND_ID=1,
			FORWARDTRACKCAND_charge=2,
			FORWARDTRACKCAND_px=3,
			FORWARDTRACKCAND_py=4,
			FORWARDTRACKCAND_pz=5,
			FORWARDTRACKCAND_x=6,
			FORWARDTRACKCAND_y=7,
			FORWARDTRACKCAND_z=8,
		
		FORWARDTRACKCANDEBTAG=7202,
			FORWARDTRACKCANDEB_ID=1,
			FORWARDTRACKCANDEB_charge=2,
			FORWARDTRACKCANDEB_r1x=3,
			FORWARDTRACKCANDEB_r1y=4,
			FORWARDTRACKCANDEB_r1z=5,
			FORWARDTRACKCANDEB_r1dx=6,
			FORWARDTRACKCANDEB_r1dy=7,
			FORWARDTRACKCANDEB_r1dz=8,
			FORWARDTRACKCANDEB_r1p=9,
			FORWARDTRACKCANDEB_r3x=10,
			FORWARDTRACKCANDEB_r3y=11,
			FORWARDTRACKCANDEB_r3z=12,
			FORWARDTRACKCANDEB_r3dx=13,
			FORWARDTRACKCANDEB_r3dy=14,
			FORWARDTRACKCANDEB_r3dz=15,
			FORWARDTRACKCANDEB_r3p=16;
}
