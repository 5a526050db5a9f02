/*
 * Schedules a repeating wake-up broadcast for the notification action through AlarmManager.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ReminderScheduler {

    public static void scheduleReminder(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires 20 minutes (1,200,000 ms) from now, then every 8 hours (28,800,000
        // ms).
        long delay = 20 * 60 * 1000;
        long schedule = 8 * 3600 * 1000;
        Intent intent = new Intent("com.talmelix.kaoyanword.action.sengnotification");
        // The same action, request code 0 and no flags give the same PendingIntent on every call.
        // AlarmManager therefore replaces the earlier repeating alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, schedule, pi);
    }
}
