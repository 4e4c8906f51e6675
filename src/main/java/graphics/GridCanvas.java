/*
 * Decorator that overlays a dashed grid on the plot area: plot records the device viewport, has
 * Grid recompute tick positions through this canvas, then passes plot on down the chain.
 */
package graphics;

import java.awt.Graphics;
import java.awt.Rectangle;

public class GridCanvas extends CanvasDecorator {
//== PRIVATE VARIABLES ========================================================

    private Viewport      dev = null;     //Viewport of device.
    /**
     * Cleared during plot so a concurrent draw skips tick arrays that are still being rebuilt.
     */
    private volatile boolean is_ready_to_draw = false; //Plot ready?
    private Grid          grid; //Grid drawer

//== CONSTRUCTORS =============================================================

    /** Constructor */
    public GridCanvas(GraphicCanvas c) {
        super(c);
        grid = new Grid(this);
    } // THE END

//== PUBLIC METHODS ===========================================================

    public void draw(Graphics g) {
        if(! is_ready_to_draw ) return;
        if(dev == null) return;
        int x = (int) dev.x;
        int y = (int) dev.y;
        int w = (int) dev.width;
        int h = (int) dev.height;
        // One extra pixel keeps lines on the far edges visible: a viewport at x 50 with width 400
        // clips to columns 50 through 450.
        g.setClip(new Rectangle(x, y, w + 1, h + 1));
        grid.draw(g);
    } // THE END

    public void plot() {
        is_ready_to_draw = false;
        dev = graphic_canvas.getCanvasViewport();
        grid.plot();
        is_ready_to_draw = true;
        super.plot();
    } // THE END
} // THE END
