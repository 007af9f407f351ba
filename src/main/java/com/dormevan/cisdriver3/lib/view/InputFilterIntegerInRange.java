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
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Tests the existing text with the new text appended, so dstart and dend are not taken
			// into account.
			int input = Integer.parseInt(dest.toString() + source.toString());
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		// An empty result rejects the typed text; null keeps it.
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		// Bounds may be given in either order, and both ends are inclusive.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
