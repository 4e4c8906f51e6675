package fit;

/**
 * Holds the chi-squared value and the number of iterations of a fit.
 **/

public class FitParameters implements Cloneable {

	/**
	 * Defaults are chi-squared 0 and 100 iterations until they are set.
	 */
	private double chisq = 0.0;

	private int niter = 100;

	/**
	 * Both fields are primitives, so the copy is fully independent.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public double getChiSquared() {
		return chisq;
	}

	public int getNumberOfIterations() {
		return niter;
	}

	public void setChiSquared(double ch) {
		this.chisq = ch;
	}

	public void setNumberOfIterations(int n) {
		this.niter = n;
	}
}
