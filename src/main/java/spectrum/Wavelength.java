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
	 * @param	pix		given value
	 *
	 */
	double getX(double pix);

	/**
	 * Convert a vector  to xunits corresponding to
	 * data stored in object implementing this interface.
	 *
	 * @param	pcvec		given vector
	 *
	 */
	double[] getX(double[] pcvec);

	/**
	 * Set units for data stored in object implementing this interface.
	 *
	 * @param	xuni			corresponding units
	 *
	 */
	void setUnits(Units xuni);

}
