/*
 * Shows one image full screen from intent extras and lets the user save it with a long press. A
 * non-null "secret" marks a chat image: it is downloaded by HttpFileManager to a local path under
 * a progress dialog, then loaded from that file. Other images load through ImageLoader, or through
 * LoadLocalBigImageTask when "inXJYDir" is true. ImageLoader results are kept in mBitmap and sent
 * to loadImageFinishHandler, which displays them and turns on saving. Saving either writes the
 * loaded bitmap in SaveImage or downloads the source image with DownloadImageTask.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.chat.ImageUtils;
import com.renrevo.chat.LoadLocalBigImageTask;
import com.renrevo.image.DownloadImageTask;
import com.renrevo.utils.PathUtils;
import com.renrevo.utils.SDCardFileOperator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass assigned to
 * loadImageFinishHandler.
 */
@SuppressLint("HandlerLeak")
public class ShowImageActivity extends Activity {

	private GestureImageView contentImageView;

	private String title;
	/**
	 * toShowImageUri is the image that is displayed and srcImageUri the one that is saved; when
	 * the two strings are equal, the bitmap already in memory is saved instead of downloading
	 * again.
	 */
	private String toShowImageUri;
	private String srcImageUri;
	private ProgressBar loadImageProgressBar;
	private ProgressDialog progressDialog;

	/**
	 * Stays false until loadImageFinishHandler displays a bitmap with a non-empty srcImageUri; the
	 * long-press menu is shown only when it is true.
	 */
	private boolean canSave = false;
	/**
	 * Non-null selects the chat download path, even when empty; an empty secret sends no
	 * share-secret header.
	 */
	private String secret = null;

