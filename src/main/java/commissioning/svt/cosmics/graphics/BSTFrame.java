/*
 * Swing viewer for detector module outlines and cross hits. readDetector fills the BST list of
 * line segments, and that same list object is handed to every BSTPanel and BSTComponent, so
 * segments added later appear on their next repaint. graphics builds the main frame's button
 * column and opens the event display frame, and run then shows the main frame. processHits turns
 * crosses into 2D hits in one of two projections and stores them in both event displays, and
 * processEvent wraps it with repaints. Each display rebuilds its coordinate transform from its
 * current size on every paint and draws segments in yellow and hits in red.
 */
package commissioning.svt.cosmics.graphics;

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
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import jhplot.HPlot;
import jhplot.P0D;

import org.jMath.Graphics.Pixel;
import org.jMath.Graphics.transformMatrix;
import org.jMath.Vector.threeVec;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.data.xy.XYDataset;
import org.jlab.coda.jevio.EvioException;

import trac.cross.BSTcross;

public class BSTFrame{

	/**
	 * Content pane of the main frame; graphics puts the button column at WEST and funcPlot puts
	 * the chart at EAST.
	 */
	JPanel basepanel = new JPanel();
	JFrame f = new JFrame("BST Plotter");
	/**
	 * These event display fields stay null until makeEventDisplayFrame runs, and plotEvent and
	 * processHits dereference evtPanel and evtComponent, so that method must run first.
	 */
	JFrame evtFrame = null;
	JPanel jpane = null;
	BSTPanel evtPanel=null;
	BSTComponent evtComponent=null;
	JPanel evtButtons=null;
	JPanel evtBasePanel = null;
	public JPanel chartPanel = new JPanel();
	HPlot c1= new HPlot("canvas",800,600,2,2);
	HPlot c2= new HPlot("canvas",800,600,1,2);
	P0D innerClusterEn = new P0D("innerClusterEn");
	P0D outerClusterEn = new P0D("outerClusterEn");
	P0D innerClusterSize = new P0D("innerClusterSize");
	P0D outerClusterSize = new P0D("outerClusterSize");
	/**
	 * Module outlines filled by readDetector; every display gets this same list through setBST
	 * rather than a copy.
	 */
	ArrayList<BSTsegment> BST = new ArrayList<BSTsegment>();
	/**
	 * Crosses projected by processEvent(int, String); if this is still null when that runs,
	 * processHits reports a null list.
	 */
	public ArrayList<BSTcross> BSTcrosses;
	/*
	 * Main panel with option buttons
	 * and event display of the BST.
	 * The BSTPanel give how the BST looks 
	 * on the screen.
	 */


	private void plotEvent() {
		// repaint only queues a paint on the Swing event thread, so drawing happens after this
		// returns.
		evtPanel.repaint();
		evtComponent.repaint();
	}

	/**
	 * Standalone 600 by 600 display sharing BST; it starts with no hits.
	 */
	public BSTPanel newPanel() {
		BSTPanel ret = new BSTPanel(new GridLayout(1, 1));
		ret.setBackground(Color.black);
		ret.setBST(BST);
		ret.setPreferredSize(new Dimension(600, 600));
		ret.setBorder(BorderFactory.createLineBorder(Color.blue, 2));
		return ret;
	}

	public void makeEventDisplayFrame() {
		evtFrame = new JFrame("Event Display");
		evtBasePanel = new JPanel();
		evtPanel=new BSTPanel(new GridLayout(1,1));
		evtComponent=new BSTComponent();

		evtPanel.setBackground(Color.black);
		evtPanel.setBST(BST);
		evtComponent.setBackground(Color.black);
		evtComponent.setBST(BST);
		evtFrame.setContentPane(evtBasePanel);
		/* size and border of both event displays */
		evtPanel.setPreferredSize(new Dimension(800,800));
		evtPanel.setBorder(BorderFactory.createLineBorder(Color.blue,2));
		evtComponent.setPreferredSize(new Dimension(800,800));
		evtComponent.setBorder(BorderFactory.createLineBorder(Color.blue,2));

		evtButtons = new JPanel(new GridLayout(6, 1, 10, 0));

		evtPanel.setBST(BST);
		evtComponent.setBST(BST);
		evtBasePanel.removeAll();
		evtBasePanel.setLayout(new BorderLayout());
		// Only evtComponent is placed in the frame, at EAST; evtPanel is configured and still
		// receives hits from processHits but is not added to any container here.
		evtBasePanel.add(evtComponent,BorderLayout.EAST);
		evtFrame.setContentPane(evtBasePanel);
		evtFrame.pack();
		evtFrame.setVisible(true);
	}

