/*
 * Builds the popup window of one head id: it is never moveable, is centred by gravity, and passes
 * every tap to the listener's onClick.
 */
package com.dalnonix.dashdow;

import android.content.Context;
import android.view.Gravity;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.PopupListener;

/** A head's popup, in the middle of the screen and never wider than its maximum; a tap is a click. */
public class Popup extends Dashdow {

    private Popup(Builder builder, int id) {
        super(builder, id, false, builder.widthMax);
        // CENTER replaces Dashdow's TOP|LEFT, so params.x and params.y become offsets from the
        // screen centre; the default position (0,0) centres the popup exactly.
        params.gravity = Gravity.CENTER;
    }

    public PopupListener getListener() {
        return (PopupListener) listener;
    }

    @Override
    protected void onTap() {
        getListener().onClick(this);
    }

    public static class Builder extends Dashdow.Builder<Builder> {
        int widthMax;

        public Builder(Context context, PopupListener listener) {
            super(context, listener);
        }

        public Builder setWidthMax(int widthMax) {
            this.widthMax = widthMax;
            return this;
        }

        public Popup build(int id) {
            return new Popup(this, id);
        }
    }
}
