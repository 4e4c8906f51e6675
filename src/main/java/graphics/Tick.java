package graphics;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/** Graphic object representing a tick. */
class Tick implements Plottable {
//== PRIVATE VARIABLES ========================================================

    private GraphicCanvas  canvas; //The parent graphics canvas.
    /**
     * Length in pixels from the anchor point; MajorTick raises it to 10.
     */
    private int           size; //Size of the tick mark.

//== PUBLIC VARIABLES =========================================================

    static final int   TICK_DOWN = 0; //Bottom tick.
    static final int   TICK_UP = 1; //Top tick.
    static final int   TICK_LEFT = 2; //Left tick.
    static final int   TICK_RIGHT = 3; //Right tick.
    static final int   SIZE = 5; //Default size.
    protected int      orientation; //Orientation of the tick.
    protected Point2D.Double
                       location; //Position in world coordinate system.
    protected int      x1 = 0; //First X coordinate.
    protected int      y1 = 0; //First Y coordinate.
    protected int      x2 = 0; //Second X coordinate.
    protected int      y2 = 0; //Second Y coordinate.

//== CONSTRUCTORS =============================================================

    /**
     * Creates a tick representation
     * @param canvas The canvas where the ticks are found.
     * @param loc The location of the tick.
     * @param o The orientation of the tick.
     * @see #TICK_DOWN
     * @see #TICK_UP
     * @see #TICK_LEFT
     * @see #TICK_RIGHT
     */
    Tick(GraphicCanvas canvas, Point2D.Double loc, int o) {
        this.canvas = canvas;
        location = loc;
        orientation = o;
        size = SIZE;
    } // Tick

//== PUBLIC METHODS ===========================================================

    public void draw(Graphics g) {
        // Copy, so the color change does not leak into the caller's Graphics.
        g = g.create();
        g.setColor(GraphicsProperties.GetColor("ForegroundColor"));
        // Draws the segment from the last plot; before any plot all ends are 0.
        g.drawLine(x1, y1, x2, y2);
        g.dispose();
    } // THE END

    /** Retrieves the label size. */
    int getLabelSize() {
        // Plain ticks carry no label, so the width is always 0; MajorTick overrides this.
        return 0;
    } // THE END

    /**
     * Recalculate the location of ticks.
     * The function must be called every time a screen refresh is needed.  It will
     * get the current dimensions of the canvas and perform the computations needed to
     * draw the ticks on that canvas. */
    public void plot() {
        WCSTransform transform = canvas.getTransform();
        // Without a transform the previous end points are kept.
        if(transform == null) return;
        Point2D.Double p = transform.getDevicePosition(location);
        // Truncated toward zero; e.g. 12.9 becomes 12.
        x1 = (int) p.getX();
        y1 = (int) p.getY();
        // An orientation outside the four constants keeps x2 and y2 from the previous plot.
        switch(orientation) {
            case TICK_DOWN:
                x2 = x1;
                y2 = y1 + size;
                break;
            case TICK_UP:
                x2 = x1;
                y2 = y1 - size;
                break;
            case TICK_LEFT:
                x2 = x1 - size;
                y2 = y1;
                break;
            case TICK_RIGHT:
                x2 = x1 + size;
                y2 = y1;
                break;
        }
    } // THE END

    /** Sets the tick size. */
    protected void setTickSize(int size) {
        // Takes effect on the next plot, not on ends already computed.
        this.size = size;
    }
} // THE END
