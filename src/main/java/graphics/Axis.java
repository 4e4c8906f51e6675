/*
 * Draws one edge axis of a plot. plot() reads the canvas's device and world (WCS) viewports and
 * picks the axis line's endpoints along one edge. It asks AxisTools for major and minor tick
 * positions in world units, then builds, plots and stores a tick object for each. draw() then
 * paints the line, the stored ticks and an optional title placed around the device viewport.
 * plot() must run before draw(), because draw() reads the endpoints, dev and ticks that plot()
 * sets.
 */
package graphics;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

class Axis implements Plottable {
    static final int TOP_AXIS = 0;
    static final int BOTTOM_AXIS = 1;
    static final int LEFT_AXIS = 2;
    static final int RIGHT_AXIS = 3;
    static final int NTICK_X = 4;
    static final int NTICK_Y = 4;
    /**
     * Indexed by the location constants 0 to 3, so this order must match TOP_AXIS, BOTTOM_AXIS,
     * LEFT_AXIS and RIGHT_AXIS.
     */
    private int[] tick_orientation = { Tick.TICK_DOWN, Tick.TICK_UP, Tick.TICK_RIGHT, Tick.TICK_LEFT };
    private Vector ticks = new Vector();
    private GraphicCanvas canvas;
    private Viewport dev;
    private int location;
    private boolean labels;
    /**
     * Widest label reported by any tick. plot() resets it to 0 and draw() grows it, and it pushes
     * the left and right titles clear of the labels.
     */
    private int labelsize;
    private double wcsMin;
    private double wcsMax;
    private double tx;
    private double ty;
    private int x1 = 0;
    private int y1 = 0;
    private int x2 = 0;
    private int y2 = 0;
    private String title = null;
    private int xt = 0;
    private int yt = 0;
    Axis(GraphicCanvas canvas, int location, boolean labels) {
	this.canvas = canvas;
	this.location = location;
	this.labels = labels;
    }
    public void draw(Graphics g) {
	// Works on a copy, so the colour, clip and rotation set below never reach the caller's
	// Graphics; the copy is disposed at the end.
	g = g.create();
	g.setColor(GraphicsProperties.GetColor("ForegroundColor"));
	g.drawLine(x1, y1, x2, y2);
	if (ticks.size() > 0) {	   
	    for (int i = 0; i < ticks.size(); i++) {
		Tick tick = (Tick) ticks.elementAt(i);
		tick.draw(g);
		// Takes the maximum over all ticks, so the title offset below clears the widest label.
		labelsize = Math.max(labelsize, tick.getLabelSize());
	    }
	}
	if (title != null) {
	    // Widens the clip to the whole component, because AxisCanvas clips to the plot region and
	    // titles lie outside it.
	    g.setClip(0, 0, canvas.getComponent().getSize().width,
		      canvas.getComponent().getSize().height);
	    FontMetrics f = g.getFontMetrics();
	    byte[] string = title.getBytes();
	    switch (location) {
	    case TOP_AXIS:
		if (labels) {
		    // Centres the title horizontally: with XMin 50, XMax 450 and a title 200 pixels wide,
		    // xt = 400/2 + 50 - 100 = 150.
		    xt = (((int) (dev.getXMax() - dev.getXMin()))/2) +
		    (int) dev.getXMin();
		    xt -= f.bytesWidth(string, 0, string.length)/2;
		    // The title goes above the top edge by one font height plus 5 pixels, and only when
		    // this axis has labels.
		    yt = (int) dev.getYMin() - f.getHeight() - 5;
		    g.drawString(title, xt, yt);
		}
		break;
	    case BOTTOM_AXIS:
		xt = (((int) (dev.getXMax() - dev.getXMin()))/2) +
		     (int) dev.getXMin();
		xt -= f.bytesWidth(string, 0, string.length)/2;
		yt = (int) dev.getYMax();		
		if (labels) {
		    // Two line heights when labels are shown, so the title sits below the label row rather
		    // than on it.
		    yt += f.getHeight() * 2;
		}
		else {
		    yt += f.getHeight();
		}
		g.drawString(title, xt, yt);		
		break;
	    case LEFT_AXIS:
	        xt = (int) dev.getXMin() - f.getHeight() - labelsize;
	        yt = ((int) (dev.getYMax() - dev.getYMin()))/2 +
	  		 (int) dev.getYMin();
	        // After the rotation below, the text runs upward from (xt, yt), so adding half its
	        // width to yt centres it on the axis.
	        yt += f.bytesWidth(string, 0, string.length)/2;		
	        Graphics2D g2d = (Graphics2D) g;
	        // Rotates by -π/2 radians about the text origin, which makes the title read bottom to
	        // top.
	        g2d.rotate(-1.570796327, xt, yt);
	        g2d.drawString(title, xt, yt);
		break;
	    case RIGHT_AXIS:
		if (labels) {
		xt = (int) dev.getXMax() + f.getHeight() + labelsize;
      		yt = ((int) (dev.getYMax() - dev.getYMin()))/2 +
		  	 (int) dev.getYMin();
		yt += f.bytesWidth(string, 0, string.length)/2;		
		g2d = (Graphics2D) g;
		g2d.rotate(-1.570796327, xt, yt);
		g2d.drawString(title, xt, yt);
		}
		break;
	    }
	}
	g.dispose();
    }


