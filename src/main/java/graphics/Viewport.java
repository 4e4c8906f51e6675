package graphics;

import java.awt.geom.Rectangle2D;

/**
 * A viewport is used to specify the desired limits that are to appear in the window.
 * Viewport has four fields, which together describe the dimensions of a rectangular area.
 * These fields completely describe a rectangular area. Basicly this class is a
 * Rectangle2D.Double. It is just implemented as constructor arguments extending a
 * Rectangle2D.Double.
 */
public class Viewport extends Rectangle2D.Double {
//== CONSTRUCTORS =============================================================

    /**
     * Creates a viewport with all four fields defined.
     * @param x_min The minimum X value to specify.
     * @param x_max The maximum X value to specify.
     * @param y_min The minimum Y value to specify.
     * @param y_max The maximum Y value to specify.
     */
    public Viewport(double x_min, double x_max, double y_min, double y_max) {
        // Takes min/max pairs per axis instead of x, y, width, height; e.g. (0, 10, 2, 5) gives
        // width 10 and height 3. A max below its min yields a negative size.
        super(x_min, y_min, x_max - x_min, y_max - y_min);
    } // Viewport

//== PUBLIC METHODS ===========================================================

    /**
     * Checks if the passed object is equal to this one.
     * @param obj The object that needs to be tested
     * @return Is the passed object equal to this one?
     */
    public boolean equals(Object obj) {
        // Compares exact doubles, so bounds that differ only by rounding count as unequal.
        if(obj == null) return false;
        if( ! (obj instanceof Viewport)) return false;
        if(getX() != ((Viewport) obj).getX()) return false;
        if(getY() != ((Viewport) obj).getY()) return false;
        if(getWidth() != ((Viewport) obj).getWidth()) return false;
        if(getHeight() != ((Viewport) obj).getHeight()) return false;
        return true;
    } // THE END


    /** Method getXMax */
    public double getXMax() {
        // Derived as x + width, so it can differ from the x_max passed in by floating-point
        // rounding.
        return (getX() + getWidth());
    } // getXMax


    /** Method getXMin */
    public double getXMin() {
        return getX();
    } // THE END


    /** Method getYMax */
    public double getYMax() {
        return (getY() + getHeight());
    } // getYMax


    /** Method getYMin */
    public double getYMin() {
        return getY();
    } // THE END
} // THE END
