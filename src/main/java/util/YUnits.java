package util;

import java.util.Arrays;

/**
 * Units of the flux axis. erg/s/cm^2/A (F_lambda) is the standard; erg/s/cm^2/Hz (F_nu), Jy and
 * ABmag convert to it at a given wavelength. Any other name is valid but has no conversion.
 * -1.1E70 marks an undefined value and stays undefined.
 */
public class YUnits extends Units {

	static final long serialVersionUID = 1;

	private static final String[] NAMES = { "erg/s/cm^2/A", "erg/s/cm^2/Hz", "Jy", "ABmag" };

	/** Speed of light in Angstrom/s. */
	private static final double C = 2.99792458e18;

	private static final int JY = 2, ABMAG = 3;

	public YUnits(String name) {
		super(name);
	}

	/**
	 * Returns a new array; the wavelengths are given in waveUnits. Equal units give a copy; units
	 * without a conversion between them throw.
	 */
	public static double[] convert(double[] data, double[] wavelengths, YUnits from, XUnits waveUnits, YUnits to)
			throws Exception {
		boolean same = from.equals(to);
		if (!same && (from.kind() < 0 || to.kind() < 0))
			throw new Exception("No conversion from " + from + " to " + to + ".");
		double[] w = same ? wavelengths : XUnits.convert(wavelengths, waveUnits, XUnits.GetStandardUnits());
		double[] result = new double[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = same ? data[i] : to.convertFromStandardUnits(from.convertToStandardUnits(data[i], w[i]), w[i]);
		return result;
	}

	/**
	 * A flux of zero or less has no magnitude and gives -1.1E70.
	 */
	public double convertFromStandardUnits(double value, double x) {
		int k = kind();
		if (k <= 0) return value;
		if (value == -1.1E70 || x == -1.1E70) return -1.1E70;
		double fnu = value * x * x / C;
		if (k == JY) return fnu / 1.0e-23;
		if (k == ABMAG) return fnu > 0.0 ? -2.5 * Math.log10(fnu) - 48.60 : -1.1E70;
		return fnu;
	}

	public double convertToStandardUnits(double value, double x) {
		int k = kind();
		if (k <= 0) return value;
		if (value == -1.1E70 || x == -1.1E70) return -1.1E70;
		double fnu = value;
		if (k == JY) fnu = value * 1.0e-23;
		if (k == ABMAG) fnu = Math.pow(10.0, -(value + 48.60) / 2.5);
		return fnu * C / (x * x);
	}

	public static YUnits GetStandardUnits() {
		return new YUnits(NAMES[0]);
	}

	/**
	 * Magnitudes grow as the flux falls, so their axis is drawn upside down.
	 */
	public boolean isInverted() {
		return kind() == ABMAG;
	}

	/**
	 * The position of these units among the known ones, -1 when they have no conversion.
	 */
	int kind() {
		return Arrays.asList(NAMES).indexOf(name);
	}
}
