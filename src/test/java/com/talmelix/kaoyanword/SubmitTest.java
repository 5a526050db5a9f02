/*
 * Robolectric tests that the feedback and reward forms under the personal tab check their input
 * locally and send accepted input to the test server. Before each test a fresh app is set up
 * through SyncTest.freshApp, the server is started and its received list is kept, and the main
 * screen is launched. submit fills one field, clicks a button and waits for a given toast.
 * Comparing the size of received before and after an action shows how many requests it sent.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.SyncTest.follow;
import static com.talmelix.kaoyanword.SyncTest.tab;
import static com.talmelix.kaoyanword.SyncTest.tap;
import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talmelix.kaoyanword.view.PersonalFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the 我 tab sends to the server. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

    /**
     * Requests collected by the server that startServer returned. Tests note its size before an
     * action and read the new entries from that index.
     */
    private List<String> received;
    private MainTabActivity main;

    @Before
    public void freshInstall() throws Exception {
        SyncTest.freshApp();
        received = TestSupport.startServer();
        main = launch();
    }

    /**
     * Sets the text, clicks the button and blocks until the latest toast equals the given text
     * exactly. The toast therefore serves as the signal that validation or the server round trip
     * has finished. Returns the same screen.
     */
    private Activity submit(Activity screen, int field, String text, int button, String toast) throws Exception {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    @Test
    public void feedbackRefusesAnEmptyMessageAndSendsAMessage() throws Exception {
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "意见反馈");
        Activity feedback = follow(main);
        // An empty content field must be refused with a toast and no request, so only the later
        // message raises the count by one. The contactqq value must appear in that request as "QQ
        // : 10001".
        int before = received.size();
        submit(feedback, R.id.content, "", R.id.yijianBtn, "请输入反馈内容");
        ((EditText) feedback.findViewById(R.id.contactqq)).setText("10001");
        submit(feedback, R.id.content, "例句的发音再慢一点", R.id.yijianBtn, "提交成功");
        assertEquals(before + 1, received.size());
        String sent = received.get(before);
        assertTrue(sent, sent.startsWith("api/feedback.php") && sent.contains("content=例句的发音再慢一点") && sent.contains("QQ : 10001"));

        // The shadow TelephonyManager refuses READ_PHONE_STATE here. The next feedback must then
        // carry the ANDROID_ID set on the next line as device_id. Its request is polled for
        // separately from the toast.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        submit(feedback, R.id.content, "没有电话权限", R.id.yijianBtn, "提交成功");
        String noPhone = waitFor(() -> received.size() > before + 1 ? received.get(before + 1) : null);
        assertTrue("the phone id is refused: the android id. " + noPhone, noPhone.contains("device_id=a1b2c3d4e5f6"));
    }

    @Test
    public void aBlankMessageIsSentAndTheServersRefusalShown() throws Exception {
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "意见反馈");
        // A message of only spaces passes the local check and reaches the server, whose refusal
        // shows as "提交失败".
        submit(follow(main), R.id.content, "   ", R.id.yijianBtn, "提交失败");
    }

    @Test
    public void rewardRefusesAWrongAmountAndSendsAnAmount() throws Exception {
        // The reward form is two screens in: the unlock screen's grid item "打赏去广告" opens it. A
        // non-numeric amount must be refused without a request. "6.6" must be sent as reward_money
        // and produce the long success toast.
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "解锁高级功能");
        Activity unlock = follow(main);
        tap(unlock.getWindow().getDecorView(), "打赏去广告");
        Activity reward = follow(unlock);
        int before = received.size();
        submit(reward, R.id.reward_money, "五块", R.id.submit, "请输入正确的金额");
        submit(reward, R.id.reward_money, "6.6", R.id.submit, "提交成功,请添加客服微信：kefu_demo01，我们会第一时间给您去掉广告");
        assertEquals(before + 1, received.size());
        assertTrue(received.get(before), received.get(before).startsWith("api/reward.php") && received.get(before).contains("reward_money=6.6"));
    }
}
