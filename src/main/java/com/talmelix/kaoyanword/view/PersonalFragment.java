/*
 * Shows the personal-centre tab: a grid of feature shortcuts, plus the bound Weibo and QQ accounts
 * with actions to bind and unbind them. onCreateView inflates the layout, wires the views and
 * listeners, builds the grid entries and registers a broadcast receiver. onResume reapplies theme
 * colours and redraws the account rows from stored preferences. Account state lives only in
 * PreferenceHelper keys (wb_name, wb_icon, qq_name, qq_ICON and the QQ token fields), so every
 * path that changes them ends in refreshThirdAccounts. QQ binding runs from the bind click to
 * authListener, then handleQQLogin stores the token, fetchQQUserInfo loads the profile, and
 * saveQQUserInfo keeps it locally and posts it to the server.
 */
package com.talmelix.kaoyanword.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.ToolbarFragment;
import com.talmelix.kaoyanword.WeiboShareActivity;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.AppInfo;
import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.model.QQUserInfo;
import com.talmelix.kaoyanword.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AnswerFeedback;
import unnamed.AppApi;
import unnamed.AppItemAdapter;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.PreferenceHelper;
import unnamed.QQUserInfoRequest;
import unnamed.QqLoginManager;
import unnamed.SchemeLauncher;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

/**
 * The view fields below are null until onCreateView has run initViews, so every method that
 * touches them assumes the view exists.
 */
public class PersonalFragment extends ToolbarFragment {

    private View rootView;
    ImageView wbIcon;
    TextView wbNameText;

    ImageView qqIcon;
    TextView qqNameText;
    TextView bindWbText;

    View qqAccountLay;
    View wbAccountLay;
    GridView gridView;

    ArrayList<AppItem> appItems;
    /**
     * Created and registered at most once per fragment instance because of the null check in
     * onCreateView, and unregistered in onDestroy.
     */
    ThirdAccountReceiver thirdAccountReceiver;
//    登陆 验证相关
    Tencent tencent;

