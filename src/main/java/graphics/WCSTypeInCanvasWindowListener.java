package graphics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Applies the typed-in values when the type-in dialog is closed.
 */
final class WCSTypeInCanvasWindowListener extends WindowAdapter
{
  private final WCSTypeInCanvas outer;

  WCSTypeInCanvasWindowListener(WCSTypeInCanvas outer)
  {
    this.outer = outer;
  }

  /**
   * Closing from the window frame applies the values as OK does; a bad entry closes without
   * change.
   */
  public void windowClosing(WindowEvent e)
  {
    outer.updateWCS();
  }
}
