/*
 * Displays one large image in a zoomable GestureImageView and offers saving it on long press.
 * onCreate picks one of three loading paths from the intent extras. A chat image (secret present)
 * is first downloaded to a local file by HttpFileManager and then decoded. Otherwise the URI goes
 * through ImageLoader, or to LoadLocalBigImageTask when inXJYDir is true. ImageLoader results
 * reach the views through loadImageFinishHandler, which shows the bitmap and enables saving.
 * Saving either writes the held bitmap or downloads the original, depending on whether the shown
 * and original URIs are equal.
 */
package com.renrevo.ui.activity;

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
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.packaging.chat.ImageUtils;
import com.renrevo.packaging.chat.LoadLocalBigImageTask;
import com.renrevo.packaging.image.DownloadImageTask;
import com.renrevo.ui.view.polites.android.GestureImageView;
import com.renrevo.utils.PathUtils;
import com.renrevo.utils.SDCardFileOperator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ShowImageActivity extends Activity {

    private GestureImageView contentImageView;
    private String toShowImageUri;  //要展示的大图
    private String srcImageUri;     //要保存的原图
    /**
     * A non-null secret marks the image as a chat image and selects the chat download path in
     * onCreate.
     */
    private String secret;

    private ProgressBar loadImageProgressBar;

    /**
     * Bitmap last delivered by ImageLoader or setBitmap; SaveImage writes this one when the shown
     * and original URIs are equal.
     */
    private Bitmap mBitmap;
    /**
     * Gates the long-press menu; within this class it is set true only in loadImageFinishHandler.
     */
    private boolean canSave = false;
    private static final int SAVE_IMAGE = 0;
    /**
     * Message.what value sent by getImageAsync's listener and checked by loadImageFinishHandler.
     */
    public static final int LOAD_IMAGE_FINISHED = 1;

    private ProgressDialog progressDialog;
    /**
     * The position of each entry is the which value handled in showOnLongClickDialog, so index 0
     * means save.
     */
    private String[] mDialogItems = new String[]{"保存到手机"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_image_activity);

        contentImageView = (GestureImageView) findViewById(R.id.content_imageView);
        loadImageProgressBar = (ProgressBar) findViewById(R.id.loadImage_progressBar);

        Intent intent = getIntent();
        intent.getStringExtra("title");
        toShowImageUri = intent.getStringExtra("toShowImageUri");
        srcImageUri = intent.getStringExtra("srcImageUri");
        secret = getIntent().getExtras().getString("secret");
        boolean inXJYDir = getIntent().getBooleanExtra("inXJYDir",false);

        // The bar starts hidden. The ImageLoader paths show it, the chat download uses a
        // ProgressDialog instead, and LoadLocalBigImageTask receives the bar itself.
        loadImageProgressBar.setVisibility(View.GONE);

        if(secret != null){     //大图在网络上，并且是聊天使用的图
            Map<String, String> maps = new HashMap<String, String>();
            // An empty secret still takes the chat path, but no share-secret header is sent.
            if (!TextUtils.isEmpty(secret)) {
                maps.put("share-secret", secret);
            }
            // ImageUtils.getImagePath derives the local file that the download is written to and
            // later decoded from.
            if(toShowImageUri != null && toShowImageUri.length() > 0)
            	downloadEMChatImage(toShowImageUri, maps, ImageUtils.getImagePath(toShowImageUri));
        }else{
        	if(toShowImageUri != null && toShowImageUri.length() > 0){
        		// With inXJYDir false the URI is loaded through ImageLoader and the handler. With
        		// it true, the task gets the image view and bar to update directly.
        		if(!inXJYDir){
        			loadImageProgressBar.setVisibility(View.VISIBLE);
        			getImageAsync(toShowImageUri, loadImageFinishHandler);
        		}else
        			new LoadLocalBigImageTask(this, toShowImageUri, contentImageView, loadImageProgressBar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
        }
        
        contentImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				if (canSave) showOnLongClickDialog();
				return false;
			}
		});
        PushAgent.getInstance(this).onAppStart();
    }
	public void showOnLongClickDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry in mDialogItems.
				switch (which) {
				case 0:
					saveImage();
					break;

				default:
					break;
				}
				
			}
		});
    	
    	builder.create().show();
    }
    
    
    /**
     * 保存图片到手机
     */
    private void saveImage(){
    	// A null save path is treated as unusable SD storage, so nothing is attempted.
    	String localPath = PathUtils.getSavePictureFileAbsolutePath();
    	if(localPath == null)
    		Toast.makeText(this, "sd卡不可用，无法保存图片", Toast.LENGTH_SHORT).show();
    	else{
    		// Equal URIs mean the displayed bitmap is already the original, so mBitmap is written.
    		// Otherwise, for non-chat images, the original is downloaded straight into localPath.
    		if(toShowImageUri.equals(srcImageUri)){ //图片存在，直接保存
        		new SaveImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBitmap);
        	}else{
        		if(secret == null)
        			new DownloadImageTask(this, srcImageUri, new File(localPath)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	}
    	}
    }

    /**
     * The Handler is created with the activity on the main thread, so messages run there and may
     * touch views.
     */
    private Handler loadImageFinishHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == LOAD_IMAGE_FINISHED){
                loadImageProgressBar.setVisibility(View.GONE);
                contentImageView.setImageBitmap((Bitmap) msg.obj);
				// Saving is enabled only when a non-empty original URI was passed in.
				if(ShowImageActivity.this.srcImageUri != null && ShowImageActivity.this.srcImageUri.length() > 0)
					canSave = true;
            }
        };
    };
    
    
    /**
     * 下载聊天图片
     * @param remoteFilePath	云端内容
     * @param headers			请求头
     * @param localFilePath		本地路径
     */
    private void downloadEMChatImage(String remoteFilePath, Map<String, String> headers, String localFilePath){
    	// The dialog lives in a field so the callbacks can update and dismiss it. It is not
    	// cancelled by touches outside it.
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.setMessage("下载图片: " + 0 + "%");
    	progressDialog.show();
    	HttpFileManager httpFileMgr = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
    	String remoteUrl = remoteFilePath;
    	final String localUrl = localFilePath;
    	// downloadFile runs on the worker thread started below, so each callback posts its view
    	// work through runOnUiThread.
    	CloudOperationCallback callback = new CloudOperationCallback() {

    		@Override
    		public void onSuccess(String resultMsg) {
    			runOnUiThread(new Runnable() {
    				public void run() {
                        loadImageProgressBar.setVisibility(View.VISIBLE);
    					Uri imageUri = Uri.fromFile(new File(localUrl));
                        getImageAsync(imageUri.toString().replace("%23", "#"), loadImageFinishHandler);
    					if (progressDialog != null) progressDialog.dismiss();
    				}
    			});
    		}

    		@Override
    		public void onError(String msg) {
    			File file = new File(localUrl);
    			// Any partial file at localUrl is removed before the failure is reported.
    			if (file.exists() && file.isFile()) file.delete();

    			runOnUiThread(new Runnable() {
    				public void run() {
    					progressDialog.dismiss();
    					Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
    				}
    			});
    		}

    		@Override
    		public void onProgress(final int progress) {
    			runOnUiThread(new Runnable() {
    				public void run() {
    					// progress is shown as a whole percentage in the dialog text.
    					progressDialog.setMessage("下载图片:" + progress + "%");
    				}
    			});
    		}
    	};
    	
    	// Final copies let the anonymous Runnable capture these values.
    	final String remoteUrlTmp = remoteUrl;
    	final CloudOperationCallback callbackTmp = callback;
    	final Map<String, String> headersTmp = headers;
    	// The download is started on a new thread so the network transfer stays off the main
    	// thread.
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			httpFileMgr.downloadFile(remoteUrlTmp, localUrl, headersTmp, callbackTmp);
    		}
    	}).start();
    }
    
    /**
     * 异步获取图片
     * @param path
     * @param handler
     */
    public void getImageAsync(String path, final Handler handler){
        ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Storing the bitmap before posting means a later same-URI save writes exactly the
                // image on screen.
                ShowImageActivity.this.mBitmap=loadedImage;
                Message msg = new Message();
                msg.what = LOAD_IMAGE_FINISHED;
                msg.obj = loadedImage;
                handler.sendMessage(msg);
            }

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure the bar is hidden and a toast shown. canSave stays unchanged, so a
				// failed load does not enable saving.
				Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
				loadImageProgressBar.setVisibility(View.GONE);
			}
        });
    }

    /**
     * Writes the single Bitmap passed to execute on a background thread. A null path from
     * writeBitmapToFile produces the failure toast.
     */
    private class SaveImage extends AsyncTask<Object, Void , String>{

        @Override
        protected String doInBackground(Object... params) {
        	Object obj1 = params[0];
            return writeBitmapToFile((Bitmap)obj1);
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
            if (result != null)
				Toast.makeText(ShowImageActivity.this, "图片已保存在" + result, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(ShowImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
            if (progressDialog != null)
				progressDialog.dismiss();
        }
    }

    private String writeBitmapToFile(Bitmap photo){
        String answer = null;
        // Returns null unless external storage is mounted, the bitmap is non-null, the write
        // succeeds and the canonical root path resolves.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && photo != null) {
            String filePath = PathUtils.getSavePictureFilePath();

            boolean ret = SDCardFileOperator.writeImage(filePath, photo);
            if (ret) {
                try {
                    // The returned path is the canonical external storage root followed by
                    // filePath. For example, root /storage/emulated/0 and /Pictures/x.jpg give
                    // /storage/emulated/0/Pictures/x.jpg.
                    answer = Environment.getExternalStorageDirectory().getCanonicalPath() + filePath;

                    // The media scan broadcast asks the system to index the new file so it appears
                    // in gallery apps.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(answer));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return answer;
    }
    
    /**
     * Replaces the bitmap used by a same-URI save.
     */
    public void setBitmap(Bitmap bitmap){
    	this.mBitmap = bitmap;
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
    public void finish() {
        // Fixed result code for the caller, set on every finish() path.
        setResult(26);
        super.finish();
    }

}
