/*
 * Startup screen. For version codes up to 62 it first ensures a login and copies UserInfo's
 * session into the User singleton, then chooses the next screen. IntroductionActivity opens when
 * the Introduction_VERSION manifest meta-data exceeds the stored introduction version, and
 * UpdateDataActivity opens otherwise. When a stored lastversion expiry has passed, getLastVersion
 * clears canEnterNext and requests version info. On a 200 reply, navigation is re-enabled and
 * UpdateDataActivity opens. A 202 reply with result 2 opens ForcedUpdateActivity. Failures leave
 * navigation blocked.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.global.UserInfo;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Others;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.PackageUtils;
import com.renrevo.utils.SPUtils;

import cz.msebera.android.httpclient.Header;

public class SplashActivity extends BaseActivity {
	
	/**
	 * Gates both enter methods. getLastVersion clears it before the navigation at the end of
	 * initData runs, so that navigation is skipped and the network reply decides instead.
	 */
	private boolean canEnterNext = true;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_welcome_activity);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The first block logs in through UserInfo when User is not logged in. The second copies
		// UserInfo's state into User.
		if(PackageUtils.getVersionCode() <= 62){
		    //判断登录状态，未登录则登陆
		    if(!User.getInstance().isLogin())
		    	UserInfo.login();
		}
		if(PackageUtils.getVersionCode() <= 62){
		    if (UserInfo.isLogin)   //判断登录状态，有uuid
            {
                // The session is copied only when both the user id and the session id are
                // non-empty. Chat credentials are copied only when emUser exists.
                if (!TextUtils.isEmpty(UserInfo.userId)) {
                    if (!TextUtils.isEmpty(UserInfo.userSessionId)) {
                        User.getInstance().setUuid(UserInfo.userId);
                        User.getInstance().setSessionId(UserInfo.userSessionId);
                        if (UserInfo.emUser != null) {
                            User.getInstance().setHuanxinUsername(UserInfo.emUser.getHx_username());
                            User.getInstance().setHuanxinPassword(UserInfo.emUser.getHx_password());
                        }
                        User.getInstance().setIsLogin(true);
                    }
                }
            }
        }

		// Must run before the navigation decision below, so it can clear canEnterNext first.
		getLastVersion();

		boolean showIntroduction = false;
		//判断是否需要显示引导页。
		try {
			//获取当前版本的引导页版本；
			PackageManager packageManager = getPackageManager();
	        ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
	        // A missing key yields 0. For example, manifest value 3 against stored 2 shows the
	        // introduction, while 2 against 2 skips it.
	        int Introduction_VERSION = info.metaData.getInt("Introduction_VERSION", 0); //获取序号为Introduction_VERSION的metaData数据
	        
	        //从本地获取之前版本的引导页版本；
	        int version_old = AppSetting.getIntroductionVersion();
	        
	        if(Introduction_VERSION > version_old){
	        	showIntroduction = true;
	        }else{
	        	showIntroduction = false;
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        if(showIntroduction)
        	enterIntroductionActivity();
        else 
        	enterUpdateActivity();
        PushAgent.getInstance(this).onAppStart();
	}
	
	private void enterIntroductionActivity(){
		if( canEnterNext){
			Intent mainIntent = new Intent(this, IntroductionActivity.class);
			startActivity(mainIntent);
			finish();
		}
	}
	
	private void enterUpdateActivity(){
		if(canEnterNext){
			Intent mainIntent = new Intent(this, UpdateDataActivity.class);
			startActivity(mainIntent);
			finish();
		}
	}	
	private void getLastVersion(){
		// -1 means no expiry is stored, so no check runs and startup continues directly.
		long lastversion = SPUtils.getLong("lastversion", -1);
		if(-1 != lastversion){
			long now = System.currentTimeMillis();
			// The stored value is compared with epoch milliseconds. Once now reaches it, startup
			// waits for the version check.
			if(now >= lastversion){
				canEnterNext = false;
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.get(Url.getLastVersion, new DefaultAsyncHttpResponseHandler(false){

					@Override
					public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A 200 reply stores the new expiry and continues to the update screen. A
						// 202 reply is read as VersionAcceptedResponse, and other result values
						// take no action here.
						if(200 == statusCode){
							try {
								SPUtils.putLong("lastversion",
										                       Others.VersionResponse.parseFrom(responseBody).getExpireTime());
								canEnterNext = true;
								enterUpdateActivity();
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								canEnterNext = false;
							}
						}else if(202 == statusCode){
							try {
								Others.VersionAcceptedResponse versionAcceptedResponse = Others.VersionAcceptedResponse.parseFrom(responseBody);
								if(2 == versionAcceptedResponse.getResult()){  //强制更新
									enterForecedUpdate(versionAcceptedResponse.getDownloadUrl());
								}
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								canEnterNext = false;
							}
						}

					}

					@Override
					public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A network failure keeps navigation blocked and notifies the user through
						// AppUtils.
						canEnterNext = false;
						AppUtils.remindUserNetIsNotWork();
					}
					
				});
			}
		}
	}

	
	private void enterForecedUpdate(String downloadUrl){
		// Clearing the flag stops either enter method from starting another screen afterwards.
		canEnterNext = false;
		Intent intent = new Intent(this, ForcedUpdateActivity.class);
		intent.putExtra("downloadUrl", downloadUrl);
		startActivity(intent);
		finish();
	}
	
    /**
     * Page start here pairs with page end in onPause for analytics timing of this screen.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
