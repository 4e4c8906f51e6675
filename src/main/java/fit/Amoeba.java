package fit;

import java.util.Arrays;

import spectrum.function.FParameter;
import spectrum.function.Parameter;

import util.ErrorDialog;

/**
 * Downhill simplex over the nvp free parameters, using nvp+1 vertices with their chi-squared
 * values held in y.
 */
public class Amoeba extends MinimizationAlgorithm {

	private double chisq;

	private Parameter[][] p;

	private double[] y;

	private int ilo, ihi, inhi;

	private double[] pr, prr, pbar;

	private double ypr, yprr, rtol;

	private double[] lrtol;

	private int irtol;

	private boolean store;

	private boolean converged;

	/**
	 * Stop once the relative spread between the worst and best chi-squared falls below this value.
	 */
	private static final double FTOL = 5.e-6;

	public Amoeba() {
		super();
		name = new String("Simplex minimization ");
		// Alpha, Beta and Gamma are read as the reflection, contraction and expansion coefficients
		// fa, fb and fg in iterate.
		addParameter(new FParameter("Alpha", 1.0));
		addParameter(new FParameter("Beta", 0.5));
		addParameter(new FParameter("Gamma", 2.0));
	}

	/**
	 * Runs simplex iterations while 'execution_thread' is the current thread.
	 * Stops when the iteration limit or the tolerance is reached, when the
	 * recorded tolerances no longer change, or after one step in single-step mode.
	 **/
	void iterate(boolean singleStep) {

		Thread thisThread = Thread.currentThread();

		double fa, fb, fg;
		int j,k,m;
		boolean stepDone = false;

		is_running = true;
		report_widget.setText("Running...");
		fa = getParameter(0).getValue();
		fb = getParameter(1).getValue();
		fg = getParameter(2).getValue();

		while (execution_thread == thisThread) {

			// Seeding ihi and inhi from the first two vertices keeps them distinct before the
			// scan.
			ilo = 0;
			if (y[0] > y[1]) {
				ihi = 0;
				inhi = 1;
			} else {
				ihi = 1;
				inhi = 0;
			}
			for (j = 0; j < nvp + 1; j++) {
				if (y[j] <= y[ilo])
					ilo = j;
				if (y[j] > y[ihi]) {
					inhi = ihi;
					ihi = j;
				} else if (y[j] > y[inhi] && j != ihi)
					inhi = j;
			}
			// Example: worst 1.1 and best 1.0 give 2*0.1/2.1 ≈ 0.095. If both values are 0, the
			// result is NaN, which never satisfies rtol < FTOL.
			rtol = 2.0 * Math.abs(y[ihi] - y[ilo]) / (Math.abs(y[ihi]) + Math.abs(y[ilo]));
			// The chi-squared shown is that of the best vertex.
			chisq = y[ilo];
			if (iteration % 1 == 0) {
				tol_widget.setText((new Double(rtol)).toString());
				chisq_widget.setText((new Double(chisq)).toString());
				iter_widget.setText((new Integer(iteration)).toString());
			}
			if (iteration > niter || rtol < FTOL) {
				// Done: follows normal termination of minimizer
				converged = true;
				break;
			}

			// Every second iteration, rtol is stored in a ring of nvp+1 entries. If all stored
			// entries are equal, progress has stalled and the loop stops.
			store = !store;
			if (store) {
				lrtol[irtol] = rtol;
				irtol++;
				if (irtol > nvp) {
					irtol = 0;
				}
			}
			converged = true;
			for (j = 0; j < nvp; j++) {
				for (k = j + 1; k < nvp + 1; k++) {
					if (lrtol[j] != lrtol[k]) {
						converged = false;
					}
				}
			}

			if (converged || (singleStep && stepDone))
				break;

			iteration++;
			j = 0;
			while (j < nvp) {
				pbar[j++] = 0.0;
			}
			for (k = 0; k < nvp + 1; k++) {
				if (k != ihi) {
					for (m = 0; m < nvp; m++) {
						pbar[m] += p[k][m].getValue();
					}
				}
			}
			for (k = 0; k < nvp; k++) {
				pbar[k] /= (double) nvp;
				// The worst vertex is reflected through pbar, the centroid of the other nvp
				// vertices.
				pr[k] = (1. + fa) * pbar[k] - fa * p[ihi][k].getValue();
			}
			ypr = chiSquared(pr);

			// If the reflection beats the best vertex, try expanding further along the same
			// direction.
			if (ypr < y[ilo]) {
				for (k = 0; k < nvp; k++) {
					prr[k] = fg * pr[k] + (1.0 - fg) * pbar[k];
				}
				yprr = chiSquared(prr);
				if (yprr < y[ilo]) {
					for (k = 0; k < nvp; k++) {
						try {
							p[ihi][k].setValue(prr[k]);
						} catch (Exception e) {
						}
					}
					y[ihi] = yprr;
				} else {
					for (k = 0; k < nvp; k++) {
						try {
							p[ihi][k].setValue(pr[k]);
						} catch (Exception e) {
						}
					}
					y[ihi] = ypr;
				}
			} else if (ypr >= y[inhi]) {
				if (ypr < y[ihi]) {
					for (k = 0; k < nvp; k++) {
						try {
							p[ihi][k].setValue(pr[k]);
						} catch (Exception e) {
						}
					}
					y[ihi] = ypr;
				}
				for (k = 0; k < nvp; k++) {
					prr[k] = fb * p[ihi][k].getValue() + (1.0 - fb) * pbar[k];
				}
				yprr = chiSquared(prr);
				if (yprr < y[ihi]) {
					for (k = 0; k < nvp; k++) {
						try {
							p[ihi][k].setValue(prr[k]);
						} catch (Exception e) {
						}
					}
					y[ihi] = yprr;
				} else {
					// Shrink every vertex towards the lowest one
					for (int i = 0; i < nvp + 1; i++) {
						if (i != ilo) {
							for (j = 0; j < nvp; j++) {
								prr[j] = 0.5 * (p[i][j].getValue() + p[ilo][j].getValue());
								try {
									p[i][j].setValue(prr[j]);
								} catch (Exception e) {
								}
							}
							y[i] = chiSquared(prr);
						}
					}
				}
			} else {
				for (k = 0; k < nvp; k++) {
					try {
						p[ihi][k].setValue(pr[k]);
					} catch (Exception e) {
					}
				}
				y[ihi] = ypr;
			}
			stepDone = true;

		} // End 'while' loop

		report_widget.setText("Finishing...");

		// Install the result
		double[] errors = new double[npar];
		Arrays.fill(errors, -1.1E70);
		cdb.setErrorValues(errors);
		for (j = 0; j < nvp + 1; j++)
			if (y[j] < y[ilo])
				ilo = j;
		cdb.setNonFixedParameterValues(p[ilo]); // Copy from the best vertex of the simplex
		cdb.enableNotifications(true);
		cdb.notifyComponentListeners();
		cdb.markAllComponentsAsUsable();

		// Notify the minimization controller
		if (thread_status != null) {
			if (iteration < niter && !converged)
				// Stopped before reaching a termination criterion
				thread_status.execute(new Integer(STOPPED_MIDWAY));
			else
				thread_status.execute(new Integer(STOPPED_AT_BEGINNING));
		}

		is_running = false;
		stopRunning();
		report_widget.setText("Stopped");
	}

