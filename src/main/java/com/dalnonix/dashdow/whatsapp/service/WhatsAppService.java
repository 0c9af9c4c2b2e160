/*
 * Concrete service that inherits all head, popup, trash and notification setup unchanged.
 */
package com.dalnonix.dashdow.whatsapp.service;

import com.dalnonix.dashdow.whatsapp.lib.service.AbstractWhatsAppService;

public class WhatsAppService extends AbstractWhatsAppService {
}