	public void run() {
		// The chart panel is built but only basepanel goes into the frame; funcPlot is what puts a
		// chart into basepanel.
		chartPanel = new ChartPanel(getChart());
		f.setContentPane(basepanel);
		f.pack();
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		f.setVisible(true);

	}

	public void funcPlot() {

		// Removing the previous chart first stops basepanel from collecting one more chart panel
		// on each call.
		basepanel.remove(chartPanel);
		chartPanel = new ChartPanel(getChart());
		basepanel.add(chartPanel, BorderLayout.EAST);
		f.pack();
		f.setVisible(true);
	}

	public JFreeChart getChart() {

		NumberAxis yAxis = new NumberAxis("y axis");
		NumberAxis xAxis = new NumberAxis("x axis");
		String title = "Y vs X";
		XYErrorRenderer renderer = new XYErrorRenderer();
		xAxis.setLabel("X");

		yAxis.setLabel("Y");

		renderer.setDrawXError(false);
		renderer.setDrawYError(false);
		renderer.setSeriesPaint(0, Color.yellow);
		renderer.setSeriesLinesVisible(0, false);
		int  pixel = 2;
		Shape shape = new Ellipse2D.Double(0, 0, pixel, pixel);
		renderer.setSeriesShape(0, shape);
		renderer.setSeriesShape(1, shape);
		renderer.setSeriesShape(2, shape);

		renderer.setSeriesPaint(1, Color.red);
		renderer.setSeriesLinesVisible(1, false);
		Shape shape2 = new Ellipse2D.Double(0, 0, pixel, pixel);
		renderer.setSeriesShape(1,shape2);


		xAxis.setRange(-600,600);
		yAxis.setRange(-600,600);
		// With a null dataset the chart shows only the fixed ±600 axes and grid; series 0 is set
		// to yellow and series 1 to red, both as 2-pixel dots without lines.
		XYDataset dataset = null;

		XYPlot plot = new XYPlot(dataset,xAxis,yAxis,renderer);
		plot.setBackgroundPaint(Color.black);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		JFreeChart chart = new JFreeChart(title, plot);
		chart.setBackgroundPaint(Color.white);

		return chart;
	}

	public void clear() {

	}

