/*
 * Uploads a list of images one after another and reports a map from each source string to its
 * final address. uploadImages starts at index 0. uploadImage skips http entries, and for file or
 * content URIs it requests a token whose reply reaches a GetQNTokenHandler bound to that index.
 * That handler calls doUpload, and a successful upload records the address and moves on to the
 * next index. The chain ends with onUploadSuccessed once the index passes the end of the list, or
 * with onUploadFailure on the first error; no later items are tried after a failure.
 */
package com.renrevo.packaging.image;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.renrevo.domain.jsonbean.GetQNInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadImageSetHelper {

	public static final String UPLOAD_PHOTO_STRING = "正在上传";
	private Activity mActivity;
	private List<String> mImageSrcs;
	/**
	 * Keyed by source string and filled first with identity entries, so entries that are never
	 * uploaded, such as http URLs, come back unchanged.
	 */
	private HashMap<String, String> mUploadResult; 

	private UploadFinishedListener uploadFinishedListener = new UploadFinishedListener() {

		public void onUploadSuccessed(HashMap<String, String> uploadResult) {

		}

		public void onUploadFailure(Exception error) {

		}
	};

	public UploadImageSetHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Duplicate strings share one key; each list position is still uploaded, and the last one to
	 * finish sets the value.
	 */
	public void setImageUris(List<String> imageSrc){
		mImageSrcs=imageSrc;
		mUploadResult=new HashMap<String, String>();
		for(int i=0;i<mImageSrcs.size();i++){
			mUploadResult.put(mImageSrcs.get(i), mImageSrcs.get(i));
		}
	}
	public void uploadImages() {
		DialogUtils.showProgressDialog(mActivity);
		// An empty list reports the empty map; if setImageUris was never called, the listener
		// receives null.
		if(mImageSrcs==null||mImageSrcs.size()==0){
			getUploadFinishedListener().onUploadSuccessed(mUploadResult);
		}else{
			uploadImage(0);
		}
	}

	private void uploadImage(int index){
		// Index equal to size means every item has been handled.
		if(index>=mImageSrcs.size()){
			getUploadFinishedListener().onUploadSuccessed(mUploadResult);
			return ;
		}
		// The count starts at 1: the third of five items shows "(3/5)".
		DialogUtils.setTextHint(UPLOAD_PHOTO_STRING+"("+(index+1)+"/"+mImageSrcs.size()+")");
		String tempUri = mImageSrcs.get(index);
		Uri uriToUpload = Uri.parse(tempUri);
		// remote images are already uploaded and are kept as they are
		if (uriToUpload.getScheme() != null && uriToUpload.getScheme().startsWith("http")) {
			// Any scheme beginning with "http", so https as well, is passed over without a server
			// call.
			uploadImage(index+1);
		} else if ("file".equals(uriToUpload.getScheme())||"content".equals(uriToUpload.getScheme())) {
			// Each local item requests its own token, sending the current user's session and id.
			List<NameValuePair> paramsNamePairs = new ArrayList<NameValuePair>();
			paramsNamePairs.add(new BasicNameValuePair("sessionid", User
					.getInstance().getSessionId()));
			paramsNamePairs
					.add(new BasicNameValuePair("userid", User.getInstance()
							.getUuid()));
			WebUtils.AsynHttpConnect(0, new GetQNTokenHandler(mActivity,
					UploadImageSetHelper.this, uriToUpload, index),
					AppConfig.GET_QN_TOKEN, paramsNamePairs,
					GetQNInfoReturnBean.class);
		} else {
			// Any other scheme, or none, ends the chain with a failure whose exception has no
			// message.
			getUploadFinishedListener().onUploadFailure(new Exception());
		}
	}
	
	public void dismissDialog() {
		DialogUtils.closeAllDialog();
	}

	private void doUpload(final GetQNInfoReturnBean resultBean, final Uri uriToUpLoad, final int index) {
		DialogUtils.showProgressDialog(mActivity);
		// With the server setting, the storage service's upload host is asked at the server's address.
		final UploadManager uploadManager = Url.getServerSetting() == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
				.proxy(new Proxy(Url.getServerSetting().getHost(), Url.getServerSetting().getPort(), "", "")).build());
		uploadManager.put(Uri.parse(uriToUpLoad.toString()).getPath(),
				resultBean.getKey(), resultBean.getUploadToken(),
				new UpCompletionHandler() {
					public void complete(String key, ResponseInfo info,
							JSONObject resp) {
						if (info.isOK()) {
							String domain = resultBean.getUrl();
							// Plain concatenation with no separator added: URL "D/" and key "k1"
							// give "D/k1".
							mUploadResult.put(uriToUpLoad.toString(), (domain+key));
							// On success the chain continues from inside the storage callback.
							uploadImage(index+1);
						} else {
							getUploadFinishedListener().onUploadFailure(
									new Exception(info.error));	
						}
					}
				}, null);
	}


	public void setUploadFinishedListener(
			UploadFinishedListener uploadFinishedListener) {
		this.uploadFinishedListener = uploadFinishedListener;
	}

	private UploadFinishedListener getUploadFinishedListener(){
		return this.uploadFinishedListener;
	}
	
	public interface UploadFinishedListener {

		void onUploadSuccessed(HashMap<String, String> uploadResult);

		void onUploadFailure(Exception error);

	}
	
	/**
	 * Holds the URI and index of one item, so each token reply leads to the upload of the right
	 * item. A new handler is made for each request, bound to the looper of the creating thread.
	 */
	private static class GetQNTokenHandler extends Handler {

		private UploadImageSetHelper mUploadImageSetHelper;
		private int mIndex;
		private Activity mActivity;
		private Uri mImageUri;

		public GetQNTokenHandler(Activity activity, 
				UploadImageSetHelper uploadImageSetHelper, Uri imageUri, int index) {
			this.mActivity = activity;
			this.mUploadImageSetHelper = uploadImageSetHelper;
			this.mImageUri = imageUri;
			this.mIndex = index;
		}

		@Override
		public void handleMessage(Message msg) {
			Exception reason = null;

			// A what of 200 carries a GetQNInfoReturnBean; any other value carries a String error.
			// Both kinds of error end the whole chain through the listener.
			if (msg.what == 200) {

				GetQNInfoReturnBean resultBean = (GetQNInfoReturnBean) msg.obj;
				if (resultBean.getError() == null) {
					mUploadImageSetHelper.doUpload(resultBean, mImageUri, mIndex);
					return;
				} else {
					reason = new Exception(resultBean.getError());
				}

			} else {
				reason = new Exception((String) msg.obj);
			}
			mUploadImageSetHelper.getUploadFinishedListener()
					.onUploadFailure(reason);
		}
	}
}
