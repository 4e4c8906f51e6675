package graphics;

import java.awt.Dimension;

/**
 * Maps the WCS viewport onto the device viewport with the axes that the axis type makes
 * logarithmic going through Elog.Elog10, as the log ticks of AxisTools do; the others stay
 * linear.
 */
public class WCSLogTransform extends WCSLinearTransform {
//== PRIVATE VARIABLES ========================================================

    private boolean [] log; //Log flags of the X and Y axes.

//== CONSTRUCTORS =============================================================

    public WCSLogTransform(Viewport wcs, Viewport dev, Dimension size,
                           int borderLeft, int borderBottom, AxisType type) {
        super(wcs, dev, size, borderLeft, borderBottom);
        log = new boolean[2];
        log[0] = (type == AxisType.LOGX || type == AxisType.LOGLOG);
        log[1] = (type == AxisType.LOGY || type == AxisType.LOGLOG);
    } // THE END

//== PROTECTED METHODS ========================================================

    protected double scale(double v, boolean x_axis) {
        return log[x_axis ? 0 : 1] ? Elog.Elog10(v) : v;
    } // THE END

    protected double unscale(double v, boolean x_axis) {
        return log[x_axis ? 0 : 1] ? Elog.Pow10(v) : v;
    } // THE END
} // THE END
