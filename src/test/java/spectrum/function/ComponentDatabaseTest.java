/*
 * Checks ComponentDatabase with Gaussians from FunctionFactory. It covers the sum written into a y
 * array, clone independence, the order of free parameters, and leaving out components whose valid
 * range misses the data. The first test runs its steps on the event thread because it opens a
 * component's widget.
 */
package spectrum.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;

import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/** The component database that holds a model's components. */
public class ComponentDatabaseTest {

	@Test
	public void cloneLeavesTheOpenWindowWithTheOriginal() throws Exception {
		ComponentDatabase cdb = new ComponentDatabase();
		Function g = FunctionFactory.getFunction(0);
		cdb.addComponent(g);
		// Creating the widget first gives g a GUI that must stay with the original after cloning.
		onEdt(g::getWidget);
		onEdt(cdb::clone);
		onEdt(() -> g.getParameter(0).setError(0.25));
		List<Parameter.ParameterGUI> panels = findAll(g.gui, Parameter.ParameterGUI.class);
		// The second label of the first parameter panel shows the error set on the original after
		// the clone.
		assertEquals("0.25", findAll(panels.get(0), JLabel.class).get(1).getText());
		onEdt(g::dispose);
	}

	/** A Gaussian that is only defined between 100 and 200. */
	private static Function limited() {
		// Overrides only the valid range, so markUnusableComponents can drop it for data outside
		// 100..200.
		return new Gaussian() {
			public double getValidRangeMinLimit() {
				return 100;
			}

			public double getValidRangeMaxLimit() {
				return 200;
			}
		};
	}

	/**
	 * Sets parameters 0, 1 and 2 to the values named amplitude, center and fwhm.
	 */
	private static Function gaussian(double amplitude, double center, double fwhm) throws Exception {
		Function g = FunctionFactory.getFunction(0);
		g.getParameter(0).setValue(amplitude);
		g.getParameter(1).setValue(center);
		g.getParameter(2).setValue(fwhm);
		return g;
	}

	@Test
	public void modelSumsItsComponentsAndItsCopyIsIndependent() throws Exception {
		ComponentDatabase cdb = new ComponentDatabase();
		cdb.addComponent(gaussian(2, 10, 4));
		cdb.addComponent(gaussian(3, 12, 2));
		// y starts at 99 to show that getRawValues overwrites rather than adds.
		double[] x = { 10, 12 }, y = { 99, 99 };
		cdb.getRawValues(x, y);
		// Worked: at x 10 the first Gaussian sits at its centre, giving 2. The second is one width
		// (2) from 12, giving 2^(−4) = 0.0625 of 3.
		assertEquals(2 + 3 * 0.0625, y[0], 1e-12);
		// At x 12 the first is half its width of 4 away, giving 2·0.5 = 1, and the second sits at
		// its centre, giving 3.
		assertEquals(1 + 3, y[1], 1e-12);
		ComponentDatabase copy = (ComponentDatabase) cdb.clone();
		copy.getComponent(1).getParameter(0).setValue(7);
		copy.removeComponent(0);
		assertEquals(3, cdb.getComponent(1).getParameter(0).getValue(), 0);
		assertEquals(2, cdb.getNumberOfComponents());
		copy.getRawValues(x, y);
		// With component 0 removed, only the amplitude-7 Gaussian centred on 12 is left.
		assertEquals(7, y[1], 1e-12);
	}

	@Test
	public void freeParametersComeInComponentThenParameterOrder() throws Exception {
		ComponentDatabase cdb = new ComponentDatabase();
		Function a = gaussian(1, 2, 3), b = gaussian(4, 5, 6);
		cdb.addComponent(a);
		cdb.addComponent(b);
		a.getParameter(1).toFixed();
		b.getParameter(0).toFixed();
		Parameter[] free = cdb.getNonFixedParameters();
		assertArrayEquals(new Parameter[] { a.getParameter(0), a.getParameter(2), b.getParameter(1), b.getParameter(2) }, free);
		b.getParameter(1).toFixed();
		b.getParameter(2).toFixed();
		a.getParameter(0).toFixed();
		a.getParameter(2).toFixed();
		// With every parameter fixed the result is null, not an empty array.
		assertNull(cdb.getNonFixedParameters());
	}

	@Test
	public void componentsOutsideTheDataAreLeftOutOfTheSum() throws Exception {
		ComponentDatabase cdb = new ComponentDatabase();
		Function far = limited();
		far.getParameter(1).setValue(20);
		cdb.addComponent(far);
		cdb.addComponent(FunctionFactory.getFunction(0));
		double[] x = { 0, 20 }, y = new double[2];
		// Neither 0 nor 20 lies in 100..200, so the limited component is marked unusable.
		cdb.markUnusableComponents(x);
		cdb.getRawValues(x, y);
		// The default Gaussian gives 1 at 0 and 0 at 20. The limited one, centred on 20, would add
		// 1 there.
		assertArrayEquals(new double[] { 1, 0 }, y, 0);
		((ComponentDatabase) cdb.clone()).getRawValues(x, y);
		// The clone counts every component again, so the marks are not copied.
		assertArrayEquals(new double[] { 1, 1 }, y, 0);
		cdb.markAllComponentsAsUsable();
		// One point, 150, inside the valid range keeps the component in use.
		cdb.markUnusableComponents(new double[] { 0, 150 });
		cdb.getRawValues(x, y);
		assertArrayEquals(new double[] { 1, 1 }, y, 0);
	}
}
