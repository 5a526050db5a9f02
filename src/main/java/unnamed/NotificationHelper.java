/*
 * Posts two kinds of status-bar notifications through NotificationCompat: a word card whose
 * expanded inbox view lists the word's meaning and example sentences and opens WordListActivity
 * when tapped, and a download progress notification that, once progress reaches 100, offers and
 * then starts an APK install through AppUtils. Each call builds its notification from scratch and
 * posts it under a fixed id, so a new call replaces the one already shown. Both are auto-cancel,
 * so tapping one dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WordListActivity;
import com.talmelix.kaoyanword.model.Sentence;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;

public class NotificationHelper {
    /**
     * The sentence list may be null, and then the expanded view holds only the
     * phonetic-and-meaning line.
     */
    public static void showWordNotification(Context context, Word word){
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent nfIntent = new Intent(context, WordListActivity.class);
        nfIntent.putExtra("nitification",true);

        // FLAG_CANCEL_CURRENT with request code 0 drops any earlier pending intent for this
        // activity, so a tap always carries the extra set here.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,nfIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);



        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        // 设置大标题
        inboxStyle.setBigContentTitle(word.getEnglish());
        // 依次调用addLine()添加内容
        inboxStyle.addLine(word.getPhonetic() + " " + word.getChinese());
        // Each sentence adds two lines, English then Chinese, so a word with two sentences expands
        // to five lines.
        ArrayList<Sentence> sentences = word.getSentenceList();
        if (sentences!=null) {
            for (int i = 0; i < sentences.size(); i++) {
                Sentence sen = sentences.get(i);
                inboxStyle.addLine(sen.getEnglish());
                inboxStyle.addLine(sen.getChinese());
            }
        }
        builder.setStyle(inboxStyle)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(word.getEnglish());
        String content = word.getPhonetic() + " " + word.getChinese();
        builder.setContentText(content);
        Notification notification = builder.build();
        notification.flags = notification.flags|Notification.FLAG_AUTO_CANCEL;
        // With the fixed id 10590, showing another word replaces the current word notification.
        mgr.notify(10590,notification);


    }

    /**
     * Meant to be called repeatedly with progress from 0 to 100; any value other than exactly 100
     * draws a determinate bar, so 40 fills 40 of 100. The 100 case creates a Handler, so the call
     * must run on a thread with a Looper, such as the main thread.
     */
    public static void showDownloadNotification(final Activity context, int progress, final String downloadUrl, String text){
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("正在下载" + text);
        if (progress==100) {
            builder.setContentText("下载完成");
            // Passing zeros removes the bar from the finished notification.
            builder.setProgress(0, 0, false);
            final String apkFile = AppUtils.getApkPath(downloadUrl);
            Intent installIntent = AppUtils.buildInstallIntent(context, apkFile);
            PendingIntent innerIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(innerIntent);

            // The install also starts on its own half a second after this call, besides being
            // reachable by tapping the notification.
            new Handler().postDelayed(new Runnable(){

                public void run() {
                    AppUtils.installApk(context, apkFile);
                }

            }, 500L);
        }
        else {
            builder.setContentText("下载进度");
            builder.setProgress(100, progress, false);
        }
        Notification notification = builder.build();
        notification.flags = notification.flags|Notification.FLAG_AUTO_CANCEL;
        // Id 1 keeps every update in one notification, which the final call replaces.
        mgr.notify(1,notification);


    }


}
