/*
 * Shows BST detector segments and per-event hit positions from an EVIO data file in Swing windows,
 * and plots values gathered over many events. readDetector fills the shared segment list, which
 * both drawing components paint as yellow lines. The constructor or openFile opens an EvioReader
 * into file. Each step, from next() or a background BSTWorker, parses one event with getNextEvent,
 * appends bank values to the P0D accumulators in processEvent, replaces both components' hit lists
 * in processHits and repaints them. makeCanvasXY and getChart turn the accumulators into
 * histograms and scatter charts, and graphics() must run before run() because run adds the chart
 * to the border layout that graphics sets up.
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
import jhplot.P1D;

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

/**
 * Holds one reader, the current event, the accumulators and the Swing frames as shared fields.
 * Every bank, print and dump method therefore acts on whatever event getNextEvent, gotoEvent or
 * setEvent stored last.
 */
public class BSTdisplay {

    // graphics objects
    Graphics g;
    // input data
    volatile boolean fileOpen = false;
    /**
     * Folder the file chooser in openFile starts in.
     */
    String baseDir = "/Users/analyst/workspace/ClaraServices/data";
    /**
     * Its parity picks what makeCanvasXY draws: even shows hit positions and deposited energy, odd
     * shows generated momenta. makeCanvasXY flips it after each draw.
     */
    int  analysisMode = 0;
    /**
     * Volatile because the end button toggles it on the event thread while BSTWorker polls it on
     * its background thread after each event.
     */
    volatile boolean endProcess = false;
    JPanel              basepanel = new JPanel();
    JFrame              f = new JFrame("BST Plotter");
    JFrame              evtFrame = null;
    JPanel 				jpane = null;
    /**
     * Both components get the same hits and repaint requests, but only evtComponent is placed in
     * the event frame.
     */
    BSTPanel            evtPanel = null;
    BSTComponent        evtComponent = null;
    JPanel              evtButtons  = null;
    JPanel				evtBasePanel = null;
    public JPanel       chartPanel = new JPanel();
    /**
     * Passed by reference to both drawing components through setBST, so segments read by
     * readDetector appear in both.
     */
    ArrayList<BSTsegment> BST = new ArrayList<BSTsegment>();

    // event data
    EvioReader file;
    /**
     * The event last parsed; it is null after end of file, and all bank lookups read it.
     */
    EvioEvent event;
    /**
     * 0 gives an empty chart in getChart; any other value gives an X vs Y scatter of pX and pY.
     */
    int plotMode = 0;
    HPlot c1;
    /**
     * Cross coordinates and deposited energy. processBank only appends to these, so the plots
     * cover every event processed so far.
     */
    P0D pX = new P0D( "X");
    P0D pY = new P0D( "Y");
    P0D pZ = new P0D( "Z");
    P0D Edep = new P0D( "Edep");

    /**
     * Generated-track momentum components, filled by processEvent in the same appending way.
     */
    P0D pPx = new P0D( "Px");
    P0D pPy = new P0D( "Py");
    P0D pPz = new P0D( "Pz");

    public BSTdisplay(){
        // nothing yet
    }

