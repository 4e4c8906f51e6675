package util;

/**
 * Makes units from their name.
 */
public class UnitsFactory {

	/**
	 * An XUnits for a known x unit, a YUnits for a known y unit, else a GenericUnits.
	 */
	public static Units MakeUnits(String name) {
		XUnits x = new XUnits(name);
		if (x.kind() >= 0) return x;
		YUnits y = new YUnits(name);
		if (y.kind() >= 0) return y;
		return new GenericUnits(name);
	}
}
