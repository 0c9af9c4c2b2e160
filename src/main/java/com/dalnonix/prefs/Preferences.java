/*
 * Wraps the app's default SharedPreferences so callers read and write single typed values by key;
 * the resource getters fall back to a resource value, converted as each method describes, when the
 * key has never been saved. The save and get methods of a type pair up: a key saved with one type
 * must be read with the same type, since SharedPreferences throws ClassCastException on a
 * mismatch.
 */
package com.dalnonix.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * The app's settings, stored in its default SharedPreferences. The resource getters return the
 * stored value, or else the given resource's value.
 */
public class Preferences {
    private final SharedPreferences prefs;
    private final Resources resources;

    public Preferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        resources = context.getResources();
    }

    /**
     * apply() updates the in-memory values at once, so a getter called right after sees the new
     * value, and writes to disk in the background.
     */
    public void save(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void save(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean getBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /** A size in pixels. */
    public int getDimension(String key, int dimenRes) {
        return prefs.getInt(key, resources.getDimensionPixelSize(dimenRes));
    }

    /** A font size in sp: the dimension divided by the density, cut to int. */
    public int getFontSize(String key, int dimenRes) {
        // At density 2, an 18 sp resource at font scale 1 gives 36 px, and 36 / 2 = 18.
        return prefs.getInt(key, (int) (resources.getDimension(dimenRes) / resources.getDisplayMetrics().density));
    }

    public int getColor(String key, int colorRes) {
        return prefs.getInt(key, resources.getColor(colorRes));
    }
}
