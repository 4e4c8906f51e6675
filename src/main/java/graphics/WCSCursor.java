package graphics;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.util.Observable;

/**
 * The crosshair position, in standard units, shared by every CursorCanvas.
 */
public class WCSCursor extends Observable {
    private static WCSCursor instance = new WCSCursor();
    private Point2D.Double position = new Point2D.Double();

    public static WCSCursor getInstance() {
        return instance;
    } // THE END

    /** Returns a copy, so callers may change it. */
    public Point2D.Double getPosition() {
        return (Point2D.Double) position.clone();
    } // THE END

    /**
     * Stores the position and tells the observers; the event, view and origin that come with it
     * are not kept.
     */
    public void update(Point2D.Double position, InputEvent e, Viewport view,
                       Object origin, String originID) {
        this.position = (Point2D.Double) position.clone();
        setChanged();
        notifyObservers();
    } // THE END
} // THE END
