/*
 * Shows a carousel of three step images that advances by itself, and lets a logged-in user pick a
 * photo, upload it and submit a real-name certification request. A Timer task reads the gallery's
 * current position every four seconds and posts message 2, and the handler moves the selection on
 * the main thread. A picked image starts an upload helper. On success, the response's domain and
 * key are sent with the session and user id, and SubmitRealNameApplyHandler reports the outcome
 * and closes the upload dialog. Every finish returns result code 16.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.global.UserInfo;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.GetImageFromContentOrCamera;
import com.renrevo.packaging.image.UploadImageHelper;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.MyGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CertifyActivity extends Activity {
	
	private LinearLayout bgLayout;
	
	private ImageView returnButton;	//返回按钮
	private ImageView certifyTipsImageView;
	private ImageView photoButton;
	private MyGallery gallery;
	private TextView titleTextView;
	
	/**
	 * Next gallery position: the timer task writes it as the current selection plus one, and the
	 * handler reads it when message 2 arrives.
	 */
	private int index = 0;
	/**
	 * Step image resource ids; getView picks one by position modulo their count, so this array
	 * must be filled before the gallery draws.
	 */
	private int[] image;
	private Timer timer;
	
	/** 调用相机、相册获得图片 */
	private GetImageFromContentOrCamera getImageFromContentOrCamera;
	
	/** 上传图片 */
	private UploadImageHelper uploadImageHelper;
	
	/**
	 * Runs on the Timer's background thread, so it only works out the next index and leaves the
	 * selection change to handler, which runs on the main thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			index = gallery.getSelectedItemPosition();
			index++;
			handler.sendMessage(message);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// For example, with the gallery at position 5 the task stores 6, and getView shows
				// image[6 % 3], the first step image.
				gallery.setSelection(index);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_certify_activity);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		photoButton = (ImageView) findViewById(R.id.certifyPhoto_imageView);
		certifyTipsImageView = (ImageView) findViewById(R.id.certifyTips_imageView);
		bgLayout = (LinearLayout) findViewById(R.id.bg_linearLayout);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		gallery = (MyGallery) findViewById(R.id.gallery);

		
		// Must run before the adapter is set below, because getView indexes into image.
		setDrawable();
		
		getImageFromContentOrCamera = new GetImageFromContentOrCamera(this).setDoCrop(false);
		
		getImageFromContentOrCamera.setGetImageListener(new GetImageFromContentOrCamera.GetImageListener() {
			
			@Override
			public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
				// A new helper is made for each picked image and kept in the field, so
				// SubmitRealNameApplyHandler dismisses the dialog of the latest upload.
				uploadImageHelper = new UploadImageHelper(CertifyActivity.this, imageUri);
				uploadImageHelper.setUploadFinishedListener(new UploadImageHelper.UploadFinishedListener() {
					
					@Override
					public void onUploadSuccessed(JSONObject response) {
						// The photokey is domain followed by key, so domain "d/" and key "k" give
						// "d/k"; a missing field adds an empty string.
						String key = response.optString("key", "");
						String domain = response.optString("x:domain", "");
						// Login is checked again here because it may have changed during the
						// upload; when logged out, no request follows, so the dialog is dismissed
						// here instead of in SubmitRealNameApplyHandler.
						if(User.getInstance().isLogin()) {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
							nameValuePairs.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
							nameValuePairs.add(new BasicNameValuePair("photokey", domain + key));
							nameValuePairs.add(new BasicNameValuePair("identity", " "));
							// The result is parsed as a BaseBean and delivered to
							// SubmitRealNameApplyHandler.
							WebUtils.AsynHttpConnect(1, new SubmitRealNameApplyHandler(), "http://api.service.example/foo/api/v1/realnameapply/createapply/", nameValuePairs, BaseBean.class);
						} else {
							Toast.makeText(CertifyActivity.this, "提交实名认证失败，请先登录", Toast.LENGTH_SHORT).show();
							uploadImageHelper.dismissDialog();
						}
					}
					
					@Override
					public void onUploadFailure(Exception exception) {
						Toast.makeText(CertifyActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
				uploadImageHelper.uploadPhoto();
			}
		});
		
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login, the tap does nothing.
				if(User.getInstance().isLogin()) {
					getImageFromContentOrCamera.createDialog();					
				}			
			}
		});
		
		gallery.setAdapter(new ImageAdapter(this));
		// 默认为第一个
		gallery.setSelection(0);

		timer = new Timer();
		// The first step comes after four seconds and then every four seconds until onDestroy
		// cancels the timer.
		timer.schedule(task, 4000, 4000);
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setDrawable(){
		certifyTipsImageView.setImageResource(R.drawable.certify_tips);
		image = new int[] {R.drawable.certify_step1, R.drawable.certify_step2,
				R.drawable.certify_step3};
	}


	class ImageAdapter extends BaseAdapter {
		private Context context;
		public ImageAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			// A near-endless count lets the carousel keep advancing forward; getView maps every
			// position back onto the three images.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(image[position% image.length]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// -1 for both sizes is MATCH_PARENT, so each image fills its cell, stretched by
			// FIT_XY.
			imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			return imageView;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach the picker, so a cancelled camera or gallery request starts
		// no upload.
		if(resultCode == RESULT_OK) {
			getImageFromContentOrCamera.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping any queued message 2 keeps the gallery from being
		// touched after the activity is destroyed.
		if(timer != null) {
			timer.cancel();
		}
		handler.removeMessages(2);
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// 回传结果码
		setResult(16, getIntent());
		super.finish();
	}
	
	private class SubmitRealNameApplyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 200 means obj is the parsed BaseBean, yet a non-null error in it is still shown as a
			// failure; any other code carries a message string in obj.
			if(msg.what == 200) {
				BaseBean resultBean = (BaseBean)msg.obj;
				if(resultBean.getError() != null) {
					Toast.makeText(CertifyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CertifyActivity.this, "提交实名认证成功", Toast.LENGTH_SHORT).show();
					UserInfo.changeCertifyState("apply");
					finish();
				}
			} else {
				Toast.makeText(CertifyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Runs in every branch, so the upload dialog closes whatever the result.
			uploadImageHelper.dismissDialog();
		}
	}
	
}
