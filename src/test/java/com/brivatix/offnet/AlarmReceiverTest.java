/*
 * Robolectric tests of scheduling on boot, using shadowed AlarmManager and ActivityManager
 * services. The static helpers are shared with the other test classes. inFront fakes the
 * foreground app, and assertCheckScheduled describes the single repeating alarm that the receiver
 * is expected to set.
 */
package com.brivatix.offnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    Context context = RuntimeEnvironment.getApplication();

    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Replaces any earlier fake task list with one task whose top activity class is packageName +
     * ".Main".
     */
    static void inFront(Context context, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Requires exactly one alarm, of elapsed-realtime type, repeating every 600 ms, whose
     * PendingIntent targets CheckRunningAppReceiver.
     */
    static void assertCheckScheduled(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(context);
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarms.get(0).getType());
        assertEquals(600, alarms.get(0).getIntervalMs());
        assertEquals(CheckRunningAppReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    private void boot() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the queued broadcast is delivered before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSchedulesOneRepeatingCheck() {
        inFront(context, "com.example.other");
        boot();
        // A second boot must still leave only one alarm, so rescheduling replaces the first alarm
        // instead of adding another.
        boot();
        assertCheckScheduled(context);
    }

    @Test
    public void bootSchedulesNothingWhileListappsIsInFront() {
        // With this package in front, boot must leave no alarm at all.
        inFront(context, "com.javatechig.listapps");
        boot();
        assertTrue(alarms(context).isEmpty());
    }
}
