/*
 * Formats the current local time as text and tests whether now lies inside a fixed daily window;
 * each call builds its own SimpleDateFormat or Calendar instances.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String formatDateTime( ){
        //SimpleDateFormat中使用yyyy-MM-dd HH:mm:ss代替yyyy-MM-dd hh:mm:ss
        String times=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        return times;
    }

    public static String formatDate(){
        String dates=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return dates;
    }

    public static boolean isInActiveHours(){
        // Both bounds are today's date in the default time zone, at 07:10:10.000 and 23:10:10.000.
        // The comparison is strict, so a time exactly on a bound, or from 23:10:10 until 07:10:10
        // the next morning, returns false.
        Calendar startOfRange = Calendar.getInstance();
        startOfRange.set(Calendar.HOUR_OF_DAY, 07);
        startOfRange.set(Calendar.MINUTE, 10);
        startOfRange.set(Calendar.SECOND, 10);
        startOfRange.set(Calendar.MILLISECOND, 000);
        long startTime = startOfRange.getTimeInMillis();

        Calendar endOfRange = Calendar.getInstance();
        endOfRange.set(Calendar.HOUR_OF_DAY, 23);
        endOfRange.set(Calendar.MINUTE, 10);
        endOfRange.set(Calendar.SECOND, 10);
        endOfRange.set(Calendar.MILLISECOND, 000);
        long endTime = endOfRange.getTimeInMillis();

        long now = System.currentTimeMillis();
        return now > startTime && now < endTime;
    }
}
