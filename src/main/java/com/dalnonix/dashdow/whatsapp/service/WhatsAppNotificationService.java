package com.dalnonix.dashdow.whatsapp.service;

import com.dalnonix.notification.NotificationBinder;
import com.dalnonix.notification.NotificationService;

/**
 * WhatsApp notification service that waits for notifications to then
 * display the head, popup, trash, and notification.
 */
public class WhatsAppNotificationService extends NotificationService {
    @Override
    public NotificationBinder getBinder() {
        // Returns a new binder on every call, with the same filter and service as the
        // accessibility variant.
        return new WhatsAppBinder(this);
    }
}
