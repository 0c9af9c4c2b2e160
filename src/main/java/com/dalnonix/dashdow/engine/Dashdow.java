/*
 * The base of every overlay window. The constructor turns a builder's size, position, alpha and
 * lock-screen choice into WindowManager layout params, wraps content in a root FrameLayout and
 * lets the listener fill it. show, hide and close attach and detach the root, and closed makes the
 * end final. A touch listener on the root sorts each gesture into the subclass hooks onTap, onDrag
 * and onRelease, while moveTo keeps position and params in step.
 */
package com.dalnonix.dashdow.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * One floating window, added to the WindowManager as an overlay. Its listener fills it; a touch
 * that stays within the touch slop is a tap, and one that leaves it drags a moveable window.
 */
public class Dashdow {
    public final int id;
    /** The window's x and y. */
    public final Point position;
    /**
     * The root's size as sampled at the last ACTION_DOWN; both stay 0 until the first touch.
     */
    public int widthMeasured;
    public int heightMeasured;

    protected final DashdowListener listener;
    protected final WindowManager.LayoutParams params;
    protected final FrameLayout root;
    private final Context context;
    private final WindowManager windowManager;
    private final boolean moveable;
    private final float feedback;
    private final int touchSlop;
    /**
     * Raw screen coordinates: down is where the gesture began, last is where the last applied drag
     * step ended.
     */
    private float lastX, lastY, downX, downY;
    /**
     * dragging holds from leaving the slop until the next ACTION_DOWN; shown tracks whether the
     * root is attached; closed is never cleared.
     */
    private boolean dragging, shown, closed;

    protected Dashdow(Builder<?> builder, int id, boolean moveable, final int widthMax) {
        this.id = id;
        this.context = builder.context;
        this.listener = builder.listener;
        // A copy, so moveTo never moves the Point that was passed to setPosition.
        this.position = new Point(builder.position);
        this.moveable = moveable;
        this.feedback = builder.feedback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Android O and later take TYPE_APPLICATION_OVERLAY, older releases TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input to the app below. FLAG_LAYOUT_NO_LIMITS lets a
        // window sit partly off screen, as a snapped head with an offset does.
        params = new WindowManager.LayoutParams(builder.width, builder.height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | (builder.lockscreen ? WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED : 0),
                PixelFormat.TRANSLUCENT);
        // With TOP|LEFT, params.x and params.y are the window's top-left corner in screen pixels,
        // matching position.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = position.x;
        params.y = position.y;
        params.alpha = builder.alpha;
        root = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // A window never wider than widthMax, where one is set.
                if (widthMax > 0 && MeasureSpec.getSize(widthSpec) > widthMax) {
                    // With widthMax 600 and a parent offering 1080, the spec becomes AT_MOST 600,
                    // so content may be narrower but never wider; an offer of 500 passes
                    // unchanged.
                    widthSpec = MeasureSpec.makeMeasureSpec(widthMax, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return Dashdow.this.onTouch(event);
            }
        });
        // Runs last, once params and root exist, so the listener can call setContentView. Subclass
        // constructors continue after it, so Popup's gravity and Trash's flag are applied after
        // onCreate returns.
        listener.onCreate(this);
    }

    public void setContentView(int layout) {
        root.removeAllViews();
        LayoutInflater.from(context).inflate(layout, root, true);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isClosed() {
        return closed;
    }

    public void show() {
        // A closed window can never be shown again, and the shown check keeps addView from running
        // twice for the same root.
        if (!shown && !closed) {
            windowManager.addView(root, params);
            shown = true;
        }
    }

    /** Takes the window off the screen; a later show() puts it back. */
    public void hide() {
        if (shown) {
            windowManager.removeView(root);
            shown = false;
        }
    }

    /** Ends the window for good: its listener's onDestroy runs and it leaves the screen. */
    public void close() {
        if (!closed) {
            // closed is set before onDestroy, so the listener already sees isClosed() true and a
            // second call does nothing.
            closed = true;
            listener.onDestroy(this);
            hide();
        }
    }

    protected void moveTo(int x, int y) {
        // While the window is hidden only position and params change, so the next show() adds it
        // at the new place.
        position.set(x, y);
        params.x = x;
        params.y = y;
        if (shown) {
            windowManager.updateViewLayout(root, params);
        }
    }

    protected void onTap() {
    }

    protected void onDrag(int dx, int dy) {
    }

    protected void onRelease() {
    }

    private boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                widthMeasured = root.getWidth();
                heightMeasured = root.getHeight();
                root.setScaleX(feedback);
                root.setScaleY(feedback);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with touchSlop 16: a move of 10 right and 10 down is about 14.1 away and
                // stays a tap; 12 and 12 is about 17.0 and starts a drag.
                if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && moveable) {
                    // Only whole pixels are applied, and last advances by just that much, so
                    // fractions carry over: raw moves of 2.6 then 2.6 give steps 2 and 3. The
                    // first step spans the whole distance since ACTION_DOWN, because last does not
                    // advance within the slop.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    lastX += dx;
                    lastY += dy;
                    onDrag(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                root.setScaleX(1f);
                root.setScaleY(1f);
                // A drag on a window that is not moveable ends with neither a release nor a tap,
                // and a CANCEL that stayed within the slop is not a tap either.
                if (dragging && moveable) {
                    onRelease();
                } else if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap();
                }
                break;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        protected final Context context;
        protected final DashdowListener listener;
        protected int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        protected Point position = new Point();
        protected boolean lockscreen;
        protected float alpha = 1f;
        protected float feedback = 1f;

        protected Builder(Context context, DashdowListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setPosition(Point position) {
            this.position = position;
            return (B) this;
        }

        public B setLockscreen(boolean lockscreen) {
            this.lockscreen = lockscreen;
            return (B) this;
        }

        public B setAlpha(float alpha) {
            this.alpha = alpha;
            return (B) this;
        }

        /** The scale of the window while it is pressed. */
        public B setFeedback(float feedback) {
            this.feedback = feedback;
            return (B) this;
        }
    }
}
