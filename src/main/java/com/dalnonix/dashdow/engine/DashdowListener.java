/*
 * The base listener of every window: onCreate fills the window while it is being constructed, and
 * Dashdow.close calls onDestroy exactly once.
 */
package com.dalnonix.dashdow.engine;

/**
 * Fills a window: onCreate sets its content. A callback that returns true has handled the event
 * itself, and the engine skips its own step.
 */
public abstract class DashdowListener {

    public abstract void onCreate(Dashdow dashdow);

    /** Runs when the window closes. */
    public boolean onDestroy(Dashdow dashdow) {
        return false;
    }
}
