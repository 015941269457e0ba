/*
 * Reads a detector layout of line segments and an EVIO event file, then lets a Swing control panel
 * step through events, add up bank values into P0D collections, and draw the layout with each
 * event's cross hits. The constructor or processFile opens the reader, but events are only read
 * once openFile sets fileOpen. getNextEvent then fills the shared event field, which processEvent,
 * the print methods and the dump methods all search by tag and number. processEvent appends each
 * event's values to collections that makeCanvasXY and getChart turn into histograms and a scatter
 * chart, and passes cross positions to the display components. BSTWorker repeats the read, process
 * and plot step on the Swing event thread until end of file or the end button.
 */
package testing.plotting;

import RenreRa.CentralTracking;
import RenreRa.GeneratedTrack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jhplot.H1D;
import jhplot.HPlot;
import jhplot.P0D;

import org.jMath.Graphics.Pixel;
import org.jMath.Graphics.transformMatrix;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jlab.coda.jevio.BaseStructure;
import org.jlab.coda.jevio.BaseStructureHeader;
import org.jlab.coda.jevio.EvioEvent;
import org.jlab.coda.jevio.EvioException;
import org.jlab.coda.jevio.EvioReader;
import org.jlab.coda.jevio.EvioXMLDictionary;
import org.jlab.coda.jevio.StructureFinder;

public class BSTdisplays {

	/**
	 * Holds the Graphics most recently passed to BSTComponent.paintComponent.
	 */
	Graphics g;
	/**
	 * Volatile because BSTWorker reads it on its background thread while the event thread changes
	 * it. openFile sets it true and getNextEvent clears it at end of file; while it is false no
	 * event is read.
	 */
	volatile boolean fileOpen=false;
	String baseDir="/Users/analyst/workdir/TRAC/data/";
	/**
	 * Counts calls of makeCanvasXY.
	 */
	int analysisMode=0;
	/**
	 * Stop flag for BSTWorker. A worker resets it to false when it starts, the end button toggles
	 * it, and the worker reads it after each step.
	 */
	volatile boolean endProcess=false;

	JPanel basepanel = new JPanel();
	JFrame f = new JFrame("BST Plotter");
	/**
	 * Created in makeEventDisplayFrame. evtPanel and evtComponent both receive hits, but only
	 * evtComponent is placed in this frame.
	 */
	JFrame evtFrame = null;
	
	JPanel jpane = null ;
	BSTPanel evtPanel = null;
	BSTComponent evtComponent =null;
	JPanel evtButtons=null;
	JPanel evtBasePanel = null;
	public JPanel chartPanel = new JPanel();
	
		/**
		 * Detector segments from readDetector. The display components keep this same list by
		 * reference, so segments added later show on their next paint.
		 */
		ArrayList <BSTsegment> BST = new ArrayList();
	
	// Reader for file I/O
	EvioReader file;
	// Event to process
	EvioEvent event;
	/**
	 * Set to 1 by funcPlot.
	 */
	int plotMode=0;
	
	// Declare the canvas and define a size
	HPlot c1 = new HPlot("canvas",800,600,2,2);
	/**
	 * c1 above is a 2 by 2 grid for the cluster plots; c2 is one column of two pads for the X and
	 * Y histograms drawn by makeCanvasXY.
	 */
	HPlot c2 = new HPlot("canvas",800,600,1,2);

	// Accumulated values over processed events
	P0D innerClusterEn = new P0D("innerClusterEn");
	/**
	 * Each collection gains one value per bank entry for every processed event. Nothing in
	 * processEvent resets them, so they hold every event processed so far.
	 */
	P0D outerClusterEn = new P0D("outerClusterEn");
	P0D innerClusterSize = new P0D("innerClusterSize");
	P0D outerClusterSize = new P0D("outerClusterSize");
	P0D X = new P0D("X");
	P0D Y = new P0D("Y");
	P0D Pt = new P0D("Pt");
	P0D PID = new P0D("PID");
	
	// Default Constructor
	public BSTdisplays() {
	}
	
