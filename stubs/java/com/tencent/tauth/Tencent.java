// Stand-in for the QQ open SDK (com.tencent.tauth): sign-in and share go through the QQ app
// (com.tencent.mobileqq), started for a result; onActivityResultData hands its answer (extra
// "key_response", a JSON string, or "key_error_code"/"key_error_msg"/"key_error_detail") to the
// listener of that request.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final Map<Integer, IUiListener> listeners = new HashMap<>();
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        startQQ(activity, "com.tencent.mobileqq.action.LOGIN", token, params, 11101, listener);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "com.tencent.mobileqq.action.SHARE_TO_QQ", token, params, 10103, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "com.tencent.mobileqq.action.SHARE_TO_QZONE", token, params, 10104, listener);
    }

    public static void startQQ(Activity activity, String action, QQToken token, Bundle params, int requestCode,
                               IUiListener listener) {
        Intent intent = new Intent(action).setPackage("com.tencent.mobileqq").putExtras(params)
                .putExtra("appid", token.getAppId());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-1, "未安装QQ", null));
            return;
        }
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener pending = listeners.remove(requestCode);
        if (pending != null) {
            listener = pending;
        }
        if (listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        String response = data.getStringExtra("key_response");
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
    }
}