	/**
	 * Item index in mDialogItems; 0 is the position of the only entry, the save item.
	 */
	private static final int SAVE_IMAGE = 0;
	/**
	 * Last bitmap delivered by ImageLoader or through setBitmap; SaveImage writes this bitmap.
	 */
	private Bitmap mBitmap;
	private String[] mDialogItems = new String[] { "保存到手机" };
	private boolean inXJYDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_image_activity);

		contentImageView = (GestureImageView) findViewById(R.id.content_imageView);
		loadImageProgressBar = (ProgressBar) findViewById(R.id.loadImage_progressBar);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		toShowImageUri = intent.getStringExtra("toShowImageUri");
		srcImageUri = intent.getStringExtra("srcImageUri");
		secret = getIntent().getExtras().getString("secret");
		inXJYDir = getIntent().getBooleanExtra("inXJYDir", false);
		// Hidden by default. The ImageLoader path shows it, while the chat path shows a progress
		// dialog until its download finishes.
		loadImageProgressBar.setVisibility(View.GONE);
		if (secret != null) {// 说明是聊天图片，走环信的下载方法
			Map<String, String> maps = new HashMap<String, String>();
			if (!TextUtils.isEmpty(secret)) {
				maps.put("share-secret", secret);
			}
			if (toShowImageUri != null && toShowImageUri.length() > 0) {
				// The local target file is named by ImageUtils.getImagePath from the remote URI;
				// on success that same file is loaded for display.
				downloadEMChatImage(toShowImageUri, maps, ImageUtils.getImagePath(toShowImageUri));
			}
		} else {
			if (toShowImageUri != null && toShowImageUri.length() > 0) {
				if (!inXJYDir) {
					loadImageProgressBar.setVisibility(View.VISIBLE);
					getImageAsync(toShowImageUri, loadImageFinishHandler);
				} else {
					// The task is handed the image view and progress bar directly and runs on the
					// shared thread pool.
					new LoadLocalBigImageTask(this, toShowImageUri, contentImageView, loadImageProgressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}

		contentImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (canSave) {
					showOnLongClickDialog();
				}
				// Returning false reports the long click as not consumed.
				return false;
			}

		});
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Builds a list dialog from mDialogItems; tapping index 0 (SAVE_IMAGE) starts saveImage, and
	 * any other index is ignored.
	 */
	public void showOnLongClickDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case SAVE_IMAGE:
					saveImage();
					break;
				default:
					break;
				}
			}
		});

		AlertDialog d = builder.create();
		d.show();
	}

	/**
	 * Saves only if PathUtils returns a save path. With equal display and source URIs, mBitmap is
	 * written on the thread pool. With different URIs, only non-chat images (secret null) download
	 * the source to localPath; otherwise no action is taken.
	 */
	private void saveImage() {
		String localPath = PathUtils.getSavePictureFileAbsolutePath();
		if (localPath == null) {
			Toast.makeText(this, "sd卡不可用，无法保存图片", Toast.LENGTH_SHORT).show();
		} else {
			if (toShowImageUri.equals(srcImageUri)) {// 显示的就是原图，直接保存已加载的图片
				new SaveImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBitmap);
			} else if (secret == null) {// 下载原图保存
				new DownloadImageTask(this, srcImageUri, new File(localPath)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	/**
	 * The download runs on a new plain thread, and every callback switches to the UI thread
	 * through runOnUiThread before it touches the dialog or views. On success the local file goes
	 * through getImageAsync, so display and canSave follow the same handler path as remote images.
	 */
	private void downloadEMChatImage(final String remoteFilePath, final Map<String, String> maps, final String localFilePath) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("下载图片: 0%");
		progressDialog.show();

		final HttpFileManager httpFileMgr = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
		final CloudOperationCallback callback = new CloudOperationCallback() {
			public void onSuccess(String resultMsg) {
			
				runOnUiThread(new Runnable() {
					public void run() {
						loadImageProgressBar.setVisibility(View.VISIBLE);
						Uri imageUri = Uri.fromFile(new File(localFilePath));
						// Uri.fromFile percent-encodes '#'; the replace puts it back, so a file
						// named a#b.jpg is requested as .../a#b.jpg rather than .../a%23b.jpg.
						getImageAsync(imageUri.toString().replace("%23", "#"), loadImageFinishHandler);
						// The dialog closes as soon as the local load starts, and the progress bar
						// covers the time until the handler displays the bitmap.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
			}

			public void onError(String msg) {
				
				// Deletes any partly written file, so a broken image is not left at localFilePath
				// for a later run to pick up.
				File file = new File(localFilePath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}

				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onProgress(final int progress) {
			
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.setMessage("下载图片:" + progress + "%");
					}
				});
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpFileMgr.downloadFile(remoteFilePath, localFilePath, maps, callback);
			}
		}).start();
	}

	/**
	 * Loads imageUri through the shared ImageLoader. On success it stores the bitmap in mBitmap
	 * and sends LOAD_IMAGE_FINISHED with the bitmap to handler. On failure it toasts and hides the
	 * bar, and canSave is left unchanged.
	 */
	public void getImageAsync(String imageUri, final Handler handler) {
		ImageLoader.getInstance().loadImage(imageUri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mBitmap = loadedImage;

				Message msg = new Message();
				msg.what = LOAD_IMAGE_FINISHED;
				msg.obj = loadedImage;
				handler.sendMessage(msg);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
				loadImageProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Created during field initialisation, when the activity is built, so handleMessage runs on
	 * the thread that built the activity. Only LOAD_IMAGE_FINISHED messages are handled.
	 */
	private Handler loadImageFinishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_IMAGE_FINISHED) {// 加载原图
				loadImageProgressBar.setVisibility(View.GONE);
				contentImageView.setImageBitmap((Bitmap) msg.obj);
				if (srcImageUri != null && srcImageUri.length() > 0) {
					canSave = true;
				}
			}
		}
	};

	public static final int LOAD_IMAGE_FINISHED = 1;

	/**
	 * onPreExecute shows a saving dialog on the UI thread, doInBackground writes the bitmap off
	 * it, and onPostExecute toasts the result and dismisses the dialog. The shared progressDialog
	 * field is replaced with the new dialog.
	 */
	private class SaveImage extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return writeBitmapToFile((Bitmap) params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ShowImageActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在保存图片到手机...");
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(ShowImageActivity.this, "图片已保存在" + result, Toast.LENGTH_SHORT).show();
			} else {
				// A null result covers unmounted storage, a null bitmap, a failed write and an
				// IOException while building the path.
				Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Returns the absolute path written, or null. The path is the canonical external-storage
	 * directory followed by the path from PathUtils. After a successful write, a media-scanner
	 * broadcast is sent so the new file is indexed.
	 */
	private String writeBitmapToFile(Bitmap bm) {
		String ret = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (bm != null) {
				String filePath = PathUtils.getSavePictureFilePath();
				boolean b = SDCardFileOperator.writeImage(filePath, bm);
				if (b) {
					try {
						ret = Environment.getExternalStorageDirectory().getCanonicalPath() + filePath;
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(ret));
						intent.setData(uri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Replaces the bitmap that saveImage writes when the displayed and source URIs match.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is keyed by the simple class name, and this start is matched by onPageEnd in
		// onPause.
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
	public void finish() {
		// Every exit returns result code 26, with no result data.
		setResult(26);
		super.finish();
	}

}
