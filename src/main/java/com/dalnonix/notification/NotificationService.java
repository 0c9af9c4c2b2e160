/*
 * A notification listener that forwards every posted and removed notification to its binder
 * unfiltered, leaving the package check to the binder. The binder comes from getBinder() once in
 * onCreate and is destroyed with the service.
 */
package com.dalnonix.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/** A notification listener that hands every posted and removed notification to its binder. */
public abstract class NotificationService extends NotificationListenerService {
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
    public void onNotificationPosted(StatusBarNotification sbn) {
        binder.post(sbn.getPackageName(), sbn.getNotification());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        binder.remove(sbn.getPackageName(), sbn.getNotification());
    }
}
