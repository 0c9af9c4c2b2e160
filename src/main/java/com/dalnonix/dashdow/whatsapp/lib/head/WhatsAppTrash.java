/*
 * Inflates the trash layout into its Dashdow when created.
 */
package com.dalnonix.dashdow.whatsapp.lib.head;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.whatsapp.lib.R;

public class WhatsAppTrash extends DashdowListener {

	@Override
	public void onCreate(Dashdow dashdow) {
		dashdow.setContentView(R.layout.view_whatsapp_trash);
	}

}
