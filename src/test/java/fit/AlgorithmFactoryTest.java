/*
 * Runs AlgorithmFactory.GetFromWidget on a separate thread, which stores the algorithm it returns
 * in a field, while the test thread finds the "Algorithm selection" dialog and makes a choice,
 * either by clicking a list entry or by typing a class name. Each test waits for the dialog to
 * close before checking the stored choice.
 */
package fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.waitForWindow;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** The algorithm chooser that the AlgorithmFactory demo opens and prints the choice of. */
public class AlgorithmFactoryTest {

	private MinimizationAlgorithm chosen;

	private JDialog openChooser() throws InterruptedException {
		// GetFromWidget returns only once a choice is made, so it runs apart; chosen is written
		// from that thread.
		Thread caller = new Thread(() -> chosen = AlgorithmFactory.GetFromWidget());
		caller.start();
		return (JDialog) waitForWindow("Algorithm selection");
	}

	private void waitForChoice(JDialog dialog) throws InterruptedException {
		// Up to 100 polls of 50 ms while the dialog shows, then 100 ms more so the caller can
		// store its result.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) Thread.sleep(50);
		Thread.sleep(100);
	}

	@Test
	public void clickedEntryIsReturned() throws Exception {
		JDialog dialog = openChooser();
		JList list = findAll(dialog, JList.class).get(0);
		assertEquals(" Simplex minimization ", list.getModel().getElementAt(0));
		onEdt(() -> {
			Rectangle cell = list.getCellBounds(1, 1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 1, false));
		});
		waitForChoice(dialog);
		assertTrue(chosen instanceof LevenbergMarquardt);
		assertEquals("Levenberg-Marquardt ", chosen.toString());
	}

	@Test
	public void typedClassNameIsReturned() throws Exception {
		JDialog dialog = openChooser();
		JTextField name = findAll(dialog, JTextField.class).get(0);
		onEdt(() -> {
			// postActionEvent fires the field's action listeners as Enter would.
			name.setText("fit.Amoeba");
			name.postActionEvent();
		});
		waitForChoice(dialog);
		assertTrue(chosen instanceof Amoeba);
	}
}
