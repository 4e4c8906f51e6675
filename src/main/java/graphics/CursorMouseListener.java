package graphics;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener for the Cursor Canvas
 */
final class CursorMouseListener extends MouseAdapter {
	
	private final CursorCanvas canvas;
	
	/**
	 * Sole constructor.
	 * @param instance the controlled CursorCanvas
	 */
	CursorMouseListener(CursorCanvas instance) {
		canvas = instance;
	}
	
	/** Handle clicking */
	public void mouseClicked(MouseEvent e) {
		canvas.updateCursor(e);
	}
	
	/** Handle mouse entering*/
	public void mouseEntered(MouseEvent e) {
		canvas.setCursor(canvas.crossh);
		// Taking focus lets the arrow keys reach the canvas key listener.
		if (!canvas.hasFocus()) canvas.requestFocus();
		canvas.paintCursor();
	}
	
	/** Handle mouse exiting */
	public void mouseExited(MouseEvent e) {
		canvas.setCursor(Cursor.getDefaultCursor());
		// Focus is given up on exit so arrow keys stop moving this cursor.
		canvas.transferFocus();
		canvas.eraseCursor();
	}
	
	public void mousePressed(MouseEvent e) {
		canvas.updateCursor(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		canvas.updateCursor(e);
	}
	
}
