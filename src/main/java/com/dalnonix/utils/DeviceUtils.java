/*
 * Gates code paths on the platform level: each check compares the running SDK_INT with one API
 * level, 16, 17, 19 and 21 in order, and is true on that level and every later one.
 */
package com.dalnonix.utils;

import android.os.Build;

/** Tells whether the running platform has at least a given API level. */
public class DeviceUtils {

    public static boolean hasJellyBeanApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1Api() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKatApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipopApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
