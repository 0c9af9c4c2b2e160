/*
 * Concrete binder that accepts notifications from two package names, WhatsApp and this app's own
 * package, and routes them to WhatsAppService.
 */
package com.dalnonix.dashdow.whatsapp.service;

import android.content.Context;

import com.dalnonix.dashdow.whatsapp.lib.service.AbstractWhatsAppBinder;
import com.dalnonix.dashdow.whatsapp.lib.service.AbstractWhatsAppService;

import java.util.ArrayList;

public class WhatsAppBinder extends AbstractWhatsAppBinder {
    public WhatsAppBinder(Context context) {
        super(context);
    }

    @Override
    public ArrayList<String> getFilter() {
        // A new list is built on every call, so no caller shares state with another.
        ArrayList<String> list = new ArrayList<>();

        list.add("com.whatsapp"); // WhatsApp
        list.add("com.dalnonix.dashdow.whatsapp");

        return list;
    }

    @Override
    public Class<? extends AbstractWhatsAppService> getService() {
        return WhatsAppService.class;
    }
}
