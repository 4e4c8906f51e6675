package spectrum;

import util.Units;

/**
 * Wavelength interface. Describes access methods to data with wavelength attributes.
 * 
 */

public interface Wavelength extends SpectrumArray {

	/**
	 * Convert a single (wavelength) value of type double to xunits corresponding to
	 * data stored in object implementing this interface.
	 *
	 * @param	l		given value
	 *
	 */
	double getX(double l);

	/**
	 * Convert a vector  to xunits corresponding to
	 * data stored in object implementing this interface.
	 *
	 * @param	l		given vector
	 *
	 */
	double[] getX(double[] l);

	/**
	 * Set units for data stored in object implementing this interface.
	 *
	 * @param	units			corresponding units
	 *
	 */
	void setUnits(Units units);

}
