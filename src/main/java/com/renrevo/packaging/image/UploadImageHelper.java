/*
 * Uploads one local image to the storage service in two asynchronous steps and reports the result
 * to an UploadFinishedListener. uploadPhoto shows a progress dialog and asks the app server for an
 * upload token. getQNTokenHandler receives the reply on the thread that created the helper and, on
 * success, calls doUpload. The completion callback of doUpload then tells the listener. The
 * default listener ignores both outcomes, so set one before calling uploadPhoto.
 */
package com.renrevo.packaging.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qiniu.android.http.Proxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.renrevo.domain.jsonbean.GetQNInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UploadImageHelper {
	public static final String UPLOAD_PHOTO_STRING = "正在上传，请稍候…";
	private Activity mActivity;
	private Uri uriToUpLoad;
	/**
	 * When true, the token request sends the current user's session and id. When false, it calls
	 * the no-login endpoint with an empty parameter list.
	 */
	private boolean needLogin = true;
	private UploadFinishedListener uploadFinishedListener = new UploadFinishedListener() {

		@Override
		public void onUploadSuccessed(JSONObject returnJsonObject) {
			
		}

		@Override
		public void onUploadFailure(Exception error) {
			
		}
	};

	public UploadImageHelper(Activity activity, Uri uriToUpload) {
		this.mActivity = activity;
		this.uriToUpLoad = uriToUpload;
	}
	
	public UploadImageHelper(Activity activity, Uri uriToUpload, boolean needLogin) {
		this.mActivity = activity;
		this.uriToUpLoad = uriToUpload;
		this.needLogin = needLogin;
	}

	/**
	 * With a null URI nothing happens: no dialog, no request, no listener call.
	 */
	public void uploadPhoto() {
		if (uriToUpLoad != null) {
			DialogUtils.showProgressDialog(mActivity,
					UPLOAD_PHOTO_STRING);
			List<NameValuePair> paramsNamePairs = new ArrayList<NameValuePair>();
			if(needLogin){
				paramsNamePairs.add(new BasicNameValuePair("sessionid", User.getInstance()
						.getSessionId()));
				paramsNamePairs.add(new BasicNameValuePair("userid", User.getInstance()
						.getUuid()));
				WebUtils.AsynHttpConnect(0, getQNTokenHandler,
						AppConfig.GET_QN_TOKEN, paramsNamePairs,
						GetQNInfoReturnBean.class);
			}else{
				WebUtils.AsynHttpConnect(0, getQNTokenHandler,
						AppConfig.GET_QN_TOKEN_WITHOUT_LOGIN, paramsNamePairs,
						GetQNInfoReturnBean.class);
			}
		}
	}
	
	public void dismissDialog(){
		DialogUtils.closeAllDialog();
	}

	private void doUpload(final GetQNInfoReturnBean resultBean) {
		// With the server setting, the storage service's upload host is asked at the server's address.
		final UploadManager uploadManager = Url.getServerSetting() == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
				.proxy(new Proxy(Url.getServerSetting().getHost(), Url.getServerSetting().getPort(), "", "")).build());
		uploadManager.put(uriToUpLoad.getPath(), resultBean.getKey(), resultBean.getUploadToken(),
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						try {
							if (info.isOK()) {
								// The URL from the token reply is added to the storage response
								// under "x:domain", so the listener receives it together with the
								// storage fields.
								response.put("x:domain", resultBean.getUrl());
								uploadFinishedListener
										.onUploadSuccessed(response);
							} else {
								uploadFinishedListener
										.onUploadFailure(new Exception(
												info.error));
								// On failure the dialog closes here. On success it stays open for
								// the listener to close, for example through dismissDialog.
								DialogUtils.closeAllDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}
	
	/**
	 * Built when the helper is built, so it uses that thread's looper. A what of 200 carries a
	 * GetQNInfoReturnBean in obj; any other value carries a String message.
	 */
	private Handler getQNTokenHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 200) {
				GetQNInfoReturnBean resultBean = (GetQNInfoReturnBean) msg.obj;
				if(resultBean.getError()==null){
					// the progress dialog stays open while the upload runs
					doUpload(resultBean);
					return;
				}else{
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
			// Reached on both error paths, whether the bean holds an error or the request itself
			// failed; the listener is not called on either.
			DialogUtils.closeAllDialog();
		};
	};

	public void setUploadFinishedListener(
			UploadFinishedListener uploadFinishedListener) {
		this.uploadFinishedListener = uploadFinishedListener;
	}

	public interface UploadFinishedListener {
		void onUploadSuccessed(JSONObject response);

		void onUploadFailure(Exception error);
	}
}
