/*
 * Sends the logged-in user's id, session id and stored push device token to the server's bind
 * endpoint. RegisterUmengHandler receives the asynchronous result and only logs it.
 */
package com.renrevo.packaging.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息推送相关的操作
 * */
public class PushOperator {

	/**
	 * Built with the no-argument constructor, it binds to the Looper of the thread that calls
	 * bindUmeng, so that thread must have one.
	 */
	static class RegisterUmengHandler extends Handler {
		public RegisterUmengHandler() {
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// For what 200, obj is read as a BaseBean and its error text, if any, is logged; for
			// any other what, obj is logged as a String.
			case 200:
				BaseBean resultBean = (BaseBean) message.obj;
				if (resultBean.getError() != null)
					Log.d("register-umeng", resultBean.getError());
				else
					Log.d("register-umeng", "success");
				break;
			default:
				Log.d("register-umeng", (String) message.obj);
			}
		}
	}

	/**
	 * 绑定support自建服务有关的数据
	 * 
	 * */
	public static void bindUmeng() {
		if (User.getInstance().isLogin()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", User.getInstance()
					.getUuid()));
			params.add(new BasicNameValuePair("sessionid", User.getInstance()
					.getSessionId()));
			params.add(new BasicNameValuePair("device_token", AppSetting
					.getUmengDevToken()));

			
			WebUtils.AsynHttpConnect(
					1,
					new RegisterUmengHandler(), AppConfig.BIND_UMENG,
					params, BaseBean.class);

		}
	}
}
