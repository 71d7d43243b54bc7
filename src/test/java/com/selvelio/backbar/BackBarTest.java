/*
 * Checks BackBar, which adds a bottom bar over other apps through the window manager and, when
 * clicked, moves this app's task to the front and removes the bar. overlays() reads the views
 * added to the window manager shadow and keeps those containing R.id.imageView, so only bars are
 * counted. ShadowTaskOrder is installed as a shadow whose task list a test sets and reads back
 * after the click.
 */
package com.selvelio.backbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTaskOrder.class)
public class BackBarTest {
    /**
     * setup() takes the activity through create, start and resume before each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().stream().filter(v -> v.findViewById(R.id.imageView) != null).collect(Collectors.toList());
    }

    private static RunningTaskInfo task(int id, ComponentName base) {
        RunningTaskInfo task = new RunningTaskInfo();
        task.id = id;
        task.baseActivity = base;
        return task;
    }

    @Test
    public void withoutOverlayPermissionAsksForItAndShowsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        new BackBar(activity).show();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2121, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:com.norletor.smartmirror", request.intent.getDataString());
        // Without the permission no view is added at all.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void showsOneBottomBarWhoseClickBringsTheAppForwardAndRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowTaskOrder tasks = Shadow.extract(am);
        // The other app's task comes first and this app's task, id 3, second, so a click has to
        // reorder them.
        tasks.setTasks(List.of(task(7, new ComponentName("org.other", "org.other.Main")),
                task(3, new ComponentName(activity, "com.selvelio.MontageActivity"))));

        BackBar backBar = new BackBar(activity);
        backBar.show();
        // A second show() while the bar is showing adds no second view.
        backBar.show();
        List<View> shown = overlays();
        assertEquals(1, shown.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);

        assertTrue(shown.get(0).findViewById(R.id.imageView).performClick());
        // The click moved task 3 to the front and removed the bar.
        assertEquals(3, am.getRunningTasks(10).get(0).id);
        assertTrue(overlays().isEmpty());

        // The removed overlay is no longer valid, so the next show() adds a new one.
        backBar.show();
        assertEquals(1, overlays().size());
    }
}
