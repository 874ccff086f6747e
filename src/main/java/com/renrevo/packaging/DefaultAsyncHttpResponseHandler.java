/*
 * Screens every HTTP response before subclass code sees it, on top of the loopj async handler.
 * onStart aborts when no network is available. onSuccess rejects bodies whose Content-Type is
 * neither protobuf nor JSON, and sends any status other than 200 to mFailure, after an optional
 * decode of a 202 body. onFailure maps HTTP error codes to dialogs, toasts or a logout and then
 * also calls mFailure. Subclasses implement mSuccess and may override mFailure; the mType fixed at
 * construction picks which protobuf message a 202 body is parsed as.
 */
package com.renrevo.packaging;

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

public abstract class DefaultAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private boolean isNeedHandleStatusCode;  //默认值是需要处理 统一的状态码：非200的状态码走 mFailure
    /**
     * Only the two Type_ constants below are recognised; with any other value a 202 skips decoding
     * and goes straight to mFailure.
     */
    private int mType;
    public static final int Type_ResultOnlyResponse = 1;
    public static final int Type_CreditOnlyResponse = 2;

    /**
     * Keeps unified status handling on; pass one of the Type_ constants so 202 bodies get decoded.
     */
    public DefaultAsyncHttpResponseHandler(int type) {
        this.mType = type;
        isNeedHandleStatusCode = true;
    }

    /**
     * Defaults to ResultOnlyResponse decoding with status handling on.
     */
    public DefaultAsyncHttpResponseHandler() {
        this.mType = Type_ResultOnlyResponse;
        isNeedHandleStatusCode = true;
    }

    /**
     * @param isNeedHandleStatusCode 是否需要 处理 统一的状态码；为 false 时所有响应都交给 mSuccess
     */
    public DefaultAsyncHttpResponseHandler(boolean isNeedHandleStatusCode) {
        // Always decodes as ResultOnlyResponse; with false, the status-code branch is skipped, but
        // the Content-Type check can still send a response to mFailure.
        this.mType = Type_ResultOnlyResponse;
        this.isNeedHandleStatusCode = isNeedHandleStatusCode;
    }

    @Override
    public void onStart() {
        // Status 0 is passed so that the base mFailure shows the network dialog, and
        // sendCancelMessage then cancels the queued request.
        if (!NetUtils.checkNetworkAvailable()) {
            mFailure(0, null, null, new Throwable("\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u8bd5"));
            sendCancelMessage();// 不要忘了移除队列
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Only the first header named exactly "Content-Type" is checked, because the break ends
        // the loop after it; with no such header the check passes.
        for (Header header : headers) {
            String name = header.getName();
            String value = header.getValue();
            if ("Content-Type".equals(name)) {
                // The match is on the whole value, so a value like "application/json;
                // charset=utf-8" fails and goes to mFailure.
                if ("application/x-protobuf".equals(value) || "application/json".equals(value)) {

                } else {
                    mFailure(statusCode, headers, responseBody, new Throwable("\u81ea\u5b9a\u4e49\u5f02\u5e38\u9519\u8bef\uff1a\u8fd4\u56de\u7684\u4e0d\u662f\u6709\u6548\u7684protocbufer\u6216\u8005json\u6570\u636e"));
                    // Returning here keeps a rejected body from reaching mSuccess or the
                    // status-code branch.
                    return;
                }
                break;
            }
        }

        if (!isNeedHandleStatusCode) {
            mSuccess(statusCode, headers, responseBody);
        } else {
            if (200 == statusCode) {
                mSuccess(statusCode, headers, responseBody);
            } else if (202 == statusCode && mType == Type_CreditOnlyResponse) {
                try {
                    Core.CreditOnlyResponse creditOnlyResponse = Core.CreditOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", "" + creditOnlyResponse.getResult());
                    // SHOW_MESSAGE is 4; only for that result is errorMessage toasted.
                    if (ResultCode.SHOW_MESSAGE == creditOnlyResponse.getResult()) {
                        // 只有这种情况有msg
                        ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else if (202 == statusCode && mType == Type_ResultOnlyResponse) {
                try {
                    Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                    if (ResultCode.SHOW_MESSAGE == resultOnlyResponse.getResult()) {
                        // 只有这种情况有msg
                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                    }
                    // A ResultOnlyResponse can show two toasts, errorMessage for SHOW_MESSAGE and
                    // then any non-empty extra.
                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                        ToastUtils.TextToast(resultOnlyResponse.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            // Every non-200 status ends here, including a decoded 202. For example, a 202 with
            // result 4 first toasts its message and then calls mFailure(202, ...).
            if (200 != statusCode) {
                Log.e("HttpUtilsError code:", statusCode + "   " + getRequestURI());
                mFailure(statusCode, headers, responseBody, new Throwable("\u81ea\u5b9a\u4e49\u5f02\u5e38\u9519\u8bef\uff1a " + statusCode));

            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("HttpUtilsError code:", statusCode + "   " + getRequestURI());
        // error.toString() is called without a null check, so callers must pass a Throwable.
        Log.e("HttpUtilsError error:", getRequestURI() + "   " + error.toString());
        //通用错误码
        DialogUtils.closeAllDialog();
        switch (statusCode) {
            case 400:
                /**
                 * 请求的 URL query string 或者 Request Body 存在语法错误，无法正确解析。
                 */
                AppUtils.remindUserServiceNotWork();//弹框提示
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u8bf7\u6c42\u7684 URL query string \u6216\u8005 Request Body \u5b58\u5728\u8bed \u6cd5\u9519\u8bef\uff0c\u65e0\u6cd5\u6b63\u786e\u89e3\u6790\u3002");
                break;
            case 403:
                //需要客户端重新登录
            /*
            没有提供Session或UserID或者提供的Session或UserID无效，通常情况下需要客户端重新登录。
             */
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u6ca1\u6709\u63d0\u4f9bSession\u6216UserID\u6216\u8005\u63d0\u4f9b\u7684Session\u6216UserID\u65e0\u6548\uff0c\u901a\u5e38\u60c5\u51b5\u4e0b\u9700\u8981\u5ba2\u6237\u7aef\u91cd\u65b0\u767b\u5f55\u3002\u3002");
                ToastUtils.TextToast("\u7528\u6237\u767b\u5f55\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                // A 403 logs the user out after the toast, then still reaches mFailure.
                User.getInstance().logout();//用户退出App
                break;
            case 404:
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u8bf7\u6c42\u7684\u63a5\u53e3\u4e0d\u5b58\u5728\u3002");
                UIUtils.showToastSafe("\u670d\u52a1\u5668\u79bb\u5bb6\u51fa\u8d70\u4e86\uff01\uff01");
                break;
            // 406 has no break, so it logs its own line, falls into the 415 log and stops there.
            case 406: // Not Acceptable
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u8bf7\u6c42\u4e86\u9519\u8bef\u7684 Accept\u3002");
            case 415: // Unsupported Media Type
                /**
                 * request的Content-Type与接口定义的不符，只会出现在 POST 和 PUT请求中。
                 */
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "request\u7684Content-Type\u4e0e\u63a5\u53e3\u5b9a\u4e49\u7684\u4e0d\u7b26\uff0c\u53ea\u4f1a\u51fa\u73b0\u5728 POST \u548c PUT" +
                        "\u8bf7\u6c42\u4e2d\u3002");
                break;
            // 429 has no break: after its toast it runs the 500 branch and shows the service
            // dialog as well.
            case 429:
                // 请求太频繁
                UIUtils.showToastSafe("\u8bf7\u6c42\u592a\u9891\u7e41,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u8bf7\u6c42\u592a\u9891\u7e41\u3002");

            case 500:

                AppUtils.remindUserServiceNotWork();
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u670d\u52a1\u5668\u51fa\u9519\u4e86\uff0cTA\u8ba9\u6211\u4eec\u81ea\u5df1\u770b\u7740\u529e\u3002");
                break;
            case 503:
                ToastUtils.TextToast(UIUtils.getString(R.string.serverisonfix));
                break;
            // Status 0 lands here, and the base mFailure then shows the same network dialog a
            // second time.
            default:
                //弹框提示网络异常
                AppUtils.remindUserNetIsNotWork();
                Log.e("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef", "\u53d1\u751f\u672a\u77e5\u8bf7\u6c42\u9519\u8bef\u3002");
                break;
        }

        error.printStackTrace();

        // Runs after the switch for every status, so subclasses always get the error after the
        // shared handling.
        mFailure(statusCode, headers, responseBody, error);
    }


    /**
     * 子类可以自主重写这个方法 实现不同的操作
     */
    public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The base handler reacts only to status 0, which onStart uses for no network; an override
        // drops this unless it calls super.
        if (statusCode == 0)//客户端产生的错误0
            AppUtils.remindUserNetIsNotWork();
    }

    /**
     * 需要处理状态码时只有 200 才会调用这个方法，其余情况走 mFailure
     */
    public abstract void mSuccess(int statusCode, Header[] headers, byte[] responseBody);
}
