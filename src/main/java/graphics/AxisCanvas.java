/*
 * Decorator layer that paints four axes over a wrapped canvas; the bottom and left axes carry
 * labels, the top and right do not. plot() recomputes all four axes, caches the device viewport,
 * marks the layer ready and passes plot on to the next decorator. draw() paints nothing until that
 * has happened.
 */
package graphics;

import java.awt.Graphics;
import java.awt.Rectangle;

public class AxisCanvas extends CanvasDecorator {
    
    private Viewport dev = null;
    private Axis top_axis;
    private Axis bottom_axis;
    private Axis left_axis;
    private Axis right_axis;
    /**
     * Volatile so a painting thread sees plot's updates; it stays false while the axes are
     * recomputed, so half-built ticks are never painted.
     */
    private volatile boolean is_ready_to_draw = false;

    public AxisCanvas (GraphicCanvas graphic_canvas) {
	super( graphic_canvas );
	top_axis = new Axis( this, Axis.TOP_AXIS, false );
	bottom_axis = new Axis( this, Axis.BOTTOM_AXIS, true );
	left_axis = new Axis( this, Axis.LEFT_AXIS, true );
	right_axis = new Axis( this, Axis.RIGHT_AXIS, false );
    }
    public void draw(Graphics g) {
	if (!this.is_ready_to_draw) return;	// plot repaints when it ends
        if (dev == null) {
            return;
        }
	
	/* Make sure that we clip on the plotting region, padding */
        /* the height and width with 1.                           */

       	int x = (int) dev.x;
	int y = (int) dev.y;
	int w = (int) dev.width; w++;
	int h = (int) dev.height; h++;
	g.setClip(new Rectangle(x,y,w,h));
	
	bottom_axis.draw(g);
	left_axis.draw(g);
	top_axis.draw(g);
	right_axis.draw(g);
    }
    public void plot() {
	this.is_ready_to_draw = false;
	top_axis.plot();
	bottom_axis.plot();
	left_axis.plot();
	right_axis.plot();
	// Fetched only after every axis has been plotted, then the ready flag is set before the layers
	// above are plotted.
	dev = graphic_canvas.getCanvasViewport();
	this.is_ready_to_draw = true;
	super.plot();	// Plot dependent
    }
    public void setTitles(String xTitle, String yTitle) {
         bottom_axis.setTitle(xTitle);
	 left_axis.setTitle(yTitle);
    }	 
}