    /**
     * These containers and dividers are looked up only so that applyTheme can recolour them.
     */
    View thirdBindLay;
    View divider1;
    View divider2;
    View divider3;
    View divider4;
    View divider5;
    View divider6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wo_lay, container, false);
        initViews(rootView);
        initToolbar(rootView);
        setTitleText("个人中心");
        // Must come after initViews, because initAppItems sets the adapter on gridView, which
        // initViews looks up.
        initAppItems();
        // The null check keeps a rebuilt view from registering a second receiver. Any broadcast
        // with this action makes the fragment redraw its account rows.
        if (thirdAccountReceiver == null) {
            thirdAccountReceiver = new ThirdAccountReceiver();
            IntentFilter filter = new IntentFilter("com.talmelix.kaoyanword.get_third_account");
            getActivity().registerReceiver(thirdAccountReceiver, filter);
        }
        return rootView;
    }

    /**
     * Builds a fresh list on each call, and list order is grid order. Two entries depend on remote
     * config: each one is added only when AnswerFeedback.getConfig() is non-null and its flag is
     * exactly "1". A null config, an empty flag or a value such as "0" hides the entry, so the
     * grid holds five entries with both flags off and seven with both on.
     */
    private void initAppItems() {
        appItems = new ArrayList<>();
        AppItem appItem = new AppItem();
        appItem.setItemname("意见反馈");
        appItem.setShowname("@");
        // The url is what SchemeLauncher opens for any entry that the click listener does not
        // match by name.
        appItem.setUrl("csjword://yijian");
        // Event id sent through ErrorReporter.onEvent after a click is dispatched.
        appItem.setUmengId("tab_wo_yijianfankui");
        appItems.add(appItem);

        appItem = new AppItem();
        appItem.setItemname("分享");
        appItem.setShowname("享");
        // Never opened, because the click listener matches this name and calls shareApp instead.
        appItem.setUrl("csjword://commonlist?list_type=1");
        appItem.setUmengId("tab_wo_share");
        appItems.add(appItem);

        appItem = new AppItem();
        appItem.setItemname("求好评");
        appItem.setShowname("评");
        // Never opened, because the click listener matches this name and calls openMarket instead.
        appItem.setUrl("csjword://commonlist?list_type=5");
        appItem.setUmengId("tab_wo_haoping");
        appItems.add(appItem);

        if (AnswerFeedback.getConfig()!=null) {
            String showReward = AnswerFeedback.getConfig().getIs_show_reward();
            // The isEmpty check comes first because calling equals on a null flag would throw.
            if (!TextUtils.isEmpty(showReward)&&showReward.equals("1")) {
                appItem = new AppItem();
                appItem.setItemname("解锁高级功能");
                appItem.setShowname("高级");
                appItem.setUrl("csjword://commongird?list_type=2");
                appItem.setUmengId("tab_wo_reward_click");
                appItems.add(appItem);
            }
        }

        appItem = new AppItem();
        appItem.setItemname("设置");
        appItem.setShowname("设");
        appItem.setUrl("csjword://setting");
        appItem.setUmengId("tab_wo_setting_click");
        appItems.add(appItem);

        appItem = new AppItem();
        // Matched by name in the click listener and routed to openWeiboTopic, so the url set here
        // is not used.
        appItem.setItemname("微博话题");
        appItem.setShowname("话题");
        appItem.setUrl("csjword://setting");
        appItem.setUmengId("tab_wo_setting_click");
        appItems.add(appItem);

        if (AnswerFeedback.getConfig()!=null) {
            String isShowMyproduct = AnswerFeedback.getConfig().getIs_show_myproduct();
            if (!TextUtils.isEmpty(isShowMyproduct)&&isShowMyproduct.equals("1")) {
                appItem = new AppItem();
                appItem.setItemname("我们的产品");
                appItem.setShowname("产品");
                appItem.setUrl("csjword://product");
                appItem.setUmengId("wo_product_list");
                appItems.add(appItem);
            }
        }

        // The adapter gets this same list, so a later notifyDataSetChanged redraws from these
        // entries.
        AppItemAdapter adapter = new AppItemAdapter(getActivity(),appItems);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered on in onCreateView.
        if(thirdAccountReceiver != null){
            getActivity().unregisterReceiver(thirdAccountReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleQQLogin writes the token and open id into this instance and fetchQQUserInfo reads
        // them, so it must exist before any login result arrives.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
    }

    /**
     * Shows a row for each account only when its stored name is non-empty. The unbind dialogs
     * write empty strings, which makes this method hide the row. Icons load through Universal
     * Image Loader with memory and disk caching, so repeated resumes can reuse the cached image
     * for the same URL.
     */
    private void refreshThirdAccounts(){
        String wbName = PreferenceHelper.getAppString("wb_name");
        if(!TextUtils.isEmpty(wbName)){
            wbNameText.setText(wbName);
            wbAccountLay.setVisibility(View.VISIBLE);
            String iconUrl = PreferenceHelper.getAppString("wb_icon");
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(iconUrl,wbIcon,options);
        }else{
            wbAccountLay.setVisibility(View.GONE);
        }

        String qqName = PreferenceHelper.getAppString("qq_name");
        if(!TextUtils.isEmpty(qqName)){
            qqNameText.setText(qqName);
            qqAccountLay.setVisibility(View.VISIBLE);
            // The key is spelled qq_ICON here, in saveQQUserInfo and in the unbind dialog, and all
            // three must match.
            String iconUrl = PreferenceHelper.getAppString("qq_ICON");
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(iconUrl,qqIcon,options);
        }else{
            qqAccountLay.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on each return to the tab, so account changes made in another activity, such as the
     * Weibo auth screen, show up even without a broadcast, and the current theme is repainted.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyTheme(rootView);
        ((AppItemAdapter) gridView.getAdapter()).notifyDataSetChanged();
        refreshThirdAccounts();
    }

    /**
     * Repaints each themed view: text and root background colours come from ThemeManager.getColor,
     * while drawable and line backgrounds pass through resolveColorId before being set. A newly
     * added divider or row must also be added here, or it keeps the colours from the layout.
     */
    private void applyTheme(View view) {
        super.applyColors();
        view.findViewById(R.id.wo_lay).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(),R.color.item_color));
        wbNameText.setTextColor(ThemeManager.getInstance().getColor(getContext(),R.color.common_text_color));
        qqNameText.setTextColor(ThemeManager.getInstance().getColor(getContext(),R.color.common_text_color));
        bindWbText.setTextColor(ThemeManager.getInstance().getColor(getContext(),R.color.common_text_color));
        wbAccountLay.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
        qqAccountLay.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
        thirdBindLay.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.drawable.feed_item_background));
        divider1.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
        divider2.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
        divider3.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
        divider4.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
        divider5.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
        divider6.setBackgroundResource(ThemeManager.getInstance().resolveColorId(R.color.common_line));
    }

    private void initViews(View root){
        gridView = root.findViewById(R.id.gridView);
        // Dispatches by display name: the share, rating and Weibo-topic entries run local methods,
        // and every other entry opens its url through SchemeLauncher. The analytics event is sent
        // only if dispatch did not throw. Any exception, including a null item name, is reported
        // instead of crashing the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try{
                    AppItem item = (AppItem) parent.getItemAtPosition(pos);
                    if(item.getItemname().equals("分享")){
                        shareApp();
                    }else if(item.getItemname().equals("求好评")){
                        openMarket();
                    }else if(item.getItemname().equals("微博话题")){
                        openWeiboTopic();
                    }else{
                        SchemeLauncher.open(getActivity(),item.getUrl());
                    }
                    ErrorReporter.onEvent(WordApplication.appContext,item.getUmengId());
                }catch (Exception e){
                    ErrorReporter.reportError(WordApplication.appContext,e);
                }
            }
        });
        thirdBindLay = root.findViewById(R.id.third_bind_lay);
        View bindWbView = root.findViewById(R.id.bindwb);
        View bindQqView = root.findViewById(R.id.bindqq);
        wbNameText = (TextView) root.findViewById(R.id.third_wb_name);
        wbIcon = (ImageView) root.findViewById(R.id.third_wb_icon);
        qqNameText = (TextView) root.findViewById(R.id.third_qq_name);
        qqIcon = (ImageView) root.findViewById(R.id.third_qq_icon);
        bindWbText = (TextView) root.findViewById(R.id.bindwb_text);
        // Starts WeiboShareActivity with the fromauth extra only when no Weibo name is stored;
        // otherwise it only shows a toast. The click event is logged in both cases.
        bindWbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(PreferenceHelper.getAppString("wb_name"))){
                    Intent intent = new Intent(getActivity(),WeiboShareActivity.class);
                    intent.putExtra("fromauth",true);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(getActivity(),"已绑定微博");
                }
                ErrorReporter.onEvent(getActivity(),"wo_weibo_bind");
            }
        });
        bindQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(PreferenceHelper.getAppString("qq_name"))){
                    // authListener is the same listener that onActivityResult passes to the SDK,
                    // so the result of either path ends in handleQQLogin.
                    QqLoginManager.getInstance().loginWithUserInfo(getActivity(),authListener);
                }else{
                    ToastUtils.showToast(getActivity(),"已绑定QQ");
                }
                ErrorReporter.onEvent(getActivity(),"wo_qq_bind");
            }
        });

        qqAccountLay = root.findViewById(R.id.third_account_qq_lay);
        // The row is visible only when an account is bound (see refreshThirdAccounts), so a tap
        // here always offers to unbind an existing account.
        qqAccountLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindQQDialog();
            }
        });
        wbAccountLay = root.findViewById(R.id.third_account_wb_lay);
        wbAccountLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindWeiboDialog();
            }
        });
        divider1 = root.findViewById(R.id.divider1);
        divider2 = root.findViewById(R.id.divider2);
        divider3 = root.findViewById(R.id.divider3);
        divider4 = root.findViewById(R.id.divider4);
        divider5 = root.findViewById(R.id.divider5);
        divider6 = root.findViewById(R.id.divider6);
    }

    /**
     * Opens the topic in the installed Weibo client through its own URI scheme. When the client
     * package is missing, it falls back to the app's in-app browser route with the web version of
     * the page.
     */
    private void openWeiboTopic(){
        if(AppUtils.isPackageInstalled(getActivity(),"com.sina.weibo")) {
            SchemeLauncher.openExternal(getActivity(), "sinaweibo://pageinfo?containerid=1008080906a8561f7dcd8634c93c425e6f1dc7&pageid=1008080906a8561f7dcd8634c93c425e6f1dc7&extparam=%E8%80%83%E7%A0%94%E8%8B%B1%E8%AF%AD%E5%8D%95%E8%AF%8D%E5%86%8D%E7%AA%81%E7%A0%B4");
        }else{
            SchemeLauncher.open(getActivity(),"csjword://browser?url=http://weibo.com/p/1008080906a8561f7dcd8634c93c425e6f1dc7?k=%E8%80%83%E7%A0%94%E8%8B%B1%E8%AF%AD%E5%8D%95%E8%AF%8D%E5%86%8D%E7%AA%81%E7%A0%B4&from=501&_from_=huati_topic");
        }
    }

    /**
     * A market URI needs an app-store handler. Without one, startActivity throws, and the
     * throwable is caught and reported, so the tap does nothing instead of crashing.
     */
    private void openMarket(){
        try {
            Uri uri = Uri.parse("market://details?id="+getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext,throwable);
        }
    }

    /**
     * Builds share text from a string resource filled with the download link, a title, and the
     * file that AppUtils.findExistingFile returns for the share picture URL, then shows the share
     * dialog with it.
     */
    private void shareApp(){
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareText(getString(R.string.share_common,new Object[]{"https://www.coolapk.com/apk/com.talmelix.kaoyanword"}));
        shareInfo.setTitle(getResources().getString(R.string.share_tpis));
        shareInfo.setShareFile(AppUtils.findExistingFile("http://api-host.example/api/resourse/share_pic_kaoyan.png"));
        new ShareDialogs.Builder(getActivity()).setShareInfo(shareInfo).show();
    }

    /**
     * Each result is logged, but only the QQ login request code is forwarded to the SDK, which
     * parses the data and calls authListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("qqsdkonError","onActivityResult data:"+data);
        // request code of the QQ login flow
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
    }
    /**
     * Shared by the bind click and onActivityResult, so both routes end in handleQQLogin.
     */
    IUiListener authListener = new BaseAuthListener(){
        @Override
        protected void doComplete(JSONObject values) {
            handleQQLogin(values);
        }
    };
    /**
     * Logs each outcome. onComplete casts the response to JSONObject and passes it to doComplete,
     * which subclasses override. Errors and cancellation are only logged, so a failed or cancelled
     * login leaves stored state unchanged.
     */
    public class BaseAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.i("qqsdkonError", "onComplete");
            doComplete((JSONObject) response);
        }
        protected void doComplete(JSONObject values) {
            Log.i("qqsdkonError", "doComplete");
        }
        @Override
        public void onError(UiError e) {
            Log.i("qqsdkonError", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }
        @Override
        public void onCancel() {
            Log.i("qqsdkonError", "onCancel");

        }
    }

    /**
     * json.getString throws when a key is missing, so a response without a token, expiry or openid
     * falls into the catch, is reported, and stores nothing. Empty values are rejected by the
     * check below. Valid values are saved to preferences and also set on the Tencent instance.
     */
    public void handleQQLogin(JSONObject json) {
        try{
            Log.i("qqsdk","login response received");
            String access_token = json.getString("access_token");
            String expires_in = json.getString("expires_in");
            String openID = json.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openID)) {
                PreferenceHelper.putAppString("qq_access_token",access_token);
                PreferenceHelper.putAppString("qq_expires_in",expires_in);
                PreferenceHelper.putAppString("qq_openid",openID);
                // These must be set before fetchQQUserInfo, which only proceeds while tencent
                // reports a valid session.
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openID);
                ToastUtils.showToast(getActivity(), "QQ绑定成功");
                fetchQQUserInfo();
            }
        }catch (Exception e){
            ErrorReporter.reportError(WordApplication.appContext,e);
        }

    }

    /**
     * Does nothing unless the session is valid. On success, the JSON profile is wrapped in
     * QQUserInfo and saved. Errors and cancellation are ignored, so qq_name stays unwritten and
     * the QQ row stays hidden even though the bind toast was shown.
     */
    private void fetchQQUserInfo(){
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.i("qqsdk",response.toString());
                    JSONObject json = (JSONObject)response;
                    QQUserInfo queryResult = new QQUserInfo(json);
                    saveQQUserInfo(queryResult);
                }

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }
            };
            QQUserInfoRequest info = new QQUserInfoRequest(getActivity(), tencent.getQQToken());
            info.getUserInfo(listener);
        }
    }

    /**
     * Stores the name and icon and refreshes the rows before uploading, so the screen updates even
     * if the request fails. It then builds a Retrofit client with Gson conversion and posts the
     * profile along with the device id and device info. The full profile string is URL-encoded,
     * and the location joins province and city with a space, for example "Guangdong" and
     * "Shenzhen" give "Guangdong Shenzhen". Both callbacks are empty, so neither the response nor
     * a failure is acted on.
     */
    private void saveQQUserInfo(QQUserInfo bean) {
        if (bean == null) {
            return;
        }
        PreferenceHelper.putAppString("qq_name",bean.getNickname());
        PreferenceHelper.putAppString("qq_ICON",bean.getFigureurl_qq_2());
        refreshThirdAccounts();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppApi api = retrofit.create(AppApi.class);
        String deviceInfo = AppUtils.getDeviceInfo(getActivity());
        String info = bean.toString();
        Call<AppInfo> call = api.saveQqUserInfo(AppUtils.getDeviceId(WordApplication.appContext),
                URLEncoder.encode(info),
                bean.getNickname(),
                bean.getGender(),
                bean.getProvince()+" "+bean.getCity(),
                bean.getFigureurl_qq_2(),
                deviceInfo);
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {

            }
        });
    }

    /**
     * Confirming clears the three Weibo keys and refreshes the rows, which hides the Weibo row and
     * lets the bind click start authorisation again. Cancelling changes nothing. Only local keys
     * are cleared here.
     */
    private void showUnbindWeiboDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("账号").setMessage("解绑微博账号")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.putAppString("wb_name","");
                PreferenceHelper.putAppString("wb_uid","");
                PreferenceHelper.putAppString("wb_icon","");
                refreshThirdAccounts();
                ToastUtils.showToast(getActivity(),"解绑成功");
                ErrorReporter.onEvent(getActivity(),"wo_weibo_unbind");
            }
        });
        builder.show();
    }

    /**
     * Confirming clears all five QQ keys, logs out through QqLoginManager, then refreshes the
     * rows. The empty qq_name hides the row and lets the bind click start a new login.
     */
    private void showUnbindQQDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("账号").setMessage("解绑QQ账号")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.putAppString("qq_name","");
                PreferenceHelper.putAppString("qq_ICON","");
                PreferenceHelper.putAppString("qq_access_token","");
                PreferenceHelper.putAppString("qq_expires_in","");
                PreferenceHelper.putAppString("qq_openid","");
                QqLoginManager.getInstance().logout(getActivity());
                refreshThirdAccounts();
                ToastUtils.showToast(getActivity(),"解绑成功");
                ErrorReporter.onEvent(getActivity(),"wo_qq_unbind");
            }
        });
        builder.show();
    }

    /**
     * Redraws the account rows whenever a broadcast with the action registered in onCreateView
     * arrives. onReceive runs on the main thread, so it may update views directly.
     */
    class ThirdAccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshThirdAccounts();
        }

    }
}
