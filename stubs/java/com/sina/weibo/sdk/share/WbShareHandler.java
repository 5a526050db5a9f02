// Stand-in for the Weibo SDK (com.sina.weibo.sdk): shares through the Weibo app (com.sina.weibo, action
// com.sina.weibo.action.SHARE, extras _weibo_message_text and _weibo_message_image, an image path), started
// for a result on request code 32974; doResultIntent reads the answer's int extra _weibo_resp_errcode
// (0 success, 1 cancel, else failure); no answer is a cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.action.SHARE").setPackage("com.sina.weibo");
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imagePath);
        }
        // This stub ignores clientOnly; given false, the Weibo SDK shares on the web without the
        // app.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, 32974);
        return true;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        int errCode = data == null ? 1 : data.getIntExtra("_weibo_resp_errcode", 2);
        if (errCode == 0) {
            callback.onWbShareSuccess();
        } else if (errCode == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
