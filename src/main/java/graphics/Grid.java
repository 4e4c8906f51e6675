package graphics;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/** The grid for plots. */
class Grid implements Plottable {
//== PRIVATE VARIABLES ========================================================

    private int           [] xc;    //Coordinates of minor tick marks in x-direction.
    /**
     * All four tick arrays stay null until plot runs with both viewports set; draw skips them until
     * then.
     */
    private int           [] yc;    //Coordinates of minor tick marks in y-direction.
    private int           [] xmc;   //Coordinates of major tick marks in x-direction.
    private int           [] ymc;   //Coordinates of major tick marks in y-direction.
    private GraphicCanvas    canvas; //The parent graphics canvas.
    /**
     * Device bounds that every grid line spans; refreshed by plot.
     */
    private int                 x1 = 0; //Lower X coordinate of viewport.
    private int                 y1 = 0; //Lower Y coordinate of viewport.
    private int                 x2 = 0; //Upper X coordinate of viewport.
    private int                 y2 = 0; //Upper Y coordinate of viewport.
    private Viewport            dev; //Viewport of device.

    private static final int X_AXIS = 0;
    private static final int Y_AXIS = 1;

//== CONSTRUCTORS =============================================================

    /**
     * Creates a grid for the given graphics canvas.
     * @param canvas The parent graphics canvas for the grid.
     */
    Grid(GraphicCanvas canvas) {
        this.canvas = canvas;
    } // THE END

//== PUBLIC METHODS ===========================================================

    /** Draws the grid. */
    public void draw(Graphics g) {
        // Nothing to draw until plot has computed the tick arrays.
        if(xmc == null) return;
        // Works on a copy so the color and dashed stroke do not leak into the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(GraphicsProperties.GetColor("GridColor"));
        // Major lines get a dash of 5 and minor lines a dash of 2; the stroke is rebuilt after
        // dash[0] changes.
        float [] dash = new float[1];
        dash[0] = 5;
        g2.setStroke(new BasicStroke((float) 0.1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0));
        for(int i = 0; i < xmc.length; i++) g2.drawLine(xmc[i], y1, xmc[i], y2);
        for(int i = 0; i < ymc.length; i++) g2.drawLine(x1, ymc[i], x2, ymc[i]);
        dash[0] = 2;
        g2.setStroke(new BasicStroke((float) 0.1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dash, 0));
        for(int i = 0; i < xc.length; i++) g2.drawLine(xc[i], y1, xc[i], y2);
        for(int i = 0; i < yc.length; i++) g2.drawLine(x1, yc[i], x2, yc[i]);
        g2.dispose();
    } // THE END

    /**
     * Returns an array containing the device positions along the specified axis for the
     * WCS values given in a array.
     */
    private int [] getDevicePositions(double [] values, WCSTransform transform, int axis) {
        // The unused coordinate is set to 0 and discarded; only the requested axis is kept,
        // truncated toward zero, e.g. 12.7 becomes 12.
        int [] value = new int[values.length];
        Point2D.Double p;
        for(int i = 0; i < value.length; i++) {
            if(axis == X_AXIS) p = new Point2D.Double(values[i], 0);
            else p = new Point2D.Double(0, values[i]);
            p = transform.getDevicePosition(p);
            if(axis == X_AXIS) value[i] = (int) p.getX();
            else value[i] = (int) p.getY();
        } // for
        return value;
    } // THE END

    /** Recalculate the location of ticks for chart grid. */
    public void plot() {
        dev = canvas.getCanvasViewport();
        Viewport wcs = canvas.getWCSViewport();
        WCSTransform transform = canvas.getTransform();
        // Without either viewport nothing is recomputed and the previous tick arrays remain.
        if(dev == null || wcs == null) return;
        // Index 0 of the log flags applies to the X axis, index 1 to the Y axis.
        boolean [] log = AxisTools.GetLogStatus(canvas);
        double [] xmajor = AxisTools.ComputeMajorTickPositions(wcs.getXMin(), wcs.getXMax(), Axis.NTICK_X, log[0]);
        // Minor ticks are derived from the major positions, so they must be computed after them.
        double [] xminor = AxisTools.ComputeMinorTickPositions(xmajor, log[0]);
        double [] ymajor = AxisTools.ComputeMajorTickPositions(wcs.getYMin(), wcs.getYMax(), Axis.NTICK_Y, log[1]);
        double [] yminor = AxisTools.ComputeMinorTickPositions(ymajor, log[1]);
        xmc = getDevicePositions(xmajor, transform, X_AXIS);
        xc = getDevicePositions(xminor, transform, X_AXIS);
        ymc = getDevicePositions(ymajor, transform, Y_AXIS);
        yc = getDevicePositions(yminor, transform, Y_AXIS);
        // Bounds are truncated to int to match the int tick positions.
        x1 = (int) dev.getXMin();
        x2 = (int) dev.getXMax();
        y1 = (int) dev.getYMin();
        y2 = (int) dev.getYMax();
    } // THE END
} // THE END
