/*
 * Reacts to posted and removed notifications by showing or closing the overlay of a service class
 * that each subclass supplies through getService. Posted data first has its single-character big
 * texts that match a fixed UTF-8 byte sequence dropped. It is then passed to show under id 0, and
 * removal closes that same id 0. A keyguard unlocker is created with the binder and destroyed with
 * it.
 */
package com.dalnonix.dashdow.whatsapp.lib.service;

import android.content.Context;

import com.dalnonix.notification.NotificationBinder;
import com.dalnonix.notification.parcelable.ParcelableNotification;
import com.dalnonix.tools.keyguard.KeyguardUnlocker;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * WhatsApp notification handler.
 */
public abstract class AbstractWhatsAppBinder extends NotificationBinder {
    /** Object to unlock the keyguard. */
    private KeyguardUnlocker unlocker;

    public AbstractWhatsAppBinder(Context context) {
        super(context);
        this.unlocker = new KeyguardUnlocker(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        unlocker.destroy();
    }

    @Override
    public void onPosted(ParcelableNotification data) {
        // Filtering runs before show, so the overlay only ever receives the trimmed text list.
        filterBytes(data);

        AbstractWhatsAppService.show(getContext(), getService(), 0, data);
    }

    @Override
    public void onRemoved(ParcelableNotification data) {
        AbstractWhatsAppService.close(getContext(), getService(), 0, true);
    }

    /**
     * Removes texts consisting only of an ellipsis character from the notification data.
     * @param data notification data to process
     */
    private void filterBytes(ParcelableNotification data) {
        if (data.getBig() != null && data.getBig().getTexts() != null) {
            Iterator<String> itr = data.getBig().getTexts().iterator();
            // Removing through the iterator rather than the list avoids a
            // ConcurrentModificationException while walking it.
            while (itr.hasNext()) {
                String text = itr.next();
                if (text != null && text.length() == 1) {
                    try {
                        byte[] bytes = text.getBytes("UTF-8");
                        if (Arrays.equals(bytes, new byte[]{-30, -128, -90})) {
                            itr.remove();
                        }
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    abstract public Class<? extends AbstractWhatsAppService> getService();
}
