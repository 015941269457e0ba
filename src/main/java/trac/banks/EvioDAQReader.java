/*
 * Decodes the 32-bit words of one bank in an EVIO event into raw silicon-strip hits, then maps
 * those hits to layer and strip numbers. readEvt decodes the first bank matching the constructor's
 * tag and num, records the event number and collects one hit per FSSR word. Block-trailer words
 * supply the slot of earlier hits. RawToRecoConverter turns slot, hfcb and chip into layer and
 * strip.
 */
package trac.banks;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jlab.coda.jevio.EvioCompactReader;
import org.jlab.coda.jevio.EvioException;
import org.jlab.coda.jevio.EvioNode;

import trac.hit.BSThit;
import trac.hit.RawBSThit;

public class EvioDAQReader {
	
	/**
	 * 
	 * @param tag the bank tag
	 * @param num the bank num
	 */
	public EvioDAQReader(int tag,int num)
	{
		_tag=tag;
		_num=num;
	}
	
	private final int _tag;
	private final int _num;
	/**
	 * Set by readEvt from the low 27 bits of each event-header word, so it holds the last one read
	 * and keeps its old value when an event has none.
	 */
	private int _eventNumber;
	
	
	
	
	//>
	//> Generic bank data types
	//>
	static final int DATA_TYPE_BLKHDR = 0;
	
	static final int DATA_TYPE_BLKTLR = 1;
	
	static final int DATA_TYPE_EVTHDR = 2;
	static final int DATA_TYPE_TRGTIME = 3;
	
	static final int DATA_TYPE_BCOTIME = 4;
	
	
	
	
	//>
	//> EVIO format data types
	//>
	static final int DATA_TYPE_FSSREVT = 8; //FSSR Event Information
	
	//>
	//> Unknown data type filler (DO NOT TOUCH!!)
	//>
	static final int DATA_TYPE_DNV = 0xE;
	static final int DATA_TYPE_FILLER  = 0xF;
	/**
	 * Word types are bits 27 to 30 of each word; a word of this type makes readEvt skip the word
	 * after it.
	 */
	static final int UNIX_TYPE_FILLER = 0xD;
	
	private static int layerNum[] =     {2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,
			2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,2,4,6,1,3,5,
			2,4,6,1,3,5,2,4,6,1,3,5};
	
	private static int wireNum[] = {1,1,1,1,1,1,2,2,2,2,2,2,3,3,3,3,3,3,4,4,4,4,4,4,5,5,5,5,5,5,6,6,6,6,6,6,7,7,7,7,7,7,
			8,8,8,8,8,8,9,9,9,9,9,9,10,10,10,10,10,10,11,11,11,11,11,11,12,12,12,12,12,12,13,13,13,13,13,13,
			14,14,14,14,14,14,15,15,15,15,15,15,16,16,16,16,16,16};
	/*Event data bank*/
	
	public ArrayList<RawBSThit> readEvt(EvioCompactReader reader,int evnum) throws EvioException 
	{

		
		ArrayList<RawBSThit> svthits = new ArrayList<RawBSThit>();
      
		List<EvioNode> uint32Bank = reader.searchEvent(evnum, _tag,_num);
	
	
	    if(uint32Bank.size()>0) {
	      ByteBuffer buffer = reader.getData(uint32Bank.get(0));
	      // The data buffer takes the file's byte order so that getWord reads the ints correctly.
	      buffer.order(reader.getByteBuffer().order());
	         
	      int size = buffer.asIntBuffer().limit();
	      int unixtime=0;
	      // Starting at index 3 leaves the bank's first three words undecoded.
	      for(int i =3; i< size;i++) {
	    	 
	    
	    	  // the word following a unix time header is skipped
	    	  if(unixtime==1) { unixtime=0; 
	    	  continue;}
	      
	        long word = getWord(buffer,i);
	        
	        if( (word & ~0x7FFFFFFFL) == -1L) continue;
	        
	        // Reset for every word, so only a block-trailer word gives a non-zero slot.
	        int slotID=0;
	        
	        int dataType = (int) ((word >> 27) & 0xF);

	        
	        if(dataType == DATA_TYPE_BLKTLR)
	         {
	        	slotID = (int) ((word >> 22) & 0x1F);
	           }
	      
	          
	       
	        if(dataType == DATA_TYPE_EVTHDR) {
	     
	        	
	           set_eventNumber((int) (word >> 0) &  0x7FFFFFF);
	          
	        }
	           
	        if(dataType == UNIX_TYPE_FILLER)  unixtime=1;
	      
	        int hfcbID=0;
	        int bco=0;
	        int chipID = 0;
	        int channel = 0;
	        
	    	int adc=0;

	       
	        if(dataType == DATA_TYPE_FSSREVT) {
	        	
	        	// Example: word 0x40091235 gives type 8, chip 1, channel 17, bco 35, adc 5 (stored
	        	// as 6) and hfcb 0.
	        	chipID = (int)(word>>19)&0x7 ;
	        	channel = (int)(word>>12)&0x7F; 
	        	bco = (int)(word>>4)&0xFF;
	        	adc = (int)(word>>0)&0x7;
	        	hfcbID = (int)(word>>22)&0x1 ;
	        				        			        		       					        			
	        	RawBSThit svthit = new RawBSThit(slotID,hfcbID,chipID,channel,bco,adc+1);
	        	svthit.setBco(bco);
	        	svthits.add(svthit);
	        	
	        }
	        
          // a data-not-valid word carries nothing to decode
          if(dataType == DATA_TYPE_DNV)  continue;


	        
	       
	        // A trailer with slot 3 or 4 gives its slot to every hit still at slot 0, that is,
	        // those collected since the last such trailer.
	        if(slotID==3 || slotID ==4)
	        {
	         
	        for (RawBSThit thehit : svthits)
	           {
	        	 if(thehit.getSlotID()==0) thehit.setSlotID(slotID);
	           }
	       }
    
	   }

	   
	
	   
	      return svthits;
	    }

	   else  return svthits;

	
				
	}
	
