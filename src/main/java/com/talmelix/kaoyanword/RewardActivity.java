/*
 * Shows payment QR images and sends a reward amount entered by the user to the server. The two
 * images load through ImageLoader with memory and disk caching. On submit the text is parsed as a
 * float, and only a positive value is sent together with the device id, a formatted date and
 * device info through a Retrofit call. The response's result field decides the toast: exactly
 * "success" means success, anything else, including an empty result, means failure.
 */
package com.talmelix.kaoyanword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Reward;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.ErrorReporter;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

public class RewardActivity extends BaseActivity {

    ImageView weixinImage;
    ImageView alipayImage;

    TextView tipsText;
    EditText moneyInput;
    Button submitButton;

    private String weixinQrUrl = "http://api.wordservice.example/api/resourse/add_weixin_erweima.jpg";
    /**
     * Loaded into weixinImage by loadQrImages.
     */
    private String weixinPayUrl = "http://api.wordservice.example/api/resourse/pay_weixin.png";
    /**
     * Loaded into alipayImage by loadQrImages.
     */
    private String alipayUrl = "http://api.wordservice.example/api/resourse/pay_alipay.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_lay);
        // Binds the image views that loadQrImages loads into, so it must run first.
        initViews();
        initTitleBar();
        setTitleText("打赏去广告");

        loadQrImages();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.reward_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        tipsText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        moneyInput.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        moneyInput.setHintTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));

        submitButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        submitButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));

    }

    private void loadQrImages() {
        // Caching in memory and on disk lets later openings show the images without downloading
        // them again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(weixinPayUrl, weixinImage, options);
        ImageLoader.getInstance().displayImage(alipayUrl, alipayImage, options);
    }

    private void initViews() {
        weixinImage = (ImageView) findViewById(R.id.ivImageWeixin);
        alipayImage = (ImageView) findViewById(R.id.ivImageAlipay);
        tipsText = (TextView) findViewById(R.id.reward_tips);
        moneyInput = (EditText) findViewById(R.id.reward_money);
        submitButton = (Button) findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input does nothing at all, with no toast.
                String money = moneyInput.getText().toString();
                if (!TextUtils.isEmpty(money)) {
                    // Starts at 0 so that a parse failure falls through the value > 0 check: "abc"
                    // shows the error toast and sends nothing, while "0" or "-5" parse fine but
                    // are silently ignored.
                    float value = 0;
                    try {
                        value = Float.valueOf(money);
                    } catch (Throwable e) {
                        ErrorReporter.reportError(RewardActivity.this, e);
                        ToastUtils.showToast(RewardActivity.this, "请输入正确的金额");
                    }

                    if (value > 0) {
                        String deviceID = AppUtils.getDeviceId(RewardActivity.this);
                        String rewardDate = DateUtils.formatDateTime();
                        // String concatenation turns the float into text such as "5.0" for input
                        // "5", and that text is what the server receives.
                        submitReward(value + "", deviceID, rewardDate);

                        // Logged only for amounts that were actually submitted, whatever the
                        // server later answers.
                        ErrorReporter.onEvent(RewardActivity.this, "reward_submit_money");
                    }

                }
            }
        });
    }

    /**
     * Builds a Retrofit client for the service base URL and posts the reward asynchronously; the
     * toasts run in callbacks that Retrofit delivers on Android's main thread.
     */
    private void submitReward(String money, String deviceId, String rewardDate) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.wordservice.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppApi api = retrofit.create(AppApi.class);

        Call<Reward> call = api.submitReward(deviceId, money, rewardDate, AppUtils.getDeviceInfo(this));
        call.enqueue(new Callback<Reward>() {
            @Override
            public void onResponse(Call<Reward> call, Response<Reward> response) {
                Reward reward = response.body();
                // A null body, for example from a non-2xx response, shows no toast.
                if (reward != null) {
                    String result = reward.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        // Exact, case-sensitive match; any other text counts as failure.
                        if (result.equals("success")) {
                            ToastUtils.showToast(RewardActivity.this, "提交成功,请添加客服微信：kefu_demo01，我们会第一时间给您去掉广告");
                        } else {
                            ToastUtils.showToast(RewardActivity.this, "提交失败");
                        }
                    } else {
                        ToastUtils.showToast(RewardActivity.this, "提交失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<Reward> call, Throwable t) {
                // Network or conversion errors show the same failure message as a rejected
                // submission.
                ToastUtils.showToast(RewardActivity.this, "提交失败");
            }
        });
    }
}