    public void plot() {
	double[] xMajor = new double[1];
	double[] yMajor = new double[1];
	double[] xMinor = new double[1];
	double[] yMinor = new double[1];

	// Drops the old ticks first, so a missing viewport below leaves nothing but the bare line to
	// draw.
	ticks.clear();
	dev = canvas.getCanvasViewport();
	Viewport wcs = canvas.getWCSViewport();
	if (dev == null || wcs == null) {
	    return;
	}
	boolean[] logs = AxisTools.GetLogStatus(canvas);
	switch (location) {
	case TOP_AXIS:
	    x1 = (int) dev.getXMin();
	    y1 = (int) dev.getYMin();
	    x2 = (int) dev.getXMax();
	    y2 = y1;
	    // Horizontal axes span the world X range and use the X log flag logs[0].
	    this.wcsMin = wcs.getXMin();
	    this.wcsMax = wcs.getXMax();
	    xMajor = AxisTools.ComputeMajorTickPositions(wcsMin,
		    wcsMax, NTICK_X, logs[0]);
	    yMajor = new double[xMajor.length];
	    for (int i = 0; i < yMajor.length;) {
		// Every top tick shares the world YMax, which pairs with the device YMin edge used for y1.
		yMajor[i++] = wcs.getYMax();
	    }
	    xMinor = AxisTools.ComputeMinorTickPositions(xMajor,
		    logs[0]);
	    yMinor = new double[xMinor.length];
	    for (int i = 0; i < yMinor.length;) {
		yMinor[i++] = wcs.getYMax();
	    }
	    break;
	case BOTTOM_AXIS:
	    x1 = (int) dev.getXMin();
	    y1 = (int) dev.getYMax();
	    x2 = (int) dev.getXMax();
	    y2 = y1;
	    this.wcsMin = wcs.getXMin();
	    this.wcsMax = wcs.getXMax();
	    xMajor = AxisTools.ComputeMajorTickPositions(wcsMin,
		    wcsMax, NTICK_X, logs[0]);
	    yMajor = new double[xMajor.length];
	    for (int i = 0; i < yMajor.length;) {
		// Bottom ticks sit at the world YMin, which matches the device YMax edge used for y1.
		yMajor[i++] = wcs.getYMin();
	    }
	    xMinor = AxisTools.ComputeMinorTickPositions(xMajor,
		    logs[0]);
	    yMinor = new double[xMinor.length];
	    for (int i = 0; i < yMinor.length;) {
		yMinor[i++] = wcs.getYMin();
	    }
	    break;
	case LEFT_AXIS:
	    x1 = (int) dev.getXMin();
	    y1 = (int) dev.getYMin();
	    x2 = x1;
	    y2 = (int) dev.getYMax();
	    // Vertical axes span the world Y range and use the Y log flag logs[1].
	    this.wcsMin = wcs.getYMin();
	    this.wcsMax = wcs.getYMax();
	    yMajor = AxisTools.ComputeMajorTickPositions(wcsMin,
		    wcsMax, NTICK_Y, logs[1]);
	    xMajor = new double[yMajor.length];
	    for (int i = 0; i < xMajor.length;) {
		xMajor[i++] = wcs.getXMin();
	    }
	    yMinor = AxisTools.ComputeMinorTickPositions(yMajor,
		    logs[1]);
	    xMinor = new double[yMinor.length];
	    for (int i = 0; i < xMinor.length;) {
		xMinor[i++] = wcs.getXMin();
	    }
	    break;
	case RIGHT_AXIS:
	    x1 = (int) dev.getXMax();
	    y1 = (int) dev.getYMin();
	    x2 = x1;	
	    y2 = (int) dev.getYMax();
	    this.wcsMin = wcs.getYMin();
	    this.wcsMax = wcs.getYMax();
	    yMajor = AxisTools.ComputeMajorTickPositions(wcsMin,
		    wcsMax, NTICK_Y, logs[1]);
	    xMajor = new double[yMajor.length];
	    for (int i = 0; i < xMajor.length;) {
		xMajor[i++] = wcs.getXMax();
	    }
	    yMinor = AxisTools.ComputeMinorTickPositions(yMajor,
		    logs[1]);
	    xMinor = new double[yMinor.length];
	    for (int i = 0; i < xMinor.length;) {
		xMinor[i++] = wcs.getXMax();
	    }
	    break;
	}
	// Initialize global maximum label size 
	labelsize = 0;

	// Set major ticks and plot them
	for (int i = 0; i < xMajor.length; i++) {
	    Point2D.Double tickPoint = new Point2D.Double(xMajor[i], 
		yMajor[i]);
	    // Only major ticks receive the labels flag; the minor ticks below are built without
	    // labels.
	    Tick newTick = new MajorTick(canvas, tickPoint,
		    tick_orientation[location], labels);
	    newTick.plot();			
	    ticks.add(newTick);		 	//save ticks
	}
	// Set minor ticks and plot them
	for (int i = 0; i < xMinor.length; i++) {
	    Point2D.Double tickPoint = new Point2D.Double(xMinor[i], 
		yMinor[i]);
	    Tick newTick = new Tick(canvas, tickPoint,
		    tick_orientation[location]);
	    newTick.plot();			
	    ticks.add(newTick);		 	//save ticks
	}
    }
    void setTitle(String s) {
	// Stores a copy; a null argument throws NullPointerException from the String constructor.
	title = new String(s);
    }
}
