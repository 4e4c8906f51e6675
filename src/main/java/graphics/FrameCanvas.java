/*
 * Decorator that outlines the wrapped canvas's device viewport with a rectangle in the foreground
 * color. plot copies that viewport and then continues with the inherited plot; draw does nothing
 * until this has happened.
 */
package graphics;

import java.awt.Graphics;
import java.awt.Rectangle;

public class FrameCanvas extends CanvasDecorator {
 private Viewport dev = null;
 private volatile boolean is_ready_to_draw = false;
 public FrameCanvas(GraphicCanvas gc) {
  super(gc);
 }
 public void draw(Graphics g) {
  // Draws nothing until plot has fetched the viewport.
  if (!is_ready_to_draw) return;
  if (dev == null)  {
   return;
  }
  Graphics clip = g.create();
  clip.setColor(GraphicsProperties.GetColor("ForegroundColor"));
  int sx,sy,ex,ey;
  sx=(int)dev.getX();
  sy=(int)dev.getY();
  ex=(int)dev.getWidth();
  ey=(int)dev.getHeight();
  // The clip is one pixel wider and taller so the right and bottom edges of the rectangle are
  // drawn.
  clip.setClip(new Rectangle(sx,sy,ex+1,ey+1));
  clip.drawRect(sx,sy,ex,ey);
  clip.dispose();
  
 }
 public void plot() {
  is_ready_to_draw = false;
  dev =  graphic_canvas.getCanvasViewport();
  is_ready_to_draw = true;
  super.plot();
 }
 
}
