/*
 * Runs the forward-tracking reconstruction service trac.services.forwardtracking.DCTrackCandFinder
 * as a standalone command-line program, chaining an EVIO reader service, that service and an EVIO
 * writer service. main parses the options with JSAP and, on success, builds an instance whose run
 * calls preReconstruction, doReconstruction and postReconstruction in that order.
 * preReconstruction opens the reader, gives the writer the reader's byte order, and flags real
 * data to the reconstruction service when asked. Each event then passes reader, reconstruction,
 * writer, and postReconstruction closes reader and writer.
 */
package trac.standalone.forwardtracking;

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
 * Main program for reconstruction in the DC
 *
 */
public class DCTrackCandFinder {

	private String inputFileName;
	private String inputDataType;
	private String outputFileName;
	private int nevents;
	private boolean verbose;


	/**
	 * Stores the parsed options, which stay fixed for the whole run; main is the only caller
	 * shown.
	 */
	public DCTrackCandFinder(String infile, String datatype, String outfile, boolean verbosity, int nevt) {
		inputFileName  = infile;
		inputDataType  = datatype;
		outputFileName = outfile;
		verbose = verbosity;
		nevents = nevt;
		// Changes the JVM-wide default locale, so the %.3f in doReconstruction always prints a dot
		// as decimal separator.
		Locale.setDefault(Locale.US);
	}

	public static void main(String[] args) throws Exception {
		JSAP jsap = new JSAP();
		setArguments(jsap);

		// A missing required option (input file or event count) or an unknown input type makes the
		// result unsuccessful, and only usage and help are printed.
		JSAPResult config = jsap.parse(args);
		if (!config.success()) {

			System.err.println();
			System.err.println("Usage: DCTrackCandFinder " + jsap.getUsage());
			System.err.println();
			System.err
					.println(jsap.getHelp());

		} else {

            DCTrackCandFinder ec = new DCTrackCandFinder(
					config.getString("inputFile"),
					config.getString("inputType"),
					config.getString("outputFile"),
					config.getBoolean("verbose"),
					config.getInt("nEvents")
			);

			ec.run();
		}
	}

	private static void setArguments(JSAP jsap) {

		// command-line options
		FlaggedOption inputFile = new FlaggedOption("inputFile")
				.setStringParser(JSAP.STRING_PARSER).setRequired(true)
				.setShortFlag('i').setLongFlag("input-file");

		inputFile.setHelp("The EVIO input file to be reconstructed.");


		// The default output path is fixed when options are set up, e.g. a working directory of
		// /work gives /work/data/dctrackcand_reconstruction.ev.
		String cwd = Environment.getInstance().getCurrentWorkingDirectory();
		FlaggedOption outputFile = new FlaggedOption("outputFile")
				.setStringParser(JSAP.STRING_PARSER).setRequired(false)
				.setDefault(cwd + "/data/dctrackcand_reconstruction.ev")
				.setShortFlag('o').setLongFlag("output-file");

		outputFile.setHelp("The EVIO output file where reconstructed events will be saved.");

		// input data type
		class DataTypeParser extends StringParser {
			/**
			 * Accepts simulated or real in any letter case and returns the text as typed, so Real
			 * stays Real; preReconstruction therefore tests it with equalsIgnoreCase.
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

		// If registering fails, for example on a repeated ID or flag, the stack trace is printed
		// and the JVM exits with status 1.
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
	 * Built with each instance, before the constructor body runs; the same service objects serve
	 * open, every event and close, so their state lasts across the run.
	 */
	private ICService  readerService = new EvioToEvioReader();
	private ICService  reconstructionService = new trac.services.forwardtracking.DCTrackCandFinder();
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

		System.out.println("Starting DC reconstruction...");

		long startTime = System.currentTimeMillis();

		// A zero or negative event count skips the loop entirely.
		for (int i = 0; i < nevents; ++i) {
			requestNextEvent(i);
		}

		long finishTime = System.currentTimeMillis();

		// With 0 events this is 0.0 divided by 0, printed as NaN; 250 events in 1000 ms print
		// 4.000.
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
		// Must come after the reader is opened above, because the writer's byte order is copied
		// from the reader's reply; a null reply leaves the order property out.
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
		// Closes use the same file names that were sent with the open actions.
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

		// Every configure call in this class goes through here as a JioSerial built from the
		// property list.
		JioSerial s = new JioSerial(pl);
		service.configure(s);

	}


	/**
	 * Reads an input event and processes it.
	 * @param eventID index of the event, used for verbose output
	 */
	private void requestNextEvent(int eventID) {

	    if (verbose) System.out.println("EVENT " + eventID + " STARTED");

		// Each next request advances the reader by one event; its reply goes unchanged into the
		// reconstruction service, whose reply is handed to the writer.
		JioSerial readerData  = new JioSerial("next");
		JioSerial inputEvent = readerService.execute(readerData);
		JioSerial reconstructedEvent = reconstructionService.execute(inputEvent);

		//run writer service and save event to a file
		JioSerial status = writerService.execute(reconstructedEvent);
        // In verbose mode the writer's reply is printed without a label; it is not inspected, and
        // the loop moves on to the next event regardless.
        if (verbose) System.out.println(status.getStringObject());
	}
}
