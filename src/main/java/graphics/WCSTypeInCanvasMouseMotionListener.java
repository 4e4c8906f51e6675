package graphics;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows the hand cursor while the mouse is over one of the sensitive corners
 * of the WCSTypeInCanvas.
 */
final class WCSTypeInCanvasMouseMotionListener extends MouseMotionAdapter
{
  private final WCSTypeInCanvas outer;

  WCSTypeInCanvasMouseMotionListener(WCSTypeInCanvas outer)
  {
    this.outer = outer;
  }

  public void mouseMoved(MouseEvent e)
  {
    // touch holds nulls until the first plot(), so the NullPointerException is swallowed and the
    // cursor is left as it was.
    try
    {
      int x, y;
      x = e.getPoint().x;
      y = e.getPoint().y;

      boolean touched = false;

      for(int i = 0; i < 4; i++)
      {
        if(outer.touch[i].contains(x,y))
        {
          touched = true;
        }
      }

      if(touched)
      {
        outer.setCursor(WCSTypeInCanvas.hand);
      }
      else
      {
        outer.setCursor(WCSTypeInCanvas.crossh);
      }
    } catch (NullPointerException exception) {}
  }
}
