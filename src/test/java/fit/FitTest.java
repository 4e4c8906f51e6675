/*
 * Fits one Gaussian to a 60-point line of amplitude 10, center 30 and FWHM 8 plus a sine ripple of
 * 0.2, with errors of 0.5, using algorithms 0 (simplex) and 1 (Levenberg-Marquardt) of
 * AlgorithmFactory. Each algorithm reports its status through a command that appends to the shared
 * status list under that list's monitor and notifies. The helpers wait on the list for a given
 * number of reports and then poll isRunning until the fit thread is done. Tests check that
 * chi-squared never rises, that the line and its errors are recovered, and how single steps, stops
 * and a fit with no free parameter behave.
 */
package fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestTools.findAll;
import static util.TestTools.onEdt;
import static util.TestTools.waitForWindow;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

import spectrum.function.ComponentDatabase;
import spectrum.function.Function;
import spectrum.function.FunctionFactory;
import util.XUnits;
import util.YUnits;

/** Fits of one Gaussian to a line with a ripple, through AlgorithmFactory as a program does. */
public class FitTest {

	private double[] x = new double[60], y = new double[60], e = new double[60];
	private ComponentDatabase cdb = new ComponentDatabase();
	/**
	 * Parameters 0, 1 and 2 serve as amplitude, center and FWHM throughout.
	 */
	private Function gaussian = FunctionFactory.getFunction(0);
	/**
	 * Written by the command on the fit thread and read by the test thread, always under its own
	 * monitor.
	 */
	private List<Object> status = new ArrayList<Object>();
	private final JLabel chisqLabel = new JLabel();

	public FitTest() throws Exception {
		for (int i = 0; i < x.length; i++) {
			x[i] = i + 1;
			// With FWHM 8 the exponent is -4 ln2 (x-30)^2/64, so y is 10 at x = 30 and 5 at x = 26
			// and x = 34, before the ripple.
			y[i] = 10 * Math.exp(-4 * Math.log(2) * (x[i] - 30) * (x[i] - 30) / 64) + 0.2 * Math.sin(x[i]);
			e[i] = 0.5;
		}
		// A start far from the line (amplitude 1 at 45, FWHM 3) gives a large chi-squared to
		// improve on.
		start(1, 45, 3);
		cdb.addComponent(gaussian);
	}

	private void start(double amplitude, double center, double fwhm) throws Exception {
		gaussian.getParameter(0).setValue(amplitude);
		gaussian.getParameter(1).setValue(center);
		gaussian.getParameter(2).setValue(fwhm);
	}

	/** Chi-squared of the model now in the database. */
	private double chiSquared() {
		double[] model = new double[x.length];
		cdb.getRawValues(x, model);
		double sum = 0;
		// With every error 0.5, each squared residual counts four times.
		for (int i = 0; i < x.length; i++) sum += (y[i] - model[i]) * (y[i] - model[i]) / (e[i] * e[i]);
		return sum;
	}

	/** Runs the n-th algorithm of the factory and waits until it tells its command it stopped. */
	private MinimizationAlgorithm fit(int algorithm, int niter) throws Exception {
		// The caller clears status first; this waits for two reports, a start and an end.
		MinimizationAlgorithm m = AlgorithmFactory.GetAlgorithm(algorithm);
		m.setComponentDatabase(cdb);
		m.setDataArrays(x, y, e);
		m.setChisq(true);
		m.setReportingWidgets(chisqLabel, new JLabel(), new JLabel(), new JLabel());
		m.setCommand(o -> {
			synchronized (status) {
				status.add(o);
				status.notifyAll();
			}
		});
		m.startRunning(niter, false);
		// Each wait ends on a notify or after 20 s, and the size is checked again; the end report
		// can arrive before the fit thread clears its running flag, hence the isRunning poll after
		// it.
		synchronized (status) {
			while (status.size() < 2) status.wait(20000);
		}
		while (m.isRunning()) Thread.sleep(10);
		return m;
	}

