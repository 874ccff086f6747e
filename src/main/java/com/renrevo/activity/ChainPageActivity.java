/*
 * Shows a web page in a WebView, with a progress bar, an error panel that reloads when tapped, and
 * a title taken from the intent or from the first page title received. A bottom popup shares
 * either the four wechat extras, when all are present, or the title, brief text, page URL and
 * figure URL. A page's file input opens a camera-or-gallery dialog, and the chosen image's Uri
 * reaches the page through mUploadMessage, which uploadPic delivers once and then clears. Back
 * closes the popup first, then steps back through WebView history, then finishes with result 67.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.utils.CommonUtils;
import com.renrevo.view.MoreOperationPopupWindow;

import java.io.File;

public class ChainPageActivity extends Activity {
	
	private ImageView returnButton;	//返回按钮
	private TextView titleTextView;	//标题栏
	private ImageView moreOpButton; //更多操作按钮
	
	private ProgressBar webloadProgressBar; //WebView加载进度条
	private WebView chainPageWebView;	//WebView
	private ImageView errorImageView;   //网络无法访问图片
	private LinearLayout errorLinearLayout; //网络无法访问布局
	
	private String titleString;	//标题
	private String briefContentString; //简要
	private String chainUrlString; //跳转连接
	private String figureUrlString; //预览图片link地址
	private String wechatNameString; //微信名称
	private String wechatContentString; //微信内容
	private String wechatLinkurlString; //微信跳转link地址
	private String wechatFigureurlString; //微信预览图link地址
	/**
	 * Set by onReceivedError and cleared only by tapping the error panel; while it is set,
	 * onPageStarted leaves the panel showing.
	 */
	private boolean isError = false; //是否加载出错
	/**
	 * Lets onReceivedTitle replace the title once, with the first page title that arrives.
	 */
	private boolean isFirst = true;
	
	/**
	 * Camera and gallery request codes, matched again in onActivityResult; NONE equals the
	 * platform's cancelled result code, 0.
	 */
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int NONE = 0;
	private static final int PHOTOZOOM = 2; // 相册/原图
	private static final int PHOTORESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Pending page file callback; it is shared by every chooser path and answered through
	 * uploadPic.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private MoreOperationPopupWindow moreOperationPopupWindow;
	
	
	private LinearLayout chainPageLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_chain_page_activity);
		super.onCreate(savedInstanceState);
		
		titleString = getIntent().getStringExtra("title");
		briefContentString = getIntent().getStringExtra("briefContent");
		chainUrlString = getIntent().getStringExtra("chainUrl");
		figureUrlString = getIntent().getStringExtra("figureUrl");
		wechatNameString = getIntent().getStringExtra("wechatName");
		wechatContentString = getIntent().getStringExtra("wechatContent");
		wechatLinkurlString = getIntent().getStringExtra("wechatLinkurl");
		wechatFigureurlString = getIntent().getStringExtra("wechatFigureurl");
		
		// Missing texts become empty strings so setText and sharing always get a string; an empty
		// brief is later replaced by the page URL.
		if(titleString == null) {
			titleString = "";
		}
		if(briefContentString == null) {
			briefContentString = "";
		}
		
		moreOpButton = (ImageView) findViewById(R.id.moreOp_imageView);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		chainPageWebView = (WebView) findViewById(R.id.chainPage_webView);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		errorLinearLayout = (LinearLayout) findViewById(R.id.error_linearLayout);
		
		chainPageLinearLayout = (LinearLayout) findViewById(R.id.chainPage_linearLayout);

		titleTextView.setText(titleString);
		
		webloadProgressBar.setVisibility(View.VISIBLE);
		webloadProgressBar.setMax(100);
		
		setWebView();
		
		//初始化更多操作pop
		moreOperationPopupWindow = new MoreOperationPopupWindow(this, MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
		moreOperationPopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

			@Override
			public void onShare(int moreOperationCode) {
				}
			
			@Override
			public void needData(int moreOperationCode) {				
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		errorLinearLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				isError = false;
				chainPageWebView.clearView();
				chainPageWebView.reload();
			}
		});
		
		moreOpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreOperationPopupWindowContentAndShow();
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setMoreOperationPopupWindowContentAndShow() {
		
		setMoreOperationPopupWindowContent();		
		showMoreOperationPopupWindow();
	}
	
	private void setMoreOperationPopupWindowContent() {
		// The wechat content is used only when all four extras are non-null; one missing value
		// switches sharing to the page's own fields.
		if(wechatNameString != null && wechatContentString != null &&
				wechatLinkurlString != null && wechatFigureurlString != null) {
			moreOperationPopupWindow.setSocialShareContent(
					wechatNameString, wechatContentString, wechatLinkurlString, 
					wechatFigureurlString, wechatFigureurlString);
		} else {
			// This also covers a brief that was missing in the intent, since onCreate turned it
			// into "".
			if("".equals(briefContentString)) {
				briefContentString = chainUrlString;
			}
			moreOperationPopupWindow.setSocialShareContent(
					titleString, briefContentString, chainUrlString, 
					figureUrlString, figureUrlString);
		}
		
		moreOperationPopupWindow.notifyDataSetChanged();
	}
	
	private void showMoreOperationPopupWindow() {
		moreOperationPopupWindow.showAtLocation(chainPageLinearLayout,
                Gravity.BOTTOM, 0, 0);
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void setWebView() {
		// On Wi-Fi, normal cache rules apply; otherwise a cached copy is used even if it is stale,
		// and the network only when nothing is cached.
		if(CommonUtils.isWifiAvailable(this)) {
			chainPageWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			chainPageWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		chainPageWebView.loadUrl(chainUrlString);
		
		chainPageWebView.getSettings().setSupportZoom(false);
		chainPageWebView.getSettings().setBuiltInZoomControls(false);
		
		// Geolocation permission data is kept in the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();  
		chainPageWebView.getSettings().setGeolocationEnabled(true);
		chainPageWebView.getSettings().setGeolocationDatabasePath(dir);
		chainPageWebView.getSettings().setDomStorageEnabled(true);
		
		chainPageWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Tapping the error panel clears isError before it reloads, so the panel hides as
				// the retry starts; without the tap it stays up.
				if(!isError) {
					errorLinearLayout.setVisibility(View.GONE);
					errorImageView.setImageDrawable(null);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				errorLinearLayout.setVisibility(View.VISIBLE);
				errorImageView.setImageResource(R.drawable.act_detail_error_bg);
				isError = true;
				// Hides the bar so it does not stay over the error panel.
				webloadProgressBar.setVisibility(View.GONE);
			}
			
			@Override  //在当前WebView中加载链接
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   
                // Returning false lets the WebView handle the URL itself.
                if (url == null || view == null) return false;   
                //处理电话号码跳转到拨打电话   
                if (url.indexOf("tel:") < 0) {   
                    // Any URL without "tel:" in it loads in this WebView; returning true below
                    // stops a second, default load.
                    view.loadUrl(url);   
                } else {
                	// A URL containing "tel:" opens the dialer with the number filled in, and
                	// dialing is left to the user.
                	Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                	startActivity(intent);
                }
                return true;   
            }
		});
		
		chainPageWebView.setWebChromeClient(new WebChromeClient() {
			@Override
		    public void onProgressChanged(WebView view, int newProgress) {
		        // 100 hides the bar; any lower value shows it again, so each later navigation
		        // shows its progress as well.
		        if(newProgress == 100){  
		            webloadProgressBar.setVisibility(View.GONE);  
		        }else{  
		            if (webloadProgressBar.getVisibility() == View.GONE)  
		            	webloadProgressBar.setVisibility(View.VISIBLE);  
		            webloadProgressBar.setProgress(newProgress);  
		        }    
		        super.onProgressChanged(view, newProgress);  
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Later navigations do not change the title, so the title bar and the share title
				// keep the first page's title.
				if(isFirst) {
					titleString = title;
					titleTextView.setText(title);
					isFirst = false;
				}
			}
			
			// 网页选择文件时回调，弹出图片来源选择
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
				mUploadMessage = uploadMsg;  
				showDialog();
			}

			// These overloads have no @Override because WebChromeClient does not declare them
			// publicly; older WebViews call whichever matches their signature, and each one only
			// stores the callback and opens the dialog.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
				mUploadMessage = uploadMsg;  
				showDialog();
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg,  
					String acceptType, String capture) {  
				mUploadMessage = uploadMsg;  
				showDialog();
			}

			// Android 5.0 及以上在这里选择文件，选中的图片以单元素数组返回
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Wraps the array callback in a single-Uri callback, so uploadPic serves both
				// paths; null passes through as null, which tells the page that nothing was
				// chosen.
				mUploadMessage = new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				showDialog();
				// Returning true takes charge of filePathCallback, so it has to be answered later,
				// even on cancel.
				return true;
			}
			
			private void showDialog(){
				final String[] items = { "拍照", "相册" };  
				AlertDialog.Builder builder = new AlertDialog.Builder(ChainPageActivity.this);  
				builder.setTitle("选择图片来源");  
				builder.setItems(items, new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int item) {  
						// Item 0 has the camera write to temp.jpg in the external storage root,
						// where onActivityResult reads it back; item 1 opens the image gallery.
						switch (item) {  
						case 0:  
							Intent intentFromCapture = new Intent(  
									MediaStore.ACTION_IMAGE_CAPTURE);  
							intentFromCapture.putExtra(  
									MediaStore.EXTRA_OUTPUT, Uri  
									.fromFile(new File(Environment  
											.getExternalStorageDirectory(),  
											"temp.jpg")));  
							startActivityForResult(intentFromCapture,  
									PHOTOHRAPH);  
							break;  
						case 1:  
							Intent intentFromGallery = new Intent(  
									Intent.ACTION_PICK, null);  
							intentFromGallery.setDataAndType(  
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
									IMAGE_UNSPECIFIED);  
							startActivityForResult(intentFromGallery,  
									PHOTOZOOM);  
							break;  
						}  
					}  
				})  
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both the cancel button and dismissing the dialog answer the callback
						// with null, so the page is not left waiting and its next file input can
						// open a chooser.
						uploadPic(null);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						uploadPic(null);
					}
				})
						.show();  
			}
			
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) { 
			    new AlertDialog.Builder(ChainPageActivity.this)
			    		.setMessage("是否允许 " + origin + " 获取您的位置？")
			    		.setCancelable(false)
			    		.setPositiveButton("允许", new DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				// The third argument false means the answer is not remembered, so
			    				// the same origin is asked again next time.
			    				callback.invoke(origin, true, false);
			    			}
			    		})
			    		.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				callback.invoke(origin, false, false);
			    			}
			    		})
			    		.show();
			}
		});
		
		chainPageWebView.getSettings().setJavaScriptEnabled(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// An open popup takes the first back press, and WebView history comes before leaving
			// the page.
			if(moreOperationPopupWindow.isPopupWindowShowing()) {
				moreOperationPopupWindow.dismissPopupWindow();
			} else if(chainPageWebView.canGoBack()) {
				chainPageWebView.goBack();
			} else {
				finish();
			}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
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
		
		// Closes the popup so it is not left attached while the activity is in the background.
		moreOperationPopupWindow.dismissPopupWindow();
	}
	
	@Override
	public void finish() {
		// Every exit returns result code 67 with no data.
		setResult(67);
		super.finish();
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		// 如果返回码是可以用的  
		if(resultCode!=NONE)  
		{  
			// Any code other than NONE (0) is handled as a success. A camera result carries no
			// Uri, so the photo is read back from the file the capture intent was given.
			switch (requestCode) {  
			case PHOTOHRAPH:  
			// 拍照的图片保存在外部存储根目录下  
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");  
				uploadPic(Uri.fromFile(picture));  
				break;  
			} 
			// A gallery pick returns the chosen image's content Uri as the intent data.
			if (intent != null && requestCode == PHOTOZOOM) {  
				uploadPic(intent.getData());  
			}  
		}
		else
		{
			// A cancelled result answers the page with null, so its file input is released.
			uploadPic(null);
		}
	}  
	
	public void uploadPic(Uri uri) {  
		// The callback is answered once, then cleared, so later calls such as a cancel after a
		// result do nothing.
		if (mUploadMessage != null) {  
			mUploadMessage.onReceiveValue(uri);  
			mUploadMessage = null;  
		}   
	}  
	
}
