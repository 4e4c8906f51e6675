package util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Places windows on the screen.
 */
public class Recenter {

	/**
	 * Moves the window to the middle of the screen; a null size stands for the window's own size.
	 */
	public static void ScreenCenter(Component window, Dimension size) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (size == null) size = window.getSize();
		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
