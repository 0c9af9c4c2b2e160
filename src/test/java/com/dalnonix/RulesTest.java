/*
 * Checks, under Robolectric, the pieces the head and style screens rely on: the resource fallbacks
 * of Preferences, the notify rules of the settings check box and colour row, and that a
 * ParcelableNotification written to a Parcel and read back through CREATOR keeps its fields.
 */
package com.dalnonix;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.notification.parcelable.ParcelableNotification;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What the heads and the style screen rest on: settings, the settings controls and the parcel. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "xhdpi")
    public void unsetSizesAreTheResourcesInPixelsAndFontSizesInSp() {
        // Nothing is saved under either key, so both values come from resources: at xhdpi the
        // density is 2, so 128 px is a 64 dp size, and 18 is the font size resource in pixels
        // divided by 2.
        Preferences prefs = new Preferences(app);
        assertEquals(asList(128, 18), asList(prefs.getDimension("size", R.dimen.whatsapp_head_size),
                prefs.getFontSize("font", R.dimen.whatsapp_title_font_size_default)));
    }

    @Test
    public void settingsControlsNotifyAsAsked() {
        View style = LayoutInflater.from(app).inflate(R.layout.fragment_whatsapp_style, null);
        List<Object> heard = new ArrayList<>();
        SettingsCheckBoxView check = style.findViewById(R.id.font_color);
        check.setOnCheckedChangeListener((button, checked) -> heard.add(checked));
        // The first call is silent; the second reports true though the state is already true; the
        // click toggles the box to false and reports that.
        check.setChecked(true, false);
        check.setChecked(true, true);
        check.performClick();
        SettingsColorView color = style.findViewById(R.id.color);
        color.setOnColorChangedListener((picked, fromUser) -> heard.add(picked + " " + fromUser));
        // 7 matches no swatch but is still reported, with fromUser false; the click on the second
        // swatch reports that swatch's colour with fromUser true.
        color.setColor(7, false);
        color.getChildAt(1).performClick();
        assertEquals(asList(true, false, "7 false", app.getColor(R.color.whatsapp_theme) + " true"), heard);
    }

    @Test
    public void notificationKeepsItsFieldsThroughAParcel() {
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "c").setContentTitle("Ann").setContentText("hi")
                .setContentIntent(open).setLargeIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                .setStyle(new Notification.InboxStyle().addLine("Ann: hi").setSummaryText("2 new")).build();
        // The content view is set after build(); the test expects the small and the deprecated
        // texts both to be its one text, and the big texts to be empty.
        notification.contentView = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        notification.contentView.setTextViewText(android.R.id.text1, "small");
        Parcel parcel = Parcel.obtain();
        new ParcelableNotification(app, notification).writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        ParcelableNotification read = ParcelableNotification.CREATOR.createFromParcel(parcel);
        assertEquals(asList("Ann", "hi", "2 new", asList("Ann: hi"), asList("small"), asList(), asList("small"), 4, open),
                asList(read.getExtras().getTitle(), read.getExtras().getMessageText(), read.getExtras().getSummaryText(),
                        read.getExtras().getTextLines(), read.getSmall().getTexts(), read.getBig().getTexts(),
                        read.getDeprecated().getTexts(), read.getImage().getWidth(), read.getContentIntent()));
    }
}
