/*
 * Sends GET, POST or PUT requests through one shared HttpClient and turns the JSON answer into an
 * object of the requested class. HttpHelper does the blocking work on the caller's thread. The
 * AsynHttpConnect variants wrap the same arguments in a ConnectionHelper that runs on a new,
 * numbered thread, some showing a progress dialog first. The static client must be assigned before
 * any request is made.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebUtils {

	public final static int HTTP_TYPE_GET = 0;
	public final static int HTTP_TYPE_POST = 1;
	public final static int HTTP_TYPE_PUT = 2;

	/**
	 * Shared by every request; HttpHelper is synchronized, so calls through it use the client one
	 * at a time.
	 */
	public static HttpClient client;
	
	/**
	 * Only used to give each started thread a distinct name suffix.
	 */
	private static int threadCount = 0;

	/**
	 * A GET/POST/PUT connect helper, runs on the calling thread without a dialog.
	 * 
	 * @param <T>
	 * 
	 * @param httpType
	 * @param strURL
	 * @param params
	 * @param tClass
	 */
	public static synchronized <T> T HttpHelper(int httpType, String strURL,
			List<NameValuePair> params, Class<T> tClass) throws Exception {
		
		HttpResponse response = null;

		// A null list is treated like an empty one, so a GET ends in a bare "?" and a POST or PUT
		// sends "{}".
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}

		if (httpType == HTTP_TYPE_GET) {
			// Parameters are form-encoded as UTF-8 and appended as the query string; for example,
			// name "q" with value "a b" becomes "?q=a+b".
			String param = URLEncodedUtils.format(params, "UTF-8");
			HttpGet get = new HttpGet(strURL + "?" + param);
			get.addHeader("Accept", "application/json");
			response = client.execute(get);

		} else {
			// The body is a flat JSON object of string values; a repeated name keeps only its last
			// value, because put overwrites it.
			JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < params.size(); i++) {
				jsonObject.put(params.get(i).getName(), params.get(i).getValue());
			}
			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			entity.setContentType("application/json");
			if (httpType == HTTP_TYPE_POST) {
				HttpPost post = new HttpPost(strURL);
				post.setEntity(entity);
				response = client.execute(post);
			} else if(httpType == HTTP_TYPE_PUT){
				HttpPut put = new HttpPut(strURL);
				put.setEntity(entity);
				response = client.execute(put);
			}
		}
		// 如果网络状态正常
		if (response.getStatusLine().getStatusCode() == 200) {
			String strResult = EntityUtils.toString(response.getEntity(),
					"UTF-8");
			// strip any leading '\ufeff' before '{'
			while(!strResult.isEmpty() && strResult.charAt(0) == '\ufeff'){
				strResult = strResult.substring(1);
			}
			Object object;
			try {
				Gson gson = new Gson();
				// The text is parsed twice: first as BaseBean only to look for an "unauthorized"
				// error while the user is logged in, then into tClass for the caller.
				BaseBean baseBean = gson.fromJson(strResult
						.trim(), BaseBean.class);
				if(baseBean.getError()!=null&&baseBean.getError().equals("unauthorized")&&User.getInstance().isLogin()){
					User.getInstance().logout();
					// The login-state handler is only told when the activity held by
					// XJYApplication is a MainActivity; the logout happens either way.
					if(XJYApplication.activity instanceof MainActivity){
						MainActivity activity = (MainActivity)XJYApplication.activity;
						activity.updateLoginStateHandler.sendMessage(new Message());
					}
				}
				object = gson.fromJson(strResult
						.trim(), tClass);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or logout failure reaches the caller as this one message, and the
				// cause is only printed.
				throw new Exception("数据传输失败，请请检查您的网络状况，然后重试一下!");
			}
			return (T) object;
		} else {
			// the answer is read to its end, so the client's one connection is free for the next request
			EntityUtils.consume(response.getEntity());
			// A 503 closes all dialogs and throws the string-resource message; any other non-200
			// status logs the URL and throws a generic message.
			if(response.getStatusLine().getStatusCode() == 503){
				DialogUtils.closeAllDialog();
				throw new Exception(UIUtils.getString(R.string.serverisonfix));
			}else{
				LogUtils.e("500的接口是:" + strURL);
				throw new Exception("数据传输失败，请重试!");
			}
		}
	}

	/**
	 * A http connect help
	 * 
	 * @param httpType
	 * @param myHandler
	 * @param strURL
	 * @param params
	 * @param tClass
	 */
	public static <T> void AsynHttpConnect(int httpType, Handler myHandler,
			String strURL, List<NameValuePair> params, Class<T> tClass) {
		// Returns at once; the request runs on the new thread, with myHandler handed to
		// ConnectionHelper.
		ConnectionHelper<T> connectionHelper = new ConnectionHelper<T>(httpType, myHandler, strURL, params, tClass);
		Thread ConnectionThread = new Thread(connectionHelper,
				"HttpConnectThread_" + (threadCount++));

		ConnectionThread.start();
	}

	public static <T> void AsynHttpConnect(int httpType,
			 String strURL, List<NameValuePair> params, Class<T> tClass) {
		// Same as above, but ConnectionHelper gets a null handler.
		ConnectionHelper<T> connectionHelper = new ConnectionHelper<T>(httpType, null, strURL, params, tClass);
		Thread ConnectionThread = new Thread(connectionHelper,
				"HttpConnectThread_" + (threadCount++));

		ConnectionThread.start();
	}

	/**
	 * A http connect help with non-cancelable dialog
	 * 
	 * @param httpType
	 * @param myHandler
	 * @param context
	 * @param strURL
	 * @param params
	 * @param tClass
	 */
	public static <T> void AsynHttpConnectWithNonCancelableDialog(
			int httpType,
			Handler myHandler, Activity context, String strURL,
			List<NameValuePair> params, Class<T> tClass) {
		// The dialog is shown before the thread starts, and no dismiss listener is set here.
		DialogUtils.showProgressDialog(context);
		ConnectionHelper<T> connectionHelper = new ConnectionHelper<T>(httpType, myHandler, strURL, params, tClass);
		Thread ConnectionThread = new Thread(connectionHelper,
				"HttpConnectThread_" + (threadCount++));
		ConnectionThread.start();
	}

	/**
	 * A http connect help with cancelable dialog
	 * 
	 * @param httpType
	 * @param myHandler
	 * @param context
	 * @param strURL
	 * @param params
	 * @param tClass
	 */
	public static <T> void AsynHttpConnectWithDialog(int httpType,
			Handler myHandler, Activity context, String strURL,
			List<NameValuePair> params, Class<T> tClass) {
		DialogUtils.showProgressDialog(context);
		final ConnectionHelper<T> connectionHelper = new ConnectionHelper<T>(httpType, myHandler, strURL, params, tClass);
		Thread ConnectionThread = new Thread(connectionHelper,
				"HttpConnectThread_" + (threadCount++));
		// Dismissing the dialog, whether by the user or by code, calls setTerminated on this
		// helper; the helper is final so the listener can reach it.
		DialogUtils.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				connectionHelper.setTerminated();

			}
		});
		ConnectionThread.start();
	}

}
