/*
 * Draws a crosshair cursor over a decorated canvas with XOR painting, and keeps it in step with a
 * shared WCSCursor position. Mouse and arrow-key input set a pixel position. updateCursor maps
 * that position through the plot transform into world coordinates in standard units, then passes
 * it to WCSCursor. update() reads the position back, converts it to device pixels and moves the
 * cross. plot() must fetch the transform first; until then draw() and updateCursor do nothing.
 */
package graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Observable;
import java.util.Observer;

import util.Units;

/**
 * Draws static or moving cursor
 */
public class CursorCanvas extends CanvasDecorator implements Observer {

	/**
	 * mx,my hold the input position in pixels, nx,ny the target from update(), and cx,cy where the
	 * cross is currently drawn.
	 */
	private int mx, my, nx, ny;
	private int cx=0, cy=0;
	private boolean is_showing = false; // cursor is drawn
	private volatile boolean is_ready_to_draw = false;
	private WCSTransform wcst;
 	private Point2D.Double p = new Point2D.Double();
	private Point2D.Double pd = new Point2D.Double();
	private Component component;
	private int xoff, yoff, xsize, ysize;
	private int size = 20;
	private boolean small_cursor = false;
	private boolean system_cursor = false;
	private Graphics mg = null;
	private Color curcolor;
	Cursor crossh = new Cursor(Cursor.CROSSHAIR_CURSOR);
	private Units xunits, yunits;
	private double xconv, yconv, xconv1, yconv1;
	private Viewport dispview, stdview;
	
public CursorCanvas (GraphicCanvas canvas)
{
	super (canvas);
	curcolor = GraphicsProperties.GetColor("CrossHairColor");
	component = (Component) canvas;
	
		WCSCursor.getInstance().addObserver(this);

		addMouseMotionListener(new CursorMotionListener(this));
		addMouseListener(new CursorMouseListener(this));
		addKeyListener(new KeyListener()  {
			public void keyPressed(KeyEvent e) {
				// Arrow keys nudge the position by one pixel and then go through the same path as
				// mouse input.
				switch (e.getKeyCode()) {
					case KeyEvent.VK_LEFT:	// Move left
						mx--;
					break;
					case KeyEvent.VK_RIGHT:	// Move right
						mx++;
					break;
					case KeyEvent.VK_UP:	    // Move up
						my--;
					break;
					case KeyEvent.VK_DOWN:	// Move down
						my++;
					break;
				}
				updateCursor(e);
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});		
		
}

public void draw (Graphics g)
{
	if (!is_ready_to_draw) return;
	if (!printing) {
		if (mg != null) mg.dispose();
		mg = getGraphics();
		// In XOR mode, drawing the same lines a second time restores the pixels, so erasing is
		// just redrawing.
		mg.setXORMode(curcolor);
	}

	eraseCursor();	

	// These bounds sit just inside the border and clip the cross; for example, a left border of 10
	// and a viewport width of 400 give xoff 11 and xsize 409.
	xoff = getLeftBorder() + 1; 
	yoff = getTopBorder() + 1;
	xsize = (int) getCanvasViewport().width + xoff - 2;
	ysize = (int) getCanvasViewport().height + yoff - 2;
}

private void drawCross()
{
	if (!system_cursor) {
		if (!small_cursor) {
			// The full cross spans the whole viewport, while the small one reaches size pixels
			// (20) on each side of the centre.
			if ((cx > xoff) && (cx < xsize)) mg.drawLine(cx, yoff, cx, ysize);
			if ((cy > yoff) && (cy < ysize)) mg.drawLine(xoff, cy, xsize, cy);
		}
		else {
			if ((cx > xoff) && (cx < xsize)) mg.drawLine(cx,cy-size,cx,cy+size);
			if ((cy > yoff) && (cy < ysize)) mg.drawLine(cx-size,cy,cx+size, cy);
    } // endif
  } // endif
}

final void eraseCursor()
{
	// is_showing keeps paint and erase alternating, because a second XOR paint would wipe the
	// cross instead of drawing it.
	if (system_cursor || (mg == null) || !is_showing) return;
	drawCross();
	is_showing = false;
}

public boolean isRequestFocusEnabled() { return true; }

private void moveCursor()
{
  // The erase must happen before cx,cy change, or the old cross would stay on screen.
  eraseCursor();
  cx = nx;
  cy = ny;
  paintCursor();
}

final void onMouseMoveOrDrag(MouseEvent e) {
	mx = e.getPoint().x;
	my = e.getPoint().y;  
	updateCursor(e);
}

final void paintCursor()
{
	if (mg == null || is_showing) return;
	drawCross();
  is_showing = true;
}

public void plot () 
{
	// draw() draws nothing until this flag is set again, so it never runs before a transform has
	// been fetched.
	is_ready_to_draw = false;
	wcst = graphic_canvas.getTransform();
	is_ready_to_draw = true;
	super.plot();
}

public void setSmallCursor (boolean value) { small_cursor = value; }

public void setSystemCursor (boolean value) { system_cursor = value; }

public void setXUnits (Units xunits) {
	this.xunits = xunits;
	super.setXUnits(xunits);
}

public void setYUnits (Units yunits) {
	this.yunits = yunits;
	super.setYUnits(yunits);
}

public void stopCursorObservation ()
{
  WCSCursor.getInstance().deleteObserver(this);
  super.stopCursorObservation();
}

public void update(Observable o, Object arg) {
	try {
		// This is the reverse of updateCursor: standard units to display units, then to device
		// pixels; a NullPointerException, for example from a null wcst before plot(), skips the
		// move.
		pd = WCSCursor.getInstance().getPosition();
  	
		if (xunits != null && yunits != null) {
			xconv = xunits.convertFromStandardUnits(pd.getX(), pd.getX());
			yconv = yunits.convertFromStandardUnits(pd.getY(), pd.getX());
			pd.setLocation(xconv,yconv);
		}
  	
		pd = wcst.getDevicePosition(pd);
		nx = (int) pd.getX();
		ny = (int) pd.getY();
		moveCursor();
	} catch (NullPointerException ignore) {}
}

final void updateCursor(InputEvent e) {
	if (wcst == null) return;
	p.setLocation(mx, my);
	p = wcst.getWCSPosition(p);
	dispview = wcst.getWCSViewport();
	
	if (xunits != null && yunits != null) {
		xconv = xunits.convertToStandardUnits(p.getX(), p.getX());
		// The y conversion takes the already converted x as its second argument, and the viewport
		// corners are paired the same way.
		yconv = yunits.convertToStandardUnits(p.getY(), xconv);
		p.setLocation(xconv,yconv);

		xconv = xunits.convertToStandardUnits(dispview.getXMin(), dispview.getXMin());
		xconv1 = xunits.convertToStandardUnits(dispview.getXMax(), dispview.getXMax());
		yconv = yunits.convertToStandardUnits(dispview.getYMin(), xconv);
		yconv1 = yunits.convertToStandardUnits(dispview.getYMax(), xconv1);
	}
	else {
		xconv = dispview.getXMin();
		xconv1 = dispview.getXMax();
		yconv = dispview.getYMin();
		yconv1 = dispview.getYMax();
  }
	// The viewport is rebuilt in standard units, so it matches the converted cursor position.
	stdview = new Viewport(xconv, xconv1, yconv, yconv1);

	WCSCursor.getInstance().update(p, e, stdview, getOriginalObject(), getOriginalObjectID());
}

}
