package util;

import java.io.Serializable;

/**
 * Physical units, known by their name. Units equal other units, or a String, of the same name.
 * The conversions to and from the standard units of their kind return the value as it is here;
 * XUnits and YUnits convert the units they know.
 */
public abstract class Units implements Serializable, Cloneable {

	static final long serialVersionUID = 1;

	protected String name;

	protected Units(String name) {
		this.name = name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * For flux units x is the wavelength, in standard x units, at which the value is converted;
	 * units of other kinds ignore it.
	 */
	public double convertFromStandardUnits(double value, double x) {
		return value;
	}

	public double convertToStandardUnits(double value, double x) {
		return value;
	}

	public boolean equals(Object o) {
		if (o instanceof Units) o = o.toString();
		return name.equals(o);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