	// Constructor including an input file
	public BSTdisplays(String DetectorFileName, String DataFileName) throws EvioException{
				
		// The detector is read first so the segment list is filled before graphics hands it to the
		// displays. fileOpen stays false here, so events are only read after openFile sets it. An
		// EvioException from opening the reader is not caught and reaches the caller.
		try {
			readDetector(DetectorFileName);
			// Open the file 
			file = new EvioReader(DataFileName);
			// A missing dictionary is only reported; banks are still found by numeric tag and
			// number.
			String xmlDictString = file.getDictionaryXML();
			EvioXMLDictionary dictionary = null;
			if (xmlDictString == null) {
				System.out.println("No dictionary");
			} else {
				dictionary = new EvioXMLDictionary(xmlDictString);
				System.out.println("Dictionary:\n" + dictionary.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to BST without clearing it, so reading a second file adds its segments after the
	 * first. A missing file or a bad record is printed, and the segments read before it are kept.
	 */
	public void readDetector(String fileName) {
		
		try (FileReader fin=new FileReader(fileName)) {
			Scanner src = new Scanner(fin);
			int lineno=0;
			// Each record is six whitespace-separated tokens: layer, sector, x1, y1, x2, y2.
			// hasNext checks only for one more token. A record cut short or holding a non-number
			// throws a Scanner exception, which ends reading and is printed like a missing file.
			while (src.hasNext()) {				
				lineno++;
				int layer = src.nextInt();
				int sector = src.nextInt();
				double x1 = src.nextDouble();
				double y1 = src.nextDouble();
				double x2 = src.nextDouble();
				double y2 = src.nextDouble();				
				BSTsegment bst = new BSTsegment(layer, sector, x1, y1, x2, y2);
				BST.add(bst);
				System.out.println(lineno+" "+layer+" "+sector+" "+x1+" "+y1+" "+x2+" "+y2);
			}
		} catch (IOException | NoSuchElementException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the control column and the event display frame. It must run before run() shows the
	 * main frame, and before addButton, which adds to the panel made here.
	 */
	public void graphics() {

		JButton execute = new JButton ("Analysis");
		JButton fileB = new JButton ("File");
		JButton clear = new JButton( "Clear") ;
		JButton next = new JButton( "Next") ;
		JButton quit = new JButton( "EXIT") ;
		JButton evtDisplay = new JButton("Event Display") ;
		JButton processAll = new JButton("process all");
		JButton endProcess = new JButton("end");
		JButton printButton = new JButton("print event");
		
		new JFrame("Dialog");
		JButton longBST = new JButton("Process!");
		// Starts a background pass over the remaining events, then prints the current event at
		// once on the event thread. The worker sleeps 300 ms before its first read, so this prints
		// the event from before the pass.
		longBST.addActionListener( 
				new ActionListener() {
					public void actionPerformed(
							ActionEvent e) {
						new BSTWorker().execute();
						printEvent();
					}
				} );
		
		// Toggles the flag rather than setting it. Pressed while a worker runs, it stops the
		// worker after the current step. Pressed while idle, it has no lasting effect, because
		// each worker resets the flag when it starts.
		endProcess.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				boolean stop = isEndProcess();
				System.err.println("stop = "+stop);
				setEndProcess(!isEndProcess());
			}			
		});
		
		printButton.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				printFullEvent();
			}			
		});
		
		fileB.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				openFile() ;				
			}			
		});

		evtDisplay.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				displayEvent() ;				
			}			
		});

		
		execute.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				makeCanvasXY();				
			}			
		});
		
		processAll.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				new BSTWorker().execute();
			}			
		});
		
		next.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				next();				
			}			
		});

		
		quit.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				System.exit(0);				
			}			
		});
		
		clear.addActionListener(new ActionListener () {
			
			public void actionPerformed(ActionEvent event) {
				
				clear();				
			}			
		});

		// Six rows with a 10 pixel horizontal gap, one button per row.
		jpane = new JPanel( new GridLayout(6,1,10,0) );
		jpane.add( fileB );
		jpane.add(execute);
		jpane.add(endProcess);
		jpane.add( quit );
		jpane.add( longBST);
		jpane.add( printButton);
		jpane.setBackground( Color.black );
		
		// Clearing first lets graphics be called again without a second control column.
		basepanel.removeAll();
		basepanel.setLayout(new BorderLayout());
		basepanel.add(jpane, BorderLayout.WEST);	
		
		f.setContentPane(basepanel);
		makeEventDisplayFrame();
		

	}
	
	/**
	 * Reads and shows one event and returns its event number. It returns 0 when no file is open,
	 * at end of file, or when the reader throws; only a positive number is processed, so the
	 * collections gain nothing in those cases.
	 */
	public int next() {
		
		int eventNumber=0;
		try {
			eventNumber=getNextEvent();
			System.out.println("process/plot event number "+eventNumber);
			// if valid event, process it.
			if(eventNumber>0) {
				processEvent();
				plotEvent();
			}
		} catch (EvioException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return eventNumber;
		
	}

	// plot the current event
	private void plotEvent() {
		// Both displays repaint from the hit lists that processHits just refilled.
		evtPanel.repaint();
		evtComponent.repaint();
	}

	/**
	 * Needs event set by getNextEvent. The cross x and y banks are read twice: once into X and Y,
	 * and once by processHits for the displays.
	 */
	private void processEvent() {
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_innerClusterEn,getinnerClusterEn() );
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_outerClusterEn,getouterClusterEn() );
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_innerClusterSize,getinnerClusterSize() );
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_outerClusterSize,getouterClusterSize() );
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_x,getX() );
		processBank(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_y,getY() );
		processBank(GeneratedTrack.MCTAG, GeneratedTrack.MCTrk_pid,getPID() );
		processBank(CentralTracking.CENTRALTRACKTAG, CentralTracking.CENTRALTRACK_pt,getPt() );
		processHits(CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_x,CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_y );
	}

	/**
	 * For each coordinate this takes the DOUBLE64 data of the last matching leaf, since later
	 * matches replace earlier ones. Both displays drop the previous event's hits before the new
	 * pairs are added, so they show one event at a time. Pairs are built by index up to the x
	 * array length, so the y array must be at least as long. If no x data is found, both displays
	 * are left empty.
	 */
	public void processHits(int tagx, int numx, int tagy, int numy) {
		double[] xd=null;
		double[] yd=null;
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tagx, numx);
		if (list != null) {
			for (BaseStructure base : list) {
				if (base.isLeaf()) {					
					BaseStructureHeader head = base.getHeader();
					switch (head.getDataType()) {
					case DOUBLE64:
						xd = base.getDoubleData();
						break;
					default:
						break;
					}
				}
			}
		} 
		list = StructureFinder.getMatchingBanks(event, tagy, numy);
		if (list != null) {
			for (BaseStructure base : list) {
				if (base.isLeaf()) {					
					BaseStructureHeader head = base.getHeader();
					switch (head.getDataType()) {
					case DOUBLE64:
						yd = base.getDoubleData();
						break;
					default:
						break;
					}
				}
			}
		} 
		evtPanel.clearHits();
		evtComponent.clearHits();
		if(xd!=null) {
			for(int i=0; i<xd.length; i++) {
				evtPanel.addHit(xd[i], yd[i]);
			}
			for(int i=0; i<xd.length; i++) {
				evtComponent.addHit(xd[i], yd[i]);
			}
		} else {
			System.err.println("hits list is null");
		}
	}

	/**
	 * Builds a standalone display panel set up like evtPanel, sharing the same segment list.
	 */
	public BSTPanel newPanel() {
        BSTPanel ret = new BSTPanel(new GridLayout(1,1));
        ret.setBackground(Color.black);
        ret.setBST(BST);
		ret.setPreferredSize(new Dimension(600, 600));
		ret.setBorder(BorderFactory.createLineBorder(Color.blue, 2));
		return ret;
		
	}

	/**
	 * Both display widgets get the shared segment list, but only evtComponent is laid out, on the
	 * east side. The frame therefore packs to its 600 by 600 preferred size.
	 */
	public void makeEventDisplayFrame() {
		evtFrame = new JFrame("Event Display");
		evtBasePanel = new JPanel();
        evtPanel = new BSTPanel(new GridLayout(1,1));
        evtComponent = new BSTComponent();
        evtPanel.setBackground(Color.black);
        evtPanel.setBST(BST);
        evtComponent.setBackground(Color.black);
        evtComponent.setBST(BST);
        evtFrame.setContentPane(evtBasePanel);
        
		evtPanel.setPreferredSize(new Dimension(600, 600));
		evtPanel.setBorder(BorderFactory.createLineBorder(Color.blue, 2));
		evtComponent.setPreferredSize(new Dimension(600, 600));
		evtComponent.setBorder(BorderFactory.createLineBorder(Color.blue, 2));

		evtButtons = new JPanel (new GridLayout(6,1,10,0));
		evtPanel.setBST(BST);
		evtComponent.setBST(BST);

		evtBasePanel.removeAll();		
		evtBasePanel.setLayout(new BorderLayout());
		evtBasePanel.add(evtComponent, BorderLayout.EAST);

		evtFrame.setContentPane(evtBasePanel);

        evtFrame.pack();
        evtFrame.setVisible(true);
	}

	public void displayEvent() {
          System.out.println("display");

	}

	/**
	 * Shows the main frame with whatever graphics placed in basepanel. The chart built here is the
	 * one funcPlot later removes and replaces.
	 */
	public void run() {
		chartPanel = new ChartPanel(getChart());

		f.setContentPane(basepanel);		

        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);			
	}

	/**
	 * Rebuilds the chart from the current X and Y collections. Removing the old panel first keeps
	 * a single chart in the east slot.
	 */
	public void funcPlot() {

		setPlotMode(1);
		basepanel.remove(chartPanel);
		chartPanel = new ChartPanel(getChart());
		basepanel.add(chartPanel, BorderLayout.EAST);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Draws the crosses as 2 pixel yellow dots with no connecting lines. The axes are fixed from
	 * -300 to 300, so points outside that range are cut off rather than rescaling the plot.
	 */
	public JFreeChart getChart() {
		NumberAxis yAxis = new NumberAxis("y axis");
		NumberAxis xAxis = new NumberAxis("x axis");
		String title = "Y vs X";

		XYErrorRenderer renderer = new XYErrorRenderer();
		XYDataset dataset=createXYDataset();

		xAxis.setLabel("X");
		yAxis.setLabel("Y");
		renderer.setDrawXError(false);
		renderer.setDrawYError(false);
		renderer.setSeriesPaint(0, Color.yellow);
		renderer.setSeriesLinesVisible(0, false);
		int pixel=2;
		Shape shape= new Ellipse2D.Double(0, 0, pixel, pixel);		        
		renderer.setSeriesShape(0, shape);		        
		renderer.setSeriesShape(1, shape);		        
		renderer.setSeriesShape(2, shape);
		renderer.setSeriesPaint(1, Color.red);
		renderer.setSeriesLinesVisible(1, false);
		shape= new Ellipse2D.Double(0, 0, pixel, pixel);		        
		renderer.setSeriesShape(1, shape);
			

		xAxis.setRange(-300.0, 300.0);
		yAxis.setRange(-300.0, 300.0);
		XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
		plot.setBackgroundPaint(Color.black);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		JFreeChart chart = new JFreeChart(title, plot);
		chart.setBackgroundPaint(Color.white);
		return chart;
	}
	
	   /**
	    * Pairs the j-th X value with the j-th Y value, so Y must hold at least as many values as
	    * X. processEvent fills both from the same cross bank, so they grow together when both
	    * banks are present.
	    */
	   public XYDataset createXYDataset() {
		      
		   
		      XYSeriesCollection dataset = new XYSeriesCollection();
		      
		      XYSeries series1 = new XYSeries("x vs y");
		      for(int j=0; j<X.size(); j++) {
		    	  double y=Y.get(j);
			      double x=X.get(j);
			      System.out.println("x "+x+" y "+y);
			      series1.add(x, y);
		      }
		      dataset.addSeries(series1);
		      return dataset;
	   }

	public void clear() {
		

	}

	/**
	 * A chosen file replaces the reader through processFile. fileOpen is set even when the dialog
	 * is cancelled, so reading then continues from the reader already held, such as the one the
	 * constructor opened.
	 */
	public void openFile() {

		JFileChooser fc=new JFileChooser();
		fc.setCurrentDirectory(new File(baseDir));	
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if(fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			System.out.println(file.getPath());	
			processFile(file.getPath());
		}		
		fileOpen=true;

	}

	/**
	 * Needs graphics to have built the control panel first. A cancelled dialog returns null and
	 * skips parsing; text that is not an integer shows a message.
	 */
	public void addButton() {

		JButton buttonM = new JButton(" X");

		buttonM.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				String str=JOptionPane.showInputDialog(null, "Enter X mode : ","", JOptionPane.INFORMATION_MESSAGE);
				System.out.println(str);
				int val=0;
				if(str!=null) {
					try
					{
						val=Integer.parseInt(str);                   
					}catch(NumberFormatException ex){
						JOptionPane.showMessageDialog(null, "You entered illegal text : ","", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
		getJpane().add(buttonM);
	}

	/**
	 * Histograms the values from every event processed so far. Each call clears and redraws every
	 * pad, so repeated calls show the latest totals.
	 */
	public void makeCanvasXY() {
		    
		
		H1D inClus = null;
		H1D outClus = null;
		H1D inClusE = null;
		H1D outClusE = null;
		H1D hX=null;
		H1D hY=null;
		String title = "Reconstructed crosses";
		c2.setGTitle(title);
		c2.visible();
		// c2 has one column, so cd(1,1) and cd(1,2) select its upper and lower pad.
		c2.cd(1, 1);
		c2.setAutoRange(true);
		hX=X.getH1D(100);
		hX.setTitle("X (cm)");
		c2.clear();
		hX.setColor(Color.darkGray);
		c2.draw(hX);


		c2.cd(1, 2);
		hY=Y.getH1D(100);
		hY.setTitle("Y (cm)");
		c2.clear();
		hY.setColor(Color.gray);
		c2.draw(hY);

		c1.setGTitle("BST clusters");
		c1.visible();
		// In c1 the outer-layer plots fill the first row and the inner-layer plots the second,
		// with energy on the left and multiplicity on the right.
		c1.cd(1,1);
		outClusE = outerClusterEn.getH1D(100);

		outClusE.setTitle("top layer cluster energy (MeV)");
		// A bin width of 0.02 over the 0 to 2 range set below gives 2 / 0.02 = 100 bins across the
		// shown axis.
		outClusE.setBinWidth(0.02);
		c1.clear();
		c1.setRangeX(0,2);
		outClusE.setColor(Color.blue);
		c1.draw(outClusE);

		
		c1.cd(2, 1);
		outClus = outerClusterSize.getH1D(100);
		outClus.setTitle("top layer cluster multiplicity");
		// A width of 1 over the 0 to 20 range gives one bin per multiplicity value, 20 in all.
		outClus.setBinWidth(1.);
		c1.clear();
		c1.setRangeX(0,20);
		outClus.setColor(Color.blue);
		outClus.setFillColor(Color.blue);
		c1.draw(outClus);

		c1.cd(1, 2);
		inClusE = innerClusterEn.getH1D(100);
		inClusE.setBinWidth(.02);
		inClusE.setTitle("bottom layer cluster energy (MeV)");
		inClusE.setBins(100);;
		c1.clear();
		c1.setRangeX(0,2);
		inClusE.setColor(Color.red);
		c1.draw(inClusE);

		c1.cd(2, 2);
		inClus = innerClusterSize.getH1D(100);
		inClus.setTitle("bottom layer cluster multiplicity");
		inClus.setBinWidth(1.);
		c1.clear();
		c1.setRangeX(0,20);
		inClus.setColor(Color.red);
		c1.draw(inClus);

		c1.visible();
		
			
		analysisMode++;		    

	}

	public int getEventCount() throws EvioException, IOException {
		return file.getEventCount();
	}

	public P0D getP0D(int tag) {
		return null;
	}
	
	/**
	 * Returns 0 without touching the reader while fileOpen is false. At end of file it clears
	 * fileOpen, which stops BSTWorker and makes later calls return 0. event is left null there, so
	 * bank readers called afterwards have no event.
	 */
	public int getNextEvent() throws EvioException, IOException {
		int ret=0;
		if(fileOpen) {
			event = file.parseNextEvent();
			if (event == null) {
				System.err.println("end of file");
				fileOpen=false;
				ret=0;
			} else {
				ret = event.getEventNumber();
			}
		}
		return ret;
	}
	
	/**
	 * Jumps the reader to event n and parses it fully; fileOpen is neither checked nor changed.
	 */
	public void gotoEvent(int n) throws EvioException, IOException {

		event = file.gotoEventNumber(n);
		file.parseEvent(event);           // parse event fully

	}
	
	/**
	 * Advances the reader n events without keeping them, so event still holds the last event read
	 * before.
	 */
	public void skipEventx(int n) throws EvioException, IOException {

		for(int i=0; i<n; i++) {
			file.parseNextEvent();
		}
	}

	/**
	 * Unlike skipEventx, each skipped event becomes the current event, so after the loop event
	 * holds the last one skipped. An n of zero or less reads nothing.
	 */
	public void skipEvent(int n) throws EvioException, IOException {
		for(int i=0; i<n; i++) {
			// This goes through getNextEvent, so it stops reading after end of file, which leaves
			// no event to parse.
			getNextEvent();
			if (event != null) file.parseEvent(event);           // parse event fully
		}
	}

	public EvioEvent getEvent() {
		return event;
	}

	public void setEvent(EvioEvent event) {
		this.event = event;
	}

	public JPanel getJpane() {
		return jpane;
	}

	public void setJpane(JPanel jpane) {
		this.jpane = jpane;
	}

	/**
	 * Prints every structure in the current event whose tag and number match.
	 */
	public void findBank(int tag, int num) {
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event,tag,num);
	    if (list != null) {
	    	for (BaseStructure bs : list) {
	    		System.out.println(bs);
	    	}
	    }

	}

	public void processBank(int tag, int num) {
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event,tag,num);
	    double[] xd;
	    int[] x;

	    if (list != null) {
	    	for (BaseStructure base : list) {
	    		if(base.isLeaf()) {
		    		BaseStructureHeader head = base.getHeader();
		    		switch (head.getDataType()) {
		    		case DOUBLE64:
		    			xd = base.getDoubleData();
		    			for(int i=0; i<xd.length; i++) {
		    				
		    			}
		    			break;
		    		case INT32:
		    			x = base.getIntData();
		    			for(int i=0; i<x.length; i++) {
		    				
		    			}
		    			break;
		    		default:
		    			;
		    		}
	    		}
	    	}
	    }
	}

	/**
	 * Prints each value of every matching leaf on its own line with its row index. Leaves of data
	 * types other than DOUBLE64 and INT32 print only the header lines.
	 */
	public void printBank(int tag, int num) {
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event,tag,num);
	    double[] xd;
	    int[] x;

	    System.out.println("Printing bank with Tag & Num "+tag+" "+num);
	    if (list != null) {
	    	for (BaseStructure base : list) {
	    		if(base.isLeaf()) {
		    		BaseStructureHeader head = base.getHeader();
		    		switch (head.getDataType()) {
		    		case DOUBLE64:
		    			xd = base.getDoubleData();
		    			System.out.println("bank of doubles of length "+xd.length);
		    			for(int i=0; i<xd.length; i++) {
		    				System.out.print("row index= "+i+" value="+xd[i]+" ");
			    			System.out.println();
		    			}
		    			break;
		    		case INT32:
		    			x = base.getIntData();
		    			System.out.println("bank of ints of length "+x.length);
		    			for(int i=0; i<x.length; i++) {
		    				System.out.print("row index= "+i+" value="+x[i]+" ");
			    			System.out.println();
		    			}
		    			break;
		    		default:
		    			;
		    		}
	    		}
	    	}
	    }
	    System.out.println("-----------------------------------------------");
	    System.out.println("   ");
	
	}
	
	/**
	 * Appends every value of each matching DOUBLE64 or INT32 leaf to p in bank order, so several
	 * matching banks all add their values. Other data types add nothing, and an event without the
	 * bank leaves p unchanged.
	 */
	public void processBank(int tag, int num, P0D p) {
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event,tag,num);
	    double[] xd;
	    int[] x;

	    if (list != null) {
	    	for (BaseStructure base : list) {
	    		if(base.isLeaf()) {
		    		BaseStructureHeader head = base.getHeader();
		    		switch (head.getDataType()) {
		    		case DOUBLE64:
		    			xd = base.getDoubleData();
		    			for(int i=0; i<xd.length; i++) {
		    	    		p.add(xd[i]);
		    			}
		    			break;
		    		case INT32:
		    			x = base.getIntData();
		    			for(int i=0; i<x.length; i++) {
		    	    		p.add(x[i]);		    				
		    			}
		    			break;
		    		default:
		    			;
		    		}
	    		}
	    	}
	    }
	}
	
	/**
	 * Same as processBank with a collection, but also prints each double added with its index.
	 */
	public void processBankDebug(int tag, int num, P0D p) {
		List<BaseStructure> list = StructureFinder.getMatchingBanks(event,tag,num);
	    double[] xd;
	    int[] x;

	    if (list != null) {
	    	for (BaseStructure base : list) {
	    		if(base.isLeaf()) {
		    		BaseStructureHeader head = base.getHeader();
		    		switch (head.getDataType()) {
		    		case DOUBLE64:
		    			xd = base.getDoubleData();
		    			for(int i=0; i<xd.length; i++) {
		    	    		p.add(xd[i]);		    	      
		    	    		System.err.println("add "+i+" "+xd[i]);
		    			}
		    			break;
		    		case INT32:
		    			x = base.getIntData();
		    			for(int i=0; i<x.length; i++) {
		    	    		p.add(x[i]);		    				
		    			}
		    			break;
		    		default:
		    			;
		    		}
	    		}
	    	}
	    }
	}

	
    
	/**
	 * Prints the event's top-level children, then walks each one with dumpBank starting at indent
	 * level 2. Needs a current event.
	 */
	public void dumpEvent() {

	    Vector<BaseStructure> children = event.getChildren();
	    System.out.println("Event Element  :" + event+ " " +event.isLeaf()+"\tSize:\t" + children.size());

	    for (int i = 0; i < children.size(); i++) {
	        BaseStructure child = children.get(i);
	        System.out.println("\tVector Element "+i+" :" + child+"\tis a leaf?: "+child.isLeaf());
	        dumpBank(child,2);
	    }
	
	}

	public P0D getinnerClusterEn() {
		return innerClusterEn;
	}

	public void setinnerClusterEn(P0D innerClusterEn) {
		this.innerClusterEn = innerClusterEn;
	}

	public P0D getouterClusterEn() {
		return outerClusterEn;
	}

	public void setouterClusterEn(P0D outerClusterEn) {
		this.outerClusterEn = outerClusterEn;
	}

	public P0D getPID() {
		return PID;
	}

	public void setPID(P0D pID) {
		PID = pID;
	}

	public P0D getinnerClusterSize() {
		return innerClusterSize;
	}

	public void setinnerClusterSize(P0D innerClusterSize) {
		this.innerClusterSize = innerClusterSize;
	}

	public P0D getouterClusterSize() {
		return outerClusterSize;
	}

	public void setouterClusterSize(P0D outerClusterSize) {
		this.outerClusterSize = outerClusterSize;
	}

	public P0D getPt() {
		return Pt;
	}

	public void setPt(P0D pt) {
		Pt = pt;
	}

	public P0D getX() {
		return X;
	}

	public void setX(P0D x) {
		X = x;
	}

	public P0D getY() {
		return Y;
	}

	public void setY(P0D y) {
		Y = y;
	}

	
	
	public int getAnalysisMode() {
		return analysisMode;
	}

	public void setAnalysisMode(int analysisMode) {
		this.analysisMode = analysisMode;
	}

	public int getPlotMode() {
		return plotMode;
	}

	public void setPlotMode(int plotMode) {
		this.plotMode = plotMode;
	}

	public boolean isEndProcess() {
		return endProcess;
	}

	public void setEndProcess(boolean endProcess) {
		this.endProcess = endProcess;
	}

	public Graphics getG() {
		return g;
	}

	public void setG(Graphics g) {
		this.g = g;
	}

	/**
	 * Prints the data type name one tab deeper than level and each value two tabs deeper. Only
	 * DOUBLE64 and INT32 values are printed, and structures that are not leaves print nothing.
	 */
	public void dumpLeaf(BaseStructure base, int level) {

		double[] xd;
		int[] x;

		if(base.isLeaf()) {
    		BaseStructureHeader head = base.getHeader();
    		printTabs(level+1);
    		System.out.println(head.getDataTypeName());
    		switch (head.getDataType()) {
    		case DOUBLE64:
    			xd = base.getDoubleData();
    			for(int i=0; i<xd.length; i++) {
    				printTabs(level+2);
	    			System.out.println(xd[i]);
    			}
    			break;
    		case INT32:
    			x = base.getIntData();
    			for(int i=0; i<x.length; i++) {
    				printTabs(level+2);
	    			System.out.println(x[i]);
    			}
    			break;
    		default:
    			;
    		}
		}
  }

	
	public void printTabs(int n) {
		for(int i=0; i<n; i++) {
			System.out.print("\t");
		}
	}
	    
    /**
     * Prints banks of the current event, each under its own heading; printBank then adds its own
     * tag and number line below the heading.
     */
    public void printEvent() {  
    	
    	System.out.println("Generated Particle Lund ID");
    	printBank(GeneratedTrack.MCTAG,GeneratedTrack.MCTrk_pid);
    	System.out.println("Generated Particle px (MeV)");
    	printBank(GeneratedTrack.MCTAG,GeneratedTrack.MCTrk_px);
    	System.out.println("Generated Particle py (MeV)");
    	printBank(GeneratedTrack.MCTAG,GeneratedTrack.MCTrk_py);
    	System.out.println("Generated Particle pz (MeV)");
    	printBank(GeneratedTrack.MCTAG,GeneratedTrack.MCTrk_pz);

    	System.out.println("Reconstructed Crosses region");
    	printBank(CentralTracking.BSTCROSSTAG,CentralTracking.BSTCROSS_region);
    	System.out.println("Reconstructed Crosses sector");
    	printBank(CentralTracking.BSTCROSSTAG,CentralTracking.BSTCROSS_sector);
    	System.out.println("Reconstructed track Pt (GeV)");
    	printBank(CentralTracking.CENTRALTRACKTAG,CentralTracking.CENTRALTRACK_pt);
    	System.out.println("Reconstructed track charge (GeV)");
    	printBank(CentralTracking.CENTRALTRACKTAG,CentralTracking.CENTRALTRACK_charge);
    }

    
    /**
     * For each child of the current event, prints its summary, byte count and XML. Then, for each
     * grandchild, it sets little-endian order and reads the data as ints. Each int is printed
     * through byteValue, its low eight bits as a signed byte: 300 prints 44 and 200 prints -56.
     * Grandchildren whose int data is null print nothing.
     */
    public void printFullEvent() {  
        Enumeration<?> children = event.children();
        while(children.hasMoreElements()) {
    	   BaseStructure child = (BaseStructure) children.nextElement();
           System.out.println("     Child: " + child.toString() );
           System.out.println("     Child Total Bytes: " + child.getTotalBytes());
           System.out.println("     Child ToXML:\n" + child.toXML().toString());

           Enumeration<?> children2 = child.children();
           while(children2.hasMoreElements()) {
        	   BaseStructure child2 = (BaseStructure) children2.nextElement();
        	   child2.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		       int x[]= child2.getIntData();
		       if(x!=null) {
		    	   System.out.println(x.length);
		    	   for(int i=0; i<x.length; i++) {
		    		   Integer xInt=new Integer(x[i]);
		    		   System.out.println(xInt.byteValue());
		    	   }
		       }
           }
    	
        }
	}

	/**
	 * Recurses through containers, one more tab per level. Started from dumpEvent at level 2, a
	 * child line gets 2 tabs and a leaf below it goes to dumpLeaf at level 3. Its type name then
	 * prints at 4 tabs and its values at 5.
	 */
	public void dumpBank(BaseStructure base, int level) {

		if(!base.isLeaf()) {
		    Vector<BaseStructure> children = base.getChildren();
	    	for (int i = 0; i < children.size(); i++) {
	    		printTabs(level);
	            BaseStructure child = children.get(i);
	            BaseStructureHeader head = child.getHeader();
	            System.out.print("Vector(Bank) Element "+i+"\tsize:\t" + head.getLength() + "\ttag: "+
	                    head.getTag() + " num: " + head.getNumber() + " "+level);
	            if(child.isLeaf()) {
	            	System.out.println(" leaf");
	            	dumpLeaf(child, level+1);
	            }else {
	            	System.out.println(" bank");
	            	dumpBank(child, level+1);
	            }
	            	
	    	}
		} else {
        	dumpLeaf(base, level);
		}
	}

	/**
	 * Shows at most ten events on the calling thread, pausing one second after each. With 4 events
	 * in the file it runs 4 steps; with 50 it stops after 10. Each step goes through next, so
	 * steps after end of file return 0 and show nothing.
	 */
	public void processFile() throws IOException {
		int max=10;
        try {
			int eventCount=getEventCount();
	        for(int i=0; i<Math.min(eventCount, max); i++) {
				next();
	          System.out.println("process "+i);
	          Thread.sleep(1000);
	        }
		} catch (EvioException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the reader without resetting fileOpen, event or the collections, so values from a
	 * previous file stay in the plots. If opening fails, the error is printed and file keeps its
	 * previous reader.
	 */
	public void processFile(String fileName) {
		try {
			// Open the file 
			file = new EvioReader(fileName);
			String xmlDictString = file.getDictionaryXML();
			EvioXMLDictionary dictionary = null;
			if (xmlDictString == null) {
				System.out.println("No dictionary");
			} else {
				dictionary = new EvioXMLDictionary(xmlDictString);
				System.out.println("Dictionary:\n" + dictionary.toString());
			}
		} catch (EvioException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param args = optional name of input file
	 * @throws IOException 
	 * @throws EvioException 
	*/
    public static void main(String[] args) throws IOException, EvioException { 
    	
    	// Default detector and data files. A path given as the first argument replaces the data
    	// reader before the windows are built.
    	String detector="/Users/analyst/workdir/TRAC/data/bst_modules.txt";
    	String datafile = "/Users/analyst/workdir/TRAC/data/bsttrackcand_reconstruction.ev";

    	BSTdisplays display=new BSTdisplays(detector, datafile);
    	if(args.length>0) {
    		display.processFile(args[0]);
    	}
		// graphics must come before run, since run shows the frame whose content graphics builds.
		display.graphics(); 
		display.run();
     }
    
    /**
     * Draws the detector segments and the current hits in a square world window from -300 to 300
     * on each axis. It is the same drawing as BSTPanel, without the debug printing.
     */
    public class BSTComponent extends JComponent {
             
           ArrayList <BSTsegment> BST;
           ArrayList <BST2Dhit> Hits = new ArrayList();
           transformMatrix tf = new transformMatrix();
           
           double xmin = -300.0;
           double ymin = -300.0;
           double xmax ;
           double ymax = 300.0;

  	    public BSTComponent() {
  		     
  		     // xmax mirrors xmin, giving 300 for the -300 default.
  		     xmax = Math.abs(xmin);
  	     }
           

           
           @Override
           public void paintComponent(Graphics g) {
                  super.paintComponent(g);
                  Dimension d = getSize();
	              // The transform is rebuilt from the current size on every paint, so resizing
	              // rescales the drawing.
	              tf.set(0, d.height, 0, 0, d.width, 0, xmin, ymin, xmax, ymax);
	              
	              // Stores this paint's Graphics in the outer class's g.
	              BSTdisplays.this.setG(g);
                  Graphics2D g2 = (Graphics2D) g;

                  g2.setColor(Color.black);
                  // The whole area is filled first, then segments, then hits, so hits appear over
                  // the segments.
                  g2.fill(new Rectangle(0,0,d.width,d.height));

 	              // setBST must have been called before the first paint.
 	              for(int i=0; i<BST.size(); i++) {
 	            	  BSTsegment bstseg = BST.get(i);
	            	  bstseg.paintSegment(g2, tf);
     	          }                
	              paintHits(g2);
           }

	       /**
	        * Hits stay until clearHits, which processHits calls before adding each event's hits.
	        */
	       public void addHit(double x, double y) {       
	        	   BST2Dhit hit = new BST2Dhit(x, y);
	        	   Hits.add(hit);
	       }

	       public void clearHits() {       
	        	   Hits.clear();
	       }
	       
	        public void paintHits(Graphics2D g2) {
	              for (int i=0; i<Hits.size(); i++) {
	       	           BST2Dhit hit = Hits.get(i);
	       	           hit.paintHit(g2, tf);
	           }
	       }

	         public ArrayList<BSTsegment> getBST() {
	       		return BST;
	       	}

	     	public void setBST(ArrayList<BSTsegment> bST) {
	     		BST = bST;
	     	}

     }

    
    /**
     * Same drawing as BSTComponent, but as a JPanel with a layout. It prints sizes and counts on
     * each paint and keeps its own last Graphics for reDo.
     */
    public class BSTPanel extends JPanel {
         Graphics g;
        ArrayList <BSTsegment> BST;
        ArrayList <BST2Dhit> Hits = new ArrayList();
        transformMatrix tf = new transformMatrix();
        
        double xmin ;
        double ymin ;
        double xmax ;
        double ymax ;

        /**
         * The window is set from one half-width: 300 gives -300 to 300 on both axes.
         */
        public BSTPanel(GridLayout grid) {
		     super(grid);
		     double width=300.0;
		     ymin = -width;
		     xmin = -width;
		     ymax = width;
		     xmax = width;
	     }
        

        public ArrayList<BSTsegment> getBST() {
    		return BST;
    	}

    	public void setBST(ArrayList<BSTsegment> bST) {
    		BST = bST;
    	}

    	public Graphics getG() {
			return g;
		}

		public void setG(Graphics g) {
			this.g = g;
		}
        
	       public void addHit(double x, double y) {       
	        	   BST2Dhit hit = new BST2Dhit(x, y);
	        	   Hits.add(hit);
	       }

	       public void clearHits() {       
	        	   Hits.clear();
	       }
	       
	        public void paintHits(Graphics2D g2) {
	    		   System.out.println("Paint hits "+Hits.size());
	              for (int i=0; i<Hits.size(); i++) {
	       	           BST2Dhit hit = Hits.get(i);
	       	           hit.paintHit(g2, tf);
	           }
	       }

		   @Override
	       public void paintComponent(Graphics g) {
	             super.paintComponent(g);
	             Dimension d = getSize();
	     		   System.out.println(d.width+" "+d.height);
		              tf.set(0, d.height, 0, 0, d.width, 0, xmin, ymin, xmax, ymax);
		              
		              System.out.println("BST "+BST.size());
		              setG(g);
	                  Graphics2D g2 = (Graphics2D) g;

	                  g2.setColor(Color.black);
	                  g2.fill(new Rectangle(0,0,d.width,d.height));

	 	              for(int i=0; i<BST.size(); i++) {
	 	            	  BSTsegment bstseg = BST.get(i);
		            	  bstseg.paintSegment(g2, tf);
	     	          }                
		          paintHits(g2);
	       }

		/**
		 * Paints directly with the Graphics saved by the last paintComponent rather than going
		 * through repaint, so it needs at least one earlier paint.
		 */
		public void reDo() {
			System.out.println("reDo");
			Graphics g = getG();
			paintComponent(g);
		}
	  }
    
    /**
     * One cross position, mapped with the same transform as the segment end points.
     */
    private class BST2Dhit {
    	double x,y;
    	public BST2Dhit(double x, double y) {
    		this.x = x;
    		this.y = y;
    	}
    	/**
    	 * The transformed point is the upper-left corner of a filled red ellipse 10 pixels wide
    	 * and 5 high.
    	 */
    	public void paintHit(Graphics2D g2, transformMatrix tf) {
    		
    		int diameter = 5;
    		
          	Pixel p1 = tf.transform(x,y);
        	g2.setColor(Color.red);
    	    Ellipse2D.Double circle = new Ellipse2D.Double(p1.x, p1.y, 2*diameter, diameter);
    	    // draw Ellipse2D.Double
    	    g2.fill(circle);
    	}
    	
    }
    
	/**
	 * One detector line segment from the layout file. Layer and sector are stored, but painting
	 * uses only the end points.
	 */
	private class BSTsegment{
        double x1, x2, y1, y2;
        int sector, layer;
        
        public BSTsegment(int layer, int sector, double x1, double y1, double x2, double y2) {
               this.layer=layer;
               this.sector=sector;
               this.x1=x1;
               this.y1=y1;
               this.x2=x2;
               this.y2=y2;
        }
        
        public void paintSegment(Graphics2D g2, transformMatrix tf) {
              Pixel p1 = tf.transform(x1,y1);
              Pixel p2 = tf.transform(x2,y2);
              
        		g2.setColor(Color.yellow);
        		g2.drawLine(p1.x, p1.y, p2.x, p2.y);
        	}    	
    }
	
    /**
     * Reads and shows events one at a time until end of file or the end flag, and returns the last
     * event number read. Each step runs on the event thread through invokeAndWait, so it does not
     * overlap painting; the background thread only sleeps, waits and checks the flags.
     */
    private class BSTWorker extends SwingWorker<Integer, Integer> {

        @Override
        protected Integer doInBackground() throws Exception {
              int ret = 0;
              boolean stop = false;
              // Reset here so a flag left set by an earlier press of end does not stop this run at
              // once.
              setEndProcess(false);
              do {  	            	  
            	  Thread.sleep(300); {
                      // The loop stops on its own when getNextEvent hits end of file, because that
                      // clears fileOpen. Otherwise it continues until the end button sets the
                      // flag, reading one event about every 300 ms. The event is read and
                      // processed on the event thread, between paints and the reads of next() and
                      // of any other worker.
                      if (fileOpen) {
                          FutureTask<Integer> step = new FutureTask<Integer>(new Callable<Integer>() {
                              public Integer call() throws Exception {
                                  int eventNumber = getNextEvent();
                                  System.out.println("Worker getting event "+eventNumber);
                                  // as in next(), end of file (0) is no event to show
                                  if (eventNumber > 0) {
                                      processEvent();
                                      printEvent();
                                      plotEvent();
                                  }
                                  return eventNumber;
                              }
                          });
                          // invokeAndWait blocks until the step finishes. step.get then returns
                          // its result or rethrows its failure, which ends doInBackground with
                          // that exception.
                          SwingUtilities.invokeAndWait(step);
                          ret = step.get();
                          stop = isEndProcess();
                            } else {
                                ret = 0;
                                stop = true;
                            }
                      }
              } while (!stop);

              return ret;
        }

        @Override
        protected void done() {

            try {
                if (fileOpen) {
                    JOptionPane.showMessageDialog(f, get());
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }            
        }
    }

}
