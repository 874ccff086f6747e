/*
 * Handles the results of asynchronous HTTP calls and turns status codes into user feedback before
 * handing off to subclass hooks. onStart cancels the request when no network is available.
 * onSuccess checks the Content-Type header, then sends a 202 to mHandle202 and a 200 to the
 * abstract mSuccess. onFailure closes all dialogs, reacts per status code (toasts, logging, logout
 * on 403) and then calls mFailure, so subclasses see every failure after the shared handling has
 * run.
 */
package com.renrevo.packaging.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.proto.Core;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.NetUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

public abstract class XjyCallBack extends AsyncHttpResponseHandler {
    /**
     * A 202 body is parsed as a Core.ResultOnlyResponse rather than passed to mSuccess; subclasses
     * can override this to act on it.
     */
    public void mHandle202(Header[] headers, byte[] responseBody) {
        try {
            Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
            Log.e("Api.CreditOnlyResponse", resultOnlyResponse.getResult() + "");
            // Only result code 4 surfaces the error message; other codes are just logged above.
            if (4 == resultOnlyResponse.getResult()) {
                ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
            }
            // Checked separately from the result code, so a response with result 4 and a non-empty
            // extra shows two toasts.
            if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {

                ToastUtils.TextToast(resultOnlyResponse.getExtra());
            }

        } catch (InvalidProtocolBufferException e) {
            // A body that is not a valid ResultOnlyResponse is only printed; no failure callback
            // is made.
            e.printStackTrace();
        }
    }

    public void mHandleOther(Header[] headers, byte[] responseBody) {

    }

    /**
     * The default only reacts to -1, the code onStart passes when the network check fails; there
     * headers and body are null, so overrides must allow for that.
     */
    public void mFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
        if (-1 == statusCode) {
            ToastUtils.TextToast("请检查您的网络状态");
        }
    }
    @Override
    public void onStart() {
        // The network is checked before the request goes out; if it is down, the failure hook runs
        // first and the request is then cancelled.
        boolean state = NetUtils.checkNetworkAvailable();
        if (!state) {
            mFailure(-1, null, null, new Throwable("网络异常请重试"));
            sendCancelMessage();
        }
    }

    public abstract void mSuccess(Header[] headers, byte[] responseBody);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // Only a Content-Type that equals one of the two types exactly passes; a value with a
        // charset suffix counts as invalid. If no Content-Type header is present, the loop ends
        // and dispatch goes ahead.
        for (Header header : headers) {
            String name = header.getName();
            String cellValue = header.getValue();
            if ("Content-Type".equals(name) && ("application/x-protobuf".equals(cellValue) || "application/json".equals(cellValue))) {
                break;
            } else if ("Content-Type".equals(name)) {
                mFailure(statusCode, headers, responseBody, new Throwable("自定义异常错误：返回的不是有效的protocbufer或者json数据"));
                return;
            }
        }

        // Other success codes, such as 201 or 204, reach no hook.
        if (202 == statusCode) {
            mHandle202(headers, responseBody);
        } else if (200 == statusCode) {
            mSuccess(headers, responseBody);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
        Log.e("HttpUtilsError code:", statusCode + "   " + getRequestURI());
        Log.e("HttpUtilsError error:", getRequestURI() + "   " + error.toString());
        // Dialogs are closed before any status-specific action, so no progress dialog stays open
        // on any failure.
        DialogUtils.closeAllDialog();
        switch (statusCode) {
            case 400:
                AppUtils.remindUserServiceNotWork();
                Log.e("网络请求错误", "请求的 URL query string 或者 Request Body 存在语 法错误，无法正确解析。");
                break;
            case 403:
                Log.e("网络请求错误", "没有提供Session或UserID或者提供的Session或UserID无效，通常情况下需要客户端重新登录。。");
                ToastUtils.TextToast("用户登录失效，请重新登录");
                // An invalid session is handled here by logging the user out, on top of the toast.
                User.getInstance().logout();
                break;
            case 404:
                Log.e("网络请求错误", "请求的接口不存在。");
                UIUtils.showToastSafe("服务器离家出走了！！");
                break;
            case 406:
                Log.e("网络请求错误", "请求了错误的 Accept。");
                break;
            case 415:
                Log.e("网络请求错误", "request的Content-Type与接口定义的不符，只会出现在 POST 和 PUT请求中。");
                break;
            case 429:
                UIUtils.showToastSafe("请求太频繁,请稍后再试");
                Log.e("网络请求错误", "请求太频繁。");
                break;
            case 500:
                AppUtils.remindUserServiceNotWork();
                Log.e("网络请求错误", "服务器出错了，TA让我们自己看着办。");
                break;
            case 503:
                ToastUtils.TextToast(UIUtils.getString(R.string.serverisonfix));
                break;
            default:
                AppUtils.remindUserNetIsNotWork();
                Log.e("网络请求错误", "发生未知请求错误。");
                break;
        }

        error.printStackTrace();
        // Called last, after the shared per-status handling, so subclass code runs once the common
        // feedback has been shown.
        mFailure(statusCode, headers, responseBody, error);
    }
}
