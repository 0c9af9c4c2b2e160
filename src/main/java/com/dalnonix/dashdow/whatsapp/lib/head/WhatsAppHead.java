/*
 * Floating head that shows a notification's image with an unread count badge. onCreate inflates
 * the head layout and keeps the badge and image views. onUpdate reads a count from the
 * notification and applies the badge visibility, background color and border saved by the style
 * screen. onMove keeps the badge on the side of the head nearer the screen center, and onSnapEnd
 * stores the position under keys that include the head id.
 */
package com.dalnonix.dashdow.whatsapp.lib.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.HeadListener;
import com.dalnonix.dashdow.utils.Utils;
import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences;
import com.dalnonix.notification.parcelable.ParcelableNotification;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.utils.DeviceUtils;
import com.dalnonix.view.CircleImageView;
import com.dalnonix.view.TypefaceTextView;

public class WhatsAppHead extends HeadListener {

	private TypefaceTextView badge;
	private CircleImageView image;
	private Preferences preferences;

	public WhatsAppHead(Context context) {
		preferences = new Preferences(context);
	}

	@Override
	public void onCreate(Dashdow dashdow) {
		dashdow.setContentView(R.layout.view_whatsapp_head);
		badge = (TypefaceTextView) dashdow.findViewById(R.id.badge);
		image = (CircleImageView) dashdow.findViewById(R.id.image);
	}

	@Override
	public boolean onUpdate(Dashdow dashdow, Parcelable parcel) {
		// Null or non-notification parcels return true without touching the views, while a handled
		// notification returns false.
		if (parcel == null) {
			return true;
		} else if (parcel instanceof ParcelableNotification) {
			ParcelableNotification parcelable = (ParcelableNotification) parcel;
			// badge
			try {
				// On KitKat and later the count is the first space-separated word of the summary
				// text; otherwise it is the first word of the second small-view text. For example,
				// "3 new messages" gives "3".
				if (DeviceUtils.hasKitKatApi() && parcelable.getExtras() != null && parcelable.getExtras().getSummaryText() != null) {
					String count = parcelable.getExtras().getSummaryText().split(" ")[0];
					// Parsing and reprinting normalizes the number, so "03" becomes "3". A
					// non-number, a missing text or an index out of range lands in the catch,
					// which shows 1.
					badge.setText(String.valueOf(Integer.valueOf(count)));
				} else {
					String count = parcelable.getSmall().getTexts().get(1).split(" ")[0];
					badge.setText(String.valueOf(Integer.valueOf(count)));
				}
			} catch (Exception e) {
				badge.setText(String.valueOf(1));
			}
			badge.setVisibility(preferences.getBool(WhatsAppPreferences.PREF_BADGE, WhatsAppPreferences.VALUE_BADGE) ? View.VISIBLE : View.GONE);
			image.setBackgroundColor(preferences.getColor(WhatsAppPreferences.PREF_COLOR, R.color.whatsapp_theme_dark));
			image.setBorder(preferences.getDimension(WhatsAppPreferences.PREF_BORDER, R.dimen.whatsapp_head_border));
			// Uses the notification's own image when present, else the bundled icon.
			image.setImageBitmap(parcelable.getImage() != null ? parcelable.getImage() : BitmapFactory.decodeResource(dashdow.getResources(), R.drawable.ic_whatsapp));
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("InlinedApi") @Override
	public boolean onMove(Dashdow dashdow, int dx, int dy) {
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
		// Compares the head's horizontal center with the screen center: on the left half the badge
		// is aligned to the right, and vice versa. Each branch first clears the opposite rule by
		// setting it to 0, so both rules are never active at once. Start and end rules are only
		// touched on API 17 and later.
		if (dashdow.position.x + dashdow.widthMeasured / 2 < Utils.getCenterX(dashdow.getContext())) {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (DeviceUtils.hasJellyBeanMR1Api()) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			}
		} else {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (DeviceUtils.hasJellyBeanMR1Api()) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			}
		}
		badge.setLayoutParams(rlParams);
		return false;
	}

	@Override
	public boolean onSnapEnd(Dashdow dashdow) {
		// The keys combine the base key with dashdow.id, so each head keeps its own position.
		preferences.save(WhatsAppPreferences.PREF_X + dashdow.id, dashdow.position.x);
		preferences.save(WhatsAppPreferences.PREF_Y + dashdow.id, dashdow.position.y);
		return false;
	}

	@Override
	public boolean onDestroy(Dashdow dashdow) {
		preferences = null;
		return false;
	}

}
