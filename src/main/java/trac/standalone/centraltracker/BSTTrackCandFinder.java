/*
 * Runs the central-tracker reconstruction service trac.services.centraltracker.BSTTrackCandFinder
 * as a standalone command-line program over an EVIO file. main parses the options with JSAP and,
 * on success, builds an instance whose run calls preReconstruction, doReconstruction and
 * postReconstruction in that order. preReconstruction opens the reader, asks it for the input byte
 * order and hands that to the writer it opens. Each event then flows reader, reconstruction,
 * writer, and postReconstruction sends close actions to reader and writer; the three service
 * objects are shared by all these steps.
 */
package trac.standalone.centraltracker;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.ParseException;
import com.martiansoftware.jsap.StringParser;
import com.martiansoftware.jsap.Switch;

import java.util.Locale;

import org.jlab.clas12.tools.property.JPropertyList;
import org.jlab.coda.clara.core.ICService;
import org.jlab.coda.clara.core.JioSerial;
import org.jlab.coda.clara.system.CUtil;
import org.jlab.coda.jevio.Environment;

import std.services.convertors.EvioToEvioReader;
import std.services.convertors.EvioToEvioWriter;

/**
 * Main program for reconstruction in the BST
 */
public class BSTTrackCandFinder {

	/**
	 * Options taken from the command line in main; none change after construction, and the pre, do
	 * and post steps all read them.
	 */
	private String inputFileName;
	private String inputDataType;
	private String outputFileName;
	/**
	 * Number of next requests sent to the reader; doReconstruction loops exactly this many times
	 * and divides the elapsed time by it.
	 */
	private int nevents;
	private boolean verbose;


	public BSTTrackCandFinder(String infile, String datatype, String outfile, boolean verbosity, int nevt) {
		inputFileName  = infile;
		inputDataType  = datatype;
		outputFileName = outfile;
		verbose = verbosity;
		nevents = nevt;
		// Sets the JVM-wide default locale, so the %.3f in doReconstruction prints a dot as
		// decimal separator on any host.
		Locale.setDefault(Locale.US);
	}

	public static void main(String[] args) throws Exception {
		JSAP jsap = new JSAP();
		setArguments(jsap);

		// On a missing required option (input file or event count) or an invalid input type,
		// parsing reports failure and the program prints usage and help instead of running.
		JSAPResult config = jsap.parse(args);
		if (!config.success()) {

			System.err.println();
			System.err.println("Usage: BSTTrackCandFinder " + jsap.getUsage());
			System.err.println();
			System.err
					.println(jsap.getHelp());

		} else {

            BSTTrackCandFinder tc = new BSTTrackCandFinder(
					config.getString("inputFile"),
					config.getString("inputType"),
					config.getString("outputFile"),
					config.getBoolean("verbose"),
					config.getInt("nEvents")
			);

			tc.run();
		}
	}

