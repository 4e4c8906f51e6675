package graphics;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * MouseMotionListener for the Cursor Canvas
 */
final class CursorMotionListener extends MouseMotionAdapter {

	private final CursorCanvas canvas;

	/**
	 * Sole constructor.
	 * @param instance the controlled CursorCanvas
	 */
	CursorMotionListener(CursorCanvas instance) {
		canvas = instance;
	}

	/** Handle user dragging; with shift held the cursor is erased */
	public void mouseDragged(MouseEvent e) {
		// With shift held, dragging hides the cross without moving it.
		if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0)
			canvas.onMouseMoveOrDrag(e);
		else
			canvas.eraseCursor();
	}

	/** Handle mouse move */
	public void mouseMoved(MouseEvent e) {
		try {
			// With shift held, moving the mouse neither moves nor redraws the cross.
			if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0)
				canvas.onMouseMoveOrDrag(e);
		} catch (NullPointerException ignore) {}
	}
}
