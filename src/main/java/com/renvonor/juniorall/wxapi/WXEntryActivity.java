/*
 * Receives WeChat SDK callbacks: creation builds an API object for the app id and hands it the
 * launching intent, which calls back onReq or onResp, and any response closes the activity.
 */
package com.renvonor.juniorall.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private String appId,secret;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//shouldn't load layout content
		appId = "YOUR_WECHAT_APP_ID";
		// The API object must exist before handleIntent, which reads the intent through it.
		api = WXAPIFactory.createWXAPI(this,appId, false);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Requests are only logged, and the activity is left open.
		Log.e("msg", "resp:"+req);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.e("msg", "resp:"+resp.errCode);
		/**
		 * ERR_OK = 0(用户同意)
		 * ERR_AUTH_DENIED = -4（用户拒绝授权）
		 * ERR_USER_CANCEL = -2（用户取消）
		 */
		switch(resp.errCode) {
			// Both branches finish the activity, so approval, denial and cancel all end the same
			// way.
			case BaseResp.ErrCode.ERR_OK:
				finish();
				break;
			default:
				finish();
				break;
		}
	}
	
	
	
}
