/*
 * Robolectric tests for sharing: the daily sentence page's copy, save-picture and share buttons,
 * and the share sheet opened from the main tabs with its Weibo, QQ, Qzone and WeChat targets.
 * installApp fakes the other apps in the shadow PackageManager; for WeChat, a package carrying
 * WECHAT_SIGNATURE is installed instead. This lets each test compare the behaviour with and
 * without the target app present. tapItem and shareTo open the sheet and pick a target. The
 * outgoing intent is then read back from the shadow activity, and the app's handling of the answer
 * is tested by feeding in a result intent and reading the latest toast.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.model.ShareInfo;
import com.talmelix.kaoyanword.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.StoragePaths;

/** The daily sentence's copy, save and share, and the share sheet's targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Plays an app on this device: an activity of package pkg answering action. */
    static void installApp(String pkg, String action) {
        // The activity is named pkg plus ".Entry" and gets a filter for the action with
        // CATEGORY_DEFAULT, which implicit startActivity intents carry. An implicit intent for
        // that action therefore resolves to the fake app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName(pkg, pkg + ".Entry");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** Taps the grid item of that name on a tab of the main screen. */
    static void tapItem(MainTabActivity main, int tab, String name) throws Exception {
        // Idles the main looper after the tab click so the tab's fragment view exists. It then
        // scans every attached fragment for a gridView and clicks the first AppItem with a
        // matching name, passing the position as the item id. Fragments without a grid are
        // skipped. If no grid contains the name, the test fails.
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tabPage : main.getSupportFragmentManager().getFragments()) {
            AdapterView<?> grid = tabPage.getView().findViewById(R.id.gridView);
            for (int i = 0; grid != null && i < grid.getCount(); i++) {
                if (((AppItem) grid.getItemAtPosition(i)).getItemname().equals(name)) {
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps a target of the share sheet that is showing. */
    static void shareTo(int target) throws Exception {
        // The lambda returns the latest dialog only once it is showing and contains the target
        // view, so waitFor polls until the sheet is up. After the click, the sheet must have
        // dismissed itself.
        Dialog sheet = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(target) != null ? d : null;
        });
        sheet.findViewById(target).performClick();
        assertTrue("the sheet closes", !sheet.isShowing());
    }

    @Test
    public void dailySentenceCopiesSavesAndSharesItsPicture() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        // Opens the daily sentence from the yuju tab. The pager can also hold neighbouring pages,
        // so the test waits for the child whose counter begins with "1/", the first sentence.
        tapItem(main, R.id.tab_yuju, "每日一句");
        DsDetailActivity ds = Robolectric.buildActivity(DsDetailActivity.class, nextStarted(main)).setup().get();
        ViewPager pager = ds.findViewById(R.id.viewPager);
        View page = waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (((TextView) v.findViewById(R.id.curr_flag)).getText().toString().startsWith("1/")) return v;
            }
            return null;
        });
        // The English text and the date are kept for the checks below. The clipboard must hold the
        // English text, one space, then the Chinese sentence, and the saved picture is named after
        // the date.
        String english = ((TextView) page.findViewById(R.id.sentenceEng)).getText().toString();
        String date = ((TextView) page.findViewById(R.id.date)).getText().toString();

        page.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ds.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(english + " " + ((TextView) page.findViewById(R.id.sentenceChn)).getText(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // External storage is marked mounted before the save button is pressed. The PNG must then
        // appear in StoragePaths.dailySentenceDir as the date plus ".png"; the test polls until
        // the file is non-empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.jietu).performClick();
        File saved = new File(StoragePaths.dailySentenceDir + "/" + date + ".png");
        assertTrue(saved + " saved", waitFor(() -> saved.length() > 0));

        // With a fake Weibo app installed, the sheet's Weibo target starts WeiboShareActivity.
        // That activity must in turn start a post for result carrying the sentence text and the
        // path of a non-empty image file.
        installApp("com.sina.weibo", "com.sina.weibo.action.SHARE");
        page.findViewById(R.id.share).performClick();
        shareTo(R.id.sharewb);
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, nextStarted(ds)).setup().get();
        Intent post = shadowOf(weibo).getNextStartedActivityForResult().intent;
        assertTrue(post.getStringExtra("_weibo_message_text").contains(english));
        assertTrue(new File(post.getStringExtra("_weibo_message_image")).length() > 0);
    }

    @Test
    public void meTabSharesTheAppToQqAndReadsQqsAnswer() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        // Only QQ's SHARE_TO_QQ action is faked. The QQ friend target must start it for result
        // with request code 10103, the app's title and the expected summary.
        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.SHARE_TO_QQ");
        tapItem(main, R.id.tab_me, "分享");
        shareTo(R.id.qq_friend);
        ShadowActivity.IntentForResult toQq = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10103, toQq.requestCode);
        assertEquals("考研英语单词", toQq.intent.getStringExtra("title"));
        assertTrue(toQq.intent.getStringExtra("summary").contains("coolapk.com"));
        // A RESULT_OK answer whose key_response JSON has ret 0 must produce the toast "分享成功".
        shadowOf(main).receiveResult(toQq.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG encoding: the WeChat SDK refuses a thumbnail over 64 KB
    public void weChatTargetsGoThroughTheWeChatSdkAndWxEntryShowsItsAnswer() throws Exception {
        TestSupport.freshDatabase();
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity main = launch();
        tapItem(main, R.id.tab_me, "分享");
        shareTo(R.id.sharewx);
        // At this point no WeChat package is installed, so the WeChat target must start no
        // activity at all.
        assertNull("no WeChat here: the SDK sends nothing", shadowOf(main).getNextStartedActivity());

        // Installs a package under the WeChat package name, signed with WECHAT_SIGNATURE. The
        // WeChat SDK then finds the app, and the second share reaches its entry activity.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tapItem(main, R.id.tab_me, "分享");
        // The sharewx_friend target must ask for WXSceneTimeline, read from the
        // _wxapi_sendmessagetowx_req_scene extra, and carry the app's title.
        shareTo(R.id.sharewx_friend);
        Intent toWeChat = nextStarted(main);
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWeChat.getComponent().getClassName());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("考研英语单词", toWeChat.getStringExtra("_wxobject_title"));

        // codes and shown are parallel arrays. Each response code is packed into a Bundle by
        // SendMessageToWX.Resp.toBundle, with the wx_token_key entry set, and delivered through
        // MMessageActV2.send. Building the app's WXEntryActivity from the started intent must then
        // toast shown[i] and finish it.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] shown = {"微信分享成功", "微信分享取消", "微信分享失败"};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            // targetPkgName is the app's own package, so the intent that MMessageActV2 starts is
            // addressed to this app.
            args.targetPkgName = app.getPackageName();
            args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
            args.bundle = answer;
            MMessageActV2.send(app, args);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, nextStarted(main)).setup().get();
            assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void qzoneAnswersOnItsOwnCodeAndNothingGoesOutWithoutQq() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        tapItem(main, R.id.tab_me, "分享");
        shareTo(R.id.qq_zone);
        // Without QQ, the Qzone target must either start nothing or start an intent with no
        // package set.
        ShadowActivity.IntentForResult latest = shadowOf(main).getNextStartedActivityForResult();
        assertTrue("no QQ here", latest == null || latest.intent.getPackage() == null);

        // After SHARE_TO_QZONE is faked, the target is tried twice. A ret 0 response must toast
        // success; an answer with error code -6 must show no toast at all. ShadowToast.reset
        // clears the toast left by the previous round.
        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.SHARE_TO_QZONE");
        String[] answers = {"{\"ret\":0}", null};
        for (String response : answers) {
            ShadowToast.reset();
            tapItem(main, R.id.tab_me, "分享");
            shareTo(R.id.qq_zone);
            ShadowActivity.IntentForResult toQzone = shadowOf(main).getNextStartedActivityForResult();
            // Qzone answers on request code 10104, which differs from the 10103 used by the QQ
            // friend share, and must send exactly one imageUrl entry.
            assertEquals(10104, toQzone.requestCode);
            assertEquals(1, toQzone.intent.getStringArrayListExtra("imageUrl").size());
            Intent answer = response != null ? new Intent().putExtra("key_response", response)
                    : new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "failed");
            shadowOf(main).receiveResult(toQzone.intent, Activity.RESULT_OK, answer);
            assertEquals(response != null ? "分享成功" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void weiboShareShowsWeibosAnswerAndFailsWithoutWeibo() {
        Application app = RuntimeEnvironment.getApplication();
        ShareInfo info = new ShareInfo();
        info.setShareText("考研英语单词");
        Intent start = new Intent(app, WeiboShareActivity.class).putExtra("shareinfo", info);
        // With Weibo not installed, starting WeiboShareActivity with a ShareInfo must toast "分享失败"
        // and finish at once.
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, start).setup().get();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        installApp("com.sina.weibo", "com.sina.weibo.action.SHARE");
        String[] shown = {"分享成功", "分享取消", "分享失败"};
        // The loop index doubles as the Weibo error code: 0, 1 and 2 map to the success, cancel
        // and failure toasts. Each round builds a new activity from the same start intent, and the
        // activity must finish after receiving the result.
        for (int code = 0; code < shown.length; code++) {
            weibo = Robolectric.buildActivity(WeiboShareActivity.class, start).setup().get();
            Intent post = shadowOf(weibo).getNextStartedActivityForResult().intent;
            assertEquals("考研英语单词", post.getStringExtra("_weibo_message_text"));
            shadowOf(weibo).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", code));
            assertEquals(shown[code], ShadowToast.getTextOfLatestToast());
            assertTrue(weibo.isFinishing());
        }
    }

    /**
     * Hex text of the certificate given to the fake WeChat package. It is only passed to the
     * Signature constructor, which takes a hex string.
     */
    static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a13"
            + "2c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b13"
            + "3154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06"
            + "03550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a13"
            + "2c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b13"
            + "3154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06"
            + "03550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfb"
            + "e7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448c"
            + "dcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f"
            + "39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce54"
            + "5842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6a"
            + "ce57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
