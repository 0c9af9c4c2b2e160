/*
 * Builds one floating head per id for HeadService and turns its gestures into service calls. A tap
 * goes to HeadService.onTap. Each drag step first calls HeadService.onDrag, then moves the window
 * unless the listener's onMove vetoes it. A release asks HeadService.onDrop whether the head
 * landed on the trash. Only when it did not, and snap is on, does the head slide sideways in one
 * step to the nearer edge and report onSnapEnd.
 */
package com.dalnonix.dashdow;

import android.content.Context;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.HeadListener;
import com.dalnonix.dashdow.service.HeadService;
import com.dalnonix.dashdow.utils.Utils;

/**
 * A floating head. A drag moves it and shows the trash; released over the trash it closes with its
 * popup, else it snaps to the nearer side edge when snap is on. A tap opens or closes its popup.
 */
public class Head extends Dashdow {
    private final HeadService service;
    private final boolean snap;
    private final float offset;

    private Head(Builder builder, HeadService service, int id) {
        // moveable comes from the builder, so Dashdow never delivers drags to a fixed head; a
        // widthMax of 0 leaves the width uncapped.
        super(builder, id, builder.moveable, 0);
        this.service = service;
        this.snap = builder.snap;
        this.offset = builder.offset;
    }

    public HeadListener getListener() {
        // The cast holds because Builder only accepts a HeadListener.
        return (HeadListener) listener;
    }

    @Override
    protected void onTap() {
        service.onTap(this);
    }

    /** A step of a drag or of the snap; it is applied unless the listener's onMove returns true. */
    private void move(int dx, int dy) {
        if (!getListener().onMove(this, dx, dy)) {
            moveTo(position.x + dx, position.y + dy);
        }
    }

    @Override
    protected void onDrag(int dx, int dy) {
        service.onDrag();
        move(dx, dy);
    }

    @Override
    protected void onRelease() {
        if (!service.onDrop(this) && snap) {
            // The side edge nearer the head's centre, with offset of its width past the edge.
            boolean left = position.x + widthMeasured / 2 < Utils.getCenterX(getContext());
            int past = (int) (widthMeasured * offset);
            move((left ? -past : Utils.getDisplayWidth(getContext()) - widthMeasured + past) - position.x, 0);
            // onSnapEnd runs even when onMove vetoed the snap step.
            getListener().onSnapEnd(this);
        }
    }

    /**
     * moveable and snap default to false and offset to 0, so a head built without these setters
     * neither drags nor snaps.
     */
    public static class Builder extends Dashdow.Builder<Builder> {
        boolean moveable;
        boolean snap;
        float offset;

        public Builder(Context context, HeadListener listener) {
            super(context, listener);
        }

        public Builder setMoveable(boolean moveable) {
            this.moveable = moveable;
            return this;
        }

        public Builder setSnap(boolean snap) {
            this.snap = snap;
            return this;
        }

        /** The fraction of the head's width left past the edge it snaps to. */
        public Builder setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        public Head build(HeadService service, int id) {
            return new Head(this, service, id);
        }
    }
}
