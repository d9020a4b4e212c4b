package com.mibetec.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;

/**
 * Colours a Snackbar: green for a confirmation, red for an alert.
 */
public class ColoredSnackbar {

    public static Snackbar confirm(Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(Color.rgb(65, 160, 119));
        return snackbar;
    }

    public static Snackbar alert(Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(Color.rgb(211, 47, 47));
        return snackbar;
    }
}
