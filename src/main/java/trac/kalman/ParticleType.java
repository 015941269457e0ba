package trac.kalman;

//TODO:
//- find correct way to get number naming... is it automatic from constant in CLAS library or defined in bank form?


/**
 *class for storing some general particle properties
 *@param charge particle charge (I am not going to put fucking fractional charges)
 *@param mass particle mass
 *@param name particle name (temporary fix until I know where to get it)
 *@param pid pdg particle id for reference
 *
 */
public class ParticleType {

	//TODO: get rid of name field once the TRAC util for CLAS constants is created!
	//if magic numbers are injected in here I will refuse to look at the code!!

	private final double mass;
	private final int pid;
	private final int charge;
	private final String name;

	/**
	 * Package-private, so types can only be created inside trac.kalman.
	 */
	ParticleType(int pid, String name, int charge, double mass){
		this.charge=charge;
		this.mass=mass;
		this.name = name;
		this.pid=pid;
	}

	public double getMass() {return this.mass;}
	public int getPid() {return this.pid;}
	public String getName() {return this.name;}
	public int getCharge() {return this.charge;}
	
	/**
	 * pid 0 and mass 0 for both undetermined hypotheses, which differ only in charge.
	 */
	public static final ParticleType UNKNOWN_PLUS = new ParticleType(0, "undetermined +", +1, 0);
	public static final ParticleType UNKNOWN_MINUS = new ParticleType(0, "undetermined -", -1, 0);

	
	//TODO:
	//here write a set or something to store information of particles

	@SuppressWarnings("unused")
	public static ParticleType get( int pidhypothesis ) {
		ParticleType out = null;
		
		
		return out;
	}
	
}