	@Test
	public void levenbergMarquardtInstallsItsBestAcceptedPoint() throws Exception {
		double before = chiSquared();
		for (int niter = 1; niter <= 3; niter++) {
			// Each run restarts from the constructor's point, so before bounds the result of every
			// run.
			start(1, 45, 3);
			status.clear();
			fit(1, niter);
			// Three free parameters leave 60 - 3 = 57 degrees of freedom for the reduced
			// chi-squared shown in the label.
			assertTrue("after " + niter + " iterations", chiSquared() <= before);
			// The chi^2 shown is the reduced chi^2 of the installed point, also after a rejected step.
			assertEquals(chiSquared() / (x.length - 3), Double.parseDouble(chisqLabel.getText()), 1e-9);
		}
	}

	@Test
	public void simplexInstallsItsBestVertex() throws Exception {
		double before = chiSquared();
		// Even with zero iterations the simplex must not install a point worse than the start.
		fit(0, 0);
		assertTrue(chiSquared() <= before);
	}

	private final JLabel iterations = new JLabel();

	/** An algorithm of the factory set up on the fixture, its status going to the list. */
	private MinimizationAlgorithm prepared(int algorithm) {
		// Not started here, so a test can swap widgets or choose single-step mode first.
		MinimizationAlgorithm m = AlgorithmFactory.GetAlgorithm(algorithm);
		m.setComponentDatabase(cdb);
		m.setDataArrays(x, y, e);
		m.setChisq(true);
		m.setReportingWidgets(new JLabel(), iterations, new JLabel(), new JLabel());
		m.setCommand(o -> {
			// RUNNING must come before the fit thread starts, or the end status could come first.
			if (o.equals(MinimizationAlgorithm.RUNNING)) assertEquals(Thread.State.NEW, m.execution_thread.getState());
			synchronized (status) {
				status.add(o);
				status.notifyAll();
			}
		});
		return m;
	}

	/** Waits until the status list holds n reports and the algorithm has stopped. */
	private void waitForReports(MinimizationAlgorithm m, int n) throws Exception {
		// Overall deadline of 20 s, with waits of at most 1 s so the deadline is checked again.
		long end = System.currentTimeMillis() + 20000;
		synchronized (status) {
			while (status.size() < n && System.currentTimeMillis() < end) status.wait(1000);
		}
		assertTrue("reports " + status, status.size() >= n);
		while (m.isRunning()) Thread.sleep(10);
	}

	private void startFromCoarseAdjust() {
		// The rectangle spans x 1 to 60 and y 0 to 10, the data's extent, in Angstrom and
		// F_lambda.
		gaussian.coarseAdjust(new Rectangle2D.Double(1, 0, 59, 10), XUnits.GetStandardUnits(), YUnits.GetStandardUnits(), x, y);
	}

	@Test
	public void levenbergMarquardtRecoversTheLineWithErrors() throws Exception {
		startFromCoarseAdjust();
		fit(1, 50);
		assertEquals(List.of(MinimizationAlgorithm.RUNNING, MinimizationAlgorithm.STOPPED_AT_BEGINNING), status);
		// The ripple moves the fit only slightly: amplitude and FWHM must land within 0.05, center
		// within 0.01.
		double[] truth = { 10, 30, 8 }, tolerance = { 0.05, 0.01, 0.05 };
		for (int i = 0; i < 3; i++)
			assertEquals(truth[i], gaussian.getParameter(i).getValue(), tolerance[i]);
		// Errors of a well sampled Gaussian line (sigma s) with noise scaled to the reduced chi^2.
		double noise = 0.5 * Math.sqrt(chiSquared() / (x.length - 3)), s = 8 / Math.sqrt(8 * Math.log(2));
		// Errors scale with noise, which is the error 0.5 times the root of the reduced
		// chi-squared, and s = 8 / 2.355 ≈ 3.40. With noise 0.5 the center error is
		// 0.5·√(2·3.40/1.772)/10 ≈ 0.098, the FWHM error is 2.355 times that, ≈ 0.23, and the
		// amplitude error is ≈ 0.25.
		double center = noise * Math.sqrt(2 * s / Math.sqrt(Math.PI)) / 10;
		double[] expected = { noise * Math.sqrt(3 / (2 * Math.sqrt(Math.PI) * s)), center, center * Math.sqrt(8 * Math.log(2)) };
		for (int i = 0; i < 3; i++)
			assertEquals(expected[i], gaussian.getParameter(i).getError(), 0.1 * expected[i]);
	}

