/*
 * Walks the layout folder on disk, turns each file name into the name of its data binding class
 * and calls that class's static inflate. A layout without such a class is inflated through its
 * R.layout id instead. Failures are collected instead of thrown, so one run reports every broken
 * layout.
 */
package com.dormevan.cisdriver3.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.direct.cisdriver3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates through its own binding class (or, without one, as the screen inflates it). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	@Test
	public void everyLayoutInflatesWithAllItsViews() throws Exception {
		// Inflating under the app theme lets the layouts' theme attributes resolve.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> failures = new ArrayList<>();
		for (String file : new File("src/main/res/layout").list()) {
			// Drops the four characters of ".xml".
			String name = file.substring(0, file.length() - 4);
			StringBuilder binding = new StringBuilder("com.dormevan.cisdriver3universal.databinding.");
			// Each underscore part is capitalised, so activity_main becomes ActivityMain, and
			// Binding is added after the loop.
			for (String part : name.split("_"))
				binding.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			try {
				Class<?> type;
				try {
					type = Class.forName(binding + "Binding");
				} catch (ClassNotFoundException e) {
					// Inflated against a FrameLayout parent without attaching, so its layout
					// params resolve.
					inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
					continue;
				}
				if (type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater) == null)
					failures.add(name + ": no binding");
			} catch (Throwable t) {
				// Unwraps reflection wrappers such as InvocationTargetException down to the root
				// cause.
				while (t.getCause() != null)
					t = t.getCause();
				failures.add(name + ": " + t);
			}
		}
		// Comparing with an empty list prints every failure in one message.
		assertEquals(new ArrayList<String>(), failures);
	}
}
