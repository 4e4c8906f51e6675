package graphics;

import java.awt.Dimension;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Maps the WCS viewport linearly onto the device viewport. Device y grows downward, so WCS YMin
 * lands on the bottom edge and YMax on the top; a WCS viewport with YMin above YMax flips the
 * axis.
 */
public class WCSLinearTransform implements WCSTransform {
//== PRIVATE VARIABLES ========================================================

    private Viewport wcs; //Viewport in world coordinates.
    private Viewport dev; //Viewport of device.

//== CONSTRUCTORS =============================================================

    /**
     * The device viewport already holds the borders, so size and borders are not read again.
     */
    public WCSLinearTransform(Viewport wcs, Viewport dev, Dimension size,
                              int borderLeft, int borderBottom) {
        this.wcs = wcs;
        this.dev = dev;
    } // THE END

//== PUBLIC METHODS ===========================================================

    public Point2D.Double getDevicePosition(Point2D.Double p) {
        double fx = (scale(p.getX(), true) - scale(wcs.getXMin(), true)) /
                    (scale(wcs.getXMax(), true) - scale(wcs.getXMin(), true));
        double fy = (scale(p.getY(), false) - scale(wcs.getYMin(), false)) /
                    (scale(wcs.getYMax(), false) - scale(wcs.getYMin(), false));
        // A coordinate equal to -1.1E70 marks no value and stays so.
        return new Point2D.Double(p.getX() == -1.1E70 ? -1.1E70 : dev.getXMin() + fx * dev.getWidth(),
                                  p.getY() == -1.1E70 ? -1.1E70 : dev.getYMax() - fy * dev.getHeight());
    } // THE END

    public Point2D.Double getWCSPosition(Point2D.Double p) {
        double fx = (p.getX() - dev.getXMin()) / dev.getWidth();
        double fy = (dev.getYMax() - p.getY()) / dev.getHeight();
        double x = scale(wcs.getXMin(), true) + fx * (scale(wcs.getXMax(), true) - scale(wcs.getXMin(), true));
        double y = scale(wcs.getYMin(), false) + fy * (scale(wcs.getYMax(), false) - scale(wcs.getYMin(), false));
        return new Point2D.Double(unscale(x, true), unscale(y, false));
    } // THE END

    public Viewport getWCSViewport() {
        return new Viewport(wcs.getXMin(), wcs.getXMax(), wcs.getYMin(), wcs.getYMax());
    } // THE END

    /** The axis value on which the mapping is linear; here the value itself. */
    protected double scale(double v, boolean x_axis) {
        return v;
    } // THE END

    public GeneralPath transformToDevice(GeneralPath path) {
        GeneralPath result = new GeneralPath();
        double [] coord = new double[6];
        PathIterator pi = path.getPathIterator(null);
        while(!pi.isDone()) {
            int type = pi.currentSegment(coord);
            Point2D.Double p = getDevicePosition(new Point2D.Double(coord[0], coord[1]));
            if(type == PathIterator.SEG_MOVETO) result.moveTo((float) p.getX(), (float) p.getY());
            else result.lineTo((float) p.getX(), (float) p.getY());
            pi.next();
        }
        return result;
    } // THE END

    /** The inverse of scale. */
    protected double unscale(double v, boolean x_axis) {
        return v;
    } // THE END
} // THE END