	@Test
	public void simplexRecoversTheLineWithoutErrors() throws Exception {
		startFromCoarseAdjust();
		// An error set before a simplex fit must come back as the undefined value -1.1E70.
		gaussian.getParameter(0).setError(1);
		fit(0, 500);
		assertEquals(List.of(MinimizationAlgorithm.RUNNING, MinimizationAlgorithm.STOPPED_AT_BEGINNING), status);
		double[] truth = { 10, 30, 8 }, tolerance = { 0.05, 0.01, 0.05 };
		for (int i = 0; i < 3; i++) {
			assertEquals(truth[i], gaussian.getParameter(i).getValue(), tolerance[i]);
			assertEquals(-1.1E70, gaussian.getParameter(i).getError(), 0);
		}
	}

	@Test
	public void singleStepsTakeOneIterationEach() throws Exception {
		for (int algorithm = 0; algorithm < 2; algorithm++) {
			// A start close to the line, so that a single step lowers chi-squared.
			start(8, 32, 6);
			status.clear();
			double before = chiSquared();
			MinimizationAlgorithm m = prepared(algorithm);
			// true asks for one iteration per call despite the 100; each step yields two reports.
			m.startRunning(100, true);
			waitForReports(m, 2);
			assertEquals(m + "", "1", iterations.getText());
			double after = chiSquared();
			assertTrue(m + "", after < before);
			// Continues from the first step's point, so the count reaches 2; the step may be
			// rejected, hence <= below.
			m.singleStep();
			waitForReports(m, 4);
			assertEquals(m + "", "2", iterations.getText());
			assertTrue(m + "", chiSquared() <= after);
			assertEquals(m + "", List.of(2, 1, 2, 1), status);
		}
	}

	@Test
	public void stopEndsARunMidway() throws Exception {
		for (int algorithm = 0; algorithm < 2; algorithm++) {
			status.clear();
			MinimizationAlgorithm m = prepared(algorithm);
			JLabel count = new JLabel();
			// Stops the run as soon as the iteration label first reads "1"; a count of 2 is still
			// accepted, allowing one more iteration before the stop takes hold.
			count.addPropertyChangeListener("text", ev -> {
				if ("1".equals(ev.getNewValue())) m.stopRunning();
			});
			// Replaces the iteration label set by prepared, so the algorithm writes to count.
			m.setReportingWidgets(new JLabel(), count, new JLabel(), new JLabel());
			m.startRunning(100, false);
			waitForReports(m, 2);
			assertEquals(m + "", List.of(MinimizationAlgorithm.RUNNING, MinimizationAlgorithm.STOPPED_MIDWAY), status);
			assertTrue(m + " " + count.getText(), Integer.parseInt(count.getText()) <= 2);
		}
	}

	@Test
	public void fitWithoutFreeParametersIsRefusedInAnErrorDialog() throws Exception {
		for (int i = 0; i < 3; i++)
			gaussian.getParameter(i).toFixed();
		for (int algorithm = 0; algorithm < 2; algorithm++) {
			MinimizationAlgorithm m = prepared(algorithm);
			// startRunning runs apart because it does not return until the error dialog is gone;
			// the join then checks that it ended.
			Thread caller = new Thread(() -> {
				try {
					m.startRunning(10, false);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
			caller.start();
			JDialog error = (JDialog) waitForWindow("Error");
			String message = (String) findAll(error, JOptionPane.class).get(0).getMessage();
			onEdt(() -> {
				// Disposing the owner as well leaves no window of this pass for the next pass's
				// search.
				error.dispose();
				error.getOwner().dispose();
			});
			caller.join(10000);
			assertFalse(caller.isAlive());
			assertTrue(message, message.contains("Not enough parameters."));
			// A refused fit sends no report and is not left running.
			assertTrue(status.isEmpty());
			assertFalse(m.isRunning());
		}
	}
}
