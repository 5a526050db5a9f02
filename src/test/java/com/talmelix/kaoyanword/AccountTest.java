package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.ShareTest.installApp;
import static com.talmelix.kaoyanword.ShareTest.tapItem;
import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.kaoyanword.view.PersonalFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceHelper;

/** 求好评 and 微博话题; binding QQ and Weibo through their apps, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This URL is used both as the QQ figureurl_qq_2 and as the Weibo avatar_large.
     */
    static final String AVATAR = "http://api.wordbook.example/api/resourse/wb/wb1.png";

    /** The 我 tab of the main screen, shown. */
    static View meTab(MainTabActivity main) {
        // The main looper is idled so the tab's fragment is attached before the fragments are
        // searched.
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof PersonalFragment) return tab.getView();
        }
        // The test fails if no PersonalFragment is attached after the tap.
        throw new AssertionError("no 我 tab");
    }

    /** The QQ app answers the request the app made last with RESULT_OK and that key_response JSON. */
    static Intent answerQq(MainTabActivity main, String action, String response) {
        // This takes the next pending request, so calls must follow the order the app made them
        // in: login, then user info.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The login and user-info requests both use request code 11101.
        assertEquals(11101, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
        return request.intent;
    }

    /** Taps the bound account and confirms 解绑. */
    static void unbind(View account) {
        account.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsQqThroughTheQqAppShowsItAndUnbinds() throws Exception {
        TestSupport.freshDatabase();
        List<String> received = TestSupport.startServer();
        MainTabActivity main = launch();
        // Both actions must resolve. With no QQ app, no request goes to it; the first check of
        // cancelledOrFailedSignInChangesNothing covers that case.
        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.LOGIN");
        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.GET_USER_INFO");
        View me = meTab(main);
        me.findViewById(R.id.bindqq).performClick();
        answerQq(main, "com.tencent.mobileqq.action.LOGIN",
                "{\"access_token\":\"QQTOKEN\",\"expires_in\":\"7776000\",\"openid\":\"QQOPENID\"}");
        Intent info = answerQq(main, "com.tencent.mobileqq.action.GET_USER_INFO", "{\"nickname\":\"小考\",\"gender\":\"男\","
                + "\"province\":\"广东\",\"city\":\"深圳\",\"figureurl_qq_2\":\"" + AVATAR + "\"}");
        // The user-info request carries the openid from the login answer.
        assertEquals("QQOPENID", info.getStringExtra("openid"));

        assertEquals("QQTOKEN", PreferenceHelper.getAppString("qq_access_token"));
        View account = me.findViewById(R.id.third_account_qq_lay);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("小考", ((TextView) me.findViewById(R.id.third_qq_name)).getText().toString());
        // The avatar loads asynchronously, so the test waits for it instead of asserting at once.
        waitFor(() -> ((ImageView) me.findViewById(R.id.third_qq_icon)).getDrawable() != null);
        // The server receives the province and city joined by a single space.
        waitFor(() -> received.stream().anyMatch(r -> r.contains("qq_name=小考") && r.contains("qq_location=广东 深圳")));

        unbind(account);
        assertEquals(View.GONE, account.getVisibility());
        // Unbinding leaves empty strings. An account never bound reads null, as the cancelled test
        // checks.
        assertEquals("", PreferenceHelper.getAppString("qq_access_token"));
        assertEquals("", PreferenceHelper.getAppString("qq_name"));
    }

    @Test
    public void bindsWeiboThroughTheWeiboAppAndUnbinds() throws Exception {
        TestSupport.freshDatabase();
        List<String> received = TestSupport.startServer();
        MainTabActivity main = launch();
        installApp("com.sina.weibo", "com.sina.weibo.action.AUTH");
        View me = meTab(main);
        me.findViewById(R.id.bindwb).performClick();
        // Weibo binding goes through WeiboShareActivity, built here from the intent the main
        // screen started. It asks the Weibo app with request code 32973.
        WeiboShareActivity auth = Robolectric.buildActivity(WeiboShareActivity.class, nextStarted(main)).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(32973, request.requestCode);
        shadowOf(auth).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "WBUID")
                .putExtra("access_token", "WBTOKEN").putExtra("expires_in", "7776000")
                .putExtra("screen_name", "考研君").putExtra("avatar_large", AVATAR));
        // The auth screen finishes itself once the Weibo app answers.
        assertTrue(auth.isFinishing());
        assertEquals("WBTOKEN", PreferenceHelper.loadWeiboToken(main).getToken());
        // The main looper is idled so the 我 tab shows the stored account before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View account = me.findViewById(R.id.third_account_wb_lay);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("考研君", ((TextView) me.findViewById(R.id.third_wb_name)).getText().toString());
        waitFor(() -> received.stream().anyMatch(r -> r.contains("wb_uid=WBUID") && r.contains("wb_name=考研君")));

        unbind(account);
        assertEquals(View.GONE, account.getVisibility());
        assertEquals("", PreferenceHelper.getAppString("wb_name"));
    }

    @Test
    public void cancelledOrFailedSignInChangesNothing() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        View me = meTab(main);
        me.findViewById(R.id.bindqq).performClick();
        ShadowActivity.IntentForResult latest = shadowOf(main).getNextStartedActivityForResult();
        // With no QQ app installed, either nothing is started or the intent names no package.
        assertTrue("no QQ here", latest == null || latest.intent.getPackage() == null);

        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.LOGIN");
        // The null answer is sent as RESULT_CANCELED. The other is RESULT_OK with an error code
        // and no key_response.
        Intent[] answers = {null, new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "denied")};
        for (Intent answer : answers) {
            me.findViewById(R.id.bindqq).performClick();
            Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(login, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            // Null rather than "" shows the key was never written.
            assertNull(PreferenceHelper.getAppString("qq_access_token"));
            assertEquals(View.GONE, me.findViewById(R.id.third_account_qq_lay).getVisibility());
        }

        installApp("com.sina.weibo", "com.sina.weibo.action.AUTH");
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        for (int result : results) {
            me.findViewById(R.id.bindwb).performClick();
            WeiboShareActivity auth = Robolectric.buildActivity(WeiboShareActivity.class, nextStarted(main)).setup().get();
            Intent request = shadowOf(auth).getNextStartedActivityForResult().intent;
            // The same error extra is sent with both result codes, and neither may store a name or
            // token.
            shadowOf(auth).receiveResult(request, result, new Intent().putExtra("error", "denied"));
            assertTrue(auth.isFinishing());
            assertNull(PreferenceHelper.getAppString("wb_name"));
            assertNull(PreferenceHelper.loadWeiboToken(main));
        }
    }

    @Test
    public void rateOpensTheMarketAndTheTopicOpensWeiboOrItsWebPage() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        tapItem(main, R.id.tab_me, "求好评");
        Intent market = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.talmelix.kaoyanword", market.getDataString());

        tapItem(main, R.id.tab_me, "微博话题");
        Intent topic = nextStarted(main);
        // With no Weibo app installed, the topic opens in the app's own web page screen.
        assertEquals(WordWebViewActivity.class.getName(),
                main.getPackageManager().resolveActivity(topic, 0).activityInfo.name);
        WordWebViewActivity page = Robolectric.buildActivity(WordWebViewActivity.class, topic).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://weibo.com/p/1008080906a8561f7dcd8634c93c425e6f1dc7?k=考研英语单词再突破"));

        // Once an app handles ACTION_VIEW for Weibo, the topic goes to it through the sinaweibo
        // scheme instead.
        installApp("com.sina.weibo", Intent.ACTION_VIEW);
        tapItem(main, R.id.tab_me, "微博话题");
        assertTrue(nextStarted(main).getDataString().startsWith("sinaweibo://pageinfo?containerid=1008080906a8561f7dcd8634c93c425e6f1dc7"));
    }
}
