/*
 * Stand-in for the system's task order: ActivityManager.moveTaskToFront, which Robolectric's
 * ShadowActivityManager leaves out, puts the task at the head of the running tasks list.
 */
package com.selvelio.backbar;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowTaskOrder extends ShadowActivityManager {
    @Implementation
    protected void moveTaskToFront(int taskId, int flags) {
        List<RunningTaskInfo> tasks = new ArrayList<>(getRunningTasks(Integer.MAX_VALUE));
        for (RunningTaskInfo task : tasks) {
            if (task.id == taskId) {
                tasks.remove(task);
                tasks.add(0, task);
                break;
            }
        }
        setTasks(tasks);
    }
}
