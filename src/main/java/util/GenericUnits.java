package util;

/**
 * Units of any other quantity, e.g. "Kelvin"; they have no conversion.
 */
public class GenericUnits extends Units {

	static final long serialVersionUID = 1;

	public GenericUnits(String name) {
		super(name);
	}
}
