package com.dormevan.cisdriver3.database;

import java.util.Date;

/**
 * Converts values to the form they are stored in: booleans as 1 or 0, dates as epoch
 * milliseconds (read back by SqlQueryGenerator.DataReader).
 */
public class DataTypeConverter {

	public static int convertBoolean(Boolean value) {
		return value != null && value ? 1 : 0;
	}

	/**
	 * A null date gives null.
	 */
	public static String convertDateTime(Date value) {
		if (value == null) return null;
		return String.valueOf(value.getTime());
	}
}