	private static void setArguments(JSAP jsap) {

		// command-line options
		FlaggedOption inputFile = new FlaggedOption("inputFile")
				.setStringParser(JSAP.STRING_PARSER).setRequired(true)
				.setShortFlag('i').setLongFlag("input-file");

		inputFile.setHelp("The EVIO input file to be reconstructed.");


		// The default output path depends on the working directory at option setup, e.g. /work
		// gives /work/data/bsttrackcand_reconstruction.ev.
		String cwd = Environment.getInstance().getCurrentWorkingDirectory();
		FlaggedOption outputFile = new FlaggedOption("outputFile")
				.setStringParser(JSAP.STRING_PARSER).setRequired(false)
				.setDefault(cwd + "/data/bsttrackcand_reconstruction.ev")
				.setShortFlag('o').setLongFlag("output-file");

		outputFile.setHelp("The EVIO output file where reconstructed events will be saved.");

		// input data type
		class DataTypeParser extends StringParser {
			/**
			 * Accepts simulated or real in any letter case and returns the text as typed, so REAL
			 * stays REAL; that is why preReconstruction compares ignoring case.
			 */
			public String parse(String arg) throws ParseException {
				if (!arg.equalsIgnoreCase("simulated") && !arg.equalsIgnoreCase("real")) {
					throw new ParseException();
				} else {
					return arg;
				}
			}
		}
		DataTypeParser it = new DataTypeParser();

		FlaggedOption inputType = new FlaggedOption("inputType")
				.setStringParser(it).setRequired(false)
				.setDefault("simulated")
				.setShortFlag('t').setLongFlag("input-type");

		inputType.setHelp("The type of data to be reconstructed. 'simulated' for gemc events and 'real' for real events.");


		FlaggedOption nEvents = new FlaggedOption("nEvents")
				.setStringParser(JSAP.INTEGER_PARSER).setRequired(true)
				.setShortFlag('n').setLongFlag("number-of-events");

		nEvents.setHelp("The number of events to be reconstructed.");

		Switch verbose = new Switch("verbose").setShortFlag('v').setLongFlag("verbose");
		verbose.setHelp("Print detailed information.");

		// A registration error, such as a repeated ID or flag, prints the stack trace and ends the
		// JVM with status 1.
		try {
			jsap.registerParameter(nEvents);
			jsap.registerParameter(inputFile);
			jsap.registerParameter(outputFile);
			jsap.registerParameter(inputType);
			jsap.registerParameter(verbose);
		} catch (JSAPException e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * Created when the instance is built, before the constructor body; the same three objects are
	 * used from open through close, so reader and writer state persists over all events.
	 */
	private ICService  readerService = new EvioToEvioReader();
	private ICService  reconstructionService = new trac.services.centraltracker.BSTTrackCandFinder();
	private ICService  writerService = new EvioToEvioWriter();

	public void run() {
		preReconstruction();
		doReconstruction();
		postReconstruction();
	}

	/**
	 * Main reconstruction method.
	 */
	private void doReconstruction() {
		
		System.out.println("Starting BST reconstruction...");

		long startTime = System.currentTimeMillis();

		for (int i = 0; i < nevents; ++i) {
			requestNextEvent(i);
		}

		long finishTime = System.currentTimeMillis();

		// With nevents of 0 this is 0.0 divided by 0 and prints NaN; 500 events in 2000 ms give
		// 4.000 ms.
		double timePerEvent = (double)(finishTime - startTime )/ nevents;

		System.out.printf("%nDone! Average time per event = %.3f ms%n%n", timePerEvent);

				
	}


	/**
	 * Configure the reconstruction.
	 */
	private void preReconstruction() {
		//Configure Reader Service
		JPropertyList readerConfig = new JPropertyList();
		readerConfig.addHeadProperty("action", "open");
		readerConfig.addHeadProperty("file", CUtil.setFileName(inputFileName));
		configureService(readerService, readerConfig);
		
		//Configure Writer Service
		JPropertyList writerConfig = new JPropertyList();
		writerConfig.addHeadProperty("action", "open");
		writerConfig.addHeadProperty("file", CUtil.setFileName(outputFileName));
		writerConfig.addTailProperty("overwrite", "true");
		// The reader must already be open from the configure call above, since the writer's byte
		// order is copied from the reader's reply to the order request; a null reply leaves the
		// writer without an order property.
		JioSerial readerOutput = readerService.execute(new JioSerial("order"));
		if(readerOutput != null) {
			String byteOrder = readerOutput.getStringObject();
			writerConfig.addHeadProperty("order", byteOrder);
		}
		configureService(writerService, writerConfig);

		
		
		//tell the reconstruction service that the input is real data
		if (inputDataType.equalsIgnoreCase("real")) {
			// Only real input sends a configuration to the reconstruction service; simulated input
			// leaves it as constructed.
			JPropertyList reconConfig = new JPropertyList();
			reconConfig.addHeadProperty("input_data", "real");
			configureService(reconstructionService, reconConfig);
		}	

		// verbose options (built but not sent to the service)
		if (verbose) {
			JPropertyList reconConfig = new JPropertyList();
			reconConfig.addHeadProperty("debug_info", "false");
			reconConfig.addHeadProperty("print_hits", "true");
		}	
		
	}

	/**
	 * Final actions.
	 */
	private void postReconstruction() {
		//close Reader Service
		JPropertyList readerConfig = new JPropertyList();
		// Close is sent with the same file names that open used.
		readerConfig.addHeadProperty("action", "close");
		readerConfig.addHeadProperty("file", CUtil.setFileName(inputFileName));
		configureService(readerService, readerConfig);
		
		//close Writer Service
		JPropertyList writerConfig = new JPropertyList();
		writerConfig.addHeadProperty("action", "close");
		writerConfig.addHeadProperty("file", CUtil.setFileName(outputFileName));
		configureService(writerService, writerConfig);
	}

	/**
	 * Configure a Clara service with the given properties.
	 */
	private void configureService(ICService service, JPropertyList pl) {

		// Every configure call in this class passes through here, wrapping the property list in a
		// JioSerial.
		JioSerial s = new JioSerial(pl);
		service.configure(s);

	}


	/**
	 * Reads an input event and processes it.
	 * @param eventID index of the event, used for verbose output
	 */
	private void requestNextEvent(int eventID) {

	    if (verbose) System.out.println("EVENT " + eventID + " STARTED");

		// Each next request advances the reader by one event; its reply is passed unchanged to the
		// reconstruction service, whose reply goes to the writer.
		JioSerial readerData  = new JioSerial("next");
		JioSerial readerOutput = readerService.execute(readerData);
		
		
		JioSerial reconstructedEvent = reconstructionService.execute(readerOutput);


		//run writer service and save event to a file
		JioSerial status = writerService.execute(reconstructedEvent);
		// The writer's reply is only printed in verbose mode; the loop continues with the next
		// event whatever it says.
		if (verbose) System.out.println("WriterService status: " + status.getStringObject());


	}
}
