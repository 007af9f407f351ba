/*
 * Rejects any edit whose resulting text is not an integer within two inclusive bounds. The bounds
 * may be given in either order, as ints or as numeric strings.
 */
package com.dormevan.cisdriver3.lib.view;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterIntegerInRange implements InputFilter {
	private int min, max;

	public InputFilterIntegerInRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public InputFilterIntegerInRange(String min, String max) {
		// Non-numeric strings make parseInt throw NumberFormatException, so construction fails.
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Tests the text that results from replacing dest[dstart, dend) with the new text.
			String result = dest.subSequence(0, dstart).toString()
					+ source.subSequence(start, end).toString()
					+ dest.subSequence(dend, dest.length()).toString();
			int input = Integer.parseInt(result);
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		// Returning "" drops the edit. Deleting the last digit leaves empty text, which fails to
		// parse and is refused, as is a lone "-".
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		// Bound order does not matter: (1, 10, 5) and (10, 1, 5) are both true. With equal bounds
		// only that exact value passes.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
