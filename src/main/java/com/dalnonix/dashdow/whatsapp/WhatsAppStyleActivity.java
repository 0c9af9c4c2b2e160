/*
 * Hosts the style screen as a fragment in the activity's content view. It is added only on a first
 * start, because after recreation the fragment manager restores the existing fragment, and adding
 * again would stack a second copy.
 */
package com.dalnonix.dashdow.whatsapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher activity: it shows the style screen.
 */
public class WhatsAppStyleActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WhatsAppStyle()).commit();
        }
    }
}
