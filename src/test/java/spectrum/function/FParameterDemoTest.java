package spectrum.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.printed;
import static util.TestTools.waitForWindow;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The FParameter demo: two parameter panels, the second constrained to the first. */
public class FParameterDemoTest {

	@Test
	public void demoPanelsFollowTypedValuesAndOpenProperties() throws Exception {
		onEdt(() -> FParameter.main(new String[0]));
		JFrame found = null;
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && !findAll((JFrame) w, Parameter.ParameterGUI.class).isEmpty())
				found = (JFrame) w;
		assertNotNull(found);
		JFrame frame = found;
		List<Parameter.ParameterGUI> panels = findAll(frame, Parameter.ParameterGUI.class);
		assertEquals(2, panels.size());

		// The constrained parameter has no error: its label reads INDEF.
		List<JLabel> labels = findAll(panels.get(1), JLabel.class);
		assertEquals("Constrained", labels.get(0).getText());
		assertEquals("INDEF", labels.get(1).getText());

		// A value typed in the first panel moves the constrained one with it.
		JTextField value = findAll(panels.get(0), JTextField.class).get(0);
		String out = printed(() -> onEdt(() -> {
			value.setText("33");
			value.postActionEvent();
		}));
		assertTrue(out, out.contains("dp1:  33.0"));
		double dp2 = Double.parseDouble(out.substring(out.indexOf("dp2:") + 4).trim());
		assertEquals(3.0, dp2, 1e-9);

		// The arrow button shows its icon and opens the properties dialog.
		JButton arrow = findAll(panels.get(0), JButton.class).get(0);
		assertNotNull(arrow.getIcon());
		assertTrue(arrow.getWidth() > 0 && arrow.getHeight() > 0);
		EventQueue.invokeLater(arrow::doClick);
		JDialog dialog = (JDialog) waitForWindow("TEST");
		List<JTextField> fields = findAll(dialog, JTextField.class);
		assertEquals("10.0", fields.get(0).getText());
		assertEquals("40.0", fields.get(1).getText());
		assertEquals("Kelvin", findAll(dialog, JComboBox.class).get(0).getSelectedItem());
		onEdt(() -> {
			dialog.dispose();
			frame.dispose();
		});
	}
}
