/*
 * Tests a Gaussian model component from FunctionFactory through its parameters, its Swing window,
 * its constraint to another component and its printed report. Each test gets a new component in g
 * and sets values by index: 0 amplitude, 1 center, 2 FWHM. Window steps run on the event thread
 * through onEdt. Clicks that open modal dialogs are queued with invokeLater, and the test thread
 * then finds the dialog with waitForWindow. Each GUI test disposes the windows it opened.
 */
package spectrum.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.waitForWindow;

import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A model component from FunctionFactory: its parameters, their window, constraints and report. */
public class FunctionTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts from an unchanged component;
	 * factory index 0 gives the one whose report reads Gaussian.
	 */
	private final Function g = FunctionFactory.getFunction(0);

	private void set(Function f, double amplitude, double center, double fwhm) throws Exception {
		f.getParameter(0).setValue(amplitude);
		f.getParameter(1).setValue(center);
		f.getParameter(2).setValue(fwhm);
	}

	/**
	 * Setting the text alone changes nothing; postActionEvent fires the field's action listeners
	 * as Enter would, and that is how the panels take a typed value.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	/**
	 * Collects the component's report as text, so tests can compare it line by line.
	 */
	private String report(Function f) {
		StringWriter out = new StringWriter();
		f.print(new PrintWriter(out, true));
		return out.toString();
	}

	@Test
	public void windowEditsTheParametersOfAGaussian() throws Exception {
		set(g, 10, 5000, 4);
		g.getParameter(2).setMin(1);
		g.getParameter(2).setMax(20);
		g.getParameter(2).setStep(0.5);
		int[] heard = new int[1];
		// Counts the component's notifications; the three edits below produce two of them.
		g.addObserver((o, arg) -> heard[0]++);
		// getWidget builds and shows the window; g.gui is then set, and its window ancestor is the
		// frame.
		onEdt(g::getWidget);
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(g.gui);
		assertTrue(frame.isShowing());
		List<Parameter.ParameterGUI> panels = findAll(frame, Parameter.ParameterGUI.class);
		// There is one panel per parameter, in parameter order, so panels.get(1) edits the center.
		assertEquals(3, panels.size());
		onEdt(() -> {
			// The first text field of the whole window comes before the parameter panels and holds
			// the component name, which then opens the report.
			type(findAll(g.gui, JTextField.class).get(0), "line1");
			type(findAll(panels.get(1), JTextField.class).get(0), "5003.5");
			// Clicking the amplitude box fixes the parameter, yet the box then reads unselected.
			findAll(panels.get(0), JCheckBox.class).get(0).doClick();
		});
		assertEquals(5003.5, g.getParameter(1).getValue(), 0);
		assertEquals(2, heard[0]);
		assertTrue(g.getParameter(0).isFixed());
		assertFalse(findAll(panels.get(0), JCheckBox.class).get(0).isSelected());
		assertTrue(report(g).startsWith("line1: Gaussian"));

		// The button opens a modal dialog titled with the parameter name; queuing the click keeps
		// the test thread free to find the dialog instead of blocking in doClick.
		EventQueue.invokeLater(findAll(panels.get(2), JButton.class).get(0)::doClick);
		JDialog dialog = (JDialog) waitForWindow("FWHM");
		List<JTextField> fields = findAll(dialog, JTextField.class);
		// The min, max and step set at the start appear in the first three fields, in that order.
		assertEquals("1.0", fields.get(0).getText());
		assertEquals("20.0", fields.get(1).getText());
		assertEquals("0.5", fields.get(2).getText());
		assertEquals("INDEF", fields.get(3).getText());
		assertEquals("Angstrom", findAll(dialog, JComboBox.class).get(0).getSelectedItem());
		onEdt(() -> {
			dialog.dispose();
			g.dispose();
		});
	}

	@Test
	public void aCopiedParameterTakesTypedValuesInItsOwnPanel() throws Exception {
		Parameter center = g.getParameter(1);
		onEdt(g::getWidget);
		// The clone has its own panel: typing 7 there changes only the copy, while the center
		// keeps its default of 0.
		Parameter copy = (Parameter) center.clone();
		onEdt(() -> type(findAll(copy.getWidget(null), JTextField.class).get(0), "7"));
		assertEquals(7, copy.getValue(), 0);
		assertEquals(0, center.getValue(), 0);
		onEdt(g::dispose);
	}

	@Test
	public void typedValueOutsideTheLimitsIsReportedInAnErrorDialog() throws Exception {
		g.getParameter(0).setMax(100);
		onEdt(g::getWidget);
		JTextField value = findAll(findAll(g.gui, Parameter.ParameterGUI.class).get(0), JTextField.class).get(0);
		// An out-of-range value opens a modal error dialog inside the listener, so the typing is
		// queued; onEdt would wait until that dialog closed.
		EventQueue.invokeLater(() -> type(value, "150"));
		JDialog error = (JDialog) waitForWindow("Error");
		String message = (String) findAll(error, JOptionPane.class).get(0).getMessage();
		assertTrue(message, message.contains("Parameter value outside valid range."));
		onEdt(() -> {
			error.dispose();
			error.getOwner().dispose();
			g.dispose();
		});
	}

	@Test
	public void constrainedParametersFollowTheirParentUntilReleased() throws Exception {
		Function parent = FunctionFactory.getFunction(0);
		set(parent, 10, 5000, 4);
		set(g, 5, 5010, 2);
		g.getParameter(2).setStep(0.5);
		// Constraining makes every parameter fixed and constrained, and leaves the step at 0.5.
		g.constrainTo(parent);
		assertSame(parent, g.getParent());
		assertEquals(0.5, g.getParameter(2).getStep(), 1e-12);
		for (int i = 0; i < 3; i++)
			assertTrue(g.getParameter(i).isFixed() && g.getParameter(i).isConstrained());
		parent.getParameter(1).setValue(6000);
		parent.getParameter(2).setValue(8);
		// Values scale with the parent's, in the ratios they had at constraint time: center
		// 5010/5000 × 6000 = 6012, FWHM 2/4 × 8 = 4.
		assertEquals(6012, g.getParameter(1).getValue(), 1e-9);
		assertEquals(4, g.getParameter(2).getValue(), 1e-12);
		// A direct set on a constrained parameter is ignored.
		g.getParameter(1).setValue(1);
		assertEquals(6012, g.getParameter(1).getValue(), 1e-9);

		// After release the parameters keep their last derived values and no longer follow the
		// parent.
		g.release();
		assertNull(g.getParent());
		// The step followed the parent as the value did, from 2 to 4.
		assertEquals(1, g.getParameter(2).getStep(), 1e-12);
		parent.getParameter(1).setValue(7000);
		assertEquals(6012, g.getParameter(1).getValue(), 1e-9);
		assertFalse(g.getParameter(1).isFixed() || g.getParameter(1).isConstrained());
	}

	@Test
	public void constraintsToItselfAChildOrWithoutCommonNamesAreRefused() throws Exception {
		Function child = FunctionFactory.getFunction(0), other = FunctionFactory.getFunction(0);
		set(g, 5, 5010, 2);
		// Once child follows g, constraining g to child would form a loop, so it is refused, just
		// as constraining g to itself is.
		child.constrainTo(g);
		for (Function f : new Function[] { g, child }) {
			try {
				g.constrainTo(f);
				fail();
			} catch (Exception e) {
				assertEquals("Cannot constrain to itself or to child.", e.getMessage());
			}
		}
		// Removing from the last index down keeps the lower indices valid; other is left with only
		// Slope, a name that g does not share.
		for (int i = 2; i >= 0; i--)
			other.removeParameter(i);
		other.addParameter(new FParameter("Slope", 1));
		try {
			g.constrainTo(other);
			fail();
		} catch (Exception e) {
			assertEquals("No parameters with same name. Cannot constrain", e.getMessage());
		}
		// A refused constraint leaves g unchanged.
		assertNull(g.getParent());
		assertFalse(g.getParameter(0).isConstrained());
	}

	@Test
	public void limitsRefuseValuesAndFixedParametersIgnoreThem() throws Exception {
		Parameter p = g.getParameter(2);
		int[] heard = new int[1];
		p.addObserver((o, arg) -> heard[0]++);
		p.setMin(1);
		p.setMax(20);
		// 0.5 is below the minimum of 1 and 25 is above the maximum of 20; both throw and notify
		// no one.
		for (double v : new double[] { 0.5, 25 }) {
			try {
				p.setValue(v);
				fail();
			} catch (Exception e) {
				assertEquals("Parameter value outside valid range.", e.getMessage());
			}
		}
		p.setValue(3);
		assertEquals(1, heard[0]);
		p.setError(0.1);
		// Once fixed, setValue is ignored, and the error 0.1 is replaced by -1.1E70.
		p.toFixed();
		p.setValue(5);
		assertEquals(3, p.getValue(), 0);
		assertEquals(-1.1E70, p.getError(), 0);
		assertEquals(1, heard[0]);
	}

	@Test
	public void reportLinesUpFlagsNamesValuesErrorsAndUnits() throws Exception {
		Function parent = FunctionFactory.getFunction(0);
		set(parent, 10, 2500, 4);
		set(g, 10, 5000, 4);
		g.getParameter(0).setError(0.25);
		g.getParameter(2).toFixed();
		// The lines are split at any line break; the name is empty, so the first line starts with
		// ": ".
		String[] lines = report(g).split("\\R");
		assertEquals(": Gaussian", lines[0]);
		// Trailing spaces are stripped because the columns are padded; the unstripped line is 74
		// characters wide.
		assertEquals("       Amplitude = 10.0   (0.25)  erg/s/cm^2/A", lines[1].replaceAll("\\s+$", ""));
		assertEquals("       Center    = 5000.0         Angstrom", lines[2].replaceAll("\\s+$", ""));
		assertEquals("   F   FWHM      = 4.0            Angstrom", lines[3].replaceAll("\\s+$", ""));
		assertEquals(74, lines[1].length());
		g.constrainTo(parent);
		// After constraining, the flags read FC, and the columns of the line are spaced
		// differently.
		assertEquals("   FC  Center    = 5000.0   Angstrom", report(g).split("\\R")[2].replaceAll("\\s+$", ""));
	}
}
