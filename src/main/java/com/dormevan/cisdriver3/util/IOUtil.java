package com.dormevan.cisdriver3.util;

import com.dormevan.cisdriver3.logic.DriverConnect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Static helpers for file names, file writes, deletion and dotted version strings.
 */
public class IOUtil {

	/**
	 * get file extension (the text after the last dot), e.g. jpg, pdf, ...
	 *
	 * @param fileName
	 * @return extension, or empty string if none
	 */
	public static String getFileExtension(String fileName) {
		if (StringUtil.isNotBlank(fileName)) {
			// Uses the last dot, so "a.tar.gz" gives "gz" and "photo." gives an empty string.
			int dot = fileName.lastIndexOf(".");
			if (dot >= 0)
				return fileName.substring(dot + 1);
		}
		return "";
	}

	/**
	 * delete the file
	 * @param targetFile
	 */
	public static boolean deleteFile(final File targetFile) {
		if (targetFile != null) {
			try {
				// delete() returns false when nothing was removed. Only a successful delete is
				// logged.
				boolean deleted = targetFile.delete();
				if (deleted)
					DriverConnect.Loggers.getDeleted()
						.Write("File deleted: " + targetFile.getPath());
				return deleted;
			} catch (Exception error) {
				DriverConnect.Loggers.getError().Write("deleteFile()", error);
			}
		}
		return false;
	}

	/**
	 * write the text file (override mode)
	 *
	 * @param targetFile
	 * @param content
	 * @return true if success, false o/w
	 */
	public static boolean writeTextFile(File targetFile, String content) {
		PrintWriter writer = null;
		try {
			// Opening a PrintWriter on a file truncates any existing content, so this always
			// overwrites the file.
			writer = new PrintWriter(targetFile, "UTF-8");
			writer.print(content);
			writer.close();

			return !writer.checkError();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				writer.close();
		}
		return false;
	}

	  /**
	   * compare dotted version strings part by part, reading each part's digits as a number
	   *
	   * @return 1 if version1 is greater, -1 if version2 is greater, 0 if equal
	   */
	  public static int compareVersion(String version1, String version2) {
	        int index2 = 0;
	        // Missing parts count as 0, so "1.0" equals "1", and "1.10" beats "1.9" because 10 >
	        // 9. The outer increment steps past each dot.
	        for (int index1 = 0; index1 < version1.length() || index2 < version2.length(); index1++, index2++) {
	            int part1 = 0;
	            for (; index1 < version1.length() && version1.charAt(index1) != '.'; index1++) {
	                part1 = part1 * 10 + (version1.charAt(index1) - '0');
	            }
	            int part2 = 0;
	            for (; index2 < version2.length() && version2.charAt(index2) != '.'; index2++) {
	                part2 = part2 * 10 + (version2.charAt(index2) - '0');
	            }

	            if (part1 > part2) {
	                return 1;
	            }
	            if (part2 > part1) {
	                return -1;
	            }
	        }

	        return 0;
	    }
}
