/*
 * Shares app content to a WeChat chat or Moments, to QQ and to Qzone through the WeChat and QQ
 * SDKs, always linking to the same fixed web page and taking title, text and image from a
 * ShareInfo. One lazily created instance is kept, and shareToWeChat stores the calling activity in
 * it so bitmapToBytes can hand that activity to ErrorReporter if closing its stream fails. The
 * WeChat path encodes its own PNG thumbnail, while the QQ paths pass the ShareInfo file path to
 * the SDK and get results back through ShareListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareManager {
    private static ShareManager instance;
    /**
     * Set only by shareToWeChat and read only by bitmapToBytes for error reporting.
     */
    private Activity activity;

    public static ShareManager getInstance() {
        if (instance == null){
            instance = new ShareManager();
        }

        return instance;
    }

    public void shareToWeChat(Activity act, boolean to_timeline, ShareInfo shareInfo){
        this.activity = act;
        String APP_ID = "YOUR_WECHAT_APP_ID" ; // 替换为自己的appId
        //创建IWXAPI的实例
        // 第二个参数传入APP_ID,表明将要将应用注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(act, APP_ID,true);

        //将应用注册到微信中
        api.registerApp(APP_ID);

        String title = shareInfo.getTitle();
        String text;

        text = shareInfo.getShareText();


        String url =  "https://www.coolapk.com/apk/com.talmelix.kaoyanword";
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = text;
        // The launcher icon is scaled to 150 by 150 for thumbData; bitmapToBytes recycles the
        // scaled copy and the line after it recycles the original.
        Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        byte[] bytes = bitmapToBytes(thumbBmp, true);
        bmp.recycle();
        msg.thumbData = bytes;

        //构建一个请求req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // true sends to Moments, false to a single chat.
        if (to_timeline){
            //发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        else{
            //发送到朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }


        // The current time in milliseconds serves as the transaction string that tells one request
        // from another.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //将req发送到微信中
        api.sendReq(req);
    }

    public void shareToQq(Activity act, ShareInfo shareInfo){
        // The SDK instance is created with the application context on every call rather than kept.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getShareText());
        params.putString("targetUrl", "https://www.coolapk.com/apk/com.talmelix.kaoyanword");
        params.putString("imageUrl", shareInfo.getShareFile());
        params.putString("appName", "英语四级单词");
        mTencent.shareToQQ(act, params, new ShareListener());
    }

    public void shareToQzone(Activity act, ShareInfo shareInfo){
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);

        Bundle params = new Bundle();

        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getShareText());
        params.putString("targetUrl", "https://www.coolapk.com/apk/com.talmelix.kaoyanword");

        // Qzone takes its images as a list, here holding the one share file, whereas shareToQq
        // passes the same path as a single string.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareInfo.getShareFile());

        params.putStringArrayList("imageUrl", imageUrls);

        mTencent.shareToQzone(act, params, new ShareListener());
    }


    /**
     * Quality 100 has no effect for PNG, which is lossless; when recycle is true the caller must
     * not use the bitmap afterwards.
     */
    public byte[] bitmapToBytes(Bitmap b, boolean recycle){
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle)
            b.recycle();

        // The bytes are taken before close, so a failure while closing still returns the encoded
        // image.
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(this.activity,e);
        }

        return bytes;
    }


    /**
     * Only onComplete gives the user feedback, a toast on the application context; cancel and
     * error are just logged.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.i("qqsdkonError", "onComplete response :" + response);
            ToastUtils.showToast(WordApplication.appContext,"分享成功");
        }

        @Override
        public void onCancel() {
            Log.i("qqsdkonError", "onCancel");
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("qqsdkonError", "code:"+uiError.errorCode+", msg:"+uiError.errorMessage+", detail:"+uiError.errorDetail);
        }

    }
}
