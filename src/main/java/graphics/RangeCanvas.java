package graphics;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import util.Units;
import util.XUnits;

/**
 * Decorator that marks each attached range as a horizontal bar with vertical end caps near the
 * bottom of the device viewport.
 */
public class RangeCanvas extends CanvasDecorator {
//== PRIVATE VARIABLES ========================================================

    private WCSTransform      wcst = null;      //World Coordinate System transformation object.
    private Viewport          dev = null;       //Viewport of device.
    private XUnits            xunits;           //Units fot the x-axis.
    private ArrayList         ranges;           //Range objects to be graphed.
    private ArrayList         shapes;           //Ranges transformed so they can be used as shapes.
    private ArrayList         attrib;           //The attributes of the ranges.
    private volatile boolean  is_ready_to_draw = false; //Plot ready?

//== CONSTRUCTORS =============================================================

    /**
     * Creates a RangeCanvas belonging to the given GraphicCanvas.
     * @param obj The associated GraphicCanvas.
     */
    public RangeCanvas(GraphicCanvas obj) {
        super(obj);
        ranges = new ArrayList();
        shapes = new ArrayList();
        attrib = new ArrayList();
    } // THE END

//== PUBLIC METHODS ===========================================================

    /**
     * Attachs a DataSet representing a range to the canvas.
     * @param range The range DataSet to be attached.
     */
    public void attachRange(DataSet range) {
        // Ranges are kept in the order they are attached; one attached twice is drawn twice.
        ranges.add(range);
    } // THE END

    public void draw(Graphics g) {
        if(! is_ready_to_draw ) return;
        if(dev == null) return;
        int x = (int) dev.x;
        int y = (int) dev.y;
        int w = (int) dev.width;
        int h = (int) dev.height;
        // One pixel wider and taller so bars on the right and bottom edges stay visible.
        g.setClip(new Rectangle(x, y, w + 1, h + 1));
        if(shapes.size() > 0) {
            PathIterator pi;
            double [] coords = new double[6];
            int [] px = new int[2];
            int [] py = new int[2];
            for(int i = 0; i < shapes.size(); i++) {
                // Only the first two path points are read, giving the start and end x of the
                // range; their device y is not used.
                pi = ((Shape) shapes.get(i)).getPathIterator(null);
                pi.currentSegment(coords);
                px[0] = (int) coords[0];
                // The bar sits at 90% of the viewport height below its top; e.g. y 20 and h 200
                // give 200.
                py[0] = (int) (y + h * 0.9);
                pi.next();
                pi.currentSegment(coords);
                px[1] = (int) coords[0];
                py[1] = py[0];
                // attrib shares its index with shapes because plot fills both in the same loop.
                g.setColor(((PlotAttributes) attrib.get(i)).getColor());
                g.drawPolyline(px, py, 2);
                int x1 = px[0];
                int x2 = px[1];
                int y0 = py[0];
                px[0] = x1;
                px[1] = x1;
                // End caps are 20 pixels tall, centered on the bar.
                py[0] = y0 - 10;
                py[1] = y0 + 10;
                g.drawPolyline(px, py, 2);
                px[0] = x2;
                px[1] = x2;
                g.drawPolyline(px, py, 2);
            }
        }
    } // THE END

    public void plot() {
        is_ready_to_draw = false;
        dev = graphic_canvas.getCanvasViewport();
        wcst = graphic_canvas.getTransform();
        if(ranges.size() > 0) {
            shapes.clear();
            attrib.clear();
            for(int i = 0; i < ranges.size(); i++) {
                DataSet r = (DataSet) ranges.get(i);
                // Each range needs at least two points; only indexes 0 and 1 are used.
                double [] xpt = r.getXData();
                double [] ypt = r.getYData();
                // Range data are converted from standard units to the axis units; if conversion
                // throws, the unconverted values are used.
                if(xunits != null) {
                    try {
                        xpt = XUnits.convert(xpt, XUnits.GetStandardUnits(), xunits);
                    } catch(Exception e) {;}
                }
                GeneralPath range = new java.awt.geom.GeneralPath();
                range.moveTo((float) xpt[0], (float) ypt[0]);
                range.lineTo((float) xpt[1], (float) ypt[1]);
                // Converted to device space here so draw only reads pixel coordinates.
                range = wcst.transformToDevice(range);
                shapes.add(range);
                attrib.add(r.getPlotAttributes());
            } // for
        } // if
        is_ready_to_draw = true;
        super.plot();
    } // THE END

    /**
     * Sets the units of the X axis to those provided as input.
     * @param units The new units
     */
    public void setXUnits(Units units) {
        // Requires an XUnits instance; any other Units type throws ClassCastException.
        this.xunits = (XUnits) units;
        super.setXUnits(units);
    } // THE END
} // THE END
