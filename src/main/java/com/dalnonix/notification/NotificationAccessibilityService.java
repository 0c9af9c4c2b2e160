/*
 * Gets notifications from accessibility events rather than from a notification listener. Only
 * notification state changes that carry a Notification reach the binder's post, so removals never
 * arrive this way. The binder is obtained once in onCreate and destroyed in onDestroy.
 */
package com.dalnonix.notification;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;

/** An accessibility service that hands each notification event to its binder as posted. */
public abstract class NotificationAccessibilityService extends AccessibilityService {
    private NotificationBinder binder;

    public abstract NotificationBinder getBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        binder = getBinder();
    }

    @Override
    public void onDestroy() {
        binder.destroy();
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                && event.getParcelableData() instanceof Notification) {
            // String.valueOf turns a missing package name into the text "null", so the filter
            // never checks null itself.
            binder.post(String.valueOf(event.getPackageName()), (Notification) event.getParcelableData());
        }
    }

    @Override
    public void onInterrupt() {
    }
}