	/**
	 * Performs a single iteration, starting the minimization first if needed.
	 */
	public void singleStep() {
		if (initialized)
			continueRunning(true);
		else
			try {
				startRunning(niter, true);
			} catch (Exception e) {
				new ErrorDialog("Amoeba 2: " + e.toString());
			}
	}

	public void startRunning(int niter, boolean singleStep) {
		try {
			super.startRunning(niter, singleStep);
		} catch (Exception e) {
			new ErrorDialog("Amoeba 1: " + e.toString());
			return;
		}

		// Create the (nvp+1)*nvp simplex array
		p = new Parameter[nvp + 1][];
		int i = 0;
		while (i < nvp + 1) {
			p[i++] = new Parameter[nvp];
		}
		pr = new double[nvp];
		prr = new double[nvp];
		pbar = new double[nvp];
		// Short pause before setting up the simplex
		try {
			Thread.sleep(100);
		} catch (InterruptedException ie) {
		}
		
		// Fill the rows of the simplex with copies of the free parameters
		try {
			// Precondition: nfpar.length equals nvp. Each vertex gets its own clones, so setting a
			// value on one vertex leaves the others unchanged.
			for (i = 0; i < nfpar.length; i++)
				for (int j = 0; j < nfpar.length; j++)
					p[i][j] = (Parameter) nfpar[j].clone();
			// The last row gets a copy as well
			for (i = 0; i < nfpar.length; i++)
				p[nvp][i] = (Parameter) nfpar[i].clone();
		} catch (CloneNotSupportedException e) {
			new ErrorDialog(e.toString());
			return;
		}

		// Displace vertex i along parameter i by that parameter's step
		for (i = 0; i < nvp; i++) {
			// If setValue rejects the step, the exception is ignored and that vertex stays at the
			// start point.
			try {
				p[i][i].setValue(p[i][i].getValue() + p[i][i].getStep());
			} catch (Exception e) {
			}
		}
		// Initialize y[], evaluating the function at the nvp+1 simplex vertices
		y = new double[nvp + 1];
		for (i = 0; i < nvp + 1; i++) {
			y[i] = chiSquared(p[i]);
		}

		lrtol = new double[nvp + 1];

		i = 0;
		while (i < nvp + 1) {
			// 1E300 differs from any real rtol, so the stall check cannot pass until real values
			// fill the ring.
			lrtol[i++] = 1E300;
		}
		store = false;
		irtol = 0;
		initialized = true;
		continueRunning(singleStep);
	}

}
