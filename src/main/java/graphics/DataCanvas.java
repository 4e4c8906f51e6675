/*
 * Plots one or more data sets as polylines with optional symbols inside a bordered area of a Swing
 * component, and supports shift-click identification and shift-drag ghost outlines. Data sets are
 * attached first. plot then builds a world viewport from their bounds, a device viewport from the
 * size and borders, a linear or log transform between the two, and one device-space path per data
 * set, kept at the same index as its data set and attributes. Screen painting and printing both go
 * through draw, which waits for the ready flag that plot clears and sets. An optional decorator is
 * plotted after each plot and printed after each print.
 */
package graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import util.Units;
import util.YUnits;

public class DataCanvas extends JComponent implements GraphicCanvas, Plottable, Printable {

 /**
  * Data sets in attach order; each index matches the entries in datawcs, shapes and attrib, which
  * lets findShape map a hit back to its data set.
  */
 private Vector data_set_storage = new Vector();
 Vector shapes = new Vector();
 private Vector attrib = new Vector();
 /**
  * Bounds of each data set, recorded when it is attached and unioned by plot.
  */
 private Vector datawcs = new Vector();
 private GraphicCanvas decorator = null;
 /**
  * Graphics of the last screen paint, exposed through getGraphics2D.
  */
 private Graphics2D g2d = null;
 protected boolean printing = false;
 private WCSTransform wcst = null;
 private YUnits yunits = null;
 private Units xunits = null;
 private Viewport wcs = null;
 private Viewport dev = null;
 private Dimension dim = null;
 private int borderBottom = 50;
 private int borderTop = 20;
 private int borderLeft = 90;
 private int borderRight = 20;
 private AxisType axis_type = AxisType.GetDefault();
 ToolTipManager ttm;
 /**
  * Location of the last shift-click and the tooltip text found for it; null text shows no tooltip.
  */
 Point ttloc;
 String ttt;
 /**
  * Separate XOR-mode graphics for the ghost, renewed on each screen draw, so drawing the same
  * outline twice removes it.
  */
 private Graphics2D mg = null;
 GeneralPath gshape = null;
 private AffineTransform gat = new AffineTransform();
 private Color ghostcolor;
 /**
  * Tracks whether the ghost is on screen, so paintGhost and eraseGhost keep the XOR draws paired.
  */
 boolean ghost_is_showing = false;
 /**
  * cx, cy is the current drag point and ox, oy the point where the drag picked the shape; the
  * ghost is shifted by their difference.
  */
 int cx = 0;
 int cy = 0;
 int ox = 0;
 int oy = 0;
 int kshape;
 private Object origin = null;
 private String origin_id = null;
 private String origin_gid = null;
 /**
  * Cleared while plot rebuilds the transform and shapes, and read by draw to skip painting until
  * they are complete.
  */
 private volatile boolean is_ready_to_draw = false;
 
