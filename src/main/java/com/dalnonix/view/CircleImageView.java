/*
 * Clips the image to a circle drawn over an oval background, so the oval shows only as a ring
 * whose width is the padding set by setBorder().
 */
package com.dalnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn as a circle inside a ring. The ring is a coloured oval behind the image, and the
 * border is its width in pixels, kept as the view's padding.
 */
public class CircleImageView extends ImageView {
    private final GradientDrawable ring = new GradientDrawable();
    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setShape(GradientDrawable.OVAL);
        setBackground(ring);
    }

    public void setBorder(int border) {
        setPadding(border, border, border, border);
    }

    /** The colour of the ring, and of the circle behind a transparent image. */
    @Override
    public void setBackgroundColor(int color) {
        ring.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side less the left padding: a 90 px view with border 7
        // clips to a 38 px radius, leaving a 7 px ring of the oval. Only the left padding is read,
        // so the border must be applied on all sides, as setBorder does.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f - getPaddingLeft(), Path.Direction.CW);
        // save() and restore() keep the clip from reaching whatever is drawn on the canvas after
        // this view.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
