/*
 * Base class for layers stacked over a GraphicCanvas. Each layer is a transparent JComponent
 * placed in the centre of the wrapped canvas and registered as that canvas's decorator, which
 * links the layers into a chain. Most GraphicCanvas calls are forwarded down to the wrapped
 * canvas, while plot() and print(Graphics) pass up to the layer above. Mouse events are re-sent to
 * the wrapped component so input still reaches it, and subclasses supply draw(), which is called
 * from painting and printing.
 */
package graphics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

import util.Units;

public abstract class CanvasDecorator extends JComponent 
			implements GraphicCanvas, Plottable, Printable{
    /**
     * graphic_canvas is the layer below, and decorator is the layer above, which stays null for
     * the topmost layer.
     */
    protected GraphicCanvas graphic_canvas;
    protected GraphicCanvas decorator = null;
    protected boolean printing = false;
    private Component component;
    
    public CanvasDecorator (GraphicCanvas graphic_canvas) {
        this.graphic_canvas = graphic_canvas;
        // The wrapped canvas stores this layer as its decorator, just as setDecorator below stores
        // the layer above this one.
        graphic_canvas.setDecorator(this);
	// graphic_canvas must be a Component and a Container, or these casts throw ClassCastException.
	component = (Component) graphic_canvas;
	// Non-opaque, so the wrapped canvas's drawing shows through this layer.
	setOpaque(false);
	setLayout(new BorderLayout());
	((Container) graphic_canvas).add(this,BorderLayout.CENTER);	
	addMouseMotionListener(
	    new MouseMotionAdapter() {
		public void mouseDragged(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
		public void mouseMoved(MouseEvent event) {
		    try {
			// A NullPointerException during a moved event is dropped; other event handlers let it
			// propagate.
			dispatchMouseEvent(event);
		    }
		    catch(NullPointerException npe) {
		    }
		}
	    }
	);
	addMouseListener(
	    new MouseAdapter() {
		public void mouseClicked(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
		public void mouseEntered(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
		public void mouseExited(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
		
		public void mousePressed(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
		public void mouseReleased(MouseEvent event) {
		     dispatchMouseEvent(event);
		}
	    }
	);
    }
    public void attachDataSet (DataSet data_set) {
        graphic_canvas.attachDataSet(data_set);
    }
    public void attachRange (DataSet data_set) {
        graphic_canvas.attachRange(data_set);
    }
    final void dispatchMouseEvent(MouseEvent e) {
	// The event is rebuilt with the wrapped component as its source, keeping id, time, modifiers,
	// point, click count and popup flag.
	component.dispatchEvent(new MouseEvent(component,e.getID(),
		e.getWhen(),e.getModifiers(),e.getPoint().x,
	    	e.getPoint().y,
	    	e.getClickCount(),e.isPopupTrigger()));
    }
    public abstract void draw(Graphics g);
    public AxisType getAxisType () {
        return(graphic_canvas.getAxisType());
    }

    public int getBottomBorder () {
        return(graphic_canvas.getBottomBorder());
    }

    public Viewport getCanvasViewport () {
        return(graphic_canvas.getCanvasViewport());
    }
    public Component getComponent ()  {
        return(graphic_canvas.getComponent());
    }

    public Graphics2D getGraphics2D () {
        return(graphic_canvas.getGraphics2D());
    }
    public JComponent getJComponent() {
	return(graphic_canvas.getJComponent());
    }
    public int getLeftBorder () {
        return(graphic_canvas.getLeftBorder());
    }
    public Object getOriginalObject() {
        return(graphic_canvas.getOriginalObject());
    }
    public String getOriginalObjectID() {
        return(graphic_canvas.getOriginalObjectID());
    }
    public int getRightBorder () {
        return(graphic_canvas.getRightBorder());
    }
    public int getTopBorder () {
        return(graphic_canvas.getTopBorder());
    }
    public WCSTransform getTransform () {
        return(graphic_canvas.getTransform());
    }
    public Viewport getWCSViewport () {
        return(graphic_canvas.getWCSViewport());
    }
    public Units getXUnits() {
        return(graphic_canvas.getXUnits());
    }
    public Units getYUnits() {
        return(graphic_canvas.getYUnits());
    }
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	// This layer draws after the default painting.
	draw(g);
    }
    public void plot () {
	// Passes plot upward, so each layer that recomputes and then calls super.plot(), as AxisCanvas
	// does, refreshes everything above it.
	if (decorator != null) {
	    ((Plottable) decorator).plot();
	}
    }
    public void print(Graphics g) {
	// This layer draws first and then the layers above it, so output stacks bottom to top.
	draw(g);
	if(decorator!=null) {
	    decorator.print(g);
	}
    }   
    public int print (Graphics g, PageFormat format, int page_index)
				throws PrinterException {
	// printing is true only while the wrapped canvas prints, so subclasses can tell a print pass
	// from a screen paint.
	printing = true;
        int code = graphic_canvas.print(g,format,page_index);
	printing = false;
	return(code);
    }
    public void reset() {
	graphic_canvas.reset();
    }
    public void setAxisType (AxisType axis_type) {
        graphic_canvas.setAxisType(axis_type);
    }

    public void setBorders (int left, int right, int top, int bottom) {
        graphic_canvas.setBorders(left, right, top, bottom);
    }
    public void setDecorator (GraphicCanvas decorator) {
        this.decorator = decorator;
    }
    public void setMinimumSizes (Dimension size) {
	// The minimum size is applied to this layer and to the wrapped canvas, and setSizes does the
	// same for the preferred size.
	this.setMinimumSize(size);
	graphic_canvas.setMinimumSizes(size);
    }
    public void setOriginalObject (Object original_object) {
        graphic_canvas.setOriginalObject(original_object);
    }
    public void setOriginalObjectGraphicsID (String graphics_id) {
        graphic_canvas.setOriginalObjectGraphicsID(graphics_id);
    }
    public void setOriginalObjectID (String childid) {
        graphic_canvas.setOriginalObjectID(childid);
    }
    public void setSizes (Dimension size) {
	this.setPreferredSize(size);
	graphic_canvas.setSizes(size);
    }
    public void setWCSViewport (Viewport wcs_viewport) {
        graphic_canvas.setWCSViewport(wcs_viewport);
    }
    public void setXUnits (Units units) {
        graphic_canvas.setXUnits(units);
    }
    public void setYUnits (Units units) {
        graphic_canvas.setYUnits(units);
    }
    public void stopCursorObservation () {
        graphic_canvas.stopCursorObservation();
    }
    public void undoWCSViewport () {
        graphic_canvas.undoWCSViewport();
    }
}
