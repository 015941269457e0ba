package ft;

/**
 * A hit in one crystal of the forward tagger calorimeter, addressed by its column idX and row idY.
 * Energy and time come from the ADC and TDC; the ic* fields hold the simulation truth when given.
 * Lengths are in mm, energies in GeV, times in ns.
 */
public class CalHit {
	/** crystal pitch (mm) */
	public static final double CRYSTAL_SIZE = 15.0;
	/** crystal index of the beam axis: ids run from 1 to 22 in x and y */
	public static final double CRYSTAL_CENTER_ID = 11.5;
	/** distance of the crystal front faces from the target (mm) */
	public static final double CRYSTAL_Z = 1900.0;
	/** energy of one ADC channel (GeV) */
	public static final double ADC_TO_GEV = 0.001;
	/** time of one TDC channel (ns) */
	public static final double TDC_TO_NS = 0.01;

	private int _idX, _idY;
	private int _adc, _tdc;
	private double _Edep;
	private double _Time;

	private double _icE, _icEdep, _icTime;
	private int _icpid;
	private double _icx, _icy, _icz;

	public CalHit(int idX, int idY, int adc, int tdc) {
		_idX = idX;
		_idY = idY;
		_adc = adc;
		_tdc = tdc;
		_Edep = adc * ADC_TO_GEV;
		_Time = tdc * TDC_TO_NS;
	}

	/** crystal centre x (mm) */
	public double get_X() {
		return (_idX - CRYSTAL_CENTER_ID) * CRYSTAL_SIZE;
	}

	/** crystal centre y (mm) */
	public double get_Y() {
		return (_idY - CRYSTAL_CENTER_ID) * CRYSTAL_SIZE;
	}

	public double get_Edep() {
		return _Edep;
	}

	public double get_Time() {
		return _Time;
	}

	/** true for the crystals that touch this one, diagonals included */
	public boolean isNeighbour(CalHit hit) {
		return Math.abs(hit._idX - _idX) <= 1 && Math.abs(hit._idY - _idY) <= 1;
	}

	public double get_icEdep() {
		return _icEdep;
	}

	public void set_icE(double icE) {
		_icE = icE;
	}

	public void set_icEdep(double icEdep) {
		_icEdep = icEdep;
	}

	public void set_icTime(double icTime) {
		_icTime = icTime;
	}

	public void set_icpid(int icpid) {
		_icpid = icpid;
	}

	public void set_icx(double icx) {
		_icx = icx;
	}

	public void set_icy(double icy) {
		_icy = icy;
	}

	public void set_icz(double icz) {
		_icz = icz;
	}
}
