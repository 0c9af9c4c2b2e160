/*
 * Builds one swatch per colour of the colour array, each tagged with its colour and sharing the
 * row's width equally; a swatch click goes through setColor() with fromUser true, which dims every
 * other swatch and reports the pick.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnonix.dashdow.whatsapp.lib.R;

/** A row of colour swatches; a touch picks one, and the chosen colour's swatch is opaque. */
public class SettingsColorView extends LinearLayout {

    public interface OnColorChangedListener {
        void onColorChanged(int color, boolean fromUser);
    }

    private OnColorChangedListener listener;

    public SettingsColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray colors = getResources().obtainTypedArray(R.array.whatsapp_colors);
        for (int i = 0; i < colors.length(); i++) {
            final int color = colors.getColor(i, 0);
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // The tag holds the colour as an Integer, which setColor() compares against the boxed
            // int it is given.
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(color, true);
                }
            });
            addView(swatch, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        colors.recycle();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color, boolean fromUser) {
        for (int i = 0; i < getChildCount(); i++) {
            // A colour not in the array matches no tag, so every swatch is dimmed to 0.3; the
            // listener still runs, as it does when the colour is unchanged.
            getChildAt(i).setAlpha(getChildAt(i).getTag().equals(color) ? 1f : .3f);
        }
        if (listener != null) {
            listener.onColorChanged(color, fromUser);
        }
    }
}
