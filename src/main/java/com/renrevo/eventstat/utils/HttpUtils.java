package com.renrevo.eventstat.utils;

import android.content.Context;

import com.google.protobuf.GeneratedMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.Url;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Http connection utility. It uses the library 'android-async-http' to
 * connect server.
 *
 */
public class HttpUtils {

    /**
     * The http client which is used for connecting server.
     */
    private AsyncHttpClient mClient;

    /**
     * Constructs a new instance. The default headers, including 'CLIENT_TYPE' and
     * 'CLIENT_VERSION', are appended to the header.
     */
    public HttpUtils() {
        // This is the same as HttpUtils(true), which sends the protobuf, client type and version
        // headers.
        initHttpUtils(true);
    }

    /**
     * Constructs a new instance.
     *
     * @param isContainHeader whether the default headers, including 'CLIENT_TYPE' and
     *                      'CLIENT_VERSION', are appended to the header.
     */
    public HttpUtils(boolean isContainHeader) {
        initHttpUtils(isContainHeader);
    }

    /**
     * Initializes the http client.
     *
     * @param isContainHeader whether the default headers, including 'CLIENT_TYPE' and
     *                      'CLIENT_VERSION', are appended to the header.
     */
    public void initHttpUtils(boolean isContainHeader) {
        // Each instance creates its client once; calling initHttpUtils again keeps that client
        // and, with true, writes the default headers again.
        if (mClient == null) {
            mClient = new AsyncHttpClient();
            // This allows at most 3 retries, and 5000 is in milliseconds.
            mClient.setMaxRetriesAndTimeout(3, 5000);
            // With the server setting, the batches go to the server it names, as the app's own requests do.
            if (Url.getServerSetting() != null) {
                mClient.setProxy(Url.getServerSetting().getHost(), Url.getServerSetting().getPort());
            }
        }
        if (isContainHeader) {
            addDefaultHeader();
        }
    }


    /**
     * Add default 'Accept', 'Content-Type', 'CLIENT_TYPE' and 'CLIENT_VERSION' to the header of
     * http request.
     */
    public void addDefaultHeader() {
        // These headers are client-wide, so they go on every request from this instance, including
        // the JSON and form posts below.
        mClient.addHeader("Accept", "application/x-protobuf");//信息为proto类型
        mClient.addHeader("Content-Type", "application/x-protobuf");//信息为proto类型
        mClient.addHeader("CLIENT_TYPE", "android");
        // EventStat.getContext() must be usable before construction; a context with no readable
        // package info sends "-1".
        mClient.addHeader("CLIENT_VERSION", "" + ClientPackageUtils.getVersionCode(EventStat.getContext()));
    }


    /**
     * Adds the header to the requests.
     *
     * @param header the header name
     * @param value the header value
     * @return the http client added the header
     */
    public AsyncHttpClient addHeader(String header, String value) {
        // The header stays on the shared client and applies to every later request from this
        // instance, not just the next one.
        mClient.addHeader(header, value);
        return mClient;
    }


    /**
     * Request the specified URL.
     *
     * @param urlString The complete URL of the resource to request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(String urlString, AsyncHttpResponseHandler res) {
        get(null, urlString, res);
    }

    /**
     * Request the specified URL with the specified context.
     *
     * @param context the appropriate context for this request
     * @param urlString The complete URL of the resource to request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(Context context, String urlString, AsyncHttpResponseHandler res) {
        // The context may be null, as the overloads without a context pass it.
        mClient.get(context, urlString, res);
    }

    /**
     * @see #get(String, AsyncHttpResponseHandler)
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        get(null, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(Context context, String urlString, RequestParams params,
            AsyncHttpResponseHandler res) {
        mClient.get(context, urlString, params, res);
    }

    /**
     * @see #get(String, AsyncHttpResponseHandler)
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(String urlString, RequestParams params, TextHttpResponseHandler res) {
        get(null, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(Context context, String urlString, RequestParams params,
            TextHttpResponseHandler res) {
        mClient.get(context, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param url The complete URL of the resource to request.
     * @param builder the protobuf message whose data should be sent, cannot be null.
     * @param res The response handler for the request, cannot be null.
     */
    public void post(Context context, String url, GeneratedMessage builder,
            AsyncHttpResponseHandler res) {
        // The body is the serialized message bytes, so builder must not be null.
        mClient.post(context, url, new ByteArrayEntity(builder.toByteArray()), "application/x-protobuf", res);
    }
    
    public void delete(String url, RequestParams params,
    		AsyncHttpResponseHandler responseHandler)
    {
    	mClient.delete(url, params, responseHandler);
    }
    
    
    public void delete(String url, AsyncHttpResponseHandler responseHandler)
    {
    	mClient.delete(url, responseHandler);
    }

    /**
     * @see #get(String, AsyncHttpResponseHandler)
     * @param urlString The complete URL of the resource to request.
     * @param params The additional POST parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        // No context is passed here, so the request is not tied to one.
        post(null, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param params The additional POST parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void post(Context context, String urlString, RequestParams params,
            AsyncHttpResponseHandler res) {
        mClient.post(context, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param jsonObject the json freed form of the POST parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void post(Context context, String urlString, JSONObject jsonObject,
            AsyncHttpResponseHandler res) {
        try {
            // A null jsonObject or an encoding error is only printed, and res then gets no
            // callback at all.
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            mClient.post(context, urlString, se, "application/json", res);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request the specified URL.
     *
     * @param urlString The complete URL of the resource to request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(String urlString, JsonHttpResponseHandler res) {
        get(null, urlString, res);
    }

    /**
     * Request the specified URL with the specified context.
     *
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(Context context, String urlString, JsonHttpResponseHandler res) {
        mClient.get(context, urlString, res);
    }

    /**
     * @see #get(String, AsyncHttpResponseHandler)
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        get(null, urlString, params, res);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param urlString The complete URL of the resource to request.
     * @param params The additional GET parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void get(Context context, String urlString, RequestParams params,
            JsonHttpResponseHandler res) {
        mClient.get(context, urlString, params, res);
    }


    /**
     * @see #get(String, AsyncHttpResponseHandler)
     * @param uString The complete URL of the resource to request.
     * @param bHandler The response handler for the request, cannot be null.
     */
    public void get(String uString, BinaryHttpResponseHandler bHandler) {
        get(null, uString, bHandler);
    }

    /**
     * @see #get(Context, String, AsyncHttpResponseHandler)
     * @param context the appropriate context for this request.
     * @param uString The complete URL of the resource to request.
     * @param bHandler The response handler for the request, cannot be null.
     */
    public void get(Context context, String uString, BinaryHttpResponseHandler bHandler) {
        mClient.get(context, uString, bHandler);
    }

    /**
     * @param urlString The complete URL of the resource to request.
     * @param params The additional PUT parameters to send along with the request.
     * @param res The response handler for the request, cannot be null.
     */
    public void put(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        mClient.put(urlString, params, res);
    }

    /**
     * Returns the http client.
     *
     * @return the http client.
     */
    public AsyncHttpClient getClient() {
        // This returns the shared client; headers added to it affect every request made through
        // this instance.
        return mClient;
    }
}
