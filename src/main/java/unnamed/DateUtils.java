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
        Calendar c10 = Calendar.getInstance();
        c10.set(Calendar.HOUR_OF_DAY, 07);
        c10.set(Calendar.MINUTE, 10);
        c10.set(Calendar.SECOND, 10);
        c10.set(Calendar.MILLISECOND, 000);
        long startTime = c10.getTimeInMillis();

        Calendar c12 = Calendar.getInstance();
        c12.set(Calendar.HOUR_OF_DAY, 23);
        c12.set(Calendar.MINUTE, 10);
        c12.set(Calendar.SECOND, 10);
        c12.set(Calendar.MILLISECOND, 000);
        long endTime = c12.getTimeInMillis();

        long now = System.currentTimeMillis();
        return now > startTime && now < endTime;
    }
}
