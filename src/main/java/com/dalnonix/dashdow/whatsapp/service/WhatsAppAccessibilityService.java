package com.dalnonix.dashdow.whatsapp.service;

import com.dalnonix.notification.NotificationAccessibilityService;
import com.dalnonix.notification.NotificationBinder;

/**
 * WhatsApp accessibility service that waits for notifications to then
 * display the head, popup, trash, and notification.
 */
public class WhatsAppAccessibilityService extends NotificationAccessibilityService {
    @Override
    public NotificationBinder getBinder() {
        // Returns a new binder on every call, with the same filter and service as
        // WhatsAppNotificationService.
        return new WhatsAppBinder(this);
    }
}
