// Stand-in for the Weibo SDK (com.sina.weibo.sdk): signs in through the Weibo app (com.sina.weibo, action
// com.sina.weibo.action.AUTH), started for a result on request code 32973. RESULT_OK with an access_token
// extra succeeds; RESULT_OK without one fails with extras error_code/error; anything else is a cancel.
// It stands for the Weibo app and its user information together: a successful answer's extras also carry
// the user's profile (screen_name, avatar_large, location, description, gender, url), and all of them
// become the token's bundle, which WeiboShareActivity.onSuccess reads.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.AUTH").setPackage("com.sina.weibo");
        // Without the Weibo app this stub fails at once, while the Weibo SDK's authorize signs in
        // on the web.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博"));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        Bundle values = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || values == null) {
            listener.cancel();
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (TextUtils.isEmpty(token.getToken())) {
            listener.onFailure(new WbConnectErrorMessage(values.getString("error_code"), values.getString("error")));
        } else {
            listener.onSuccess(token);
        }
    }
}
