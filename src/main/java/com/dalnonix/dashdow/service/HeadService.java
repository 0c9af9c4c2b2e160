/*
 * Keeps each head, popup and latest data item in SparseArrays keyed by head id, driven by intents
 * from the static show and close helpers. A show intent puts the service in the foreground, stores
 * the data, builds whatever is missing and updates both windows. Heads then call back onTap,
 * onDrag and onDrop during gestures. Subclasses supply all four builders.
 */
package com.dalnonix.dashdow.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.Popup;
import com.dalnonix.dashdow.Trash;
import com.dalnonix.dashdow.engine.Dashdow;

/**
 * Runs the floating heads in the foreground. A show request builds head id and its popup where
 * they are missing (one trash serves all heads) and hands both the data; a close request closes
 * the head, and the service stops when no head is left.
 */
public abstract class HeadService extends Service {
    private static final String ACTION_CLOSE = "com.dalnonix.dashdow.CLOSE";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_POPUP = "popup";
    private static final String CHANNEL = "com.dalnonix.dashdow.HEADS";

    /**
     * heads holds only open heads, while popups keeps closed entries until updatePopup replaces
     * them. data keeps each id's last Parcelable even after its head closes.
     */
    private final SparseArray<Head> heads = new SparseArray<>();
    private final SparseArray<Popup> popups = new SparseArray<>();
    private final SparseArray<Parcelable> data = new SparseArray<>();
    private Trash trash;

    public abstract Head.Builder buildHead(int id);

    public abstract Popup.Builder buildPopup(int id);

    public abstract Trash.Builder buildTrash();

    public abstract NotificationCompat.Builder buildNotification(NotificationCompat.Builder builder);

    public static void show(Context context, Class<? extends HeadService> service, int id, Parcelable data) {
        // startForegroundService requires the service to call startForeground soon, which
        // onStartCommand does on every non-close request.
        ContextCompat.startForegroundService(context, new Intent(context, service).putExtra(EXTRA_ID, id).putExtra(EXTRA_DATA, data));
    }

    /** Closes head id, and its popup as well when closePopup is set. */
    public static void close(Context context, Class<? extends HeadService> service, int id, boolean closePopup) {
        context.startService(new Intent(context, service).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id).putExtra(EXTRA_POPUP, closePopup));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O. This one is named after the app's label
        // and uses low importance, so the foreground notification makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing id extra reads as 0; on a close intent a missing popup extra defaults to true,
        // so the popup closes too.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (ACTION_CLOSE.equals(intent.getAction())) {
            closeHead(id, intent.getBooleanExtra(EXTRA_POPUP, true));
            return START_NOT_STICKY;
        }
        // Notification id 1 is shared by all heads, so every show request updates the same
        // notification.
        startForeground(1, buildNotification(new NotificationCompat.Builder(this, CHANNEL)).build());
        Parcelable parcel = intent.getParcelableExtra(EXTRA_DATA);
        // Stored first, because updatePopup copies the popup's data from this array.
        data.put(id, parcel);
        if (trash == null) {
            // Built before any head exists, so onDrag and onDrop, which only a head can call,
            // always find it non-null.
            trash = buildTrash().build();
        }
        Head head = heads.get(id);
        if (head == null) {
            heads.put(id, head = buildHead(id).build(this, id));
        }
        // The head is shown only when onUpdate returns false, and show() does nothing if it is
        // already shown.
        if (!head.getListener().onUpdate(head, parcel)) {
            head.show();
        }
        // The result is ignored here, so the popup becomes visible only if its listener shows it.
        updatePopup(id);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Closes every head, popup and the trash, which detaches any window still on screen.
        closeAll(heads);
        closeAll(popups);
        if (trash != null) {
            trash.close();
        }
        super.onDestroy();
    }

    /** Opens the head's popup with the latest data, or closes it when it is open. */
    public void onTap(Head head) {
        Popup popup = popups.get(head.id);
        // A shown popup is closed rather than hidden, so the next tap builds a fresh one through
        // updatePopup.
        if (popup != null && popup.isShown()) {
            popup.close();
        } else if (updatePopup(head.id)) {
            // updatePopup has just stored a popup under this id, so get is non-null.
            popups.get(head.id).show();
        }
    }

    public void onDrag() {
        trash.show();
    }

    /** A dragged head is released: it closes with its popup when it is over the trash. */
    public boolean onDrop(Head head) {
        // Hidden before the hit test; isHit reads only position and params, which hiding leaves
        // unchanged.
        trash.hide();
        if (trash.isHit(head)) {
            closeHead(head.id, true);
            return true;
        }
        return false;
    }

    /** Builds popup id anew where it is missing or closed; true when it takes a copy of the latest data. */
    private boolean updatePopup(int id) {
        Popup popup = popups.get(id);
        if (popup == null || popup.isClosed()) {
            popups.put(id, popup = buildPopup(id).build(id));
        }
        // Writing the data and reading it back gives the popup its own instance, so changes it
        // makes never reach the stored data. Null round-trips as null, and the service's class
        // loader can resolve the app's own Parcelable classes.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(data.get(id), 0);
        parcel.setDataPosition(0);
        Parcelable copy = parcel.readParcelable(getClassLoader());
        parcel.recycle();
        return !popup.getListener().onUpdate(popup, copy);
    }

    private void closeHead(int id, boolean closePopup) {
        // For an unknown id the head step is skipped, but a popup may still close and the service
        // may still stop.
        if (heads.get(id) != null) {
            heads.get(id).close();
            heads.remove(id);
        }
        if (closePopup && popups.get(id) != null) {
            popups.get(id).close();
        }
        if (heads.size() == 0) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
            stopSelf();
        }
    }

    private static void closeAll(SparseArray<? extends Dashdow> windows) {
        // Dashdow.close never touches these arrays, so indexing by position stays valid through
        // the loop.
        for (int i = 0; i < windows.size(); i++) {
            windows.valueAt(i).close();
        }
    }
}
