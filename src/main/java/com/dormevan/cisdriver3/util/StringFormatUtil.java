/*
 * Builds a DecimalFormat with US symbols, so '.' is the decimal separator whatever the device
 * locale.
 */
package com.dormevan.cisdriver3.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringFormatUtil {

	public static DecimalFormat getDecimalFormat(String pattern) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);

		return decimalFormat;
	}
}
