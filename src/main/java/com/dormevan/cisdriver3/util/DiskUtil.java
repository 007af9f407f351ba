package com.dormevan.cisdriver3.util;

import java.util.Locale;

public class DiskUtil {

	/**
	 * For example 512 gives "512 B", 1536 gives "1.5 KB" and 3221225472 gives "3.0 GB".
	 */
	public static String convertBytesToHumanReadableString(long bytes) {
		if (bytes < 1024) return bytes + " B";
		String units = "KMGTPE";
		int unit = (int) (Math.log(bytes) / Math.log(1024));
		return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(1024, unit), units.charAt(unit - 1));
	}
}
