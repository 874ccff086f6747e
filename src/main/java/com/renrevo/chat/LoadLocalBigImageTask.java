/*
 * Decodes a local image in the background, scaled toward 640 by 960, and hands it to
 * ShowImageActivity and the gesture image view. The progress bar is visible during loading only
 * when the file records a rotation. It is hidden when decoding ends, whether or not a bitmap came
 * back, and a null result shows a failure toast.
 */
package com.renrevo.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.polites.android.GestureImageView;
import com.renrevo.activity.ShowImageActivity;

/**
 * 无下载功能的本地加载图片（去除了图片加载时的进度）
 *
 */
public class LoadLocalBigImageTask extends AsyncTask<Void, Void, Bitmap> {
	private GestureImageView contentImageView;
	private ProgressBar mProgressBar;
	private String imageUri;
	private ShowImageActivity mActivity;

	public LoadLocalBigImageTask(ShowImageActivity activity,String uri, GestureImageView imageView, ProgressBar loadLocalPb) {
		mActivity = activity;
		imageUri = uri;
		contentImageView = imageView;
		mProgressBar = loadLocalPb;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// whether to rotate picture
		int degree = com.easemob.util.ImageUtils.readPictureDegree(imageUri);
		if(degree != 0){
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
		}else{
			mProgressBar.setVisibility(ProgressBar.GONE);
		}
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = com.easemob.util.ImageUtils.decodeScaleImage(imageUri, 640, 960);
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap result) {
		super.onPostExecute(result);
		if(result != null){
			mActivity.setBitmap(result);
			contentImageView.setImageBitmap(result);
		}
		else{
			Toast.makeText(mActivity, "下载图片失败", Toast.LENGTH_SHORT).show();
		}
		
		mProgressBar.setVisibility(ProgressBar.GONE);
	}
}
