/*
 * Builds one sublist per region, DC regions first and then FMT regions, each holding that region's
 * crosses in decreasing phi order.
 */
package trac.cross;

import java.util.ArrayList;
import java.util.Collections;

public class FTcrosslist extends ArrayList<ArrayList<Icross>>{

	private static final long serialVersionUID = 448512732365300105L;
	
	public FTcrosslist(ArrayList<DCcross> dccross, ArrayList<FMTcross> fmtcross, int nDCregions, int nMMregions){
		
			//Sort according to phi-angle.
			if(dccross!=null)
				Collections.sort(dccross);
			if(fmtcross!=null)
				Collections.sort(fmtcross);
			
			// Index i takes DC crosses of region i+1 and FMT crosses of region i+1-nDCregions, so
			// with 3 DC regions FMT region 1 lands at index 3; crosses outside the range are
			// dropped.
			for(int i=0;i<nDCregions+nMMregions;i++){
				ArrayList<Icross> sublist=new ArrayList<Icross>();
				
				if(dccross!=null)
				for(DCcross dc : dccross)
					if(dc.getRegion()-1==i) sublist.add(dc);
				if(fmtcross!=null)
				for(FMTcross fmt : fmtcross)
					if(fmt.getRegion()+nDCregions-1==i) sublist.add(fmt);
				
				add(i, sublist);
			}
		
	}
	
}
