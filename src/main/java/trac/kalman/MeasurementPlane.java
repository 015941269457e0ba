package trac.kalman;

/**
 * surfaces for measurements and iteration. Can extend with subclasses for more
 * specialized functionality or quickness.
 * 
 *
 */
public abstract class MeasurementPlane implements ISurface{
	
    private String type;
    private int layer;
    private int sector;

	public MeasurementPlane(String type, int layer, int sector) {
		this.type=type;this.layer=layer;this.sector=sector;
	}
	public String getType() {return this.type;}
	public int getLayer() {return this.layer;}
	public int getSector() {return this.sector;}

	@Override public String toString(){
		// Gives e.g. "DC sector2layer 3" for type DC, sector 2, layer 3.
		return this.type + " " + "sector" + this.sector + "layer " + this.layer;
	}

	
}
