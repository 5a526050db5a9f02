/*
 * Activity with no layout of its own that either binds a Weibo account or shares to Weibo,
 * depending on the launching intent. The boolean extra "fromauth" starts SSO authorization.
 * Otherwise a serializable "shareinfo" extra is posted as text plus an optional image, and with
 * neither extra the activity closes at once. Results come back through onActivityResult, which
 * routes them by the same flag to the auth or share handler and then to the listener methods
 * below, each of which finishes the activity. A successful bind stores the token and profile
 * fields in preferences, reports them to the server and sends a broadcast.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.talmelix.kaoyanword.model.AppInfo;
import com.talmelix.kaoyanword.model.ShareInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.PreferenceHelper;
import unnamed.ToastUtils;

/**
 * 微博绑定（extra fromauth）与微博分享（extra shareinfo），无界面
 */
public class WeiboShareActivity extends BaseActivity implements WbAuthListener, WbShareCallback {
    private SsoHandler ssoHandler;
    private WbShareHandler shareHandler;
    /**
     * Read once per creation and used again in onActivityResult to pick which SDK handler receives
     * the result.
     */
    private boolean fromAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromAuth = getIntent().getBooleanExtra("fromauth", false);
        // Both handlers are built on every creation, including recreation, so a result arriving
        // after a restart still has a handler to go to.
        ssoHandler = new SsoHandler(this);
        shareHandler = new WbShareHandler(this);
        // On recreation the request was already sent before, so it is not sent a second time.
        if (savedInstanceState != null) {
            return;
        }
        ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareinfo");
        if (fromAuth) {
            ssoHandler.authorize(this);
        } else if (shareInfo != null) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = new TextObject();
            message.textObject.text = shareInfo.getShareText();
            if (shareInfo.getShareFile() != null) {
                message.imageObject = new ImageObject();
                message.imageObject.imagePath = shareInfo.getShareFile();
            }
            // When the share cannot be started, failure is reported right away, which also
            // finishes the activity.
            if (!shareHandler.shareMessage(message, true)) {
                onWbShareFail();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fromAuth) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else {
            // Only a RESULT_OK result's data is passed on; any other result reaches the share
            // handler as a null intent.
            shareHandler.doResultIntent(resultCode == RESULT_OK ? data : null, this);
        }
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        // Profile fields are read from the token's bundle; a missing key gives null, which is
        // stored and sent as is.
        Bundle values = token.getBundle();
        String name = values.getString("screen_name");
        String icon = values.getString("avatar_large");
        PreferenceHelper.saveWeiboToken(this, token);
        PreferenceHelper.putAppString("wb_name", name);
        PreferenceHelper.putAppString("wb_uid", token.getUid());
        PreferenceHelper.putAppString("wb_icon", icon);
        // The server report is fire-and-forget: both callbacks ignore the outcome, and the
        // activity finishes without waiting for it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.wordbook.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppApi api = retrofit.create(AppApi.class);
        Call<AppInfo> call = api.saveWeiboUserInfo(AppUtils.getDeviceId(this), token.getUid(), name, icon,
                values.getString("location"), values.getString("description"), values.getString("gender"),
                values.getString("url"), AppUtils.getDeviceInfo(this));
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {

            }
        });
        sendBroadcast(new Intent("com.talmelix.kaoyanword.get_third_account"));
        ToastUtils.showToast(this, "微博绑定成功");
        finish();
    }

    /**
     * The user cancelled authorization, so finish quietly without a toast.
     */
    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void onFailure(WbConnectErrorMessage error) {
        ToastUtils.showToast(this, "微博绑定失败：" + error.getErrorMessage());
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showToast(this, "分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(this, "分享取消");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(this, "分享失败");
        finish();
    }
}
