/*
 * Exercises MontageService's floating window, foreground notification and orientation broadcast
 * under Robolectric. The static helpers and app.startService only record a start intent. deliver()
 * then feeds that intent to onStartCommand with a rising start id and drains the main looper. The
 * window view is read out of the service's private field once, when the test object is built.
 * Every check therefore looks at the same view the service adds to and removes from the window
 * manager, and touch events are dispatched straight into it.
 */
package com.norletor.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.selvelio.MontageActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MontageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<MontageService> controller =
            Robolectric.buildService(MontageService.class).create();
    private final MontageService service = controller.get();
    /**
     * Read by reflection right after create(), so the view must already exist once onCreate has
     * run, or every test fails on a null view.
     */
    private final View window = ReflectionHelpers.getField(service, "mFloatingWindowView");
    /**
     * Incremented on each delivery so every onStartCommand call gets a new start id, as the system
     * would give.
     */
    private int startId;

    /** Plays the system: hands the service the intent the app last started it with. */
    private void deliver() {
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        // Idling lets anything the service posted to the main thread run before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action, String title, String meetingID) {
        app.startService(new Intent(app, MontageService.class).setAction(action)
                .putExtra(MontageService.INTENT_EXTRA_FLOATING_WINDOW_TITLE, title)
                .putExtra(MontageService.INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID, meetingID));
        deliver();
    }

    private String text(int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A service has no task of its own, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK; the helper checks both the target class and that flag.
     */
    private void assertOpensMontageActivity() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MontageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void floatingWindowShowsAtTopRightHidesAndUpdatesItsTexts() {
        // Measured before the window is shown. The expected x below is display width minus this
        // width, so the window sits flush with the right edge; for example, a 320-pixel display
        // and a 100-pixel window give x = 220.
        int width = window.getMeasuredWidth();
        MontageService.start(app, "Weekly sync", "123-456");
        deliver();
        assertEquals("Weekly sync", text(R.id.title));
        assertEquals("123-456", text(R.id.meetingID));

        // Showing twice, and hiding twice further down, checks that repeated requests leave
        // exactly one attached window or none.
        send(MontageService.ACTION_SHOW, "Weekly sync", "123-456");
        send(MontageService.ACTION_SHOW, "Weekly sync", "123-456");
        assertTrue(window.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // TOP|LEFT gravity makes x and y offsets from the top-left corner, so x positions the
        // window's left side.
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - width, params.x);
        assertEquals(0, params.y);

        send(MontageService.ACTION_UPDATE_STRINGS, "Retro", "789");
        assertEquals("Retro", text(R.id.title));
        assertEquals("789", text(R.id.meetingID));

        // Hiding needs no texts, so null extras are passed.
        send(MontageService.ACTION_HIDE, null, null);
        send(MontageService.ACTION_HIDE, null, null);
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void foregroundCarriesAnOngoingNotificationOnItsChannelUntilStopped() {
        MontageService.startForeground(app, "Smart Mirror", "Sharing screen");
        deliver();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The channel id is fixed, and the channel must be registered with the manager under the
        // CHANNEL_NAME constant.
        assertEquals("11111", notification.getChannelId());
        assertEquals("Smart Mirror", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sharing screen", notification.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the service is in
        // the foreground.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MontageService.CHANNEL_NAME,
                app.getSystemService(NotificationManager.class).getNotificationChannel("11111").getName());

        // Stopping must both leave the foreground state and remove the notification.
        MontageService.stopForeground(app);
        deliver();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void foregroundOnLollipopMr1HasASmallIcon() {
        int sdk = Build.VERSION.SDK_INT;
        // Faking SDK_INT makes the service build its notification as it would on LOLLIPOP_MR1. The
        // finally block restores the static value so other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            MontageService.startForeground(app, "Smart Mirror", "Sharing screen");
            deliver();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
    }

    @Test
    public void tapOrCloseOpensMontageActivityAndDragMovesTheWindow() {
        send(MontageService.ACTION_SHOW, "Weekly sync", "123-456");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // a drag starts from a window pulled back inside the screen's right edge
        int x = Math.min(params.x, app.getResources().getDisplayMetrics().widthPixels - window.getMeasuredWidth());

        // A down and an up at the same point count as a tap, which must open MontageActivity.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertOpensMontageActivity();
        // The close button leads to the same activity as a tap.
        window.findViewById(R.id.close_btn).performClick();
        assertOpensMontageActivity();

        // A move of (10, 30) from the down point must shift the window by the same amount: x goes
        // from the clamped start to that value plus 10, and y goes from 0 to 30. A drag is not a
        // tap, so no activity may be started.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 15, 35);
        touch(MotionEvent.ACTION_UP, 15, 35);
        params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(x + 10, params.x);
        assertEquals(30, params.y);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void configurationChangeBroadcastsTheNewOrientation() {
        // A copy of the current configuration with only the orientation changed is passed straight
        // to the callback.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(config);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, since others may have been sent earlier.
        Intent update = sent.get(sent.size() - 1);
        assertEquals(MontageService.NEW_ROTATION_UPDATE, update.getAction());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, update.getIntExtra(MontageService.NEW_ROTATION_VALUE, -1));
    }
}