	/**
	 * 
	 * @param rawSvtHits Raw hits read from the EVIO reader
	 * @return SVTHit list
	 * 
	 */
	public ArrayList<BSThit> RawToRecoConverter(ArrayList<RawBSThit> rawSvtHits)
	{
		int index=0;
		ArrayList<BSThit>svtHits = new ArrayList<BSThit>();
		
		for ( RawBSThit therawhit : rawSvtHits)
		{
			int sector     =1;
			int layer=0;
			int strip=0;
			int slayer=0;
			int region=0;
			// Chips 1 and 2 give superlayer 2 and chips 3 and 4 superlayer 1; chips 2 and 4 add
			// 128 to the strip. Other chip IDs leave both at 0.
			if(therawhit.getChipID()==1)
			{
				slayer=2;
				strip = therawhit.getChannel()+1;
			}
			if(therawhit.getChipID()==2)
			{
				slayer=2;
				strip = therawhit.getChannel()+129;
			}
			if(therawhit.getChipID()==3)
			{
				slayer=1;
				strip = therawhit.getChannel()+1;
			}
			if(therawhit.getChipID()==4)
			{
				slayer=1;
				strip = therawhit.getChannel()+129;
			}
			
			// Any slot other than 3 or 4 leaves region 0, and the hit is dropped.
			if(therawhit.getSlotID() ==3 && therawhit.getHfcbID()==0) 						region=1;
			if(therawhit.getSlotID() ==3 && therawhit.getHfcbID()==1) 						region=2;
			if(therawhit.getSlotID() ==4 && therawhit.getHfcbID()==0) 						region=3;
			if(therawhit.getSlotID() ==4 && therawhit.getHfcbID()==1) 						region=4;
			if(region != 0)
			{
			  // Example: slot 4, hfcb 1, chip 3, channel 10 gives region 4, superlayer 1, layer 7,
			  // strip 11; index counts only kept hits.
			  layer=2*(region-1)+slayer;
              BSThit svthit = new BSThit(layer,sector,strip,therawhit.getAdc());
              svthit.setIdx(index);
              svtHits.add(svthit);
              index++;
			}
		}
		
		return svtHits;
	}
	

	
	
	/*The get methods */
	
	
	/**
	 * 
	 * @return the event number
	 */
	public int get_eventNumber() {
		return _eventNumber;
	}

	/**
	 * @param _eventNumber the _eventNumber to set
	 */
	public void set_eventNumber(int _eventNumber) 
	{
		this._eventNumber = _eventNumber;
	}
	
	
	/**
	 * Returns the int at index ival as an unsigned value; a null buffer or out-of-range index
	 * gives -1.
	 */
	public long getWord(ByteBuffer bbuf, int ival) {
    	long ret = -1;     	
    	if(bbuf!=null) {
    	    IntBuffer ibuf = bbuf.asIntBuffer();
    	    if(ival>=0 && ival<ibuf.limit()) ret = bbuf.asIntBuffer().get(ival) & 0xFFFFFFFFL;
    	}
    	return ret;
    }
	
}
