package com.dormevan.cisdriver3.util;

public class MathUtil {

	/**
	 * it follows the Double.intValue behavior, truncating the value to the integer
	 * (same as as side effect of typecasting by (int) primitive type)
	 * 
	 * @param input
	 * @return
	 */
	public static int toInt(double input) {
		Double d = new Double(input);
		// Truncates toward zero: 2.7 gives 2 and -2.7 gives -2. NaN gives 0.
		return d.intValue();
	}
}
