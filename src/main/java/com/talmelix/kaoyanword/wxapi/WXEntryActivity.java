/*
 * Receives WeChat SDK callbacks for share results. The activity passes its launching intent, and
 * any later one, to the SDK and closes if the SDK does not handle it. Otherwise onResp shows the
 * outcome in a toast, logs an event only for a successful share, and closes.
 */
package com.talmelix.kaoyanword.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talmelix.kaoyanword.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ErrorReporter;
import unnamed.ToastUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		if(!api.handleIntent(getIntent(), this)) {
			finish();
		} 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so that getIntent returns the newest one rather than the
		// intent that first launched the activity.
		setIntent(intent);
		if(!api.handleIntent(intent, this)) {
			finish();
		} 
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.i("wxbind", "baseResp.getType() : " + baseResp.getType());
		String result = "";
		// Any error code other than OK or user cancel falls through to the failure message.
		switch (baseResp.errCode) {
		
		case BaseResp.ErrCode.ERR_OK://分享成功
			result = "微信分享成功";
			ErrorReporter.onEvent(this, "weixinshare_success");//分享成功上报
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://分享取消
			result = "微信分享取消";
			break;
		default://分享失败
			result = "微信分享失败";
			break;
		}
		ToastUtils.showToast(this, result);
		// The activity closes after every response, whatever the outcome.
		finish();
	}

}
