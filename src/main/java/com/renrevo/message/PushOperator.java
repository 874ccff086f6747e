/*
 * Registers the device's Umeng push token with the backend for the logged-in user. bindUmeng posts
 * the user id, session id and stored device token asynchronously. RegisterUmengHandler only logs
 * the outcome: for what 200 it logs the returned error or success, and otherwise it treats obj as
 * an error string.
 */
package com.renrevo.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushOperator {

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the handler
     * delivers replies on whichever thread called bindUmeng.
     */
    static class RegisterUmengHandler extends Handler {
        public RegisterUmengHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Casting obj to BaseBean here and to String below relies on WebUtils using what 200
            // for a parsed reply and other codes for a message string.
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() != null)
                    Log.d("register-umeng", resultBean.getError());
                else
                    Log.d("register-umeng", "success");
            } else
                Log.d("register-umeng", (String) msg.obj);
        }
    }

    public static void bindUmeng() {
        // 登录之后将devtoken通知xjy server
        if(UserInfo.isLogin) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", UserInfo.userId));
            params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
            String devToken = AppSetting.getUmengDevToken();
            params.add(new BasicNameValuePair("device_token", devToken));
            // Because the handler is built here, bindUmeng must be called on a thread that has a
            // Looper, such as the main thread.
            WebUtils.AsynHttpConnect(1, new RegisterUmengHandler(), "https://www.app-backend.example/foo/api/v1/umengpush/adddevice/", params, BaseBean.class);
        }
    }
}
