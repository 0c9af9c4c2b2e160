/*
 * Static helpers that read the display size in pixels from the context's resources on every call;
 * the centres are integer halves, so a width of 1081 gives 540.
 */
package com.dalnonix.dashdow.utils;

import android.content.Context;

/** Sizes of the current display, in pixels. */
public class Utils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getCenterX(Context context) {
        return getDisplayWidth(context) / 2;
    }

    public static int getCenterY(Context context) {
        return getDisplayHeight(context) / 2;
    }
}
