package com.dormevan.cisdriver3.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * String helper utilities.
 */
public class StringUtil {	

	public static boolean isNotBlank(String s) {
		return isBlank(s) == false;
	}

	public static boolean isBlank(String s) {
		if (s == null) return true;
		// Whitespace-only counts as blank here, but not in isEmpty.
		if (s.trim().equals("")) return true;
		return false;
	}

	public static boolean isNotEmpty(String s) {
		return isEmpty(s) == false;
	}

	public static boolean isEmpty(String s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * Two nulls are equal, and null never equals a non-null string.
	 */
	public static boolean equals(String s, String to) {		
		if (s == null && to != null) return false;
		if (to == null && s != null) return false;
		
		if (s == null && to == null) return true;
		return s.equals(to);
	}
	
	public static boolean equalsIgnoreCase(String s, String to) {		
		if (s == null && to != null) return false;
		if (to == null && s != null) return false;
		
		if (s == null && to == null) return true;
		return s.equalsIgnoreCase(to);
	}
	
	public static String toUpperCase(String s) {
		if (s == null) return s;
		return s.toUpperCase();
	}
	
	public static String toLowerCase(String s) {
		if (s == null) return s;
		return s.toLowerCase();
	}
	
	/**
	 * replace any '\n' character in the message with specified string.
	 * 
	 * @param message string that may possibly be a multi-line text
	 * @param to e.g. 'HTML' format as <code>&lt;br/&gt;</code>, etc.
	 * @return
	 */
	public static String convertNewLineTo(String message, String to) {
		if (message == null) return message;
		// replaceAll treats `to` as a replacement string, so '$' and '\' in it are special. Only
		// "\n" is replaced, so a "\r" stays.
		return message.replaceAll("\n", to);
	}
	
	/**
     * Get a human-readable version of the file size, where the input represents a specific number of bytes.
     *
     * @param size the number of bytes
     * @param si {@code true} if SI units (powers of 10) are to be used, or {@code false} for binary units
     *           (powers of 2)
     */
    public static String byteCountToDisplaySize(long size, boolean si) {
        final int unit = si ? 1000 : 1024;
        final String pre;
        if (size < unit) {
            return size + " B";
        }
        // Example: 1536 in binary units gives exp 1 and "1.5 KiB", while 1500 in SI gives "1.5
        // kB". exp - 1 indexes the prefix letters.
        int exp = (int) (Math.log(size) / Math.log(unit));
        pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", size / Math.pow(unit, exp), pre);
    }

	/**
	 * 
	 * @param s
	 * @param startIndex
	 * @param toIndex : if toIndex > s.length, then just return all string after startIndex
	 *                : if startIndex > toIndex, then just return empty string
	 * @return
	 */
	public static String subString(String s, int startIndex, int toIndex) {
		// A negative or too-large startIndex still throws from substring. A null s gives "".
		if (startIndex > toIndex) return "";
		if (s == null) return "";

		if (s.length() > toIndex) {
			return s.substring(startIndex, toIndex);
		}

		return s.substring(startIndex);
	}

	public static double parseDouble(String s) {		
		// Blank and unparseable input both give 0, which cannot be told apart from a real 0.
		if (isBlank(s)) return 0;
		
		try {
			return Double.parseDouble(s);
		} catch (Exception error) {
			return 0;
		}
	}
	
	public static int parseInteger(String s) {
		return parseInteger(s, 0);
	}
	
	public static int parseInteger(String s, int defaultValue) {
		if (isBlank(s)) return defaultValue;
		
		try {
			return Integer.parseInt(s);
		} catch (Exception error) {
			return defaultValue;
		}
	}
	
	/**
	 * null and strings with spaces, such as " 5", give false.
	 */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception error) {			
		}
		return false;
	}
	
	/**
	 * Join the strings by specified delimiter.<br>
	 * Also discard any blank line.
	 * 
	 * @param list
	 * @param delimiter
	 * @return
	 */
	public static String join(List<String> list, String delimiter) {
		return join(list, delimiter, true);
	}
	
	/**
	 * similar to Java 8 method.<br/>
	 * Blank strings are discarded if skipBlankString is set.<br/>
     * @param delimiter
     * @param skipBlankString
     * @param arrayOfString to be joined with specified delimiter
     */
    public static String join(String delimiter, boolean skipBlankString, String... arrayOfString) {
    	List<String> stringList = new ArrayList<String>();
    	if (arrayOfString != null) {
    		for (String string : arrayOfString) {
    			stringList.add(string);
    		}
    	}
    	return join(stringList, delimiter, skipBlankString);
    }
	
	/**
	 * Join the strings by specified delimiter.
	 * 
	 * @param list
	 * @param delimiter
	 * @param skipBlankString
	 * @return
	 */
	public static String join(List<String> list, String delimiter, boolean skipBlankString) {
		StringBuilder buffer = new StringBuilder();
		
		// list must not be null. With skipBlankString false, a null item is appended as "null".
		int max = list.size();
		for (int i = 0; i < max; i++) {
			String item = list.get(i);						
			
			if (skipBlankString && isBlank(item)) continue;
			
			// The delimiter goes only between kept items, so skipped blanks leave no doubled
			// delimiters.
			if (buffer.length() > 0) buffer.append(delimiter);
			buffer.append(item);
		}
		return buffer.toString();
	}
	
	/**
	 * split the string by delimiter.
	 * 
	 * @param message
	 * @param delimiter
	 * @return
	 */
	public static String[] split(String message, String delimiter) {									
		// Only the first character is escaped, so this suits a single punctuation delimiter such
		// as "." or "|". Trailing empty parts are dropped by split.
		return message.split("\\" + delimiter);		
	}	

	  public static String getMd5Hash(String input)
	    {
	        try {
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            // getBytes() uses the platform default charset.
	            byte[] messageDigest = md.digest(input.getBytes());
	            // Signum 1 keeps the number non-negative. toString(16) drops leading zeros, which
	            // the loop pads back to 32 hex digits.
	            BigInteger number = new BigInteger(1, messageDigest);
	            String md5 = number.toString(16);
	 
	            while (md5.length() < 32)
	                md5 = "0" + md5;
	 
	            return md5;
	        }
	        catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	            return "";
	        }
	    }
}
