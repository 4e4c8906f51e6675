package util;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *  This class is a dialog component which can be used
 *  to inform the user of an error or a warning.
 */

public class ErrorDialog {

	private JFrame frame;

	/**
	 * Creates a fresh frame as owner. The message dialog is modal, so the constructor returns only
	 * after the user closes it.
	 */
	public ErrorDialog(String msg) {
		frame = new JFrame();
		makeErrorDialog(msg, frame);
	}

	public ErrorDialog(String msg, JFrame frame) {
		makeErrorDialog(msg, frame);
	}

	private void makeErrorDialog(String msg, JFrame frame) {
	    JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