 public DataCanvas() {
  ghostcolor = GraphicsProperties.GetColor("GhostColor");
  setLayout(new BorderLayout());
  setOpaque(false);
  setDoubleBuffered(false);
  ttm=ToolTipManager.sharedInstance();
  ttm.registerComponent(this);
  addComponentListener(new ComponentAdapter() {
    public void componentResized(ComponentEvent e) {
     // Forgets the cached size so that plot reads the new one from getSize.
     setDim(null);
     plot();
    }
   }
  );
  addMouseMotionListener(new MouseMotionAdapter() {
    public void mouseDragged (MouseEvent e) {
     // Only shift-drags move a ghost: the first such event picks a shape within 10 pixels of the
     // pointer, and later events move its outline.
     if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) {
      if(gshape == null) {
       kshape = findShape (e.getPoint());
       if(kshape >= 0 && gshape == null) {
        gshape = (GeneralPath) (shapes.elementAt(kshape));
        ox = e.getPoint().x;
        oy = e.getPoint().y;
        // Draws at the previous cx, cy; the erase that follows draws the same outline again, which
        // cancels it under XOR before the redraw at the new point.
        paintGhost ();
       }
      }
      if(gshape != null) {
       eraseGhost ();
       cx = e.getPoint().x;
       cy = e.getPoint().y;
       paintGhost ();
      }
     }
    }
    public void mouseMoved (MouseEvent e) {
     try {
      if(ttt != null) {
       // Moving more than 5 pixels on either axis from the clicked point drops the tooltip text.
       if(Math.abs(e.getPoint().x-ttloc.x) > 5 ||
	  Math.abs(e.getPoint().y-ttloc.y) > 5) {
	ttt = null;
       }
      }
      // A plain move after a drag ends the ghost: it is erased once and the picked shape is
      // released, so the next shift-drag picks again.
      if(gshape != null) {
       if(ghost_is_showing) {
	eraseGhost();
       }
       gshape = null;
      }
     } catch (NullPointerException ex) {}
    }
   }
  );
  addMouseListener(new MouseAdapter() {
    public void mouseClicked (MouseEvent e) {
     if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) {
      Point p;
      p = e.getPoint();
      ttloc = p;
      displayShapeIdentifier(p);
      // Sends a synthetic mouse-moved event at the same point so that the tooltip manager, a
      // registered listener, shows the new text; the distance check in mouseMoved sees no movement
      // and keeps it.
      dispatchEvent(new MouseEvent(getComponent(), 
				   MouseEvent.MOUSE_MOVED,
				   e.getWhen(), e.getModifiers(), 
				   e.getPoint().x,e.getPoint().y,
				   e.getClickCount(),e.isPopupTrigger()));
     }
    }
    public void mouseEntered (MouseEvent e) {
     // Gives near-instant tooltips while the pointer is over the canvas. On exit the values go
     // back to the Swing defaults, because the shared manager affects every component.
     ttm.setInitialDelay(10);
     ttm.setDismissDelay(5000);
     ttm.setReshowDelay(5000);
    }
    public void mouseExited (MouseEvent e) {
     ttm.setInitialDelay(750);
     ttm.setDismissDelay(4000);
     ttm.setReshowDelay(500);
    }
   }
  );
 }
 
 /**
  * Bounds are read once here, so later changes to the data do not move the default world viewport.
  */
 public void attachDataSet(DataSet ds) {
  data_set_storage.add(ds);
  datawcs.add(new Viewport(ds.getXMin(),ds.getXMax(),ds.getYMin(),ds.getYMax()));
 }
 
 public void attachRange(DataSet data_set) {}

 final void displayShapeIdentifier(Point p) {
  int shape = findShape(p);
  if(shape >= 0) {
   // Shapes are built in data set order, so the shape index is also the data set index.
   DataSet ds = (DataSet)data_set_storage.elementAt(shape);
   ttt=ds.getID();
  }
 }
 
 public void draw(Graphics g) {
  // dev is null before the first plot and after setBorders, so the plot is rebuilt before drawing.
  if(dev == null) {
   plot();
  }
  // Draws nothing until plot has finished building dev, wcst and shapes; plot repaints when it ends.
  if (!is_ready_to_draw) return;
  /* Draw graphics ID, if set */
  if(origin_gid != null) {
   Graphics2D g2 = (Graphics2D) g;
   g2.setColor(GraphicsProperties.GetColor("ForegroundColor"));
   FontMetrics fm = g2.getFontMetrics();
   // Example: with the default left border 90, the default top border 20 and a font height of 15,
   // the ID is drawn at x 106, baseline y 49.
   int sx=getLeftBorder()+10;	
   int sy=getTopBorder()+10;
   sx = sx + 6;
   sy = sy + fm.getHeight() + 4;
   g2.drawString(origin_gid,(float)sx,(float)sy);
  }
  if(shapes.size() > 0) {
   // Printing draws the shapes as Java2D paths on a copy of the graphics, so the print scale
   // applies to them; the screen branch below draws integer polylines instead.
   if(printing) {
    Graphics2D g2dp;
    g2dp = (Graphics2D)g.create();
    g2dp.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    // The clip extends one pixel past the viewport width and height so the right and bottom edges
    // stay visible.
    g2dp.setClip(new Rectangle((int)dev.getX(),(int)dev.getY(),(int)dev.getWidth()+1,(int)dev.getHeight()+1));
    for(int k=0;k<shapes.size();k++) {
     PlotAttributes pa = (PlotAttributes)attrib.elementAt(k);
     g2dp.setColor(pa.getColor());
     if(pa.connect()) {
      g2dp.draw((Shape)(shapes.elementAt(k)));
     }
     // Symbols are skipped when the symbol's text equals that of Symbol.NO_SYMBOL.
     if(!(pa.getSymbol()).toString().equals(Symbol.NO_SYMBOL.toString())) {
      drawSymbols (g2dp, (Shape)shapes.elementAt(k), pa);
     }
    }
    g2dp.dispose();
   } else {
    if(mg != null) mg.dispose();
    // Fresh XOR graphics for the ghost are created from the component on each paint, after the
    // previous one is disposed.
    mg = (Graphics2D)getGraphics();
    if(mg != null) {
     mg.setXORMode(ghostcolor);
    }
    g2d = (Graphics2D)g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    g2d.setClip(new Rectangle((int)dev.getX(),(int)dev.getY(),(int)dev.getWidth()+1,(int)dev.getHeight()+1));
    double [] coord = new double [6];
    int maxpoints = 0;
    // The first pass counts the segments of the longest path, so that one pair of arrays serves
    // every shape.
    for(int i=0;i<shapes.size();i++) {
     Shape shape = (Shape)(shapes.elementAt(i));
     PathIterator pi = shape.getPathIterator(null);
     int icount = 0;
     while (!pi.isDone()) {
      icount++;
      pi.next();
     }
     maxpoints = Math.max(maxpoints,icount);
    }
    int [] ux = new int[maxpoints];
    int [] uy = new int [maxpoints];
    for(int k=0;k<shapes.size();k++) {
     Shape shape = (Shape)(shapes.elementAt(k));
     PathIterator pi = shape.getPathIterator(null);
     int icount = 0;
     while (!pi.isDone()) {
      // Keeps the end point of each segment, truncated to int.
      pi.currentSegment(coord);
      ux [icount] = (int)coord[0];
      uy [icount] = (int)coord[1];
      icount++;
      pi.next();
     }
     PlotAttributes pa = (PlotAttributes)attrib.elementAt(k);
     g.setColor(pa.getColor());
     if(pa.connect()) {
      // Example: a path of 4 points gives icount 4 and a 3-segment polyline; entries past icount
      // left over from a longer shape are ignored.
      g.drawPolyline(ux,uy,icount);
     }
     if(!(pa.getSymbol()).toString().equals(Symbol.NO_SYMBOL.toString())) {
      drawSymbols (g2d, (Shape)shapes.elementAt(k), pa);
     }
    }
   }
  }
 }
 
 /**
  * Draws the picked path shifted by the drag offset, working on a clone so the stored shape stays
  * put. Example: picked at (100, 50) and dragged to (130, 40), the shift is (30, -10).
  */
 private void drawGhostDataSet() {
  if(mg != null && gshape != null) {
   gat.setToTranslation(cx-ox, cy-oy);
   GeneralPath gs = (GeneralPath) gshape.clone();
   gs.transform(gat);
   double [] coord = new double [6];
   PathIterator pi = gs.getPathIterator(null);
   int icount = 0;
   while (!pi.isDone()) {
    icount++;
    pi.next();
   }
   int [] ux = new int[icount];
   int [] uy = new int [icount];
   int ik = 0;
   pi = gs.getPathIterator(null);
   while (!pi.isDone()) {
    pi.currentSegment(coord);
    ux[ik] = (int)coord[0];
    uy[ik] = (int)coord[1];
    ik++;
    pi.next();
   }
   // Under XOR, a second call at the same offset restores the pixels, which is why paintGhost and
   // eraseGhost gate this on ghost_is_showing.
   mg.drawPolyline(ux,uy,ik);
  }
 }

 /**
  * Draws the data set's symbol at each vertex of the path, truncated to whole pixels.
  */
 private void drawSymbols (Graphics2D g, Shape shape,PlotAttributes pa) {
  double [] coord = new double [6];
  PathIterator pi = shape.getPathIterator(null);
  Symbol symbol = pa.getSymbol();
  g.setColor(pa.getColor());
  while (!pi.isDone()) {
   pi.currentSegment(coord);
   symbol.draw(g,new Point((int)coord[0],(int)coord[1]));
   pi.next();
  }
 }
 
 final void eraseGhost() {
  if(ghost_is_showing) {
   drawGhostDataSet();
   ghost_is_showing = false;
  }
 }
 
 /**
  * Returns the index of the first shape with a segment within 10 pixels of p, or -1; 100 is the
  * squared distance. Example: a point 6 pixels from a segment gives 36 and matches. A one-point
  * shape has no segment and is never found.
  */
 final int findShape (Point p) {
  AffineTransform at = new AffineTransform();
  double [] vs = new double [6];
  double [] ve = new double [6];
  double delta;
  double px,py;
  int result = -1;
  if(shapes.size()>0) {
   for(int i=0;i<shapes.size();i++) {
    PathIterator ti = ((Shape)shapes.elementAt(i)).getPathIterator(at);
    ti.currentSegment(vs);
    px = (double)p.x;
    py = (double)p.y;
    ti.next();
    while (!ti.isDone()) {
     ti.currentSegment(ve);
     delta = Line2D.ptSegDistSq(vs[0],vs[1],ve[0],ve[1],px,py);
     if(delta < 100.d) {
      result = i;
      break;
     }
     vs[0] = ve[0];
     // The segment end becomes the next start, so each pass tests a pair of consecutive vertices.
     vs[1] = ve[1];
     ti.next();
    }
    if(result >= 0) {
     break;
    }
   }
  }
  return result;
 }
 public AxisType getAxisType() {
  return axis_type;
 }
 public int getBottomBorder() {
  return borderBottom;
 }
 public Viewport getCanvasViewport() {
  return dev;
 }
 public Component getComponent() {
  return this;
 }
 public Graphics2D getGraphics2D() {
  return g2d;
 }
 public JComponent getJComponent() {
  return this;
 }
 public int getLeftBorder() {
  return borderLeft;
 }
 public Object getOriginalObject() {
  return origin;
 }
 public String getOriginalObjectID() {
  return origin_id;
 }
 public int getRightBorder() {
  return borderRight;
 }
 public String getToolTipText() {
  return ttt;
 }
 public String getToolTipText(MouseEvent e) {
  // Every location gets the same text, set by the last shift-click.
  return getToolTipText();
 }
 public int getTopBorder() {
  return borderTop;
 }
 public WCSTransform getTransform() {
  return wcst;
 }
 public Viewport getWCSViewport() {
  return wcs;
 }
 public Units getXUnits() {
  return xunits;
 }
 public Units getYUnits() {
  return yunits;
 }
 public void paintComponent(Graphics g) {
  super.paintComponent(g);
  draw(g);
 }
 final void paintGhost() {
  if(!ghost_is_showing) {
   drawGhostDataSet();
   ghost_is_showing = true;
  }
 }
 public void plot() {
  /* Make sure we don't try to draw before this plot ends */
  is_ready_to_draw = false;
  /* If WCS viewport not set, use the default one (build it) */
  if(wcs == null) {
   // With no data, the world viewport is the unit square; otherwise it is the union of all data
   // set bounds. Example: sets spanning x 0 to 5 and x 3 to 10 give x 0 to 10.
   if(data_set_storage.size() < 1) {
    wcs =new Viewport(0.d,1.d,0.d,1.d);
   } else {
    DataSet ds = (DataSet) (data_set_storage.firstElement());
    wcs =new Viewport(ds.getXMin(),ds.getXMax(),ds.getYMin(),ds.getYMax());
    if(data_set_storage.size() > 1) {
     for(int k = 1;k<data_set_storage.size();k++) {
      Viewport p = (Viewport) (datawcs.elementAt(k));
      // The union is written back into wcs, with Viewport used as a Rectangle2D.
      Rectangle2D.union(wcs,p,wcs);
     }
    }
    if(yunits != null) {
     // Inverted y units swap the y limits, but only when the viewport is built from data; a
     // viewport given to setWCSViewport is used as it is.
     if(yunits.isInverted()) {
      wcs = new Viewport(wcs.getXMin(),wcs.getXMax(),wcs.getYMax(),wcs.getYMin()); 
     }
    }
   }
  }
  // A zero range on either axis is replaced by 0 to 1; for example, data with every x equal to 3
  // is plotted on x 0 to 1.
  if(Math.abs(wcs.getXMax()-wcs.getXMin()) == 0.d) {
   wcs = new Viewport(0.d,1.d,wcs.getYMin(),wcs.getYMax());
  }
  if(Math.abs(wcs.getYMax()-wcs.getYMin()) == 0.d) {
   wcs = new Viewport(wcs.getXMin(),wcs.getXMax(),0.d,1.d);
  }
  if(dim == null) {
   dim = getSize();
  }
  // Example: a 400 by 300 size with the default borders gives a device area from x 90 to 380 and
  // from y 20 to 250.
  dev = new Viewport(borderLeft, dim.width-borderRight,
		     borderTop,dim.height-borderBottom);
  // Any axis type other than LINEAR goes to the log transform, which is passed the type.
  if(axis_type == AxisType.LINEAR) {
   wcst = new WCSLinearTransform(wcs, dev, dim, borderLeft, borderBottom);
  } else {
   wcst = new  WCSLogTransform (wcs, dev, dim, borderLeft, borderBottom,
				axis_type);
  }
  if(data_set_storage.size() > 0) {
   // Shapes and attributes are rebuilt only when data sets exist; with none, the previous lists
   // are kept.
   shapes.clear();
   attrib.clear();
   for(int i=0;i<data_set_storage.size();i++) {
    DataSet ds = (DataSet) (data_set_storage.elementAt(i));
    double [] xd = ds.getXData();
    double [] yd = ds.getYData();
    GeneralPath path = new GeneralPath();
    // Each data set needs at least one point, because the first one is read without a check. The
    // path is built in world coordinates and then mapped to device pixels.
    path.moveTo((float)xd[0],(float)yd[0]);
    for(int k=1;k<ds.getNData();k++) {
     path.lineTo((float)xd[k], (float)yd[k]);
    }
    shapes.add(wcst.transformToDevice(path));
    attrib.add(ds.getPlotAttributes());
   }
  }
  // The flag is set before the decorator plots and before repaint, so that draws can proceed.
  is_ready_to_draw = true;
  if(decorator != null) {
   ((Plottable)decorator).plot();
  }
  repaint();
 }
 public int print(Graphics g,PageFormat pf,int pn) throws PrinterException {
  // Printing uses a single page.
  if(pn >= 1) {
   return NO_SUCH_PAGE;
  }
  printing = true;
  Graphics2D g2 = (Graphics2D)g;
  int x0 = g2.getClipBounds().x;
  int y0 = g2.getClipBounds().y;
  if(dim == null) {
   dim = getSize();
  }
  // Example: an imageable area of 468 by 648 and a 400 by 300 canvas give min(448/400, 628/300) =
  // 1.12.
  double scale = Math.min((pf.getImageableWidth()-20)/dim.width,
			  (pf.getImageableHeight()-20)/dim.height);
  String s;
  FontMetrics fm;
  int sx,sy;
  Font font = null;
  try {
   Object obj = getOriginalObject();
   // The label is the result of calling getName on the original object by reflection; any failure,
   // such as no original object or no such method, just leaves the label out.
   Method mname = obj.getClass().getMethod("getName",null);
   s = (String)mname.invoke(obj,null);
   font = Font.decode("SansSerif-12");
   fm = getFontMetrics(font);
   sx = fm.stringWidth(s) + 6;
   sy = fm.getHeight() + 4;
   g2.setFont(font);
   // The label sits below the scaled plot: the plot height plus one text line, scaled by the same
   // factor.
   g2.drawString(s,x0,(float)(pf.getImageableY()+(dim.height+sy)*scale));
  } catch (Exception e) {}
  // Moves to the clip origin and scales so the device-space shapes fit the page; draw then takes
  // its printing branch.
  g2.translate(x0,y0);
  g2.scale(scale,scale);
  draw(g);
  if(decorator != null) {
   decorator.print(g);
  }
  printing = false;
  return PAGE_EXISTS;
 }
 /**
  * Clearing the world viewport makes plot rebuild it from the data bounds.
  */
 public void reset() {
  wcs = null;
  plot();
 }
 public void setAxisType (AxisType atype) {
  // Takes effect at the next plot.
  axis_type = atype;
 }
 public synchronized void setBorders (int left, int right, int top, int bottom) {
  // Negative borders are clamped to zero, and clearing dev makes the next draw replot with the new
  // borders.
  borderLeft = Math.max(left,0);
  borderRight = Math.max (right,0);
  borderTop = Math.max(top,0);
  borderBottom = Math.max(bottom,0);
  dev = null;
 }
 public void setDecorator (GraphicCanvas decor) {
  decorator = decor;
 }
 final void setDim (Dimension d) {
  // Null makes the next plot read the current size.
  dim = d;
 }
 public void setMinimumSizes (Dimension d) {
  super.setMinimumSize(d);
 }
 public void setOriginalObject (Object obj) {
  origin = obj;
 }
 public void setOriginalObjectGraphicsID (String gid) {
  origin_gid = gid;
 }
 public void setOriginalObjectID (String objectID) {
  origin_id = objectID;
 }
 public void setSizes (Dimension d) {
  super.setPreferredSize(d);
 }
 public void setWCSViewport (Viewport vp) {
  wcs = vp;
  plot();
 }
 public void setXUnits (Units aunits) {
  xunits = aunits;
 }
 public void setYUnits (Units aunits) {
  if(aunits != null) {
   // Non-null units must be YUnits, or the cast throws ClassCastException.
   yunits = (YUnits) aunits;
  } else {
   yunits = null;
  }
 }
 public void stopCursorObservation() {}
 public void undoWCSViewport() {
 }
}
