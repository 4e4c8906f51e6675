package spectrum.function;

import java.util.Vector;

/**
 * This is a static factory of Function objects.
 *
 * <br>To add a new function, simply add a line " function_source.add( FunctionName.class )" in
 * the static initializer below.
 */
public class FunctionFactory {

	/**
	 * The available functions, in the order of addition. Each call makes a new instance, so
	 * functions never share their parameters.
	 */
	private static Vector function_source = new Vector();

	static {
		function_source.add(Gaussian.class);
	}

	/**
	 * Returns a new function of the n-th kind, or null for an index outside 0..size-1.
	 */
	public static Function getFunction(int n) {
		if (n < 0 || n >= function_source.size())
			return null;
		try {
			return (Function) ((Class) function_source.get(n)).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
