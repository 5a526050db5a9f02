/*
 * Shows a word notification when a broadcast with the send-notification action arrives, but only
 * inside active hours and only when the show_notification app setting reads true. The word is
 * looked up in the database one index past a stored position.
 */
package com.talmelix.kaoyanword.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmelix.kaoyanword.model.Word;

import unnamed.CetDatabase;
import unnamed.DateUtils;
import unnamed.NotificationHelper;
import unnamed.PreferenceHelper;

public class NotificationBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.talmelix.kaoyanword.action.sengnotification")){
            boolean inActiveHours = DateUtils.isInActiveHours();
            boolean isShow = PreferenceHelper.toBoolean(PreferenceHelper.getAppString("show_notification"));
            if(!inActiveHours || !isShow){
                return;
            }else{
                int position = PreferenceHelper.getUserValue(context,"all_name-");
                // Stored values -1 and 0 both become 1, so either fetches word 2, while a stored 5
                // fetches word 6.
                position = (position == -1 || position == 0) ? 1 : position;
                Word currentWord = CetDatabase.getInstance().getWord(position+1);
                // When no word exists at that index, nothing is shown.
                if(currentWord != null){
                    NotificationHelper.showWordNotification(context,currentWord);
                }
            }

        }
    }
}
