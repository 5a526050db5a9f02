/*
 * Collects user feedback: the submit button reads the feedback text and the optional QQ and weixin
 * contacts, rejects an empty text with a toast, and sends the rest to the feedback endpoint
 * through Retrofit. The server's Reward reply decides which toast appears, and only a result of
 * success counts as success.
 */
package com.talmelix.kaoyanword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmelix.kaoyanword.model.Reward;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

public class YiJianFanKuiActivityNew extends BaseActivity {

    EditText contentEdit;
    EditText contactQqEdit;
    EditText contactWeixinEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijianfankui_new_lay);
        initViews();
        initTitleBar();
    }
    @Override
    protected void applyTheme()
    {
        super.applyTheme();
        findViewById(R.id.yijian_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        submitButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        submitButton.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.icon_index));
    }

    private void initViews() {
        contentEdit=(EditText)findViewById(R.id.content);
        contactQqEdit=(EditText)findViewById(R.id.contactqq);
        contactWeixinEdit=(EditText)findViewById(R.id.contactweixin);
        submitButton=(Button)findViewById(R.id.yijianBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                String contactQQ = contactQqEdit.getText().toString();
                String contactWeixin = contactWeixinEdit.getText().toString();
                // Only zero-length text is rejected; whitespace-only text and empty contact fields
                // are still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(YiJianFanKuiActivityNew.this, "请输入反馈内容");
                    return;
                }
                sendFeedback(content, contactQQ, contactWeixin);
            }
        });
    }

    private void sendFeedback(String content, String qq,String weixin) {
        // A new Retrofit client and AppApi proxy are built on every submission, with Gson turning
        // the JSON reply into a Reward.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://app.vocab.example/").addConverterFactory(GsonConverterFactory.create()).build();
        AppApi api = retrofit.create(AppApi.class);
        String deviceInfo = AppUtils.getDeviceInfo(this);
        // Both contacts are folded into one field; with qq 12345 and an empty weixin it becomes
        // "QQ : 12345 | 微信 : ".
        String contact="QQ : "+qq+" | 微信 : "+weixin;
        // The request carries the device id, the text, the combined contact and a device
        // description; enqueue runs it off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the toasts can be shown directly.
        Call<Reward> call=api.submitFeedback(AppUtils.getDeviceId(this),content, contact,deviceInfo);
        call.enqueue(new Callback<Reward>() {
            @Override
            public void onResponse(Call<Reward> call, Response<Reward> response) {
                // A null body, which Retrofit gives for a non-success HTTP status, an empty result
                // and any result other than success all end in the same failure toast.
                Reward reward = response.body();
                if (reward != null) {
                    String rst = reward.getResult();
                    if (!TextUtils.isEmpty(rst)) {
                        if (rst.equals("success")) {
                            ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交成功");
                        } else
                            ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
                    } else {
                        ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
                    }

                } else {
                    ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
                }

            }

            @Override
            public void onFailure(Call<Reward> call, Throwable t) {
                // Network or conversion failures land here and show the failure toast as well.
                ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
            }
        });
    }
}
