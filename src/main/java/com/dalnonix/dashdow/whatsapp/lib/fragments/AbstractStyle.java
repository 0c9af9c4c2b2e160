/*
 * Settings screen that previews a floating head and a notification popup, and lets the user tune
 * badge visibility, head size, border, opacity, title and text font sizes, font color and
 * background color. onCreate reads the head size limits and the opacity scale, which onCreateView
 * needs to set each seek bar's maximum. onCreateView builds the preview and wires each control to
 * change the preview and store a preference. onResume loads the stored values back into the
 * controls. Seek bars hold an offset from a minimum, so the stored value is always the progress
 * plus that minimum.
 */
package com.dalnonix.dashdow.whatsapp.lib.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.view.CircleImageView;
import com.dalnonix.view.SettingsCheckBoxView;
import com.dalnonix.view.SettingsColorView;
import com.dalnonix.view.SettingsSeekbarView;
import com.dalnonix.view.TypefaceTextView;

public abstract class AbstractStyle extends Fragment {

	private View headPreview;
	private CircleImageView headImage;
	private TypefaceTextView headBadge;
	
	private View popupPreview;
	private ViewGroup popup;
	private TypefaceTextView title;
	private TypefaceTextView text;

	private SettingsCheckBoxView badge;
	private SettingsSeekbarView sizeDashdow;
	private SettingsSeekbarView sizeBorder;
	private SettingsSeekbarView opacity;
	
	/**
	 * Pixel bounds of the head size; the size seek bar runs from 0 to headMax - headMin.
	 */
	private int headMin;
	private int headMax;
	/**
	 * Scale for opacity: progress 0..255 maps to alpha 0..1, so progress 128 gives about 0.502.
	 */
	private float alphaMax;
	
	private SettingsSeekbarView sizeTitle;
	private SettingsSeekbarView sizeText;
	private SettingsCheckBoxView fontColor;
	private SettingsColorView backgroundColor;
	
	/**
	 * Font size bounds, computed in onCreateView by dividing the dimension in pixels by display
	 * density and truncating to int; they are then applied as sp sizes.
	 */
	private int maxTitleSize;
	private int minTitleSize;
	private int maxTextSize;
	private int minTextSize;
	
