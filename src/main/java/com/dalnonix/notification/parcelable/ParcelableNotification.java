/*
 * Captures the displayable parts of a notification in a form that can cross a Parcel. From the
 * extras it takes the title, text, summary and inbox lines. It takes the texts of the standard and
 * big content views by inflating them, and the texts set on the standard view by reading its
 * actions through reflection. It also keeps the large icon as a Bitmap and the content
 * PendingIntent. The public constructor gathers all of this once, writeToParcel and the private
 * constructor carry it in one fixed order, and Extras and Texts hold the results for reading.
 */
package com.dalnonix.notification.parcelable;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dalnonix.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A notification's extras, the texts of its content views, its large icon and its content intent. */
public class ParcelableNotification implements Parcelable {
    private final Extras extras;
    private final Texts small;
    private final Texts big;
    private final Texts deprecated;
    private final Bitmap image;
    private final PendingIntent contentIntent;

    public ParcelableNotification(Context context, Notification notification) {
        // Where DeviceUtils.hasKitKatApi() is false an empty Bundle is read instead, so title,
        // text and summary come out null and the lines list empty.
        Bundle bundle = DeviceUtils.hasKitKatApi() ? notification.extras : new Bundle();
        List<String> lines = new ArrayList<>();
        CharSequence[] textLines = bundle.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The null check sits in the loop condition, so a missing array gives an empty list; a
        // null entry becomes the text "null".
        for (int i = 0; textLines != null && i < textLines.length; i++) {
            lines.add(String.valueOf(textLines[i]));
        }
        extras = new Extras(string(bundle.getCharSequence(Notification.EXTRA_TITLE)),
                string(bundle.getCharSequence(Notification.EXTRA_TEXT)),
                string(bundle.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)), lines);
        // Empty when the view is absent or fails to inflate here.
        small = new Texts(inflated(context, notification.contentView));
        big = new Texts(inflated(context, notification.bigContentView));
        // The same standard view read from its setText actions without inflating, so it can hold
        // texts even when small is empty.
        deprecated = new Texts(set(notification.contentView));
        // Icon.loadDrawable needs Android M. The loaded icon is used only as a BitmapDrawable;
        // otherwise the older largeIcon field is used, which may be null.
        Drawable icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notification.getLargeIcon() != null
                ? notification.getLargeIcon().loadDrawable(context) : null;
        image = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : notification.largeIcon;
        contentIntent = notification.contentIntent;
    }

    private ParcelableNotification(Parcel in) {
        // Reads in exactly the order writeToParcel writes: three strings, four string lists, then
        // the bitmap and the intent.
        extras = new Extras(in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        small = new Texts(in.createStringArrayList());
        big = new Texts(in.createStringArrayList());
        deprecated = new Texts(in.createStringArrayList());
        // A null loader means the framework's own, which can resolve Bitmap and PendingIntent.
        image = in.readParcelable(null);
        contentIntent = in.readParcelable(null);
    }

    public Extras getExtras() {
        return extras;
    }

    public Texts getSmall() {
        return small;
    }

    public Texts getBig() {
        return big;
    }

    public Texts getDeprecated() {
        return deprecated;
    }

    public Bitmap getImage() {
        return image;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor, or every later
        // field is read from the wrong position.
        out.writeString(extras.title);
        out.writeString(extras.messageText);
        out.writeString(extras.summaryText);
        out.writeStringList(extras.textLines);
        out.writeStringList(small.texts);
        out.writeStringList(big.texts);
        out.writeStringList(deprecated.texts);
        out.writeParcelable(image, flags);
        out.writeParcelable(contentIntent, flags);
    }

    public static final Creator<ParcelableNotification> CREATOR = new Creator<ParcelableNotification>() {
        @Override
        public ParcelableNotification createFromParcel(Parcel in) {
            return new ParcelableNotification(in);
        }

        @Override
        public ParcelableNotification[] newArray(int size) {
            return new ParcelableNotification[size];
        }
    };

    private static String string(CharSequence text) {
        // Unlike String.valueOf, keeps null as null, so an absent extra stays absent rather than
        // becoming "null".
        return text == null ? null : text.toString();
    }

    /** The texts that the views show, in layout order; none where they can't be inflated here. */
    private static List<String> inflated(Context context, RemoteViews views) {
        List<String> texts = new ArrayList<>();
        try {
            if (views != null) {
                // apply inflates the RemoteViews into real views under a throwaway FrameLayout. If
                // it throws a RuntimeException, for example over layouts or resources it cannot
                // resolve here, the list stays empty.
                collect(views.apply(context, new FrameLayout(context)), texts);
            }
        } catch (RuntimeException e) {
            // the deprecated texts, read without inflating, serve instead
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth first in child order. A TextView with empty text is skipped, and Buttons count
        // since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts given to the views' setText, read from their actions without inflating them. */
    private static List<String> set(RemoteViews views) {
        List<String> texts = new ArrayList<>();
        try {
            // mActions is the RemoteViews' private action list; with null views or no such field
            // the loop runs over an empty list.
            Object actions = views == null ? null : field(views, "mActions");
            for (Object action : actions == null ? new ArrayList<>() : (List<?>) actions) {
                // Both the m-prefixed and the plain field names are tried. Actions of other kinds
                // that lack them read as null and fail the checks below.
                Object value = field(action, "mValue", "value");
                // Example: a title and a body each set through setText give two entries, in action
                // order; non-text values and other methods are skipped.
                if ("setText".equals(field(action, "mMethodName", "methodName")) && value instanceof CharSequence) {
                    texts.add(value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return texts;
    }

    /** The first named field that the object's class or a superclass declares, or null. */
    private static Object field(Object object, String... names) throws IllegalAccessException {
        // Walks from the runtime class up through its superclasses and tries the names in the
        // given order at each level, so the first class declaring any of them wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (String name : names) {
                try {
                    Field field = type.getDeclaredField(name);
                    // setAccessible lifts Java access checks so private fields can be read.
                    field.setAccessible(true);
                    return field.get(object);
                } catch (NoSuchFieldException e) {
                    // not declared here
                }
            }
        }
        return null;
    }

    /** The notification's extras. textLines is empty when it has none. */
    public static class Extras {
        private final String title;
        private final String messageText;
        private final String summaryText;
        private final List<String> textLines;

        Extras(String title, String messageText, String summaryText, List<String> textLines) {
            this.title = title;
            this.messageText = messageText;
            this.summaryText = summaryText;
            this.textLines = textLines;
        }

        public String getTitle() {
            return title;
        }

        public String getMessageText() {
            return messageText;
        }

        public String getSummaryText() {
            return summaryText;
        }

        public List<String> getTextLines() {
            return textLines;
        }
    }

    /** The texts of one view of the notification; a list that its readers may change. */
    public static class Texts {
        private final List<String> texts;

        Texts(List<String> texts) {
            this.texts = texts;
        }

        public List<String> getTexts() {
            return texts;
        }
    }
}
