/*
 * Holds one raw readout record: slot, hfcb and chip identifiers, channel, bco value and adc. The
 * constructor fills all six fields and plain setters can change them; Print writes every field but
 * the bco to standard output.
 */
package trac.hit;

public class RawBSThit {
	   
    private int _slotID;
    private int _hfcbID;
    private int _chipID;
    private int _channel;
    private int _bco;
    
    private int _adc;
    
				    
    /**
     * Arguments come in the order slot, hfcb, chip, channel, bco, adc; all are ints, so swapping
     * two of them still compiles.
     */
    public RawBSThit(int slotID, int hfcbID, int chipID, int channel, int bco, int adc){
	_adc = adc;
	_bco = bco;
	_channel = channel;
	_chipID = chipID;
	_hfcbID = hfcbID;
	_slotID = slotID;
    }
   
    public void Print(){
	// The bco value is left out of this line.
	System.out.println("slotID "+_slotID+" hfcbID "+_hfcbID+" chipID "+_chipID+" channel "+_channel+" adc "+_adc);
    }
   
    public int getSlotID() {
	return _slotID;
    }

    public void setSlotID(int slotID) {
	this._slotID = slotID;
    }

    public int getHfcbID() {
	return _hfcbID;
    }

    public void setHfcbID(int hfcbID) {
	this._hfcbID = hfcbID;
    }

    public int getChipID() {
	return _chipID;
    }

    public void setChipID(int chipID) {
	this._chipID = chipID;
    }

    public int getChannel() {
	return _channel;
    }

    public void setChannel(int channel) {
	this._channel = channel;
    }

    public int getAdc() {
	return _adc;
    }

    public void setAdc(int adc) {
	this._adc = adc;
    }

    public int getBco() {
	return _bco;
    }

    public void setBco(int bco) {
	this._bco = bco;
    }

   
}
