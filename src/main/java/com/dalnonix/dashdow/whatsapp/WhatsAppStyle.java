package com.dalnonix.dashdow.whatsapp;

import com.dalnonix.dashdow.whatsapp.lib.fragments.AbstractStyle;

/**
 * A concrete style screen whose behaviour is all inherited.
 */
public class WhatsAppStyle extends AbstractStyle {
}
