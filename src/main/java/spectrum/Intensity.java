package spectrum;

import util.Units;

/**
 * Intensity interface. Describes access methods to spectral intensities and their errors.
 */
public interface Intensity extends SpectrumArray {

	double getError(int i);

	double[] getErrors();

	double[] getErrors(int i1, int i2);

	/**
	 * Takes the errors from another intensity array.
	 */
	void setErrors(Intensity d);

	void setUnits(Units units);

	/**
	 * Sets the units, converting the values at the given wavelengths.
	 */
	void setUnits(Units units, Wavelength w);
}
