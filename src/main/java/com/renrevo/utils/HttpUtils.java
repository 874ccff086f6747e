/*
 * Wraps one AsyncHttpClient per instance and sends GET, POST, PUT and DELETE requests through it,
 * with each response handed to the caller's handler asynchronously. The constructors build the
 * client once through initHttpUtils, which sets retries, an optional proxy and, when asked, the
 * default headers; those headers then go with every later request from the same instance. Most
 * request methods first check connectivity and, when offline, show a reminder and return without
 * ever calling the handler. Protobuf messages are sent as raw bytes and JSON as a UTF-8 string
 * body. A separate static helper downloads a PNG or JPEG and saves it as a JPEG on external
 * storage.
 */
package com.renrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.google.protobuf.Message;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class HttpUtils {


    /**
     * Created once per instance in initHttpUtils and shared by every request method, so any header
     * added to it stays for all later requests.
     */
    private AsyncHttpClient mClient;

    /**
     * 默认初始化方法
     */
    public HttpUtils() {
        // Defaults to adding the base headers, which include the login headers when a user is
        // logged in.
        initHttpUtils(true);
    }


    /**
     * @param isContainHeader 是否包含默认基头信息
     */
    public HttpUtils(boolean isContainHeader) {
        initHttpUtils(isContainHeader);
    }


    /**
     * Because of the null check, a second call keeps the existing client and its settings, and
     * only adds headers again when isContainHeader is true.
     */
    public void initHttpUtils(boolean isContainHeader) {
        if (mClient == null) {
            mClient = new AsyncHttpClient();
            // Allows up to 3 retries; 5 * 1000 = 5000 is the value passed as the library's timeout
            // argument, in milliseconds.
            mClient.setMaxRetriesAndTimeout(3, 5 * 1000);// 最多3次，超时5s
            // A proxy is set only when a server setting exists; otherwise requests go out
            // directly.
            if (Url.getServerSetting() != null) {
                mClient.setProxy(Url.getServerSetting().getHost(), Url.getServerSetting().getPort());
            }
        }

        if (isContainHeader) {
            //添加默认基础头信息
            addDefaultHeader();
        }
    }

    /**
     * 添加默认基础头
     */
    public void addDefaultHeader() {
        mClient.addHeader("Accept", "application/x-protobuf");
        mClient.addHeader("Content-Type", "application/x-protobuf");
        mClient.addHeader("CLIENT_TYPE", "android");
        mClient.addHeader("CLIENT_VERSION", "" + PackageUtils.getVersionCode());
        //判断是否登录
        if (User.getInstance().isLogin()) {
            mClient.addHeader("X-User-Id", User.getInstance().getUuid());
            mClient.addHeader("X-Session", User.getInstance().getSessionId());
        }
    }

    /**
     * 自定义Header
     */
    public AsyncHttpClient addHeader(String header, String value) {
        // Returns the shared client so the caller can keep configuring it; the header applies to
        // every later request from this instance.
        mClient.addHeader(header, value);
        return mClient;
    }



    /**
     * With a null Context the request is not grouped under any Context, so it cannot be cancelled
     * as part of such a group.
     */
    public void get(String urlString, AsyncHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        get(null, urlString, res);
    }

    public void get(Context context, String urlString, AsyncHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        // When offline, the user is reminded and the handler is never called, so callers must not
        // rely on it for cleanup.
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        mClient.get(context, urlString, res);
    }

    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        get(null, urlString, params, res);
    }

    /**
     * Unlike the overloads above, this one skips the connectivity check and always hands the
     * request to the client.
     */
    public void get(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        mClient.get(context, urlString, params, res);
    }

    public void get(String urlString, RequestParams params, TextHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        get(null, urlString, params, res);
    }

    public void get(Context context, String urlString, RequestParams params, TextHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        mClient.get(context, urlString, params, res);
    }

    /**
     * PB请求
     */
    public void post(Context context, String url, Message builder, AsyncHttpResponseHandler res) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }

        // The message is serialized once with toByteArray and sent as the raw body, labelled
        // application/x-protobuf.
        mClient.post(context, url, new ByteArrayEntity(builder.toByteArray()), "application/x-protobuf", res);
    }

    /**
     * PB请求
     */
    public void post(Context context, String url, Message builder, DefaultAsyncHttpResponseHandler res) {
        // Sends the same protobuf body as the overload above but without the connectivity check;
        // Java picks this overload when the handler's static type is
        // DefaultAsyncHttpResponseHandler.
        mClient.post(context, url, new ByteArrayEntity(builder.toByteArray()), "application/x-protobuf", res);
    }

    /**
     * delete请求
     */
    public void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        mClient.delete(url, params, responseHandler);
    }

    /**
     * delete请求
     */
    public void delete(String url, AsyncHttpResponseHandler responseHandler) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        mClient.delete(url, responseHandler);
    }


    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        post(null, urlString, params, res);
    }

    public void post(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        mClient.post(context, urlString, params, res);
    }

    // 上传JSON数据
    public void post(Context context, String urlString, JSONObject jsonObject, AsyncHttpResponseHandler res) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        try {
            // The JSON text is encoded as UTF-8 and sent as application/json; if building the
            // entity throws, the stack trace is printed and the handler is never called.
            mClient.post(context, urlString, new StringEntity(jsonObject.toString(), "UTF-8"), "application/json", res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String urlString, AsyncHttpResponseHandler res) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }

        mClient.put(urlString, res);
    }



    public void get(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        get(null, urlString, res);
    }

    /**
     * This overload and the other JSON-handler GET overloads skip the connectivity check.
     */
    public void get(Context context, String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        mClient.get(context, urlString, res);
    }


    public void get(String urlString, RequestParams params, JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        get(null, urlString, params, res);
    }

    public void get(Context context, String urlString, RequestParams params, JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        mClient.get(context, urlString, params, res);
    }


    /**
     * 获取图片二进制流
     */
    public void get(String uString, BinaryHttpResponseHandler bHandler) {
        get(null, uString, bHandler);
    }

    public void get(Context context, String uString, BinaryHttpResponseHandler bHandler) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }
        mClient.get(context, uString, bHandler);

    }


    public void put(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        if (!NetUtils.checkNetworkAvailable()) {
            AppUtils.remindUserNetIsNotWork();
            return;
        }

        mClient.put(urlString, params, res);
    }


    /**
     * Exposes the shared client; changes made through it affect every later request from this
     * instance.
     */
    public AsyncHttpClient getClient() {
        return mClient;
    }


    /**
     * 下载二进制流
     *
     * @param url
     * @throws Exception
     */
    public static void downloadFile(String url) throws Exception {

        // Uses a fresh client, so none of the instance's retry, proxy or header settings apply to
        // this download.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Responses whose Content-Type is not one of these go to onFailure instead of onSuccess.
        String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
        httpClient.get(url, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                // Always the same file at the storage root, so each download replaces the one
                // before it.
                String defaultFileName = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
                Log.e("binaryData:", "共下载了：" + binaryData.length);
                // Decoding first rejects bytes that are not a readable image; a null bitmap is
                // reported as a failed download.
                Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (bmp == null) {
                    ToastUtils.TextToast("下载失败");
                    return;
                }

                File file = new File(defaultFileName);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                int quality = 100;
                OutputStream stream = null;
                try {
                    // Deleting and recreating the file empties any earlier content before writing.
                    if (file.exists())
                        file.delete();
                    file.createNewFile();

                    stream = new FileOutputStream(file);
                    // Re-encodes the image as JPEG at quality 100 whatever the source format was,
                    // which matches the .jpg name.
                    bmp.compress(format, quality, stream);
                    stream.close();
                    ToastUtils.TextToast("下载成功\n" + defaultFileName);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Called for HTTP errors, network failures and disallowed content types; only a
                // toast is shown.
                ToastUtils.TextToast("下载失败");

            }

            @Override
            public void onRetry(int retryNo) {
                // Only passes through to the default retry handling.
                super.onRetry(retryNo);

            }

        });
    }



}
