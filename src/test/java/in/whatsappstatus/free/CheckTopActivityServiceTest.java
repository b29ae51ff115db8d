/*
 * Builds CheckTopActivityService under Robolectric with one fake running task whose top activity
 * is MainActivity. It runs a single start command, then checks the logged line and that the
 * service stopped itself.
 */
package in.whatsappstatus.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CheckTopActivityServiceTest {

    @Test
    public void logsTopActivityAndStopsItself() {
        ServiceController<CheckTopActivityService> controller = Robolectric.buildService(
                CheckTopActivityService.class, new Intent()).create();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("in.whatsappstatus.free", MainActivity.class.getName());
        // The task list is set after create() and before startCommand, because onStartCommand
        // reads it during that call.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        controller.startCommand(0, 1);

        assertEquals("top activity = " + MainActivity.class.getName(),
                ShadowLog.getLogsForTag("CheckTopActivityService").get(0).msg);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