	private Preferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new Preferences(getActivity());
		alphaMax = 255f;
		headMin = getResources().getDimensionPixelSize(R.dimen.whatsapp_head_size_min);
		headMax = getResources().getDimensionPixelSize(R.dimen.whatsapp_head_size_max);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_whatsapp_style, container, false);
		// Unlike the seek bars, this listener and the font color listener save on every change,
		// with no fromUser check.
		badge = (SettingsCheckBoxView) root.findViewById(R.id.badge_visibility);
		badge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				headBadge.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				prefs.save(WhatsAppPreferences.PREF_BADGE, isChecked);
			}
		});
		headPreview = root.findViewById(R.id.head_preview);
		headImage = (CircleImageView)headPreview.findViewById(R.id.image);
		headBadge = (TypefaceTextView)headPreview.findViewById(R.id.badge);
		popupPreview = root.findViewById(R.id.popup_preview);
		popup = (ViewGroup)popupPreview.findViewById(R.id.popup);
		// Title and text rows come from the same layouts the runtime popup inflates, filled with
		// sample strings, so the preview matches the real popup.
		title = (TypefaceTextView)inflater.inflate(R.layout.view_whatsapp_popup_title, popup, false);
		title.setText(getString(R.string.whatsapp_setting_popup_title));
		popup.addView(title);
		text = (TypefaceTextView)inflater.inflate(R.layout.view_whatsapp_popup_text, popup, false);
		text.setText(getString(R.string.whatsapp_setting_popup_text));
		popup.addView(text);
		sizeDashdow = (SettingsSeekbarView) root.findViewById(R.id.size_dashdow);
		sizeDashdow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams)headPreview.getLayoutParams();
				// The stored value is an absolute pixel size; for example, if headMin were 48,
				// progress 16 would give a 64 px square head.
				int size = progress + headMin;
				hp.width = size;
				hp.height = size;
				headPreview.setLayoutParams(hp);
				// Only drags by the user are saved, so setProgress calls in onResume update the
				// preview without writing the value back.
				if (fromUser) {
					prefs.save(WhatsAppPreferences.PREF_SIZE_HEAD, size);	
				}
			}
		});
		// The maximum is the span of the size range, which is why headMin and headMax must already
		// be set in onCreate.
		sizeDashdow.setMax(headMax - headMin);
		sizeBorder = (SettingsSeekbarView) root.findViewById(R.id.size_border);
		sizeBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as the border value, within the range 0..10 set below.
				headImage.setBorder(progress);
				if (fromUser) {
					prefs.save(WhatsAppPreferences.PREF_BORDER, progress);	
				}	
			}
		});
		sizeBorder.setMax(10);
		opacity = (SettingsSeekbarView) root.findViewById(R.id.opacity);
		opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// One alpha value drives both previews, and it is stored as a fraction that
				// onResume multiplies back by 255.
				float alpha = progress/alphaMax;
				headPreview.setAlpha(alpha);
				popupPreview.setAlpha(alpha);
				if (fromUser) {
					prefs.save(WhatsAppPreferences.PREF_ALPHA, alpha);	
				}	
			}
		});
		opacity.setMax((int)alphaMax);
		minTitleSize = (int)(getResources().getDimension(R.dimen.whatsapp_title_font_size_min) / getResources().getDisplayMetrics().density);
		maxTitleSize = (int)(getResources().getDimension(R.dimen.whatsapp_title_font_size_max) / getResources().getDisplayMetrics().density);

		sizeTitle = (SettingsSeekbarView) root.findViewById(R.id.font_size_title);
		sizeTitle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The absolute sp size is the minimum plus progress, and that same sum is what
				// gets saved.
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTitleSize + progress);
				if (fromUser) prefs.save(WhatsAppPreferences.PREF_SIZE_TITLE, minTitleSize + progress);
			}
		});
		sizeTitle.setMax(maxTitleSize - minTitleSize);
		minTextSize = (int)(getResources().getDimension(R.dimen.whatsapp_text_font_size_min) / getResources().getDisplayMetrics().density);
		maxTextSize = (int)(getResources().getDimension(R.dimen.whatsapp_text_font_size_max) / getResources().getDisplayMetrics().density);

		sizeText = (SettingsSeekbarView) root.findViewById(R.id.font_size_text);
		sizeText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize + progress);
				if (fromUser) prefs.save(WhatsAppPreferences.PREF_SIZE_TEXT, minTextSize + progress);
			}
		});
		sizeText.setMax(maxTextSize - minTextSize);
		fontColor = (SettingsCheckBoxView) root.findViewById(R.id.font_color);
		fontColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means dark text and unchecked means light text; the saved preference is
				// the resolved color, not the boolean.
				int color = isChecked ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light);
				title.setTextColor(color);
				text.setTextColor(color);
				prefs.save(WhatsAppPreferences.PREF_COLOR_FONT, color);
			}
		});	
		backgroundColor = (SettingsColorView) root.findViewById(R.id.color);
		backgroundColor.setOnColorChangedListener(new SettingsColorView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color, boolean fromUser) {
				headImage.setBackgroundColor(color);
				// A MULTIPLY filter tints the popup background drawable with the chosen color, the
				// same way WhatsAppPopup.onCreate does.
				popup.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				if (fromUser) {
					prefs.save(WhatsAppPreferences.PREF_COLOR, color);
				}
			}
		});
		// Fixed icon and a badge of 1 as sample content for the head preview.
		headImage.setImageResource(R.drawable.ic_whatsapp);
		headBadge.setText(String.valueOf(1));
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		badge.setChecked(prefs.getBool(WhatsAppPreferences.PREF_BADGE, WhatsAppPreferences.VALUE_BADGE), true);
		// Converts the stored pixel size back to an offset; a stored 64 with headMin 48 gives
		// progress 16.
		sizeDashdow.setProgress(prefs.getDimension(WhatsAppPreferences.PREF_SIZE_HEAD, R.dimen.whatsapp_head_size) - headMin);
		sizeBorder.setProgress(prefs.getDimension(WhatsAppPreferences.PREF_BORDER, R.dimen.whatsapp_head_border));
		// The stored fraction times 255, truncated; 0.5 gives progress 127.
		opacity.setProgress((int)(prefs.getFloat(WhatsAppPreferences.PREF_ALPHA, WhatsAppPreferences.VALUE_ALPHA) * alphaMax));
		sizeTitle.setProgress(prefs.getFontSize(WhatsAppPreferences.PREF_SIZE_TITLE, R.dimen.whatsapp_title_font_size_default) - minTitleSize);
		sizeText.setProgress(prefs.getFontSize(WhatsAppPreferences.PREF_SIZE_TEXT, R.dimen.whatsapp_text_font_size_default) - minTextSize);
		// Checked whenever the stored font color is anything other than the light text color.
		fontColor.setChecked(prefs.getColor(WhatsAppPreferences.PREF_COLOR_FONT, R.color.text_light) != getResources().getColor(R.color.text_light), true);
		// Passes false so the listener updates the preview but skips the save branch.
		backgroundColor.setColor(prefs.getColor(WhatsAppPreferences.PREF_COLOR, R.color.whatsapp_theme_dark), false);
	}

}
