// Stand-in for the QQ open SDK's user-info request (com.tencent.connect.UserInfo): asks the QQ app for the
// signed-in user's profile, for a result on the login request code 11101, which the caller already hands to
// Tencent.onActivityResultData; the profile comes back as the "key_response" JSON.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQUserInfoRequest {
    private final Activity activity;
    private final QQToken token;

    public QQUserInfoRequest(Context context, QQToken token) {
        this.activity = (Activity) context;
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("openid", token.getOpenId());
        params.putString("access_token", token.getAccessToken());
        Tencent.startQQ(activity, "com.tencent.mobileqq.action.GET_USER_INFO", token, params, 11101, listener);
    }
}
