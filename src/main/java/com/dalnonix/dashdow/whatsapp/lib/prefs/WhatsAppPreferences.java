package com.dalnonix.dashdow.whatsapp.lib.prefs;

/**
 * Keys share the package prefix, and popup keys add a "popup" segment. PREF_X and PREF_Y are
 * prefixes: AbstractWhatsAppService appends the head id, so head 0 reads ".X0" and ".Y0". The
 * VALUE_* constants are the defaults passed to the getters when a key is unset, as with
 * VALUE_LOCKSCREEN and VALUE_ALPHA. Renaming a key string means values already stored under the
 * old name are no longer read.
 */
public class WhatsAppPreferences {

    /**
     * Preference name (key) for border color of head.
     */
    public static final String PREF_COLOR = "com.dalnonix.dashdow.whatsapp.COLOR";

    /**
     * Preference name (key) for head size.
     */
    public static final String PREF_SIZE_HEAD = "com.dalnonix.dashdow.whatsapp.SIZE_HEAD";

    /**
     * Preference name (key) for head X position.
     */
    public static final String PREF_X = "com.dalnonix.dashdow.whatsapp.X";

    /**
     * Preference name (key) for head Y position.
     */
    public static final String PREF_Y = "com.dalnonix.dashdow.whatsapp.Y";

    /**
     * Preference name (key) for popup color of text.
     */
    public static final String PREF_COLOR_FONT = "com.dalnonix.dashdow.whatsapp.popup.COLOR_FONT";

    /**
     * Preference name (key) for popup size of title.
     */
    public static final String PREF_SIZE_TITLE = "com.dalnonix.dashdow.whatsapp.popup.SIZE_TITLE";

    /**
     * Preference name (key) for popup size of text.
     */
    public static final String PREF_SIZE_TEXT = "com.dalnonix.dashdow.whatsapp.popup.SIZE_TEXT";

    /**
     * Preference name (key) for show popup on data.
     */
    public static final String PREF_POPUP_ON_DATA = "com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA";

    /**
     * Preference value for show popup on data.
     */
    public static final boolean VALUE_POPUP_ON_DATA = true;

    /**
     * Preference name (key) for notification badge.
     */
    public static final String PREF_BADGE = "com.dalnonix.dashdow.whatsapp.BADGE";

    /**
     * Preference value for notification badge.
     */
    public static final boolean VALUE_BADGE = true;

    /**
     * Preference name (key) for border.
     */
    public static final String PREF_BORDER = "com.dalnonix.dashdow.whatsapp.BORDER";

    /**
     * Preference name (key) for snap to edges.
     */
    public static final String PREF_SNAP = "com.dalnonix.dashdow.whatsapp.SNAP";

    /**
     * Preference name (key) for unlock when popup expanded.
     */
    public static final String PREF_UNLOCK = "com.dalnonix.dashdow.whatsapp.popup.UNLOCK";

    /**
     * Preference value for unlock when popup expanded.
     */
    public static final boolean VALUE_UNLOCK = true;

    /**
     * Preference name (key) for show head on lockscreen.
     */
    public static final String PREF_LOCKSCREEN = "com.dalnonix.dashdow.whatsapp.LOCKSCREEN";

    /**
     * Preference value for show head on lockscreen.
     */
    public static final boolean VALUE_LOCKSCREEN = true;

    /**
     * Preferences value for service active.
     */
    public static final boolean VALUE_ACTIVE = true;

    /**
     * Preference name (key) for alpha transparency.
     */
    public static final String PREF_ALPHA = "com.dalnonix.dashdow.whatsapp.ALPHA";

    /**
     * Preferences value for alpha transparency.
     */
    public static final float VALUE_ALPHA = 1.0f;
}
