/*
 * Fills a popup with title and text rows built from a notification. It chooses the source by API
 * level and by what the notification carries: KitKat extras, then big-view texts, then deprecated
 * texts when the small view is empty, else small-view texts. When the title equals "whatsapp" in
 * any case, each line is read as "sender: message", and a sender heading is added only when the
 * sender changes. The content intent is kept for onClick, which may unlock the keyguard, sends the
 * intent and closes the popup. Each row takes its font size and color from preferences.
 */
package com.dalnonix.dashdow.whatsapp.lib.head;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.PopupListener;
import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences;
import com.dalnonix.notification.parcelable.ParcelableNotification;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.tools.keyguard.KeyguardUnlocker;
import com.dalnonix.utils.DeviceUtils;
import com.dalnonix.view.TypefaceTextView;

public class WhatsAppPopup extends PopupListener {

	private ViewGroup popup;
	private LayoutInflater inflater;
	private PendingIntent intent;
	private Preferences preferences;
	
	public WhatsAppPopup(Context context) {
		preferences = new Preferences(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onCreate(Dashdow dashdow) {
		dashdow.setContentView(R.layout.view_whatsapp_popup);
		popup = (ViewGroup) dashdow.findViewById(R.id.popup);
		// The tint is applied once at creation, so a color change affects only popups created
		// afterwards.
		popup.getBackground().setColorFilter(preferences.getColor(WhatsAppPreferences.PREF_COLOR, R.color.whatsapp_theme_dark), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public boolean onUpdate(Dashdow dashdow, Parcelable parcel) {
		if (parcel == null) {
			return true;
		} else if (parcel instanceof ParcelableNotification) {
			ParcelableNotification parcelable = (ParcelableNotification) parcel;
			// Each update replaces the whole content rather than appending to it.
			popup.removeAllViews();
			// KitKat
			if (DeviceUtils.hasKitKatApi() && parcelable.getExtras() != null && parcelable.getExtras().getTitle() != null && parcelable.getExtras().getTextLines() != null) {
				String title = parcelable.getExtras().getTitle();
				if (title.equalsIgnoreCase("whatsapp")) {
					// Starts empty so the first line always gets a sender heading.
					String lastSender = new String();
					for (String line : parcelable.getExtras().getTextLines()) {
						try {
							// Splits at the first colon only, and substring(1) drops the character
							// after it. So "Ann: hi: x" gives sender "Ann" and text "hi: x". A
							// line with no colon throws, and only that line is skipped. The lines
							// "Ann: a", "Ann: b", "Bob: c" give Ann, a, b, Bob, c.
							String[] pair = line.split(":", 2);
							String sender = pair[0];
							String text = pair[1].substring(1, pair[1].length());
							if (!sender.equals(lastSender)) {
								lastSender = sender;
								popup.addView(getTitleView(popup, sender));
								popup.addView(getTextView(popup, text));
							} else {
								popup.addView(getTextView(popup, text));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					popup.addView(getTitleView(popup, title));
					// For other titles, each text line becomes a row, or the single message text
					// when there are no lines.
					if (parcelable.getExtras().getTextLines() != null && !parcelable.getExtras().getTextLines().isEmpty()){
						for (String text : parcelable.getExtras().getTextLines()) {
							popup.addView(getTextView(popup, text));
						}
					} else {
						popup.addView(getTextView(popup, parcelable.getExtras().getMessageText()));
					}
				}
			// JellyBean
			} else if (DeviceUtils.hasJellyBeanApi() && parcelable.getBig() != null && parcelable.getBig().getTexts() != null && !parcelable.getBig().getTexts().isEmpty()) {
				// The first big-view text is the title and is removed from the notification's own
				// list. Before Lollipop the last entry is also dropped before the lines are
				// rendered.
				String title = parcelable.getBig().getTexts().get(0);
				parcelable.getBig().getTexts().remove(0);
				if (!DeviceUtils.hasLollipopApi() && !parcelable.getBig().getTexts().isEmpty()) {
					parcelable.getBig().getTexts().remove(parcelable.getBig().getTexts().size()-1);
				}
				if (title.equalsIgnoreCase("whatsapp")) {
					String lastSender = new String();
					for (String line : parcelable.getBig().getTexts()) {
						try {
							String[] pair = line.split(":", 2);
							String sender = pair[0];
							String text = pair[1].substring(1, pair[1].length());
							if (!sender.equals(lastSender)) {
								lastSender = sender;
								popup.addView(getTitleView(popup, sender));
								popup.addView(getTextView(popup, text));
							} else {
								popup.addView(getTextView(popup, text));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					popup.addView(getTitleView(popup, title));
					for (String text : parcelable.getBig().getTexts()) {
						popup.addView(getTextView(popup, text));
					}
				}
			} else if (parcelable.getSmall() == null || parcelable.getSmall().getTexts() == null || parcelable.getSmall().getTexts().isEmpty()) {
				// Returns true with the popup left empty when neither the small view nor the
				// deprecated texts hold anything.
				if (parcelable.getDeprecated() == null || parcelable.getDeprecated().getTexts() == null || parcelable.getDeprecated().getTexts().isEmpty()) {
					return true;
				} else {
					String title = parcelable.getDeprecated().getTexts().get(0);
					// Drops the first two entries. The second removal sits inside the try, so a
					// failure there is caught and no rows are added.
					parcelable.getDeprecated().getTexts().remove(0);
					try {
						parcelable.getDeprecated().getTexts().remove(0);
						if (title.equalsIgnoreCase("whatsapp")) {
							String lastSender = new String();
							for (String s : parcelable.getDeprecated().getTexts()) {
								try {
									String[] pair = s.split(":", 2);
									String sender = pair[0];
									String text = pair[1].substring(1, pair[1].length());
									if (!sender.equals(lastSender)) {
										lastSender = sender;
										popup.addView(getTitleView(popup, sender));
										popup.addView(getTextView(popup, text));
									} else {
										popup.addView(getTextView(popup, text));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							popup.addView(getTitleView(popup, title));
							for (String text : parcelable.getDeprecated().getTexts()) {
								popup.addView(getTextView(popup, text));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// The small view gives a title and, when there are at least two texts, a body from
				// the second entry.
				String title = parcelable.getSmall().getTexts().get(0);
				String text = parcelable.getSmall().getTexts().size() > 1 ? parcelable.getSmall().getTexts().get(1) : null;
				if (title != null) popup.addView(getTitleView(popup, title));
				if (text != null) popup.addView(getTextView(popup, text));
			}
			// Kept for onClick; it is replaced on every handled update.
			this.intent = parcelable.getContentIntent();
			// The popup is shown only if the preference is on; the content is updated either way.
			if (preferences.getBool(WhatsAppPreferences.PREF_POPUP_ON_DATA, WhatsAppPreferences.VALUE_POPUP_ON_DATA)) {
				dashdow.show();
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onClick(Dashdow dashdow) {
		try {
			// The optional unlock runs before the intent is sent. Any exception, including a null
			// intent, is printed, and the popup still closes.
			if (preferences.getBool(WhatsAppPreferences.PREF_UNLOCK, WhatsAppPreferences.VALUE_UNLOCK)) {
				KeyguardUnlocker.unlock(dashdow.getContext()); 
			}
			intent.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dashdow.close();
		return false;
	}

	@Override
	public boolean onDestroy(Dashdow dashdow) {
		popup = null;
		intent = null;
		preferences = null;
		inflater = null;
		return false;
	}

	/**
	 * Font size and color are read from preferences on every call, so style changes apply from the
	 * next update.
	 */
	private View getTitleView(ViewGroup parent, String title) {
		View titleLayout = inflater.inflate(R.layout.view_whatsapp_popup_title, parent, false);
		TypefaceTextView titleView = (TypefaceTextView) titleLayout.findViewById(R.id.title);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getFontSize(WhatsAppPreferences.PREF_SIZE_TITLE, R.dimen.whatsapp_title_font_size_default));
		titleView.setTextColor(preferences.getColor(WhatsAppPreferences.PREF_COLOR_FONT, R.color.text_light));
		return titleView;
	}

	private View getTextView(ViewGroup parent, String text) {
		View textLayout = inflater.inflate(R.layout.view_whatsapp_popup_text, parent, false);
		TypefaceTextView textView = (TypefaceTextView) textLayout.findViewById(R.id.text);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getFontSize(WhatsAppPreferences.PREF_SIZE_TEXT, R.dimen.whatsapp_text_font_size_default));
		textView.setTextColor(preferences.getColor(WhatsAppPreferences.PREF_COLOR_FONT, R.color.text_light));
		return textView;
	}
}
