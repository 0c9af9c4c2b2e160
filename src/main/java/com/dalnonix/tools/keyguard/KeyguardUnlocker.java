/*
 * Lets code that holds no instance dismiss the keyguard: each constructor makes a fresh keyguard
 * lock and publishes it in a static field, and the static unlock() goes through whichever lock was
 * made last.
 */
package com.dalnonix.tools.keyguard;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Ends the keyguard on request. An instance holds the keyguard lock while its owner lives;
 * destroy() gives the keyguard back.
 */
public class KeyguardUnlocker {
    private static KeyguardManager.KeyguardLock lock;
    private final KeyguardManager.KeyguardLock ownLock;

    public KeyguardUnlocker(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        ownLock = manager.newKeyguardLock(context.getPackageName());
        lock = ownLock;
    }

    /** Dismisses the keyguard while it is shown, through the lock of the latest instance. */
    public static void unlock(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (lock != null && manager.isKeyguardLocked()) {
            lock.disableKeyguard();
        }
    }

    public void destroy() {
        ownLock.reenableKeyguard();
        // The shared lock is cleared only if no newer instance has replaced it, so destroying an
        // older instance leaves a later instance's lock usable.
        if (lock == ownLock) {
            lock = null;
        }
    }
}
