/*
 * Checks that constructing an ErrorDialog shows a modal dialog titled Error with the message as an
 * error message. It also checks that the constructing thread stays blocked until the dialog's
 * button is pressed.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.waitForWindow;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/** The error dialog that the fitting code opens. */
public class ErrorDialogTest {

	@Test
	public void messageIsShownModallyUntilClosed() throws Exception {
		// The dialog is built off the event thread so the test can see that the constructor does
		// not return while the dialog shows.
		Thread caller = new Thread(() -> new ErrorDialog("Not a valid algorithm"));
		caller.start();
		JDialog dialog = (JDialog) waitForWindow("Error");
		try {
			assertTrue(dialog.isModal());
			JOptionPane pane = findAll(dialog, JOptionPane.class).get(0);
			assertEquals("Not a valid algorithm", pane.getMessage());
			assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
			caller.join(300);
			assertTrue(caller.isAlive());
			onEdt(() -> findAll(dialog, JButton.class).get(0).doClick());
			caller.join(5000);
			assertFalse(caller.isAlive());
		} finally {
			// Disposal runs even when an assertion fails.
			onEdt(() -> {
				dialog.getOwner().dispose();
				dialog.dispose();
			});
		}
	}
}
