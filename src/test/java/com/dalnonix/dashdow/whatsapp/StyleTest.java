/*
 * Opens the style activity, checks the default previews, changes every control by touch or click,
 * then checks the previews, the saved preferences, and that a freshly opened activity restores the
 * same state. previews() gathers every preview property in one fixed order, so each assertion
 * compares all of them at once.
 */
package com.dalnonix.dashdow.whatsapp;

import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.GradientDrawable;
import android.view.*;
import android.widget.*;

import java.util.List;

import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.prefs.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each control of the style screen changes its preview and is saved and restored. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {
    private Activity activity;

    private void open() {
        // setup() takes the activity through to resumed, so the controls hold their restored
        // values and the bars have a width to drag over.
        activity = Robolectric.buildActivity(WhatsAppStyleActivity.class).setup().get();
    }

    /** Drags the bar's thumb from its start to the fraction of its width; returns the progress. */
    private int drag(int bar, float fraction) {
        SeekBar seekBar = activity.findViewById(bar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the touch goes down at x 0, then moves and lifts at the given
            // fraction of the bar's width.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 0 : seekBar.getWidth() * fraction, 5, 0));
        }
        return seekBar.getProgress();
    }

    /** The head preview's size, badge, border, ring and opacity; the popup preview's sizes, colour, tint and opacity. */
    private List<Object> previews() {
        View head = activity.findViewById(R.id.head_preview);
        View image = head.findViewById(R.id.image);
        ViewGroup popup = activity.findViewById(R.id.popup);
        TextView title = (TextView) popup.getChildAt(0);
        TextView text = (TextView) popup.getChildAt(1);
        return asList(head.getLayoutParams().width, head.findViewById(R.id.badge).getVisibility(), image.getPaddingLeft(),
                ((GradientDrawable) image.getBackground()).getColor().getDefaultColor(), head.getAlpha(), title.getTextSize(),
                text.getTextSize(), title.getCurrentTextColor(), text.getCurrentTextColor(), popup.getBackground().getColorFilter(),
                activity.findViewById(R.id.popup_preview).getAlpha());
    }

    @Test
    public void controlsChangeThePreviewsAndAreSavedAndRestored() {
        open();
        int light = activity.getColor(R.color.text_light), dark = activity.getColor(R.color.text_dark), theme = activity.getColor(R.color.whatsapp_theme_dark);
        // Defaults: a 64 px head with its badge, a 4 px border in the dark theme colour, 18 and 14
        // px fonts in the light text colour, and the popup tinted by multiplying with the theme
        // colour.
        assertEquals(asList(64, View.VISIBLE, 4, theme, 1f, 18f, 14f, light, light, new PorterDuffColorFilter(theme, PorterDuff.Mode.MULTIPLY), 1f), previews());

        ((View) activity.findViewById(R.id.badge_visibility)).performClick();
        // As the asserted values show, the head size is the progress plus 40, the title size the
        // progress plus 12 and the text size the progress plus 10.
        int size = drag(R.id.size_dashdow, .5f) + 40;
        int border = drag(R.id.size_border, .7f);
        // Opacity is saved and shown as the progress over 255.
        int opacity = drag(R.id.opacity, .4f);
        int title = drag(R.id.font_size_title, .5f) + 12;
        int text = drag(R.id.font_size_text, .9f) + 10;
        ((View) activity.findViewById(R.id.font_color)).performClick();
        ((ViewGroup) activity.findViewById(R.id.color)).getChildAt(3).performClick();
        List<Object> changed = asList(size, View.GONE, border, 0xFFE53935, opacity / 255f, (float) title, (float) text, dark, dark,
                new PorterDuffColorFilter(0xFFE53935, PorterDuff.Mode.MULTIPLY), opacity / 255f);
        assertEquals(changed, previews());

        Preferences prefs = new Preferences(activity);
        assertEquals(asList(false, size, border, opacity / 255f, title, text, dark, 0xFFE53935), asList(prefs.getBool(PREF_BADGE, true),
                prefs.getInt(PREF_SIZE_HEAD, 0), prefs.getInt(PREF_BORDER, 0), prefs.getFloat(PREF_ALPHA, 0), prefs.getInt(PREF_SIZE_TITLE, 0),
                prefs.getInt(PREF_SIZE_TEXT, 0), prefs.getInt(PREF_COLOR_FONT, 0), prefs.getInt(PREF_COLOR, 0)));

        // A second activity starts from the saved preferences alone, so matching the changed list
        // shows each control was restored.
        open();
        assertEquals(changed, previews());
        assertFalse(((CheckBox) activity.findViewById(R.id.badge_visibility)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.font_color)).isChecked());
        assertEquals(border, ((SeekBar) activity.findViewById(R.id.size_border)).getProgress());
    }
}