    /**
     * Reads the segment list before opening the data file. An IOException is printed, while an
     * EvioException from the reader propagates to the caller. fileOpen stays false, so next()
     * returns 0 until openFile runs.
     */
    public BSTdisplay( String DetectorFileName, String DataFileName) throws EvioException {


        try {
            // read the BST Detector description
            readDetector(DetectorFileName);

            file = new EvioReader( DataFileName);

            // get dictionary
            String xmlDictString = file.getDictionaryXML();
            // The dictionary is only printed, not kept.
            EvioXMLDictionary dictionary=null;
            if (xmlDictString == null) {
                System.out.println("No dictionary");
            } else {
                dictionary = new EvioXMLDictionary(xmlDictString);
                System.out.println( "Dictionary:\n" + dictionary.toString());
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends to BST rather than replacing it, so reading the same file twice draws each segment
     * twice.
     */
    public void readDetector( String fileName){
        try( FileReader fin = new FileReader( fileName)) {

            Scanner src = new Scanner( fin);

            // read data from the file:
            int lineno = 0;
            // Each record is six tokens: layer, sector, x1, y1, x2, y2. A malformed or partial
            // record ends reading with Scanner's own exception, printed like a missing file; the
            // records before it stay. A missing file leaves BST unchanged.
            while( src.hasNext()){
                lineno++;
                int    layer   = src.nextInt();
                int    sector  = src.nextInt();
                double x1      = src.nextDouble();
                double y1      = src.nextDouble();
                double x2      = src.nextDouble();
                double y2      = src.nextDouble();

                BSTsegment bst = new BSTsegment( layer, sector, x1, y1,  x2,  y2);
                BST.add( bst);

                // Echoes each accepted record with its running record count.
                System.out.println(lineno + " " + layer + " " + sector + " " + x1 + " " + y1 + " " + x2 + " " + y2);

            }

        }
        catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the control buttons, wires each to a method, places them at the west of basepanel and
     * creates the event display frame. It must run before run() and addButton, which rely on
     * basepanel's border layout and on jpane.
     */
    public void graphics(){

        JButton execute = new JButton("Analysis");
        JButton fileB   = new JButton("File");
        JButton clear   = new JButton("Clear");
        JButton next    = new JButton("Next");
        JButton quit    = new JButton("EXIT");
        JButton evtDisplay = new JButton("Event Display");
        JButton processAll = new JButton("process all");
        JButton endProcessButton = new JButton( "end");

        JButton printButton = new JButton( "print event");


        JFrame dialog = new JFrame( "Dialog");
        JButton longBST = new JButton( "Process!");
        // Starts the same kind of worker as the process all button.
        longBST.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e){
                // execute worker to process data in background
                new BSTWorker().execute();
            }
        });

        // Toggles rather than sets endProcess, so a second press before the worker polls again
        // cancels the first. The worker resets the flag to false whenever it starts.
        endProcessButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event){
                boolean stop = isEndProcess();
                System.err.println( "stop = " + stop);
                setEndProcess( ! isEndProcess());
            }
        });


        printButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event){
                printEvent();
            }
        });

        fileB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                openFile();
            }

        });

        evtDisplay.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                displayEvent();
            }

        });



        execute.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                makeCanvasXY();
            }

        });

        processAll.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent event){
                new BSTWorker().execute();
            }
        });


        next.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                next();
            }

        });

        quit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                System.exit(0);
            }

        });




        clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                clear();
            }

        });

        // With six rows fixed and ten buttons added, GridLayout derives two columns, because a
        // nonzero row count takes precedence over the column count.
        jpane  = new JPanel(new GridLayout(6, 1, 10, 0));
        jpane.add(fileB);
        jpane.add(clear);
        jpane.add(execute);
        jpane.add(next);
        jpane.add(quit);
        jpane.add(evtDisplay);
        jpane.add( processAll);
        jpane.add( longBST);
        jpane.add( printButton);
        jpane.add( endProcessButton);

        jpane.setBackground(Color.black);

        basepanel.removeAll();
        basepanel.setLayout(new BorderLayout());
        basepanel.add(jpane, BorderLayout.WEST);
        f.setContentPane(basepanel);

        // Opens the event display window at once, alongside the main frame that run() shows.
        makeEventDisplayFrame();

    }

    /**
     * Returns the parsed event number, or 0 when no file is open or the file is exhausted. Only a
     * positive number triggers processing and repainting. EVIO and IO errors are printed, and the
     * number already read, or 0, is still returned.
     */
    public int next(){
        int eventNumber = 0;
        try {
            eventNumber = getNextEvent();
            System.out.println( "process/plot event number " + eventNumber);
            if( eventNumber > 0) {
                processEvent();
                plotEvent();
            }
        } catch (EvioException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        return eventNumber;
    }

    // plot the current event
    private void plotEvent(){
        evtPanel.repaint();
        evtComponent.repaint();
    }

    /**
     * Runs two phases: first this event's values are appended to the seven accumulators, then the
     * drawn hits are replaced with this event's crosses only.
     */
    private void processEvent(){

        // bank number/tag:(1100, 8), (1100, 9), (1100, 10) are x, y, z of hits
        processBank( CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_x, getpX());
        processBank( CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_y, getpY());
        processBank( CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_z, getpZ());

        processBank( CentralTracking.BSTTAG, CentralTracking.BST_ETot,  getEdep());

        processBank( GeneratedTrack.MCTAG, GeneratedTrack.MCTrk_px, getpPx());
        processBank( GeneratedTrack.MCTAG, GeneratedTrack.MCTrk_py, getpPy());
        processBank( GeneratedTrack.MCTAG, GeneratedTrack.MCTrk_pz, getpPz());

        processHits( CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_x, CentralTracking.BSTCROSSTAG, CentralTracking.BSTCROSS_y);

    }

    /**
     * Keeps the data of the last DOUBLE64 leaf matching each tag and number; leaves of other types
     * are skipped. x and y are paired by index, so three x values and three y values give three
     * hits (x[0], y[0]) through (x[2], y[2]).
     */
    public void processHits( int tagx, int numx, int tagy, int numy){
        BaseStructureHeader head = null;
        double[] xd = null;
        double[] yd = null;
        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tagx, numx);
        if (list != null) {
            // loop through banks
            for (BaseStructure base : list) {
                // get data if it is a leaf
                if (base.isLeaf()) {
                    head = base.getHeader();
                    switch (head.getDataType()) {
                        case DOUBLE64:
                            xd = base.getDoubleData();
                            break;
                        default:
                    }
                }
            }
        }

        list = StructureFinder.getMatchingBanks(event, tagy, numy);
        if (list != null) {
            // loop through banks
            for (BaseStructure base : list) {
                // get data if it is a leaf
                if (base.isLeaf()) {
                    head = base.getHeader();
                    switch (head.getDataType()) {
                        case DOUBLE64:
                            yd = base.getDoubleData();
                            break;
                        default:
                    }

                }
            }
        }

        // Both displays' hits are cleared for every event, before the x data is checked.
        evtPanel.clearHits();
        evtComponent.clearHits();
        // The loop length comes from xd, so yd must hold at least as many values.
        if( xd != null) {
            for (int i = 0; i < xd.length; i++) {
                evtPanel.addHit(xd[i], yd[i]);
            }

            for (int i = 0; i < xd.length; i++) {
                evtComponent.addHit(xd[i], yd[i]);
            }

        }else{
            System.err.println( "hits list is null");
        }
    }

    /**
     * Builds a panel configured like evtPanel on the shared segment list, without storing it in
     * any field.
     */
    public BSTPanel newPanel(){
        BSTPanel ret = new BSTPanel(new GridLayout(1,1));
        ret.setBackground(Color.black);
        ret.setBST(BST);
        ret.setPreferredSize( new Dimension( 600, 600));
        ret.setBorder( BorderFactory.createLineBorder( Color.blue, 2));

        return ret;
    }

    /**
     * Creates both drawing components on the shared BST list and a new frame that shows only
     * evtComponent at its east edge. Each call replaces evtFrame, evtPanel and evtComponent, so
     * later hits go to the new components.
     */
    public void makeEventDisplayFrame(){


        evtFrame = new JFrame("Event Display");
        evtBasePanel = new JPanel();
        evtPanel = new BSTPanel(new GridLayout(1,1));
        evtComponent = new BSTComponent();

        evtPanel.setBackground(Color.black);
        evtPanel.setBST(BST);

        evtComponent.setBackground( Color.black);
        evtComponent.setBST( BST);



        evtFrame.setContentPane(evtBasePanel);

        evtPanel.setPreferredSize( new Dimension( 600, 600));
        evtPanel.setBorder( BorderFactory.createLineBorder( Color.blue, 2));

        evtComponent.setPreferredSize( new Dimension( 600, 600));
        evtComponent.setBorder( BorderFactory.createLineBorder( Color.blue, 2));



        evtButtons = new JPanel(new GridLayout(6, 1, 10, 0));

        evtPanel.setBST(BST);
        evtComponent.setBST( BST);


        evtBasePanel.removeAll();
        evtBasePanel.setLayout( new BorderLayout());
        evtBasePanel.add( evtComponent, BorderLayout.EAST);

        evtFrame.setContentPane( evtBasePanel);
        // pack sizes the frame from evtComponent's preferred 600 by 600 size.
        evtFrame.pack();
        evtFrame.setVisible(true);

    }

    public void displayEvent(){
        System.out.println( "display");
    }

    /**
     * Adds a chart built for the current plotMode at the east of basepanel, then packs and shows
     * the main frame. Closing that frame ends the JVM.
     */
    public void run(){
        chartPanel = new ChartPanel( getChart());

        basepanel.add(chartPanel, BorderLayout.EAST);
        f.setContentPane(basepanel);
        f.pack();
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
        f.setVisible( true);
        f.setResizable( true);
    }

    /**
     * Switches to scatter mode and swaps in a new ChartPanel built from pX and pY as they are at
     * this call. Removing the old panel first keeps a single chart at the east position.
     */
    public void funcPlot() {
        setPlotMode(1);
        basepanel.remove(chartPanel);
        chartPanel = new ChartPanel(getChart());
        basepanel.add(chartPanel, BorderLayout.EAST);
        f.pack();
        f.setVisible(true);

    }

    /*
     * get the JFreeChart object
     */

    public JFreeChart getChart() {

        NumberAxis yAxis = new NumberAxis("y axis");
        NumberAxis xAxis = new NumberAxis("x axis");

        String title = "Y vs X";

        XYErrorRenderer renderer = new XYErrorRenderer();
        XYDataset dataset = null;
        // Mode 0 gives an empty collection; any other mode builds the scatter from the accumulated
        // cross coordinates.
        int mode = getPlotMode();
        System.out.println( "mode " + mode);

        if (mode == 0) {
            dataset = new XYSeriesCollection();
        } else {

            title = "X vs Y";
            dataset = createXYDataset();
            xAxis.setLabel("X");
            yAxis.setLabel("Y");
            // no error bars, points only
            renderer.setDrawXError(false);
            renderer.setDrawYError(false);
            renderer.setSeriesPaint(0, Color.yellow);
            renderer.setSeriesLinesVisible(0, false);
            // Each point is drawn as a 2 by 2 pixel circle with no connecting line.
            int pixel = 2;
            Shape shape = new Ellipse2D.Double(0, 0, pixel, pixel);
            renderer.setSeriesShape(0, shape);

            renderer.setSeriesShape( 1, shape);
            renderer.setSeriesShape( 2, shape);

            renderer.setSeriesPaint( 1, Color.red);
            renderer.setSeriesLinesVisible( 1, false);
            Shape shape2 = new Ellipse2D.Double(0, 0, pixel, pixel);
            // This later call replaces the shape set for series 1 above.
            renderer.setSeriesShape(1, shape2);

        }
        XYPlot plot = new XYPlot( dataset, xAxis, yAxis, renderer);

        plot.setBackgroundPaint(Color.black);

        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);

        JFreeChart chart = new JFreeChart(title, plot);
        chart.setBackgroundPaint(Color.white);

        return chart;
    }
    /**
     * Pairs pX and pY by index into one series. The loop length comes from pX, so pY needs at
     * least as many values.
     */
    public XYDataset createXYDataset() {
        XYSeriesCollection dataset = new XYSeriesCollection();

        XYSeries series1 = new XYSeries("x vs y");
        for( int j = 0; j < pX.size(); j++){
            double y, x;
            y = pY.get( j);
            x = pX.get( j);
            series1.add( x, y);
        }
        dataset.addSeries( series1);
        return dataset;
    }

    public void clear(){}

    public void openFile(){

        JFileChooser fc = new JFileChooser();
        // The chooser opens in baseDir and accepts files only.
        fc.setCurrentDirectory(new File( baseDir));

        //only file selection
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY);
        int returnVal = fc.showOpenDialog(null);

        if( returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();

            System.out.println( file.getPath());

            // Replaces the reader in file; the accumulators keep the values of events already
            // processed.
            processFile( file.getPath());

        }

        // Set whichever way the dialog closes, so a cancelled dialog leaves later reads on the
        // reader that file already holds, such as the one the constructor opened.
        fileOpen = true;
    }

    /**
     * Adds an X button to the panel that graphics() built. The button prompts for an integer and
     * shows a message when the text does not parse, leaving val at 0.
     */
    public void addButton(){


        JButton buttonM = new JButton(" X");


        buttonM.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                String str =  JOptionPane.showInputDialog(null, "Enter X mode : ", "", JOptionPane.INFORMATION_MESSAGE);
                System.out.println(str);
                int val = 0;
                if(str != null) {

                    try {

                        val = Integer.parseInt(str);

                    }
                    catch(NumberFormatException e){
                        JOptionPane.showMessageDialog(null, "You entered illegal text : ", "", JOptionPane.INFORMATION_MESSAGE);
                    }

                }

            }
        });

        getJpane().add(buttonM);

    }


    /**
     * Opens a new four-pad HPlot window each call. Pad (1,1) shows X or Px, (2,1) Y or Py, (1,2) Z
     * or Pz, and (2,2) the energy histogram or the X:Y scatter, chosen by the parity of
     * analysisMode.
     */
    public void makeCanvasXY(){

        H1D hx = null;
        H1D hy = null;
        H1D hz = null;

        H1D hEdep = null;

        // Ten bins for the coordinate and momentum histograms; the energy histogram uses 50.
        int nbins = 10;

        int newMode = analysisMode%2;
        System.out.println( analysisMode + " " + newMode);

        String title = "Canvas" + newMode;
        // The new window replaces c1; earlier windows stay open.
        c1 = new HPlot( title, 800, 600, 2, 2);

        c1.setGTitle( "BST");

        c1.visible();
        c1.setAutoRange();

        c1.cd(1,1);
        if( newMode == 0) {
            hx = pX.getH1D(nbins);
        }else if( newMode == 1){
            hx = pPx.getH1D( nbins);
        }

        c1.clear();
        c1.draw(hx);
        c1.drawStatBox( hx);

        c1.cd(2, 1);
        if( newMode == 0) {
            hy = pY.getH1D(nbins);
        }else if( newMode == 1){
            hy = pPy.getH1D( nbins);
        }
        c1.clear();
        c1.draw( hy);
        c1.drawStatBox( hy);



        c1.cd(2, 2);    // y vs x
        c1.clear();


        // Built from pX and pY in both modes but drawn only in mode 1.
        P1D pXY = new P1D( pX, pY);
        pXY.setTitle( "X:Y");
        pXY.setSymbolSize( 3);

        hEdep = Edep.getH1D( 50);

        if( newMode == 0){
            c1.draw( hEdep);
        }else if( newMode == 1){
            c1.draw( pXY);
        }



        c1.cd(1, 2);

        if( newMode == 0) {
            hz = pZ.getH1D(nbins);
        }else if( newMode == 1){
            hz = pPz.getH1D( nbins);
        }

        c1.clear();
        c1.draw( hz);
        c1.drawStatBox(hz);

        c1.visible();

        // Flips the mode for the next click: from 0 it becomes 1, and from 1 it becomes 2 and then
        // 2 % 2 = 0. Clicks therefore alternate between hit and momentum plots.
        analysisMode++;
        newMode = analysisMode%2;
        setAnalysisMode( newMode);

    }
    /**
     * Draws only a ten-bin pPz histogram on one pad and flips analysisMode the same way
     * makeCanvasXY does.
     */
    public void makeCanvasXYDebug(){

        H1D hz = null;

        int newMode = analysisMode%2;
        System.out.println( analysisMode + " " + newMode);

        String title = "Debug Canvas" + newMode;
        c1 = new HPlot( title, 800, 600, 1, 1);

        c1.setGTitle( "BST Debug");

        c1.visible();
        c1.setAutoRange();



        c1.cd(1, 1);
        hz = pPz.getH1D( 10);
        c1.clear();
        System.out.println( "size of pPz: " + pPz.size());

        c1.draw( hz);
        c1.drawStatBox(hz);

        c1.visible();

        analysisMode++;
        newMode = analysisMode%2;
        setAnalysisMode( newMode);

    }

    public int getEventCount() throws EvioException, IOException{
        return file.getEventCount();
    }

    public P0D getP0D( int tag){

        return null;
    }
    /**
     * Returns 0 both when no file is open and at end of file; end of file also clears fileOpen and
     * leaves event null. For callers that test for a positive result, an event numbered 0 looks
     * the same as these cases.
     */
    public int getNextEvent() throws EvioException, IOException{

        int ret = 0;
        if( fileOpen) {
            event = file.parseNextEvent();
            if( event == null) {
                System.err.println( "end of file");
                fileOpen = false;
                ret = 0;
            }else {
                ret = event.getEventNumber();
            }
        }else{
            ret = 0;
        }
        return ret;
    }

    /**
     * Moves the reader to event n and parses it into event; fileOpen is not changed.
     */
    public void gotoEvent( int n) throws EvioException, IOException{
        event = file.gotoEventNumber( n);
        file.parseEvent( event);
    }

    /**
     * Advances the reader directly, so event and fileOpen keep their values even when the loop
     * passes end of file.
     */
    public void skipEventx( int n) throws EvioException, IOException{
        for( int i = 0; i < n; i++){
            file.parseNextEvent();
        }
    }

    /**
     * Stores each event through getNextEvent, so it stops advancing once end of file has cleared
     * fileOpen; the end of file leaves no event to parse.
     */
    public void skipEvent( int n) throws EvioException, IOException{
        for( int i = 0; i < n; i++){
            getNextEvent();
            if( event != null) file.parseEvent(  event);
        }
    }

    public EvioEvent getEvent() {
        return event;
    }

    /**
     * Lets a caller supply the event that all bank lookups read.
     */
    public void setEvent( EvioEvent event) {
        this.event = event;
    }

    public JPanel getJpane() {
        return jpane;
    }

    public void setJpane(JPanel jpane) {
        this.jpane = jpane;
    }



    /**
     * Prints each structure matching the tag and number; with no matches nothing is printed.
     */
    public void findBank( int tag, int num){
        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tag, num);
        if( list != null) {
            for (BaseStructure bs : list) {
                System.out.println( bs);
            }
        }

    }

    public void processBank( int tag, int num){

        int[] x = null;
        double[] xd = null;
        BaseStructureHeader head = null;

        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tag, num);

        if (list != null) {

            // loop through banks
            for (BaseStructure base : list) {

                // get data if it is a leaf
                if (base.isLeaf()) {

                    head = base.getHeader();

                    switch (head.getDataType()) {
                        case DOUBLE64:

                            xd = base.getDoubleData();

                            for (int i = 0; i < xd.length; i++) {
                            }

                            break;

                        case INT32:

                            x = base.getIntData();

                            for (int i = 0; i < x.length; i++) {
                            }
                            break;

                        default:

                    }

                }
            }
        }
    }
    /**
     * Prints the header and indexed values of every matching leaf. The extra println puts a blank
     * line after each value.
     */
    public void printBank( int tag, int num){

        int[] x = null;
        double[] xd = null;
        BaseStructureHeader head = null;

        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tag, num);
        System.out.println("\n\nPrinting bank " + tag + " " + num);

        if (list != null) {

            // loop through banks
            for (BaseStructure base : list) {

                // get data if it is a leaf
                if (base.isLeaf()) {

                    head = base.getHeader();
                    System.out.println( "leaf\n" + head);

                    switch (head.getDataType()) {
                        case DOUBLE64:

                            xd = base.getDoubleData();
                            System.out.println( "length " + xd.length);
                            for (int i = 0; i < xd.length; i++) {
                                System.out.print( i + " " + xd[i] + " ");
                                System.out.println();
                            }

                            break;

                        case INT32:

                            x = base.getIntData();
                            System.out.println( "length " + x.length);
                            for (int i = 0; i < x.length; i++) {
                                System.out.println(i + " " + x[i] + " ");
                                System.out.println();
                            }
                            break;

                        default:

                    }

                }
            }
        }
        System.out.println( "end of printBank");
    }

    /**
     * Appends every value of every matching DOUBLE64 or INT32 leaf to p, in list order. Two
     * matching leaves of 3 and 2 doubles grow p by 5. Other types, non-leaf banks and a null list
     * add nothing.
     */
    public void processBank( int tag, int num, P0D p){

        int[] x = null;
        double[] xd = null;
        BaseStructureHeader head = null;

        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tag, num);

        if (list != null) {

            // loop through banks
            for ( BaseStructure base : list) {

                // get data if it is a leaf
                if (base.isLeaf()) {

                    head = base.getHeader();

                    switch (head.getDataType()) {
                        case DOUBLE64:

                            xd = base.getDoubleData();

                            for (int i = 0; i < xd.length; i++) {
                                p.add(xd[i]);
                            }

                            break;

                        case INT32:

                            x = base.getIntData();

                            for (int i = 0; i < x.length; i++) {
                                p.add( x[i]);
                            }
                            break;

                        default:

                    }

                }
            }
        }


    }

    /**
     * Same appending as processBank with a P0D, but each double value is also echoed to standard
     * error with its index.
     */
    public void processBankDebug( int tag, int num, P0D p){

        int[] x = null;
        double[] xd = null;
        BaseStructureHeader head = null;

        List<BaseStructure> list = StructureFinder.getMatchingBanks(event, tag, num);

        if (list != null) {

            // loop through banks
            for ( BaseStructure base : list) {

                // get data if it is a leaf
                if (base.isLeaf()) {

                    head = base.getHeader();

                    switch (head.getDataType()) {
                        case DOUBLE64:

                            xd = base.getDoubleData();

                            for (int i = 0; i < xd.length; i++) {
                                p.add(xd[i]);
                                System.err.println( "add " + i + " " + xd[i]);
                            }

                            break;

                        case INT32:

                            x = base.getIntData();

                            for (int i = 0; i < x.length; i++) {
                                p.add( x[i]);
                            }
                            break;

                        default:

                    }

                }
            }
        }


    }

    /**
     * Walks the event's top-level children and dumps each from level 2. A leaf among them prints
     * its type with 3 tabs and its values with 4; a leaf one level deeper gets 4 and 5.
     */
    public void dumpEvent(){
        // top level of event created by assembly
        Vector<BaseStructure> children = event.getChildren();


        System.out.println("Event Element  :"+event+" "+event.isLeaf()+"\tSize:\t"+children.size());
        //now loop over the children
        for (int i=0;i<children.size();i++){
            BaseStructure child =  children.get(i);
            System.out.println("\tVector Element "+i+" :"+child+"\tis a leaf?: "+child.isLeaf());

            dumpBank( child, 2);
        }
    }

    public P0D getpX() {
        return pX;
    }

    public void setpX(P0D pX) {
        this.pX = pX;
    }

    public P0D getpY() {
        return pY;
    }

    public void setpY(P0D pY) {
        this.pY = pY;
    }

    public P0D getpZ() {
        return pZ;
    }

    public void setpZ(P0D pZ) {
        this.pZ = pZ;
    }

    public P0D getpPx() {
        return pPx;
    }

    public void setpPx(P0D pPx) {
        this.pPx = pPx;
    }

    public P0D getpPy() {
        return pPy;
    }

    public void setpPy(P0D pPy) {
        this.pPy = pPy;
    }

    public P0D getpPz() {
        return pPz;
    }

    public void setpPz(P0D pPz) {
        this.pPz = pPz;
    }

    public P0D getEdep() {
        return Edep;
    }

    public void setEdep(P0D edep) {
        Edep = edep;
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

    /**
     * Holds the context saved by BSTComponent's last paint, because BSTComponent has no setG of
     * its own.
     */
    public Graphics getG() {
        return g;
    }

    public void setG(Graphics g) {
        this.g = g;
    }




    /**
     * Prints the leaf's type name indented by level+1 tabs and each DOUBLE64 or INT32 value by
     * level+2. A non-leaf prints nothing.
     */
    public void dumpLeaf( BaseStructure base, int level){
        BaseStructureHeader head = null;
        int[] x;
        double[] xd;
        if (base.isLeaf()) {

            head = base.getHeader();
            printTabs( level+1);
            System.out.println( head.getDataTypeName());

            switch (head.getDataType()) {
                case DOUBLE64:

                    xd = base.getDoubleData();
                    for (int i = 0; i < xd.length; i++) {
                        printTabs( level+2);
                        System.out.println(xd[i]);

                    }

                    break;

                case INT32:

                    x = base.getIntData();
                    for (int i = 0; i < x.length; i++) {
                        printTabs( level+2);
                        System.out.println(x[i]);
                    }
                    break;

                default:

            }

        }
    }
    public void printTabs( int n){
        for( int i = 0; i < n; i++)
            System.out.print( "\t");
    }


    /**
     * Prints the x and y cross banks of the current event.
     */
    public void printEvent(){
        printBank(CentralTracking.BSTCROSSTAG,CentralTracking.BSTCROSS_x);
        printBank( CentralTracking.BSTCROSSTAG,CentralTracking.BSTCROSS_y);
    }

    /**
     * Descends only two levels. Each grandchild is set to little-endian before its ints are read,
     * and each int is printed as its low byte, so 300 prints 44 (300 - 256).
     */
    public void printFullEvent(){
        Enumeration enu=event.children();

        while (enu.hasMoreElements()) {
            BaseStructure child=(BaseStructure) enu.nextElement();
            System.out.println("     Child: "+child.toString());
            System.out.println("     Child Total Bytes: "+child.getTotalBytes());
            System.out.println("     Child ToXML:\n"+child.toXML().toString());
            Enumeration enu2 = child.children();
            while (enu2.hasMoreElements()) {
                BaseStructure child2 = (BaseStructure) enu2.nextElement();

                child2.setByteOrder(ByteOrder.LITTLE_ENDIAN);
                int[] x = child2.getIntData();
                if (x!=null) {
                    System.out.println(x.length);
                    for (int i = 0; i < x.length; i++) {
                        Integer xInt = new Integer(x[i]);
                        System.out.println(xInt.byteValue());

                    }
                }
            }
        }
    }
    /**
     * Recurses through nested banks, printing one header line per child with tabs equal to level.
     * Leaves go to dumpLeaf one level deeper, and a leaf passed directly is dumped at the given
     * level.
     */
    public void dumpBank( BaseStructure base, int level){
        BaseStructureHeader head = null;

        if( base.isLeaf()){
            // not a bank
            dumpLeaf( base, level);
            return;
        }
        //get the vector
        Vector<BaseStructure> children = base.getChildren();
        //now loop over the children
        for (int i=0;i<children.size();i++){
            printTabs( level);
            BaseStructure child =  children.get(i);
            head = child.getHeader();

            System.out.print("Vector(Bank) Element "+i+"\tsize:\t"+head.getLength()+"\ttag: "+head.getTag()+" num: "+head.getNumber()+" "+level);
            if( child.isLeaf()){
                System.out.println( " leaf");
                dumpLeaf( child, level+1);
            }else{
                // recurse into nested banks
                System.out.println( " bank");
                dumpBank(child, level+1);
            }
        }
    }

    /**
     * Steps through at most 10 events, the smaller of the event count and max, one second apart;
     * with 4 events it calls next() four times. The sleep blocks whichever thread calls it.
     */
    public void processFile() throws IOException {


        int max = 10;

        try {
            int eventCount = getEventCount();

            for( int i = 0; i < Math.min( eventCount,max); i++){
                next();
                System.out.println( "process " + i);
                Thread.sleep(1000);
            }
        } catch (EvioException e) {
            e.printStackTrace();
        } catch( InterruptedException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Replaces the reader and prints its dictionary and the current accumulator sizes. It does not
     * set fileOpen; openFile does that after it returns.
     */
    public void processFile( String fileName){

        try {
            file = new EvioReader(fileName);

            // get dictionary
            String xmlDictString = file.getDictionaryXML();
            EvioXMLDictionary dictionary=null;
            if (xmlDictString == null) {
                System.out.println("No dictionary");
            } else {
                dictionary = new EvioXMLDictionary(xmlDictString);
                System.out.println( "Dictionary:\n" + dictionary.toString());
            }


            int nEv = getEventCount();

            System.out.println( getpX().size() + " " + getpY().size());



        } catch (EvioException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Any argument switches the chart to X vs Y mode. graphics() must come before run(), which
     * adds the chart to the layout graphics sets up.
     */
    public static void main( String[] args) throws IOException, EvioException {

        // detector description
        String detector = "/Users/analyst/workdir/TRAC/data/bst_modules.txt";
        // data file
        String datafile = "/Users/analyst/workdir/TRAC/data/bsttrackcand_reconstruction.ev";
        BSTdisplay display = new BSTdisplay( detector, datafile);
        if( args.length > 0) display.setPlotMode( 1);
        display.graphics();
        display.run();



    }

    /**
     * Draws the segments and hits. It has no setG, so the call in paintComponent stores the
     * context in the enclosing BSTdisplay.
     */
    public class BSTComponent extends JComponent{
        ArrayList<BSTsegment> BST;

        ArrayList<BST2Dhit> Hits = new ArrayList<BST2Dhit>();

        transformMatrix tf = new transformMatrix();

        /**
         * ymin is set here and the other three extents in the constructor, so all four end at
         * ±300.
         */
        double xmin, xmax, ymin = -300.0 , ymax;

        public BSTComponent() {
            xmin = -300.0; ymax = +300.0; xmax = +300.0;
        }

        /**
         * The transform is rebuilt from the current size on every paint, so the drawing follows
         * resizing. Hits are painted after the segments and so lie on top of them.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Dimension d = getSize();
            tf.set(
                    0, d.height, 0,
                    0, d.width, 0,
                    xmin, ymin, xmax, ymax);

            setG( g);	// save graphics context
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor( Color.black);
            g2.fill( new Rectangle(0, 0, d.width, d.height));
            for( int i = 0; i < BST.size(); i++){
                BSTsegment bstseg = BST.get( i);
                bstseg.paintSegment( g2, tf);
            }

            paintHits( g2);

        }

        public void addHit( double x, double y){
            BST2Dhit hit = new BST2Dhit( x, y);
            Hits.add( hit);
        }

        public void clearHits(){
            Hits.clear();
        }

        /**
         * Uses the transform from the last paintComponent call.
         */
        public void paintHits( Graphics2D g2){
            for( int i = 0; i < Hits.size(); i++){
                BST2Dhit hit = Hits.get( i);
                hit.paintHit( g2, tf);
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
     * panel to display the BST
     */
    public class BSTPanel extends JPanel  {

        /**
         * Its own graphics field, separate from the one in BSTdisplay.
         */
        Graphics g;
        ArrayList<BSTsegment> BST;

        ArrayList<BST2Dhit> Hits = new ArrayList<BST2Dhit>();

        // transform model space (xyz on the detectors) into virtual screen coordinates
        // note that the y direction is reversed/inverted in the display
        transformMatrix tf = new transformMatrix();

        // extents in model space
        double xmin, xmax, ymin, ymax;

        public BSTPanel(  GridLayout grid){
            // call constructor of superclass
            super( grid);
            // set initial drawing lengths
            ymin = -300.0; xmin = -300.0; ymax = +300.0; xmax = +300.0;

        }

        public ArrayList<BSTsegment> getBST() {
            return BST;
        }

        public void setBST(ArrayList<BSTsegment> bST) {
            BST = bST;
        }
        // save the graphics object
        public Graphics getG() {
            return g;
        }

        public void setG(Graphics g) {
            this.g = g;
        }

        public void addHit( double x, double y){
            BST2Dhit hit = new BST2Dhit( x, y);
            Hits.add( hit);
        }

        public void clearHits(){
            Hits.clear();
        }

        /**
         * Prints the hit count on every paint.
         */
        public void paintHits( Graphics2D g2){
            System.out.println( "Paint hits " + Hits.size());
            for( int i = 0; i < Hits.size(); i++){
                BST2Dhit hit = Hits.get( i);
                hit.paintHit( g2, tf);
            }
        }


        /**
         * Paints like BSTComponent and also prints the panel size and the segment count.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Dimension d = getSize();
            System.out.println( d.width + " " + d.height);
            tf.set(
                    0, d.height, 0,
                    0, d.width, 0,
                    xmin, ymin, xmax, ymax);

            System.out.println( "BST " + BST.size());
            setG( g);	// save graphics context
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor( Color.black);
            g2.fill( new Rectangle(0, 0, d.width, d.height));
            for( int i = 0; i < BST.size(); i++){
                BSTsegment bstseg = BST.get( i);
                bstseg.paintSegment( g2, tf);
            }

             paintHits( g2);
        }

        /**
         * Paints immediately with the Graphics saved by the last paintComponent call, instead of
         * scheduling a repaint.
         */
        public void reDo(){
            System.out.println( "reDo");
            Graphics g = getG();
            paintComponent( g);
        }
    }


    /** private class for worker to process data in a background thread
     *
     */
    private class BSTWorker extends SwingWorker<Integer,Integer> {

        public BSTWorker(){  }

        /**
         * Polls every 100 ms until the end button sets endProcess or end of file clears fileOpen.
         * Resetting endProcess first means a true value left by an earlier run cannot stop this
         * run at once. Each event is read and processed on the event thread, between paints and
         * between the reads of next() and of any other worker.
         */
        @Override
        protected Integer doInBackground() throws Exception  {

            Integer ret = 0;
            boolean stop = false;
            setEndProcess( false);
            do {
                Thread.sleep(100);

                if( fileOpen) {
                    FutureTask<Integer> step = new FutureTask<Integer>( new Callable<Integer>(){
                        public Integer call() throws Exception {
                            int eventNumber = getNextEvent();
                            System.out.println("Worker getting event " + eventNumber);
                            // as in next(), end of file (0) is no event to show
                            if( eventNumber > 0) {
                                processEvent();
                                plotEvent();
                            }
                            return eventNumber;
                        }
                    });
                    // Blocks the worker until the step has run on the event thread. An exception
                    // thrown inside the step is captured by the FutureTask and rethrown from get,
                    // which ends doInBackground.
                    SwingUtilities.invokeAndWait( step);
                    ret = step.get();
                    stop = isEndProcess();
                }else{
                    ret = 0;
                    stop = true;
                }

            }while( ! stop);
            return ret;
        }

        @Override
        protected void done() {
            try {
                if( fileOpen)  JOptionPane.showMessageDialog(f, get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Class to draw a BST segment as a line
     */


    private class BSTsegment  {

        /**
         * Endpoints in model coordinates, the same space the transform maps onto the component.
         */
        double x1, y1, x2, y2;
        int sector;
        int layer;

        public BSTsegment( int layer, int sector, double x1, double y1, double x2, double y2){
            this.layer = layer;
            this.sector = sector;

            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;

        }

        /**
         * Draws a yellow line between the transformed endpoints.
         */
        public void paintSegment( Graphics2D g2, transformMatrix tf){
            Pixel p1 = tf.transform( x1, y1);
            Pixel p2 = tf.transform( x2, y2);
            g2.setColor( Color.yellow);
            g2.drawLine( p1.x, p1.y, p2.x, p2.y);
        }
    }

    /**
     * class to paint the hits
     */

    private class BST2Dhit  {

        double x, y;

        public BST2Dhit( double x, double y){
            this.x = x;
            this.y = y;
        }

        /**
         * The filled ellipse is 10 pixels wide and 5 high, with its top left corner at the
         * transformed point: a hit at pixel (300, 300) fills the box from (300, 300) to (310,
         * 305).
         */
        public void paintHit( Graphics2D g2,  transformMatrix tf){

            int diameter = 5;
            Pixel p1 = tf.transform( x, y);

            g2.setColor( Color.red);

            Ellipse2D.Double circle = new Ellipse2D.Double( p1.x, p1.y, 2*diameter, diameter);
            g2.fill( circle);

        }


    }

}
