/*
 * Uploads one image Uri: uploadPhoto shows a progress dialog and asks for an upload token
 * asynchronously, the token handler passes the reply to doUpload, and doUpload sends the file with
 * IO.putFile and reports to the registered UploadFinishedListener. needLogin picks the token
 * endpoint and whether the session id and user id are sent. The dialog field is created in
 * uploadPhoto and used by the handler, the upload callback and dismissDialog. The Handler binds to
 * the thread that builds the helper, so that thread needs a Looper.
 */
package com.renrevo.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.GetQNInfoReturnBean;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.FrameDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The handler is an anonymous inner instance, so lint's handler-leak warning is silenced for the
 * whole class.
 */
@SuppressLint("HandlerLeak")
public class UploadImageHelper {
	public static final String UPLOAD_PHOTO_STRING = "正在上传，请稍候…";
	private Uri uriToUpLoad;
	private FrameDialog dialog;
	/**
	 * A no-op default, so the callbacks in doUpload can run before any listener is set.
	 */
	private UploadFinishedListener uploadFinishedListener=new UploadFinishedListener() {
		
		@Override
		public void onUploadSuccessed(JSONObject resp) {
			
		}
		
		@Override
		public void onUploadFailure(Exception ex) {
			
		}
	};
	private Activity mActivity;
	private boolean needLogin = true;
	/**
	 * if the user uses this constructor,it means that the function of uploading photo 
	 * just can be used by logged user.
	 * @param activity
	 * @param data
	 */
	public UploadImageHelper(Activity activity,Uri data){
		mActivity=activity;
		uriToUpLoad=data;
	}
	
	/**
	 * if needLogin = true, the upload token is requested with the logged user's session;
	 * otherwise(needLogin = false), the token is requested without login, so anyone
	 * using the app can upload the photo.
	 * @param activity
	 * @param data
	 */
	public UploadImageHelper(Activity activity,Uri data,boolean needLogin){
		mActivity=activity;
		uriToUpLoad=data;
		this.needLogin = needLogin;
	}
	
	/**
	 * Does nothing when the Uri is null: no dialog is shown and no callback fires.
	 */
	public void uploadPhoto(){
		if(uriToUpLoad!=null){
			dialog=new FrameDialog(mActivity);
			dialog.setTextHint(UPLOAD_PHOTO_STRING);
			dialog.show();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (this.needLogin) {
				// The session id and user id are read from UserInfo's static fields at call time,
				// so they must be set before uploading in this mode.
				params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
				params.add(new BasicNameValuePair("userid", UserInfo.userId));
				WebUtils.AsynHttpConnect(0, getQNTokenHandler, 
						"https://www.api-host.example/foo/api/v1/ordinaryuser/getqiniutoken/",
						params, GetQNInfoReturnBean.class);
			}else {
				// Without login the request carries an empty parameter list.
				WebUtils.AsynHttpConnect(0, getQNTokenHandler, 
						"https://www.api-host.example/foo/api/v1/organizer/appgetqiniutoken/",
						params, GetQNInfoReturnBean.class);
			}
			
		}
	}
	
	public void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
    
	/**
	 * Expects what 200 with a GetQNInfoReturnBean in obj, or any other what with a String message
	 * in obj. On a reply with no error it moves on to doUpload and leaves the dialog open;
	 * otherwise it toasts the message and closes the dialog.
	 */
	private Handler getQNTokenHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				GetQNInfoReturnBean resultBean = (GetQNInfoReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					doUpload(resultBean);
					return;
				}
				Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}
		
	};
	
	/**
	 * The two x: entries are sent with the file as extra parameters. The dialog is closed only on
	 * failure here, so after a success it stays open until dismissDialog is called.
	 */
	private void doUpload(GetQNInfoReturnBean resultBean){
		PutExtra extra = new PutExtra();
		extra.params.put("x:domain", resultBean.getUrl());
		extra.params.put("x:fileUri", uriToUpLoad.getPath());
		IO.putFile(mActivity, resultBean.getUploadToken(), resultBean.getKey(), uriToUpLoad, extra, new JSONObjectRet() {
			@Override
			public void onSuccess(JSONObject resp) {
				uploadFinishedListener.onUploadSuccessed(resp);
			}
			@Override
			public void onProcess(long current, long total) {
				
			}
			@Override
			public void onFailure(Exception ex) {
				uploadFinishedListener.onUploadFailure(ex);
				dialog.dismiss();
			}
		});
	}
	
	public interface UploadFinishedListener{
		public void onUploadSuccessed(JSONObject resp);
		public void onUploadFailure(Exception ex);
	}

	public void setUploadFinishedListener(
			UploadFinishedListener uploadFinishedListener) {
		this.uploadFinishedListener = uploadFinishedListener;
	}

	
}
