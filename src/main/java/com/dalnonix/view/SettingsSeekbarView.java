/*
 * A plain SeekBar under its own type, so layouts and lookups can name the settings rows' bars; it
 * adds no behaviour.
 */
package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The seek bar of a settings row; its label stands beside it in the layout. */
public class SettingsSeekbarView extends SeekBar {

    public SettingsSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
