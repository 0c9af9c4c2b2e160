/*
 * Drives the head service end to end under Robolectric: notifications reach the listener service
 * or the accessibility service, which ask for the head service to start. run() hands those
 * requests to the service controller and idles the main looper so the added windows lay out. The
 * tests then read the shadow window manager's views, find each window by a view id inside it, and
 * dispatch touches straight to it. Preferences are saved before posting, so the head is built with
 * them.
 */
package com.dalnonix.dashdow.whatsapp;

import static com.dalnonix.dashdow.whatsapp.lib.prefs.WhatsAppPreferences.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.*;
import android.view.accessibility.AccessibilityEvent;
import android.widget.*;

import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dashdow.whatsapp.service.*;
import com.dalnonix.prefs.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.*;

/** Heads, popups and trash on the 320 x 470 px display, where head 0 (64 px) starts at (256, 203). */
@RunWith(RobolectricTestRunner.class)
public class HeadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);
    /**
     * Only created here; each start request is later passed to it by run(), in the order the
     * requests were sent.
     */
    private final ServiceController<WhatsAppService> service = Robolectric.buildService(WhatsAppService.class).create();
    private final WhatsAppNotificationService listener = Robolectric.setupService(WhatsAppNotificationService.class);
    private final Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    /**
     * The popup lines the chats() inbox yields: each sender's name once, then its messages, with a
     * line split at its first colon, so "Ann: at: 5" gives the message "at: 5".
     */
    private final List<String> lines = asList("Ann", "hi", "at: 5", "Bob", "yo");

    private Notification.Builder notification() {
        return new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_service);
    }

    private Notification chats() {
        return notification().setContentTitle("WhatsApp").setLargeIcon(picture)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE))
                .setStyle(new Notification.InboxStyle().addLine("Ann: hi").addLine("Ann: at: 5").addLine("Bob: yo").setSummaryText("3 new messages"))
                .build();
    }

    private StatusBarNotification of(String packageName, Notification notification) {
        // The notification is posted under the given package name with id 1; the tests below tell
        // packages apart by this name alone.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    private void post(Notification notification) {
        listener.onNotificationPosted(of("com.whatsapp", notification));
        run();
    }

    /** Hands the start requests to the head service, as the host does, and lets the windows lay out. */
    private void run() {
        // Every queued start request is passed on in order; getNextStartedService() returns null
        // once none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 0);
        }
        // Idling the main looper runs the posted layout and window work, so sizes and positions
        // read afterwards are settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Returns the first window holding a view with the id, or null, which the tests use to check
     * that a window is gone.
     */
    private View window(int id) {
        for (View window : windows()) {
            if (window.findViewById(id) != null) return window;
        }
        return null;
    }

    private WindowManager.LayoutParams head() {
        return (WindowManager.LayoutParams) window(R.id.image).getLayoutParams();
    }

    private TextView badge() {
        return window(R.id.image).findViewById(R.id.badge);
    }

    private List<String> popupLines() {
        ViewGroup popup = window(R.id.popup).findViewById(R.id.popup);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < popup.getChildCount(); i++) texts.add(((TextView) popup.getChildAt(i)).getText().toString());
        return texts;
    }

    private void touch(int window, int action, float x, float y) {
        // x and y are in the window view's own coordinates, and the event goes through
        // dispatchTouchEvent as a real touch would.
        window(window).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x, float y, float toX, float toY) {
        touch(R.id.image, MotionEvent.ACTION_DOWN, x, y);
        touch(R.id.image, MotionEvent.ACTION_MOVE, toX, toY);
        touch(R.id.image, MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(int window) {
        // Down and up at the same point, with no move between, so the handler sees a tap rather
        // than a drag.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void chatNotificationShowsHeadAndPopup() {
        prefs.save(PREF_COLOR, 0xFFFF0000);
        prefs.save(PREF_BORDER, 7);
        prefs.save(PREF_SIZE_HEAD, 90);
        prefs.save(PREF_ALPHA, .5f);
        post(chats());
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(asList(app.getString(R.string.whatsapp_app_name), app.getString(R.string.whatsapp_notification_desc),
                app.getColor(R.color.whatsapp_theme), R.drawable.ic_service), asList(foreground.extras.getString(Notification.EXTRA_TITLE),
                foreground.extras.getString(Notification.EXTRA_TEXT), foreground.color, foreground.getSmallIcon().getResId()));
        // A 90 px head sits flush with the right edge, 320 - 90 = 230, and keeps the 64 px head's
        // vertical centre, 203 + 32 = 235, so its top is 235 - 45 = 190.
        assertEquals(asList(90, 90, 320 - 90, 235 - 45), asList(head().width, head().height, head().x, head().y));
        assertEquals(.5f, head().alpha, 0);
        assertNotEquals(0, head().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        ImageView image = window(R.id.image).findViewById(R.id.image);
        assertTrue(picture.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals(0xFFFF0000, ((GradientDrawable) image.getBackground()).getColor().getDefaultColor());
        assertEquals(7, image.getPaddingLeft());
        // Three inbox lines give a badge count of 3.
        assertEquals("3", badge().getText().toString());
        assertEquals(lines, popupLines());
    }

    @Test
    public void singleChatShowsItsMessageAndTheBadgeFollowsItsSetting() {
        prefs.save(PREF_BADGE, false);
        post(notification().setContentTitle("Ann").setContentText("hello" + " and more".repeat(60)).build());
        assertEquals("Ann", popupLines().get(0));
        // The long text is checked only at its start; the popup is 70 percent of the 320 px
        // display, cut to 224.
        assertTrue(popupLines().get(1).startsWith("hello and"));
        // With the badge setting off the count is still set, but the badge is hidden.
        assertEquals("1", badge().getText().toString());
        assertEquals(View.GONE, badge().getVisibility());
        assertEquals((int) (320 * .7), window(R.id.popup).getWidth());
    }

    private RemoteViews views(String title, String text) {
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.two_line_list_item);
        views.setTextViewText(android.R.id.text1, title);
        views.setTextViewText(android.R.id.text2, text);
        return views;
    }

    @Test
    public void olderFormsGoThroughTheBigSmallAndDeprecatedTexts() {
        Notification old = notification().build();
        // The expected popup holds only the title, so the line that is just an ellipsis must be
        // left out.
        old.bigContentView = views("Ann", "\u2026");
        post(old);
        assertEquals(asList("Ann"), popupLines());
        old.bigContentView = null;
        old.contentView = views("Bob", "yo");
        post(old);
        assertEquals(asList("Bob", "yo"), popupLines());
        // A content view that can't be inflated here is read from the texts set on it.
        old.contentView = new RemoteViews(app.getPackageName(), R.layout.view_whatsapp_popup_title);
        // Three texts are set on the same view id; the popup is expected to show the first and
        // last, without the middle one.
        for (String text : asList("Cy", "2 messages", "hey")) old.contentView.setTextViewText(R.id.title, text);
        post(old);
        assertEquals(asList("Cy", "hey"), popupLines());
    }

    @Test
    public void removalClosesHeadAndPopupAndStopsTheServiceAndOtherPackagesDoNothing() {
        post(chats());
        listener.onNotificationPosted(of("com.example.chat", chats()));
        // Posting and removing under another package must send no start request to the head
        // service.
        listener.onNotificationRemoved(of("com.example.chat", chats()));
        assertNull(shadowOf(app).getNextStartedService());
        listener.onNotificationRemoved(of("com.whatsapp", chats()));
        run();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void accessibilityEventShowsHeadAndPopup() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.whatsapp");
        event.setParcelableData(chats());
        // The same inbox notification, delivered as accessibility event data instead, must give
        // the same badge and lines.
        Robolectric.setupService(WhatsAppAccessibilityService.class).onAccessibilityEvent(event);
        run();
        assertEquals("3", badge().getText().toString());
        assertEquals(lines, popupLines());
    }

    @Test
    public void dragMovesAndSnapsTheHeadAndTheNextHeadStartsThere() {
        post(chats());
        // The down lands on the head's centre, (256 + 32, 203 + 32), and shrinks it to 0.8 while
        // held.
        touch(R.id.image, MotionEvent.ACTION_DOWN, 288, 235);
        assertEquals(.8f, window(R.id.image).getScaleX(), 0);
        touch(R.id.image, MotionEvent.ACTION_MOVE, 38, 255);
        // A move of (-250, +20) shifts the head from (256, 203) to (6, 223); one more window is
        // open during the drag than after release.
        assertEquals(asList(6, 223, 3), asList(head().x, head().y, windows().size()));
        touch(R.id.image, MotionEvent.ACTION_UP, 38, 255);
        // 30% of the head, cut to 19 px, lies past the left edge; the badge faces the centre.
        assertEquals(asList(-19, 223, 2), asList(head().x, head().y, windows().size()));
        assertEquals(1f, window(R.id.image).getScaleX(), 0);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) badge().getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // Moving 180 px puts the head at -19 + 180 = 161, centre 193, past the display centre 160,
        // so it snaps to the right side with the same 19 px overhang.
        drag(0, 100, 180, 100);
        assertEquals(320 - 64 + 19, head().x);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) badge().getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        listener.onNotificationRemoved(of("com.whatsapp", chats()));
        // The new head starts where the last one was left, (275, 223), not at (256, 203).
        post(chats());
        assertEquals(asList(275, 223), asList(head().x, head().y));
    }

    @Test
    public void headDroppedOnTheTrashCloses() {
        post(chats());
        // The 76 px trash stands at (122, 318): its centre is (160, 356), and a hit is within 53 px.
        drag(288, 235, 160 + 54, 356);
        assertEquals(2, windows().size());
        // It snapped to (275, 324); its centre now goes to the trash's.
        drag(10, 10, 10 - 147, 10);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void tapsToggleThePopupAndAPopupTapOpensTheChat() {
        // With this setting off, a post shows the head but no popup until the head is tapped.
        prefs.save(PREF_POPUP_ON_DATA, false);
        post(chats());
        assertNull(window(R.id.popup));
        tap(R.id.image);
        assertEquals(lines, popupLines());
        tap(R.id.image);
        assertNull(window(R.id.popup));
        tap(R.id.image);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A lock of the test's own, used only to read whether the keyguard is enabled.
        KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("test");
        tap(R.id.popup);
        // While the keyguard is not locked, a popup tap leaves it enabled, since
        // KeyguardUnlocker.unlock() acts only on a locked keyguard.
        assertTrue(shadowOf(lock).isEnabled());
        tap(R.id.image);
        shadowOf(keyguard).setKeyguardLocked(true);
        // Locked, the popup tap disables the keyguard, starts the notification's content intent
        // and closes the popup.
        tap(R.id.popup);
        assertFalse(shadowOf(lock).isEnabled());
        assertEquals("open", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(window(R.id.popup));
        // The binder's unlocker gives the keyguard back when the listener service ends.
        listener.onDestroy();
        assertTrue(shadowOf(lock).isEnabled());
    }
}
