/*
 * Uploads a list of image sources one after another and maps each source to its uploaded address.
 * setImageUris seeds the result map, and uploadImages starts the chain at index 0. Each step asks
 * for a token through a GetQNTokenHandler that remembers its Uri and index, then doUpload sends
 * the file and, on success, records the address and calls uploadImage with the next index. The
 * chain ends with onUploadSuccessed once the index passes the end of the list. It ends with
 * onUploadFailure at the first bad scheme, token error or upload failure, and no later entries are
 * tried.
 */
package com.renrevo.image;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.GetQNInfoReturnBean;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.FrameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * just use to upload image which is in list of image
 * 
 */
public class UploadImageSetHelper {
	public static final String UPLOAD_PHOTO_STRING = "正在上传";
	private FrameDialog dialog;
	private Activity mActivity;
	private List<String> mImageSrcs;
	private HashMap<String, String> mUploadResult;
	private UploadFinishedListener uploadFinishedListener=new UploadFinishedListener() {
		
		@Override
		public void onUploadSuccessed(HashMap<String, String> mUploadResult) {
			
		}
		
		@Override
		public void onUploadFailure(Exception ex) {
			
		}
	};
	
	public UploadImageSetHelper(Activity activity){
		mActivity=activity;
	}
	
	/**
	 * Each source is first mapped to itself, so an entry that is skipped keeps its original
	 * string. A source listed twice becomes one key; each copy is still uploaded, and the later
	 * upload's address overwrites the earlier one.
	 */
	public void setImageUris(List<String> imageSrcs) {
		mImageSrcs = imageSrcs;
		mUploadResult = new HashMap<String, String>();
		for (int i = 0; i < mImageSrcs.size(); ++i) {
			mUploadResult.put(mImageSrcs.get(i), mImageSrcs.get(i));
		}
	}
	
	/**
	 * With no list set, or an empty one, the listener gets success at once with the current map,
	 * which is null if setImageUris was never called.
	 */
	public void uploadImages(){
		dialog=new FrameDialog(mActivity);
		dialog.show();
		if (mImageSrcs == null || mImageSrcs.size() == 0) {
			this.getUploadFinishedListener()
					.onUploadSuccessed(mUploadResult);
			return;
		}
		uploadImage(0);
	}
	
	private void uploadImage(int index) {
		if (index >= mImageSrcs.size()) {
			this.getUploadFinishedListener()
					.onUploadSuccessed(mUploadResult);
			return;
		}
		// The hint counts from one, so index 1 of a three-entry list shows (2/3).
		dialog.setTextHint(UPLOAD_PHOTO_STRING + "(" + (index + 1) + "/" + mImageSrcs.size() + ")");
		Uri uriToUpLoad = Uri.parse(mImageSrcs.get(index));
		// startsWith also matches https. Such sources count as already uploaded and are skipped
		// without a token request.
		if (uriToUpLoad.getScheme() != null && uriToUpLoad.getScheme().startsWith("http")) {
			uploadImage(index + 1);
			return;
		} else if (!"file".equals(uriToUpLoad.getScheme()) && !"content".equals(uriToUpLoad.getScheme())) {
			// Only file and content schemes are uploaded. A missing scheme also ends up here,
			// because null equals neither.
			Exception exception = new Exception();
			this.getUploadFinishedListener().onUploadFailure(
					exception);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		WebUtils.AsynHttpConnect(0, new GetQNTokenHandler(this.mActivity, this, uriToUpLoad, index), 
				"https://www.api-host.example/foo/api/v1/ordinaryuser/getqiniutoken/",
				params, GetQNInfoReturnBean.class);
	}
	
	/**
	 * Call only after uploadImages, which creates the dialog.
	 */
	public void dismissDialog(){
			dialog.dismiss();
	}
	
	/**
	 * A static class holding the helper, Uri and index of one request, so each reply continues the
	 * chain at the entry that asked for it.
	 */
	private static class GetQNTokenHandler extends Handler{
		private Activity mActivity;
		private UploadImageSetHelper mUploadImageSetHelper;
		private Uri mImageUri;
		private int mIndex;
		
		public GetQNTokenHandler(Activity activity, 
				UploadImageSetHelper uploadImageSetHelper, Uri imageUri, int index) {
			mActivity = activity;
			mUploadImageSetHelper = uploadImageSetHelper;
			mImageUri = imageUri;
			mIndex = index;
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			Exception exception;
			if (msg.what == 200) {
				GetQNInfoReturnBean resultBean = (GetQNInfoReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					mUploadImageSetHelper.doUpload(resultBean, mImageUri, mIndex);
					return;
				}
				exception = new Exception(resultBean.getError());
			} else {
				exception = new Exception((String) msg.obj);
			}
			// A token error becomes an Exception carrying the server's error text or the String in
			// obj, and the chain stops here.
			mUploadImageSetHelper.getUploadFinishedListener()
					.onUploadFailure(exception);
			
		}
		
	};
	
	private void doUpload(GetQNInfoReturnBean resultBean, final Uri uriToUpLoad, final int index){
		PutExtra extra = new PutExtra();
		extra.params.put("x:domain", resultBean.getUrl());
		extra.params.put("x:fileUri", uriToUpLoad.getPath());
		IO.putFile(mActivity, resultBean.getUploadToken(), resultBean.getKey(), uriToUpLoad, extra, new JSONObjectRet() {
			@Override
			public void onSuccess(JSONObject resp) {
				// Both values default to an empty string when absent. The address is the domain
				// followed by the key with nothing between them, so d/ and k1 give d/k1.
				String key = resp.optString("key", "");
				String domain = resp.optString("x:domain", "");
				mUploadResult.put(uriToUpLoad.toString(), domain + key);
				uploadImage(index + 1);
			}
			@Override
			public void onProcess(long current, long total) {
				
			}
			@Override
			public void onFailure(Exception ex) {
				uploadFinishedListener.onUploadFailure(ex);
			}
		});
	}
	
	public interface UploadFinishedListener{
		public void onUploadSuccessed(HashMap<String, String> uploadResult);
		public void onUploadFailure(Exception ex);
	}

	public void setUploadFinishedListener(
			UploadFinishedListener uploadFinishedListener) {
		this.uploadFinishedListener = uploadFinishedListener;
	}

	private UploadFinishedListener getUploadFinishedListener() {
		return uploadFinishedListener;
	}
	
	
}
