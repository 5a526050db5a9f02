/*
 * Wraps QQ login and logout in a lazily created singleton. Each call creates a Tencent instance
 * from the app id and the application context. Login asks for the get_simple_userinfo scope and
 * delivers its outcome to the given IUiListener.
 */
package unnamed;

import android.app.Activity;

import com.talmelix.kaoyanword.WordApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqLoginManager {

    private static QqLoginManager instance;

    public static QqLoginManager getInstance() {
        if (instance == null) {
            instance = new QqLoginManager();
        }
        return instance;
    }

    public void loginWithUserInfo(Activity activity, IUiListener listener) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
        mTencent.login(activity, "get_simple_userinfo", listener);
    }

    public void logout(Activity activity) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
        mTencent.logout(activity);
    }
}
