/*
 * Runs the spectrum demo programs' main methods with standard output captured. The output is split
 * into lines, and chosen lines are checked by their position after a header line. A last test
 * builds a continuous intensity directly to check that its clone owns its components.
 */
package spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestTools.printed;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import spectrum.function.FunctionFactory;

/** The demo programs of the spectrum package, run as the README starts them, and the model intensity of one. */
public class DemoProgramsTest {

	private static List<String> lines(String out) {
		// Splitting on \R accepts any line break sequence, so CRLF output yields the same lines.
		return Arrays.asList(out.split("\\R"));
	}

	/** The line that follows the first line equal to the header, shifted by offset. */
	private static String after(List<String> lines, String header, int offset) {
		// An offset of 1 gives the line right after the header.
		return lines.get(lines.indexOf(header) + offset);
	}

	@Test
	public void discreteWavelengthDemoInterpolatesAndClones() throws Exception {
		List<String> out = lines(printed(() -> DiscreteWavelength.main(new String[0])));
		assertTrue(out.contains("wavelength 15.5 is at pixel 1.25"));
		// A wavelength outside the array reports the INDEF marker as its pixel.
		assertTrue(out.contains("wavelength 18.5 is at pixel -1.1E70"));
		assertEquals("0  14.0", after(out, "Read sub-array.", 1));
		assertEquals("Current units : CURRENT", after(out, "Print clone contents.", 2));
		assertEquals("Maximum: 18.0", out.get(out.indexOf("Minimum: 0.0") + 1));
	}

	@Test
	public void discreteIntensityDemoRefusesMismatchedErrors() throws Exception {
		List<String> out = lines(printed(() -> DiscreteIntensity.main(new String[0])));
		// The demo prints the exception it catches when the error array's units differ from the
		// intensity's.
		assertEquals("java.lang.ArrayStoreException: Units mismatch.", after(out, "First, try to store errors with wrong units.", 1));
		assertEquals("8  8.0  2.0", after(out, "Now set the correct units and store again.", 9));
		// The second-to-last line repeats element 8 as printed after the errors were stored with
		// matching units.
		assertEquals("8  8.0  2.0", out.get(out.size() - 2));
		assertEquals("0  2.0  1.4142135623730951", after(out, "Read sub-array.", 1));
	}

	@Test
	public void dqDemoStoresRangesAndClones() throws Exception {
		List<String> out = lines(printed(() -> DQ.main(new String[0])));
		assertEquals("0  4", after(out, "Read sub-array.", 1));
		assertEquals("Maximum: 18", after(out, "Minimum: 0", 1));
		assertEquals("9  18", out.get(out.size() - 1));
	}

	@Test
	public void continuousIntensityDemoFollowsItsComponents() throws Exception {
		List<String> out = lines(printed(() -> ContinuousIntensity.main(new String[0])));
		assertEquals(1.3123968, Double.parseDouble(after(out, "Values:", 1)), 1e-7);
		assertEquals(3.0001068, Double.parseDouble(after(out, "Values:", 2)), 1e-7);
		assertEquals(0.8748968, Double.parseDouble(after(out, "Remove second component:", 1)), 1e-7);
		assertEquals(3.0, Double.parseDouble(after(out, "Remove second component:", 2)), 1e-12);
		// The clone prints the same first value as the original after its second component was
		// removed.
		assertEquals(after(out, "Remove second component:", 1), after(out, "Values in clone:", 1));
	}

	@Test
	public void continuousIntensityCloneFollowsItsOwnComponents() throws Exception {
		DiscreteWavelength w = new DiscreteWavelength(2);
		w.setValues(new double[] { 0, 1 });
		ContinuousIntensity model = new ContinuousIntensity(w);
		model.addComponent(FunctionFactory.getFunction(0));
		ContinuousIntensity copy = (ContinuousIntensity) model.clone();
		// The copy's value at bin 0 moves from 1 to 3 while the original keeps 1, so clone copies
		// the components instead of sharing them.
		copy.getComponentDatabase().getComponent(0).getParameter(0).setValue(3);
		assertEquals(3, copy.getValue(0), 1e-12);
		assertEquals(1, model.getValue(0), 1e-12);
	}
}
