package fit;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import spectrum.function.ComponentDatabase;
import spectrum.function.Function;
import spectrum.function.FunctionFactory;

/** Fits of one Gaussian to a line with a ripple, through AlgorithmFactory as a program does. */
public class FitTest {

	private double[] x = new double[60], y = new double[60], e = new double[60];
	private ComponentDatabase cdb = new ComponentDatabase();
	private Function gaussian = FunctionFactory.getFunction(0);
	private List<Object> status = new ArrayList<Object>();

	public FitTest() throws Exception {
		for (int i = 0; i < x.length; i++) {
			x[i] = i + 1;
			y[i] = 10 * Math.exp(-4 * Math.log(2) * (x[i] - 30) * (x[i] - 30) / 64) + 0.2 * Math.sin(x[i]);
			e[i] = 0.5;
		}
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
		for (int i = 0; i < x.length; i++) sum += (y[i] - model[i]) * (y[i] - model[i]) / (e[i] * e[i]);
		return sum;
	}

	/** Runs the n-th algorithm of the factory and waits until it tells its command it stopped. */
	private MinimizationAlgorithm fit(int algorithm, int niter) throws Exception {
		MinimizationAlgorithm m = AlgorithmFactory.GetAlgorithm(algorithm);
		m.setComponentDatabase(cdb);
		m.setDataArrays(x, y, e);
		m.setChisq(true);
		m.setReportingWidgets(new JLabel(), new JLabel(), new JLabel(), new JLabel());
		m.setCommand(o -> {
			synchronized (status) {
				status.add(o);
				status.notifyAll();
			}
		});
		m.startRunning(niter, false);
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
			start(1, 45, 3);
			fit(1, niter);
			assertTrue("after " + niter + " iterations", chiSquared() <= before);
		}
	}

	@Test
	public void simplexInstallsItsBestVertex() throws Exception {
		double before = chiSquared();
		fit(0, 0);
		assertTrue(chiSquared() <= before);
	}
}
