/*
 * Holds bank tags and item numbers for central tracker data: BSTTAG (400) for hits, BSTCROSSTAG
 * (1100) for crosses, then tags 2100, 3100 and 4000, each followed in the declaration by the item
 * numbers of its entries. All fields are public static, and only BST_adc is final, so any code can
 * reassign the rest.
 */
package RenreRa;

public final  class CentralTracking {

	// Tags and Nums for Central track candidate
	public static int 
		BSTTAG=400, 	
			BST_ETot=1,BST_x_avg=2,BST_y_avg=3,BST_z_avg=4,
			BST_lx_avg=5,BST_ly_avg=6,BST_lz_avg=7,
			BST_t_avg=8,BST_pid=9,
			BST_vx=10,BST_vy=11,
			BST_vz=12,BST_E=13,
			
			BST_mpid=14,BST_mvx=15,BST_mvy=16,BST_mvz=17,
			
			BST_layer=20,BST_sector=21, BST_strip=22;

	/**
	 * Final and 0, unlike the other BST item numbers, which run from 1 to 22.
	 */
	public static final int
		BST_adc=0;

	/**
	 * The two centroid items take 17 and 18, after the MC items, and the CENTRALTRACK_ items are
	 * declared after both central track tags.
	 */
	public static int
	BSTCROSSTAG = 1100, 
			BSTCROSS_trkID=0,
			BSTCROSS_ID=1,
			BSTCROSS_region=2,
			BSTCROSS_sector=3,
			BSTCROSS_innerClusterSize=4,
			BSTCROSS_outerClusterSize=5,
			BSTCROSS_innerClusterEn=6,
			BSTCROSS_outerClusterEn=7,
			BSTCROSS_innerClusterCentroid=17,
			BSTCROSS_outerClusterCentroid=18,

			BSTCROSS_x=8,
			BSTCROSS_y=9,
			BSTCROSS_z=10,

			BSTCROSS_err_x=11,
			BSTCROSS_err_y=12,
			BSTCROSS_err_z=13,

			BSTCROSS_MCx=14,
			BSTCROSS_MCy=15,
			BSTCROSS_MCz=16,
			
	BSTTRACKCANDCROSSLISTTAG = 2100,
	
	CENTRALTRACKTAG = 3100,
	
	CENTRALTRACKKFTAG = 4000,
	
			CENTRALTRACK_ID=1,
			
			CENTRALTRACK_charge=2,
			CENTRALTRACK_p=3,
			CENTRALTRACK_pt=4,
			CENTRALTRACK_phi0=5,
			CENTRALTRACK_tandip=6,
			
			CENTRALTRACK_z0=7,
			CENTRALTRACK_d0=8,
			
			CENTRALTRACK_cov_d02=9,
			CENTRALTRACK_cov_d0phi0=10,
			CENTRALTRACK_cov_d0rho=11,
			CENTRALTRACK_cov_phi02=12,
			CENTRALTRACK_cov_phi0rho=13,
			CENTRALTRACK_cov_rho2=14,
			CENTRALTRACK_cov_z02=15,
			CENTRALTRACK_cov_tandip2=16
			
	;
}
