/*
 * Logs the class name of the top activity in the first running task that the system reports, then
 * stops itself after that one start. It returns START_NOT_STICKY and binds to nothing.
 */
package in.whatsappstatus.free;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

/**
 * Started by MainActivity: logs the activity on top of the running task, then stops itself.
 */
public class CheckTopActivityService extends Service {
    private static final String TAG = CheckTopActivityService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This asks for at most one task. The list can still be empty and a task's topActivity can
        // be null, so both are checked before logging.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty() && tasks.get(0).topActivity != null) {
            Log.i(TAG, "top activity = " + tasks.get(0).topActivity.getClassName());
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
