/*
 * Runnable that performs one HTTP request through WebUtils.HttpHelper and reports the outcome to a
 * Handler as a single pre-obtained Message. The message carries what 200 with the parsed result,
 * or what 100 with a user-facing error text. setTerminated only stops delivery: the request still
 * runs to completion, and the flag is checked once afterwards.
 */
package com.renrevo.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Thread help us to connect with HTTPService
 * 
 * @param <T>
 */
public class ConnectionHelper<T> implements Runnable {

    private Message msg;
    private Handler myHandler;
    private String requestUrl;
    private List<NameValuePair> params;
    private boolean terminated;
    private Class<T> tClass;
    private int httpType = 0;

    /**
     * Set the infos that needed to be sent along to server.
     * 
     * @param myHandler
     *            Activity's handler
     * @param requestUrl
     *            request url
     * @param params
     *            request paramerters
     */
    public ConnectionHelper(final int httpType, Handler myHandler, String requestUrl,
            List<NameValuePair> params, Class<T> clazz) {
        this.myHandler = myHandler;
        this.requestUrl = requestUrl;
        this.params = params;
        // The Message is obtained once here and filled by run, so each instance delivers at most
        // one result.
        msg = Message.obtain();
        terminated = false;
        this.tClass = clazz;
        this.httpType = httpType;
    }

    /**
     * 联网Thread外部终止控制
     */
    public synchronized void setTerminated() {
        this.terminated = true;
    }

    @Override
    public void run() {
        T result = null;
        try {
            result = WebUtils.HttpHelper(httpType, requestUrl, params, tClass);
            msg.what = 200;
            msg.obj = result;
        } catch (IOException e) {
            msg.what = 100;
            msg.obj = "联网失败，请检查您的网络状况!";

        } catch (Exception e) {
            String respoString = e.getMessage();
            // An exception message is passed on only if it has at least two characters and its
            // first character is outside ASCII. An English message such as timeout is therefore
            // replaced by the fixed text.
            if (respoString == null || respoString.equals("")
                    || respoString.length() < 2 || respoString.charAt(0) < 128)
                respoString = "出错啦，请重新试一下吧!";
            msg.what = 100;
            msg.obj = respoString;
        }

        if (!terminated) {
            // send msg to handler
            DialogUtils.closeAllDialog();
            if (null != myHandler)
                myHandler.sendMessage(msg);
        }
    }
}
