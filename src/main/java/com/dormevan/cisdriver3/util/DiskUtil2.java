package com.dormevan.cisdriver3.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the internal data partition and of the external storage, as readable text.
 */
public class DiskUtil2 {

	public static String getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	/**
	 * "N/A" when no external storage is mounted.
	 */
	public static String getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return "N/A";
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	static String getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		return DiskUtil.convertBytesToHumanReadableString(stat.getAvailableBytes());
	}
}
