/*
 * Decodes a local image for the full-screen viewer in the background, capped at 640 by 960. It
 * then hands the bitmap to both the activity and the gesture view, or shows a failure toast.
 */
package com.renrevo.packaging.chat;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.util.ImageUtils;
import com.renrevo.ui.activity.ShowImageActivity;
import com.renrevo.ui.view.polites.android.GestureImageView;

public class LoadLocalBigImageTask extends AsyncTask<Void, Void, Bitmap> {

	private ShowImageActivity mActivity;

	private String imageUri;
	private GestureImageView contentImageView;
	private ProgressBar mProgressBar;

	public LoadLocalBigImageTask(ShowImageActivity activity, String imageUri, GestureImageView contentImageView,
			ProgressBar progressBar) {
		super();
		this.mActivity = activity;
		this.imageUri = imageUri;
		this.contentImageView = contentImageView;
		this.mProgressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int degree = ImageUtils.readPictureDegree(imageUri);
		if (degree != 0) {
			// The progress bar appears only when the file records a non-zero rotation;
			// onPostExecute hides it in every outcome.
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = ImageUtils.decodeScaleImage(imageUri, 640, 960);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			// The activity keeps its own reference through setBitmap, as well as the view
			// displaying the bitmap.
			mActivity.setBitmap(result);
			contentImageView.setImageBitmap(result);
		} else {
			Toast.makeText(mActivity, "下载图片失败", Toast.LENGTH_SHORT).show();
		}
		mProgressBar.setVisibility(View.GONE);
	}

}
