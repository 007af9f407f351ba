package com.dormevan.cisdriver3.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * Reads colours of the app's current theme.
 */
public class SystemThemeHelper {

    private static final SystemThemeHelper instance = new SystemThemeHelper();

    public static SystemThemeHelper getInstance() {
        return instance;
    }

    /**
     * The theme's edit-text colour as "#RRGGBB", e.g. "#000000" in a light theme; the primary
     * text colour when the theme sets none.
     */
    public String getEditTextHexColour() {
        Context context = ApplicationContextProvider.getContext();
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.editTextColor, android.R.attr.textColorPrimary});
        try {
            ColorStateList colours = a.getColorStateList(0);
            if (colours == null) colours = a.getColorStateList(1);
            int colour = colours != null ? colours.getDefaultColor() : 0xFF000000;
            return String.format("#%06X", 0xFFFFFF & colour);
        } finally {
            a.recycle();
        }
    }
}
