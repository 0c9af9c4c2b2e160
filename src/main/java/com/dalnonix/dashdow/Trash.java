/*
 * Builds the single trash window that HeadService shows while a head is dragged and then tests on
 * release with isHit, a distance check between the two window centres.
 */
package com.dalnonix.dashdow;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.utils.Utils;

/** The target that closes a head dropped on it; it shows while a head is dragged. */
public class Trash extends Dashdow {
    private final float detector;

    private Trash(Builder builder) {
        // FLAG_NOT_TOUCHABLE lets touches pass through to the windows below, so the trash never
        // receives taps or drags of its own.
        super(builder, 0, false, 0);
        this.detector = builder.detector;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    /** Whether the head's centre is within detector times the trash's width of the trash's centre. */
    public boolean isHit(Head head) {
        // Example: with params.width 200 and detector 0.5 the radius is 100. A head centre 60
        // right and 80 below the trash centre is exactly 100 away, which is not below 100, so it
        // misses. The head's size is the one sampled at its last touch down.
        return Math.hypot(head.position.x + head.widthMeasured / 2f - position.x - params.width / 2f,
                head.position.y + head.heightMeasured / 2f - position.y - params.height / 2f) < detector * params.width;
    }

    public static class Builder extends Dashdow.Builder<Builder> {
        float detector;

        public Builder(Context context, DashdowListener listener) {
            super(context, listener);
        }

        public Builder setDetector(float detector) {
            this.detector = detector;
            return this;
        }

        /** A trash at the bottom centre, one of its heights above the bottom edge. */
        public Trash build() {
            // width and height must already be set, since the position is computed from them. A
            // 1080x1920 display with a 200x200 trash places it at (440, 1520).
            setPosition(new Point((Utils.getDisplayWidth(context) - width) / 2, Utils.getDisplayHeight(context) - 2 * height));
            return new Trash(this);
        }
    }
}
