/*
 * Receives WeChat SDK callbacks for shares and sign-in, and turns a sign-in code into an app
 * login. The IWXAPI built in initView, and reused for each new intent, passes responses to onResp.
 * onResp notifies a static share listener, shows toasts, or, for a matching auth state, fetches an
 * access token on a background thread. getWxAccessTokenHandler takes that result, posts a protobuf
 * login request and stores the login.
 */
package com.renrevo.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.WxAccessTokenReturnBean;
import com.renrevo.global.Url;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Users;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	public static final String WORKING_STRING = "请稍候…";
	/**
	 * Static, so it stays set across instances until clearWeiXinShareCallBackLisenter runs; it is
	 * told of every response, whatever its error code, before any other handling.
	 */
	private static WeinXinShareCallBackLisenter mWeinXinShareCallBackLisenter;

	
	public static interface WeinXinShareCallBackLisenter{
		void onWinXinShareComlepte(BaseResp resp);
	}

    private IWXAPI api;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_wx_login_activity);
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
	    api.handleIntent(getIntent(), this);	
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);
	   // Replacing the intent keeps getIntent in step with the response now being handled.
	   setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	public static void setOnWeiXinShareCallBackLisenter(WeinXinShareCallBackLisenter weinXinShareCallBackLisenter){
		mWeinXinShareCallBackLisenter = weinXinShareCallBackLisenter;
	}
	
	public static void clearWeiXinShareCallBackLisenter(){
		mWeinXinShareCallBackLisenter= null;
	}

	@Override
	public void onResp(BaseResp resp) {
		if(mWeinXinShareCallBackLisenter!=null)
			mWeinXinShareCallBackLisenter.onWinXinShareComlepte(resp);
	    if(resp.errCode == BaseResp.ErrCode.ERR_OK){
	    	// type 2: response to a share (send message) request
	    	if(2 == resp.getType()){
	    		ToastUtils.TextToast("分享成功");
			}
	    	// Only an auth response whose state is "wechat_xjy" goes on to the token exchange. Any
	    	// other state, or any other successful response, just closes the activity, after the
	    	// share toast where it applies.
	    	if(resp instanceof SendAuth.Resp){
	    		if(!((SendAuth.Resp) resp).state.equals("wechat_xjy")){
	    			finish();
	    		}else{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appid", "YOUR_WEIXIN_APP_ID"));
					params.add(new BasicNameValuePair("secret", "YOUR_WEIXIN_APP_SECRET"));
					params.add(new BasicNameValuePair("code", ((SendAuth.Resp) resp).code));
					params.add(new BasicNameValuePair("grant_type", "authorization_code"));
					// The dialog stays up until the token handler calls dismissDialog or the login
					// closes the activity.
					showDialog();
					// The code is exchanged for an access token by a GET on a new thread, and the
					// answer arrives at getWxAccessTokenHandler.
					WebUtils.AsynHttpConnect(WebUtils.HTTP_TYPE_GET, getWxAccessTokenHandler, "https://api.weixin.qq.com/sns/oauth2/access_token", params, WxAccessTokenReturnBean.class);
	    		}
	    	}else{
		    	finish();
	    	}
	    }else{
	    	String tips="";
	        switch(resp.errCode){
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	tips = "认证被否决";
	            break;
	        case BaseResp.ErrCode.ERR_COMM:
	        	tips = "发生一般错误";
	            break;
	        case BaseResp.ErrCode.ERR_SENT_FAILED:
	        	tips = "发送失败，请重试";
	            break;
	        case BaseResp.ErrCode.ERR_UNSUPPORT:
	        	tips = "请求失败，不支持错误";
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	tips = "您已经取消了操作(。・＿・。)ﾉ";
	            break;
	        default:
	        	tips = "操作失败，请稍后重试";
	            break;
	        }
			// A cancel shows only its message; other errors get the code appended, so an unlisted
			// code 99 shows "操作失败，请稍后重试 : error code : 99".
			if(resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL){
				tips +=  " : error code : "+resp.errCode;
			}
			ToastUtils.TextToast(tips);
			finish();
	    }
	}
	
	public Handler getWxAccessTokenHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A what of 200 carries the parsed WxAccessTokenReturnBean; any other value is read as
			// carrying a String message, shown before closing.
			if(msg.what == 200){
				final WxAccessTokenReturnBean resultBean = (WxAccessTokenReturnBean)msg.obj;
				// A positive errcode means the token response reported an error, so its message is
				// shown and the activity closes.
				if(resultBean.getErrcode()>0){
					Toast.makeText(WXEntryActivity.this, resultBean.getErrmsg(), Toast.LENGTH_SHORT).show();
					dismissDialog();
				}else{
					// The access token and openid go into a third-party login request that is sent
					// as protobuf to the WeChat login endpoint.
					Users.ThirdPartyLoginRequest.Builder builder=Users.ThirdPartyLoginRequest.newBuilder();
					builder.setAccessToken(resultBean.getAccess_token());
					builder.setId(resultBean.getOpenid());
					new HttpUtils().post(mActivity, Url.loginByWeChat, builder.build(), new XjyCallBack() {
						@Override
						public void mSuccess(Header[] headers, byte[] responseBody) {
							try {
								// On success the user is logged in with the WeChat login type and
								// the activity closes; a parse failure only prints its stack
								// trace.
								Users.LoginResponse loginResponse= Users.LoginResponse.parseFrom(responseBody);
								User.getInstance().login(loginResponse, LoginType.WeiChat);	
								WXEntryActivity.this.finish();
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}else{
				Toast.makeText(WXEntryActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		};
	};
	
		
	private void showDialog() {
		DialogUtils.showProgressDialog(WXEntryActivity.this,WORKING_STRING);
	}
	
	/**
	 * Also finishes the activity, so every path through here ends the screen.
	 */
	private void dismissDialog() {
		DialogUtils.closeAllDialog();
		finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Each close through finish sets result code 32 first.
		setResult(32);
		super.finish();
	}
}
