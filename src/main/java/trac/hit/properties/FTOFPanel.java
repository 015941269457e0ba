package trac.hit.properties;

import de.schlichtherle.io.FileInputStream;

import java.io.FileNotFoundException;
import java.util.Scanner;

//TODO stub

/**
 *provides link to geometry file containing TOF paddle geometry values
 *
 */
public class FTOFPanel {


	// Static instances of loaded values. To be made available to imported parties

	//Currently we have access to OTOF 1a, 1b, and 2b
	//And that is all we need for atm :)

	public static final FTOFPanel OTOF_1A = new FTOFPanel(23, "/Users/jdoe/Documents/workspace/TRAC/trunk/data/FTOFgeometryfiles/geometry.ftof.p1a.paddle.txt", 60);
	/**
	 * All three panels are built, and their files read, when the class first initialises, before
	 * any getter is called.
	 */
	public static final FTOFPanel OTOF_1B = new FTOFPanel(58, "/Users/jdoe/Documents/workspace/TRAC/trunk/data/FTOFgeometryfiles/geometry.ftof.p1b.paddle.txt", 70);
	public static final FTOFPanel OTOF_2B = new FTOFPanel(5, "/Users/jdoe/Documents/workspace/TRAC/trunk/data/FTOFgeometryfiles/geometry.ftof.p2.paddle.txt", 80);


	/** The velocity of signal propagation in scintillator */
	public double propogationSpeed = 299.792458; //SMELL this is a linear estimate... this should have been somehow mined from the data

	//these two really shouldn't be visible but for now we'll just keep 
	//them in for good measure. Referencing scintillator[] directly is the 
	//way to go atm and these values can be fetched methodwise

	final int nScint;

	//Value storage
	public final Scintillator[] scints;

	/**
	 * Matches the third constructor argument, 60, 70 or 80, which getFromPanelCode maps back to a
	 * panel.
	 */
	public final int panelCode; //is this necessary?

	/**
	 * Private constructor to be used only by private instances of FTOFPanel should there ever be 
	 * a use for one.
	 * 
	 * @param n Number of paddles
	 * @param filename Path to the geometry file
	 * @param panelId Identification code of the panel
	 */
	private FTOFPanel(int n, String filename, int panelId){

		System.out.println("loading data from file " + filename);
		nScint = n;
		scints = new Scintillator[n];

		//TODO/FIXME this needs to be wrapped into a CLAS utility so I
		// don't need to try/catch it every time i use it (and so that I
		// can check that what i will be reading contains in fact some
		// float values        
		Scanner scan = null;
		try {
			scan = new Scanner(new FileInputStream(filename)); //unpretty but it works for testing
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// without its file the panel keeps no paddles, and the other panels still load
			this.panelCode = panelId;
			return;
		} //this count down comes from the number or tilted paddles for each panel
		// The first file line is a title and is skipped before the paddle rows.
		scan.nextLine(); //just to get the scanner passed the title since i won't be using that

		final double CONV_INCH_TO_M = 0.0254;
		// Exactly n rows are read, each a line number then x, z and length in inches, so the file
		// needs n rows after the title.
		for(int i = 0 ; i < n ; i++){
			System.out.println(n);
			System.out.println(" found line " + scan.nextInt()); //line # isn't really used
			
			//convert everything to meter for consistency
			double x = scan.nextFloat();
			double z = scan.nextFloat();
			double l = scan.nextFloat();
			// Inches become metres, e.g. 10 in gives 0.254 m.
			scints[i] = new Scintillator(x * CONV_INCH_TO_M, z * CONV_INCH_TO_M, l * CONV_INCH_TO_M);
			// Drops the rest of the row so the next nextInt reads the next line number.
			scan.nextLine(); //should only need to get passed the first two integers because the ints and values read properly
		}
		scan.close();

		this.panelCode = panelId;
	}

	/**
	 * fetches the length of a specific paddle
	 * 
	 * @param paddleId Index of the paddle to process
	 * @return The length of the paddle whose identifier is given as a <b>double</b>
	 */
	public double getScintLength(int paddleId) {
		// paddleId is a zero-based index from 0 to nScint-1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return scints[paddleId].length;
	}

	/**
	 * Fetches the x-axis position of a specific paddle
	 * 
	 * @param paddleId Index of the paddle to process
	 * @return The X-axis position of the paddle whose identifier is given as a <b>double</b>
	 */
	public double getScintX(int paddleId){
		return scints[paddleId].x;
	}

	/**
	 * Fetches the z-axis position of a specific paddle
	 * 
	 * @param paddleId Index of the paddle to process
	 * @return The Z-axis position of the paddle whose identifier is given as a <b>double</b>
	 */
	public double getScintZ(int paddleId){
		return scints[paddleId].z;
	}


	//Generate nested class for Scintillator object
	public class Scintillator{

		//Values to be of public access inside methods in FTOFPanel
		public final double length, x, z;

		/**
		 * Arguments come as x, z, length, not in the order the fields are declared.
		 */
		private Scintillator(double x, double z, double l){
			this.length = l;
			this.x = x;
			this.z = z;
		}

		/** supposedly adequate for TRAC measurements: 16 cm/ns, in m/ns as the paddles are in metres */
		public double signalVelocity(){
			return 0.16;
		}
	}



	/**
	 * 
	 * @param code FTOF panel code
	 * @return requested {@link FTOFPanel}
	 */
	public static FTOFPanel getFromPanelCode(int code){

		switch(code){
		case(60): return OTOF_1A;
		case(70): return OTOF_1B;
		case(80): return OTOF_2B;
		}
		// Any code other than 60, 70 or 80 gives null, so callers must check.
		return null;
	}

	//Only for general testing and debug purposes
	public static void main(String[] arg){
		System.out.println(FTOFPanel.OTOF_1B);
	}

}
