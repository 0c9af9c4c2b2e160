/*
 * A plain TextView under its own type for the app's layouts; it adds no behaviour of its own.
 */
package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of the app's layouts. */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
