/*
 * Sits between either notification service and the app. Services call post or remove with the
 * package name, the filter is re-read on every call, and matching notifications are wrapped as
 * ParcelableNotification using the binder's context before reaching the abstract callbacks.
 */
package com.dalnonix.notification;

import android.app.Notification;
import android.content.Context;

import com.dalnonix.notification.parcelable.ParcelableNotification;

import java.util.List;

/**
 * Takes the notifications that a service receives. Only those of the packages in getFilter()
 * reach onPosted and onRemoved, as ParcelableNotification.
 */
public abstract class NotificationBinder {
    private final Context context;

    public NotificationBinder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Runs when the service that owns the binder ends. */
    public void destroy() {
    }

    public abstract List<String> getFilter();

    public abstract void onPosted(ParcelableNotification data);

    public abstract void onRemoved(ParcelableNotification data);

    public void post(String packageName, Notification notification) {
        // getFilter() is called for each notification, so the filter may change between calls;
        // listing a package twice has no effect.
        if (getFilter().contains(packageName)) {
            onPosted(new ParcelableNotification(context, notification));
        }
    }

    public void remove(String packageName, Notification notification) {
        // A removed notification is wrapped the same way, so onRemoved gets its texts, image and
        // intent as well.
        if (getFilter().contains(packageName)) {
            onRemoved(new ParcelableNotification(context, notification));
        }
    }
}
