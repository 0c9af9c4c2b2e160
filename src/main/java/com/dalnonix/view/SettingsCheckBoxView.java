/*
 * A check box whose state can be set in code with no callback or with exactly one; the listener
 * field keeps a copy of the listener given to the platform so it can be detached and put back.
 */
package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A labelled check box row; the label is the layout's text. */
public class SettingsCheckBoxView extends CheckBox {
    private OnCheckedChangeListener listener;

    public SettingsCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state; the listener runs once when notify is set, and not at all otherwise. */
    public void setChecked(boolean checked, boolean notify) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
        // The call is made directly, so it happens even when the state did not change: setting
        // true twice, the second time with notify, reports true once.
        if (notify && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }
}
