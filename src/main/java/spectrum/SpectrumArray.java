package spectrum;

import util.Units;

/**
 * Access to an array of spectral data with its physical units. -1.1E70 marks a bin with no
 * valid value.
 */
public interface SpectrumArray extends Cloneable {

	Object clone() throws CloneNotSupportedException;

	int getNBins();

	Units getOriginalUnits();

	Units getUnits();

	double getValue(int i);

	double[] getValues();

	/**
	 * The range i1..i2 is inclusive.
	 */
	double[] getValues(int i1, int i2);

	double max();

	double min();

	void setOriginalUnits(Units units);
}
