/*
 * Supplies the builders that the HeadService base uses for the head, popup, trash and foreground
 * notification, each configured from user preferences with resource or screen-derived defaults.
 * The preferences object is created in onCreate and cleared in onDestroy, so the build methods
 * must be called between the two. Head, popup and trash share the lockscreen setting, and head and
 * popup share the alpha setting.
 */
package com.dalnonix.dashdow.whatsapp.lib.service;

import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.PREF_ALPHA;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.PREF_LOCKSCREEN;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.PREF_SIZE_HEAD;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.PREF_X;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.PREF_Y;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.VALUE_ALPHA;
import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.VALUE_LOCKSCREEN;

import android.graphics.Point;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.Popup;
import com.dalnonix.dashdow.Trash;
import com.dalnonix.dashdow.service.HeadService;
import com.dalnonix.dashdow.utils.Utils;
import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dashdow.whatsapp.lib.head.WhatsAppHead;
import com.dalnonix.dashdow.whatsapp.lib.head.WhatsAppPopup;
import com.dalnonix.dashdow.whatsapp.lib.head.WhatsAppTrash;
import com.dalnonix.prefs.Preferences;

/**
 * WhatsApp service that controls the head, popup, trash, and notification.
 */
public abstract class AbstractWhatsAppService extends HeadService {
    /** User preferences. */
    private Preferences preferences;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so it is already set should the base class call the build
        // methods while it is being created.
        this.preferences = new Preferences(getApplicationContext());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any build call made after this point would fail on the null reference.
        this.preferences = null;
    }

    @Override
    public Head.Builder buildHead(int id) {
        int headSize = preferences.getDimension(PREF_SIZE_HEAD, R.dimen.whatsapp_head_size);

        // Size and appearance keys are global, but the X and Y keys have the head id appended, so
        // each head keeps its own position. With a 1080-pixel display width and a 150-pixel head,
        // an unsaved X defaults to 930, flush with the right edge, and Y defaults to the centre
        // minus 75.
        return new Head.Builder(getApplicationContext(), new WhatsAppHead(getApplicationContext()))
                .setWidth(headSize)
                .setHeight(headSize)
                .setPosition(new Point(
                        preferences.getInt(PREF_X + id, Utils.getDisplayWidth(getApplicationContext()) - headSize),
                        preferences.getInt(PREF_Y + id, Utils.getCenterY(getApplicationContext()) - headSize / 2)))
                .setLockscreen(preferences.getBool(PREF_LOCKSCREEN, VALUE_LOCKSCREEN))
                .setAlpha(preferences.getFloat(PREF_ALPHA, VALUE_ALPHA))
                .setFeedback(0.8f)
                .setSnap(true)
                .setMoveable(true)
                .setOffset(0.3f);
    }

    @Override
    public Popup.Builder buildPopup(int id) {
        // Width wraps its content up to 70% of the shorter display side, so the limit is the same
        // in either orientation; a 1080 by 1920 display gives 756 pixels.
        return new Popup.Builder(getApplicationContext(), new WhatsAppPopup(getApplicationContext()))
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidthMax((int) (Math.min(Utils.getDisplayWidth(getApplicationContext()),
                        Utils.getDisplayHeight(getApplicationContext())) * .7))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setLockscreen(preferences.getBool(PREF_LOCKSCREEN, VALUE_LOCKSCREEN))
                .setAlpha(preferences.getFloat(PREF_ALPHA, VALUE_ALPHA))
                .setFeedback(.9f);
    }

    @Override
    public Trash.Builder buildTrash() {
        // The trash is 1.2 times the head size, truncated to int, so a 150-pixel head gives a
        // 180-pixel trash.
        return new Trash.Builder(getApplicationContext(), new WhatsAppTrash())
                .setWidth((int) (preferences.getDimension(PREF_SIZE_HEAD, R.dimen.whatsapp_head_size) * 1.2f))
                .setHeight((int) (preferences.getDimension(PREF_SIZE_HEAD, R.dimen.whatsapp_head_size) * 1.2f))
                .setLockscreen(preferences.getBool(PREF_LOCKSCREEN, VALUE_LOCKSCREEN))
                .setDetector(0.7f);
    }

    @Override
    public NotificationCompat.Builder buildNotification(NotificationCompat.Builder builder) {
        // Fills in the builder handed over by the base class and returns that same builder.
        return builder
                .setContentTitle(getString(R.string.whatsapp_app_name))
                .setContentText(getString(R.string.whatsapp_notification_desc))
                .setColor(getResources().getColor(R.color.whatsapp_theme))
                .setSmallIcon(R.drawable.ic_service);
    }
}
