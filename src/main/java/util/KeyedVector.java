package util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Values stored by key and kept in the order in which their keys were first stored, so they can
 * be read by key or by position.
 */
public class KeyedVector implements Serializable, Cloneable {

	private Vector keys = new Vector();
	private Vector values = new Vector();

	public KeyedVector() {
	}

	/**
	 * The copy has its own lists holding the same keys and values.
	 */
	public Object clone() throws CloneNotSupportedException {
		KeyedVector t = (KeyedVector) super.clone();
		t.keys = (Vector) keys.clone();
		t.values = (Vector) values.clone();
		return t;
	}

	public boolean containsKey(Object key) {
		return keys.contains(key);
	}

	/**
	 * Returns null for a position outside 0..size-1.
	 */
	public Object get(int position) {
		if (position < 0 || position >= values.size()) return null;
		return values.get(position);
	}

	public Object get(Object key) {
		return get(keys.indexOf(key));
	}

	public int getSize() {
		return keys.size();
	}

	public Enumeration keys() {
		return keys.elements();
	}

	/**
	 * A known key keeps its position and gets the new value.
	 */
	public void put(Object key, Object value) {
		int i = keys.indexOf(key);
		if (i < 0) {
			keys.add(key);
			values.add(value);
		} else
			values.set(i, value);
	}

	public void remove(Object key) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			keys.remove(i);
			values.remove(i);
		}
	}
}
