/*
 * Defines the contract for a printable plotting surface: data sets and ranges are attached, and
 * plot recomputes the layout before drawing. Two viewports coexist, the device-space canvas
 * viewport and the world-coordinate viewport, with getTransform mapping between them; Grid reads
 * all three from a canvas to place its lines. Decorators such as GridCanvas are themselves
 * GraphicCanvas instances.
 */
package graphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Printable;

import javax.swing.JComponent;

import util.Units;

public interface GraphicCanvas extends Printable {
    public void attachDataSet(DataSet dataset);
    public void attachRange(DataSet ranges);
    public AxisType getAxisType();
    public int getBottomBorder();
    public Viewport getCanvasViewport();
    public Component getComponent();
    public Graphics2D getGraphics2D();
    public JComponent getJComponent();
    public int getLeftBorder();
    public Object getOriginalObject();
    public String getOriginalObjectID();
    public int getRightBorder();
    public int getTopBorder();
    public WCSTransform getTransform();
    public Viewport getWCSViewport();
    public Units getXUnits();
    public Units getYUnits();
    public void plot();
    /**
     * Overload taking only a Graphics, separate from the three-argument print inherited from
     * Printable.
     */
    public void print(Graphics graphics);
    public void reset();
    public void setAxisType(AxisType axis_type);
    public void setBorders(int left, int right, int top, int bottom);
    public void setDecorator(GraphicCanvas decorator);
    public void setMinimumSizes(Dimension size);
    public void setOriginalObject(Object object);
    public void setOriginalObjectGraphicsID(String gid);
    public void setOriginalObjectID(String id);
    public void setSizes(Dimension size);
    public void setWCSViewport(Viewport port);
    public void setXUnits(Units units);
    public void setYUnits(Units units);
    public void stopCursorObservation();
    public void undoWCSViewport();
} // THE END
