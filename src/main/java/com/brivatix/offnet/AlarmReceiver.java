/*
 * When its broadcast arrives, checks the foreground task and, unless it belongs to one fixed
 * package, schedules a repeating alarm. The alarm fires CheckRunningAppReceiver broadcasts, and
 * that receiver does the data switching.
 */
package com.brivatix.offnet;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    static final String TAG = "AlarmReceiver";
    final int startupID = 1111111;
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the most recent one, so the loop below runs once or
        // not at all.
        List< ActivityManager.RunningTaskInfo > alltasks = am.getRunningTasks(1);

        // Do something with running package list
        for (ActivityManager.RunningTaskInfo aTask : alltasks)
            if (aTask.topActivity.getPackageName().equals("com.javatechig.listapps")) {
            }
            else {
                try {
                    Intent i = new Intent(context, CheckRunningAppReceiver.class);
                    // The same request code and an equal intent give a matching PendingIntent each
                    // time, so AlarmManager replaces the earlier alarm instead of adding another.
                    PendingIntent checkIntent = PendingIntent.getBroadcast(context,
                            startupID, i, 0);
                    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 600, checkIntent);
            }   catch (Exception e) {
                Log.i(TAG, "Exception : " + e);
            }
        }
    }
}