	public void addButton() {

		JButton buttonM = new JButton(" X");
		buttonM.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The dialog returns null on cancel, which skips parsing; text that is not an
				// integer shows a message instead.
				String str = JOptionPane.showInputDialog(null, "Enter X mode : ", "", JOptionPane.INFORMATION_MESSAGE);
				System.out.println(str);

				int val = 0;
				if (str != null )  {
					try {
						val = Integer.parseInt(str);
					} catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(null, "You entered illegal text : ", "",
								JOptionPane.INFORMATION_MESSAGE);
					}

				}

			}
		});
		// jpane must already be set, by graphics or setJpane, or this throws a
		// NullPointerException.
		getJpane().add(buttonM);

	}


	public JPanel getJpane() {
		return jpane;
	}

	public void setJpane(JPanel jpane) {
		this.jpane = jpane;
	}

	/**
	 * Last Graphics from a BSTComponent paint; BSTComponent has no setG of its own, so its call
	 * reaches this field.
	 */
	private Graphics g;

	public Graphics getG() {
		return g;
	}

	public void setG(Graphics g) {
		this.g = g;
	}



	/* this class contains the segment definition for a BST module
	 * 
	 */
	public class BSTsegment {
		/**
		 * Endpoints in detector coordinates; paintSegment maps both through the caller's transform
		 * and joins them with a yellow line.
		 */
		double x1,x2,y1,y2;
		int layer,sector;

		public BSTsegment(int layer, int sector, double x1, double y1,
				double x2, double y2) {
			this.layer=layer;
			this.sector=sector;
			this.x1=x1;
			this.y1=y1;
			this.x2=x2;
			this.y2=y2;

		}
		/*
		 * paint each segment as a line
		 */
		public void paintSegment(Graphics2D g2, transformMatrix tf) {

			Pixel p1 = tf.transform(x1, y1);
			Pixel p2 = tf.transform(x2, y2);
			g2.setColor(Color.yellow);
			g2.drawLine(p1.x, p1.y, p2.x, p2.y);
		}
	}

	private class BST2Dhit {

		double x,y;
		public BST2Dhit(double x, double y) {
			this.x=x;
			this.y=y;
		}

		public void paintHit(Graphics2D g2,transformMatrix tf) {
			int diameter = 5;
			Pixel p1 = tf.transform(x, y);
			g2.setColor(Color.red);
			// The ellipse is 10 pixels wide and 5 high, with its top-left corner, not its centre,
			// at the transformed point.
			Ellipse2D.Double circle = new Ellipse2D.Double(p1.x, p1.y, 2*diameter, diameter);

			g2.fill(circle);
		}
	}

	/*
	 * This class creates a 2D component
	 * for the BST event display
	 */
	public  class BSTComponent extends JComponent  {

		private static final long serialVersionUID = 1L;
		ArrayList<BSTsegment> BST;
		ArrayList<BST2Dhit> Hits= new ArrayList<BST2Dhit>();
		transformMatrix tf = new transformMatrix();
		/**
		 * The visible window is ±360 on both axes, narrower than BSTPanel's ±600, so the same
		 * coordinates are drawn larger here.
		 */
		double xmin,xmax,ymin=-360,ymax;

		public BSTComponent() {
			xmin = -360;
			ymax = 360;
			xmax = 360;

		}

		public void paintComponent(Graphics g) {

			super.paintComponent(g);

			Dimension d = getSize();

			// The transform is rebuilt from the current size on every paint, so resizing rescales
			// the drawing; BST must be set before the first paint.
			tf.set(0, d.height,
					0, 0, d.width, 0,
					xmin,ymin, xmax, ymax);

			setG(g);

			Graphics2D g2 = (Graphics2D) g;

			g2.setColor(Color.black);
			// The black fill covers the whole area before segments and then hits are drawn over
			// it.
			g2.fill(              new Rectangle(0, 0, d.width, d.height) );
			for(int i = 0; i < BST.size(); i++) {
				BSTsegment bstseg = BST.get(i);

				bstseg.paintSegment(g2, tf);
			}
			paintHits(g2);
		}


		public void addHit(double x, double y) {
			BST2Dhit hit = new BST2Dhit(x,y);
			Hits.add(hit);
		}

		public void clearHits() {
			Hits.clear();
		}

		public void paintHits(Graphics2D g2) {

			for(int i=0; i< Hits.size(); i++) {
				BST2Dhit hit = Hits.get(i);
				hit.paintHit(g2,tf);
			}
		}

		public ArrayList<BSTsegment> getBST() {
			return BST;
		}

		public void setBST(ArrayList<BSTsegment> bST) {
			BST = bST;
		}

	}

	public class BSTPanel extends JPanel  {

		private static final long serialVersionUID = 1L;
		Graphics g;
		ArrayList<BSTsegment> BST;
		ArrayList<BST2Dhit> Hits= new ArrayList<BST2Dhit>();
		transformMatrix tf = new transformMatrix();
		double xmin,xmax,ymin=-600,ymax;

		public BSTPanel(GridLayout grid) {
			super(grid);
			xmin = -600;
			ymax = 600;
			xmax = 600;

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
			BST2Dhit hit = new BST2Dhit(x,y);
			Hits.add(hit);
		}

		public void clearHits() {
			Hits.clear();
		}

		public void paintHits(Graphics2D g2) {
			System.out.println("Paint hits "+ Hits.size());
			for(int i=0; i< Hits.size(); i++) {
				BST2Dhit hit = Hits.get(i);
				hit.paintHit(g2,tf);
			}
		}

		public void paintComponent(Graphics g) {

			super.paintComponent(g);

			Dimension d = getSize();
			System.out.println(d.width+" "+d.height);
			tf.set(0, d.height,
					0, 0, d.width, 0,
					xmin,ymin, xmax, ymax);

			System.out.println("BST "+BST.size());
			// Stores this paint's Graphics in the panel's own g, which reDo reuses.
			setG(g);

			Graphics2D g2 = (Graphics2D) g;

			g2.setColor(Color.black);
			g2.fill(              new Rectangle(0, 0, d.width, d.height) );
			for(int i = 0; i < BST.size(); i++) {
				BSTsegment bstseg = BST.get(i);

				bstseg.paintSegment(g2, tf);
			}
			paintHits(g2);
		}

		public void reDo() {
			System.out.println("reDo");
			// reDo paints with the Graphics saved by the last paintComponent, so it depends on an
			// earlier paint having stored one.
			Graphics g = getG();
			paintComponent(g);


		}

	}



	/**
	 * Each record is six whitespace-separated tokens: layer, sector, x1, y1, x2, y2. Records are
	 * read by token, not by line. A missing file prints a stack trace and leaves the list
	 * unchanged. A malformed token or a record cut short ends reading with a printed stack trace;
	 * the records read before it stay in the list.
	 */
	public void readDetector( String  fileName) {

		// try-with-resources closes the reader on every exit, including the caught exceptions.
		try (FileReader fin = 
					new FileReader(fileName)) {
			Scanner src = new Scanner(fin);
			int lineno=0;

			while(src.hasNext()) {
				lineno++;
				int layer= src.nextInt();
				int sector=src.nextInt();
				double x1= src.nextDouble();
				double y1 = src.nextDouble();
				double x2 = src.nextDouble();
				double y2 = src.nextDouble();

				BSTsegment bst = new BSTsegment(layer,sector,x1,y1,x2,y2);
				BST.add(bst);

				// lineno counts records rather than file lines.
				System.out.println( lineno+" "+layer+" "+sector+" "+x1+" "+y1+" "+x2+" "+y2);
			}


		} catch(IOException | NoSuchElementException ex) {

			ex.printStackTrace();
		}

	}

	public void graphics() {

		final JButton execute = new JButton("Analysis");
		final JButton file = new JButton("File");
		final JButton clear= new JButton("Clear");
		final JButton next = new JButton("Next");
		final JButton quit= new JButton("EXIT");
		final JButton evtDisplay = new JButton("Event Display");
		JButton processAll = new JButton("process all");
		JButton endProcessButton = new JButton("end");
		JButton printButton = new JButton("print event");


		final JFrame BSTProcessFrame = new JFrame("Dialog");
		final JButton longBST = new JButton("Process!");
		longBST.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){

			}
		});

		endProcessButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

			}
		});

		printButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {


			}
		});

		evtDisplay.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

			}
		});

		execute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

			}
		}
				);


		processAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

			}
		});

		next.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

			}
		});

		quit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Ends the JVM at once, closing every window.
				System.exit(0);


			}
		});

		clear.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				clear();


			}

		});


		// A column with room for six buttons at WEST, of which only quit is added here.
		jpane = new JPanel(new GridLayout(6, 1, 10, 0));
		jpane.add(quit);
		jpane.setBackground(Color.black);
		basepanel.removeAll();
		basepanel.setLayout(new BorderLayout());                                                                                                  
		basepanel.add(jpane, BorderLayout.WEST);  
		f.setContentPane(basepanel);

		// The event display opens here, so processEvent and processHits can be used once graphics
		// has returned.
		makeEventDisplayFrame();

	}
	
	public void processEvent(int event,String view) {
		// Repaints before and after loading the hits; the event number is not used.
		plotEvent();
		processHits(BSTcrosses, view);
		plotEvent();
	}
	
	/**
	 * view picks the horizontal coordinate: "xy" uses x and "zy" uses z. Any other value leaves it
	 * at 0. The vertical coordinate is always y. For example, a cross at (10, 20, 30) with "zy"
	 * becomes the hit (30, 20).
	 */
	public void processHits(ArrayList<BSTcross> list, String view) {
		
		// A null list leaves both xd and yd null.
		double[] xd = list == null ? null : new double[list.size()];
		double[] yd = list == null ? null : new double[list.size()];
		if(list != null) {
			for(int i=0; i< list.size(); i++) {
				if("xy".equals(view)) xd[i] = list.get(i).getPoint().x();
				if("zy".equals(view)) xd[i] = list.get(i).getPoint().z();
				yd[i] = list.get(i).getPoint().y();
			}
		}
		// evtPanel is cleared even for a null list, while evtComponent is cleared only when a list
		// exists, so with null input it keeps its earlier hits.
		evtPanel.clearHits();
		
		if(xd != null) {
			for(int i=0; i< xd.length; i++) {
				evtPanel.addHit(xd[i],yd[i]);
				System.out.println("add hit "+ i+" "+xd[i]+" "+yd[i]);
			}
			evtComponent.clearHits();
			for(int i=0; i< xd.length; i++)
				evtComponent.addHit(xd[i],yd[i]);
		} else {
			System.err.println("hits list is null");
		}
	}
	
	public void processEvent(ArrayList<BSTcross> crosses) {
	}
	
	
	private ArrayList<threeVec> PointList = new ArrayList<threeVec>();
	
    public ArrayList<threeVec> getPointList() {
		return PointList;
	}

	public void setPointList(ArrayList<threeVec> pointList) {
		PointList = pointList;
	}

	/**
	 * Segments are read first, then graphics builds the panels and event display, and run shows
	 * the main frame last.
	 */
	public static void main(String[] args) throws IOException, EvioException {

		String detector="/Users/user/workdir/TRAC/data/bst_modules.txt";
		
		BSTFrame bstframe = new BSTFrame();
		
		bstframe.readDetector(detector);
				
		bstframe.graphics();				
		bstframe.run();
	}

}
