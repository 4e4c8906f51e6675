package util;

import java.util.Arrays;

/**
 * Units of the wavelength axis. Angstrom is the standard; nm, micron, Hz, eV and keV convert to
 * it. Any other name (Bin number, km/s, ...) is valid but has no conversion. -1.1E70 marks an
 * undefined value and stays as it is.
 */
public class XUnits extends Units {

	static final long serialVersionUID = 1;

	private static final String[] NAMES = { "Angstrom", "nm", "micron", "Hz", "eV", "keV" };

	/**
	 * Angstrom per unit for the first three; from Hz on, Angstrom = factor / value.
	 */
	private static final double[] FACTORS = { 1.0, 10.0, 1.0e4, 2.99792458e18, 12398.41984, 12.39841984 };

	private static final int RECIPROCAL = 3;

	public XUnits(String name) {
		super(name);
	}

	/**
	 * Returns a new array. Equal units give a copy; units without a conversion between them throw.
	 */
	public static double[] convert(double[] data, XUnits from, XUnits to) throws Exception {
		boolean same = from.equals(to);
		if (!same && (from.kind() < 0 || to.kind() < 0))
			throw new Exception("No conversion from " + from + " to " + to + ".");
		double[] result = new double[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = same ? data[i] : to.convertFromStandardUnits(from.convertToStandardUnits(data[i], 0.0), 0.0);
		return result;
	}

	public double convertFromStandardUnits(double value, double x) {
		int k = kind();
		if (k < 0 || value == -1.1E70) return value;
		return k < RECIPROCAL ? value / FACTORS[k] : FACTORS[k] / value;
	}

	public double convertToStandardUnits(double value, double x) {
		int k = kind();
		if (k < 0 || value == -1.1E70) return value;
		return k < RECIPROCAL ? value * FACTORS[k] : FACTORS[k] / value;
	}

	public static XUnits GetStandardUnits() {
		return new XUnits(NAMES[0]);
	}

	/**
	 * The position of these units among the known ones, -1 when they have no conversion.
	 */
	int kind() {
		return Arrays.asList(NAMES).indexOf(name);
	}
}
