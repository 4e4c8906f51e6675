package graphics;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to the WCSTypeInCanvas and sets the cursor when the
 * mouse enters or leaves it.
 */
final class WCSTypeInCanvasMouseListener extends MouseAdapter
{
  private final WCSTypeInCanvas outer;

  WCSTypeInCanvasMouseListener(WCSTypeInCanvas outer)
  {
    this.outer = outer;
  }

  /**
   * Every click is passed on; queryUser ignores clicks outside the corner squares.
   */
  public void mouseClicked(MouseEvent e)
  {
    outer.queryUser(e);
  }

  public void mouseEntered(MouseEvent e)
  {
    // Crosshair over the plot; the motion listener swaps in the hand only over a corner square.
    outer.setCursor(WCSTypeInCanvas.crossh);
  }

  public void mouseExited(MouseEvent e)
  {
    outer.setCursor(Cursor.getDefaultCursor());
  }
}
