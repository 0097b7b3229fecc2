package com.garvira.incitiestestapp;

import android.content.res.Resources;

/**
 * Small helpers shared by the activities.
 */
public class Utils {

    /**
     * Converts dp to pixels with the display density. For example, 56 dp at density 2 gives 112.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
