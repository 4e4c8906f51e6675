package graphics;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Maps world coordinates (WCS) to device coordinates and back. Each method returns a new object
 * and leaves its argument alone.
 */
public interface WCSTransform {
    public Point2D.Double getDevicePosition(Point2D.Double wcs_point);
    public Point2D.Double getWCSPosition(Point2D.Double device_point);
    public Viewport getWCSViewport();
    public GeneralPath transformToDevice(GeneralPath wcs_path);
} // THE END
