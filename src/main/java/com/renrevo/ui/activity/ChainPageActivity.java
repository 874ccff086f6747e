/*
 * Shows one web page, whose URL and share details arrive as intent extras, in a WebView with a
 * title bar, a load progress bar, a tap-to-retry error panel and a share popup. onCreate reads the
 * extras, binds the views and calls setWebView, which picks a cache mode, starts the load and
 * installs the page and chrome clients. The page client and the retry tap coordinate through the
 * shared isError flag. When a page asks to upload a file, the chrome client stores the page's
 * callback in mUploadMessage and shows a picture-source dialog; onActivityResult or a cancel later
 * completes that callback through uploadPic.
 */
package com.renrevo.ui.activity;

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
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.utils.CommonUtils;

import java.io.File;

public class ChainPageActivity extends Activity {
	/**
	 * Title, brief, URL and figure come from the intent and feed the share popup. The four wechat
	 * values are used for sharing only when all of them are present.
	 */
	private String titleString, briefContentString, chainUrlString,
			figureUrlString, wechatNameString, wechatContentString,
			wechatLinkurlString, wechatFigureurlString;
	private MoreOperationPopupWindow moreOperationPopupWindow;
	private ProgressBar webloadProgressBar;
	private WebView chainPageWebView;
	/**
	 * Set by onReceivedError and cleared only by the retry tap; while it is true, onPageStarted
	 * leaves the error panel showing.
	 */
	private boolean isError = false;
	private ImageView errorImageView;
	private LinearLayout errorLinearLayout, chainPageLinearLayout;
	private TextView titleTextView;
	/**
	 * Only the first title the WebView reports replaces the header, so pages reached later by
	 * links do not change it.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, or they would return null.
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

		// Title and brief default to empty so setText and the empty check in
		// setMoreOperationPopupWindowContent work; the URL and figure extras may stay null.
		if (titleString == null)
			titleString = "";
		if (briefContentString == null)
			briefContentString = "";
		ImageView moreOpButton = (ImageView) findViewById(R.id.moreOp_imageView);
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		chainPageWebView = (WebView) findViewById(R.id.chainPage_webView);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		errorLinearLayout = (LinearLayout) findViewById(R.id.error_linearLayout);
		chainPageLinearLayout = (LinearLayout) findViewById(R.id.chainPage_linearLayout);

		titleTextView.setText(titleString);
		webloadProgressBar.setVisibility(View.VISIBLE);
		webloadProgressBar.setMax(100);
		// Runs only after every view is bound, because its callbacks touch the progress bar, error
		// panel and title view.
		setWebView();

		// 初始化一个分享列表
		moreOperationPopupWindow = new MoreOperationPopupWindow(this);
		moreOperationPopupWindow
				.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

					@Override
					public void onShare(int moreOperationCode) {
						// 可根据moreOperationCode判断点击的是哪个分享按钮
					}

					@Override
					public void needData(int moreOperationCode) {
					}
				});

		// 设置Listener
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// isError is cleared before the reload so that onPageStarted for the reload hides the
		// error panel again.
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

		// 开启友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	private void setMoreOperationPopupWindowContentAndShow() {
		// Content is rebuilt on every open, so a title received from the page since the last open
		// is shared.
		setMoreOperationPopupWindowContent();
		showMoreOperationPopupWindow();

	}

	private void setMoreOperationPopupWindowContent() {
		// If any wechat value is missing, for example wechatLinkurl, the share falls back to
		// title, brief, chainUrl and figureUrl. The figure URL is passed for both image arguments.
		if (wechatNameString != null && wechatContentString != null
				&& wechatLinkurlString != null && wechatFigureurlString != null)
			moreOperationPopupWindow.setSocialShareContent(wechatNameString,
					wechatContentString, wechatLinkurlString,
					wechatFigureurlString, wechatFigureurlString);
		else {
			// An empty brief is replaced by the page URL and written back to the field, so later
			// opens keep using the URL.
			if ("".equals(briefContentString))
				briefContentString = chainUrlString;
			moreOperationPopupWindow.setSocialShareContent(titleString,
					briefContentString, chainUrlString, figureUrlString,
					figureUrlString);
		}
		moreOperationPopupWindow.notifyDataSetChanged();
	}

	private void showMoreOperationPopupWindow() {
		moreOperationPopupWindow.showAtLocation(chainPageLinearLayout,
				Gravity.BOTTOM, 0, 0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// On Wi-Fi pages load normally; otherwise a cached copy is used even if stale, and the
		// network only when nothing is cached.
		if (CommonUtils.isWifiAvailable(ChainPageActivity.this))
			chainPageWebView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
		else
			chainPageWebView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		chainPageWebView.loadUrl(chainUrlString);
		chainPageWebView.getSettings().setSupportZoom(false);
		chainPageWebView.getSettings().setBuiltInZoomControls(false);
		// Geolocation permissions need a database path, here the app-private "database" directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();  
		chainPageWebView.getSettings().setGeolocationEnabled(true);  
		chainPageWebView.getSettings().setGeolocationDatabasePath(dir);  
		chainPageWebView.getSettings().setDomStorageEnabled(true);
		chainPageWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// After a failed load, navigating without the retry tap keeps the error panel
				// visible, since isError is still true.
				if (!isError) {
					errorLinearLayout.setVisibility(View.GONE);
					errorImageView.setImageDrawable(null);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error panel replaces the progress bar, which would otherwise stay at its
				// last partial value.
				errorLinearLayout.setVisibility(View.VISIBLE);
				errorImageView
						.setImageResource(R.drawable.act_detail_error_bg);
				isError = true;
				webloadProgressBar.setVisibility(View.GONE);
			}

			// A URL containing "tel:", such as "tel:123", opens the dialer with that number
			// instead of loading. Other URLs load in this same WebView. The method returns true
			// whenever both url and view are non-null; otherwise it returns false and leaves the
			// URL to the WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isConsumed = false;
				if (url != null && view != null) {
					if (!url.contains("tel:"))
						view.loadUrl(url);
					else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse(url));
						startActivity(intent);
					}
					isConsumed = true;
				}
				return isConsumed;
			}
		});
		chainPageWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again, so a link that restarts
				// loading at, say, 10 brings the bar back.
				if (newProgress == 100) {
					webloadProgressBar.setVisibility(View.GONE);
				} else {
					if (webloadProgressBar.getVisibility() == View.GONE)
						webloadProgressBar.setVisibility(View.VISIBLE);
					webloadProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (isFirst) {
					titleString = title;
					titleTextView.setText(title);
					isFirst = false;
				}
			}

			// Older Android versions call these openFileChooser overloads by name. Each stores the
			// page's callback and shows the same dialog; acceptType and capture are ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				showDialog();

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				showDialog();

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				showDialog();

			}

			// Android 5.0 and later ask here, for a list of files; the chosen picture is handed on as
			// a list of one, and no choice as null.
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				mUploadMessage = new ValueCallback<Uri>() {

					@Override
					public void onReceiveValue(Uri uri) {
						filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				showDialog();
				// Returning true tells the WebView that filePathCallback will be answered, here
				// later through uploadPic.
				return true;
			}

			// 选择拍照或从相册选取图片
			private void showDialog() {
				// The item index arrives as which: 0 starts the camera, 1 opens the gallery.
				final String[] items = { "拍照", "相册" };
				AlertDialog.Builder builder = new AlertDialog.Builder(ChainPageActivity.this);
				builder.setTitle("选择图片来源")
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								switch (which) {
								case 0:
									Intent intent1 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes its photo to temp.jpg at the external
									// storage root, and onActivityResult reads the file back from
									// that same path.
									intent1.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													"temp.jpg")));
									startActivityForResult(intent1, PHOTOHRAPH);
									break;
								case 1:
									Intent intent2 = new Intent(
											Intent.ACTION_PICK, null);
									intent2.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
									startActivityForResult(intent2, PHOTOZOOM);

									break;
								default:
									break;
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Both cancel paths answer the page with null, so its pending
								// request finishes, and uploadPic then clears mUploadMessage.
								uploadPic(null);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								uploadPic(null);
							}
						}).show();
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				final String requestOrigin = origin;
				final GeolocationPermissions.Callback permissionCallback = callback;
				// "Allow" grants the origin without retaining the choice (third argument false).
				// "Deny" and dismissing the dialog both refuse.
				new AlertDialog.Builder(ChainPageActivity.this)
						.setMessage(requestOrigin + " 请求获取您的位置，是否允许？")
						.setPositiveButton("允许",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										permissionCallback.invoke(requestOrigin,
												true, false);
									}
								})
						.setNegativeButton("拒绝",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										permissionCallback.invoke(requestOrigin,
												false, false);
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										permissionCallback.invoke(requestOrigin,
												false, false);
									}
								}).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
		chainPageWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the share popup first, then steps back through the page history, and
			// finishes the activity only when there is no history left.
			if (moreOperationPopupWindow.isPopupWindowShowing())
				moreOperationPopupWindow.dismissPopupWindow();
			else {
				if (chainPageWebView.canGoBack())
					chainPageWebView.goBack();
				else
					finish();
			}
			isConsumed = true;
		} else
			isConsumed = super.onKeyDown(keyCode, event);
		return isConsumed;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Dismissed on pause so the popup does not remain attached while the activity is in the
		// background.
		moreOperationPopupWindow.dismissPopupWindow();
	}

	@Override
	public void finish() {
		// Every exit through finish, including the back key and the return button, reports result
		// code 67 to the caller.
		setResult(67);
		super.finish();
	}

	/**
	 * These request codes pair each startActivityForResult call in showDialog with its branch in
	 * onActivityResult.
	 */
	private final static int PHOTOHRAPH = 1;// 拍照
	private final static int PHOTORESOULT = 3;// 结果
	private final static String IMAGE_UNSPECIFIED = "image/*";
	private final static int PHOTOZOOM = 2;// 相册
	/**
	 * Equal to Activity.RESULT_CANCELED (0), so a cancelled camera or gallery answers the page
	 * with null.
	 */
	private final static int NONE = 0;
	/**
	 * Holds the page's pending upload callback between the chooser request and the result.
	 * uploadPic clears it, so each callback gets at most one value.
	 */
	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE) {
			uploadPic(null);
			return;
		}

		// 拍照
		if (PHOTOHRAPH == requestCode) {

			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			Uri mUri = Uri.fromFile(picture);
			uploadPic(mUri);
		}

		// The gallery returns the picked image's URI in data. A camera result with non-null data
		// also reaches this switch, but it has no camera case, so no second value is sent.
		if (data != null) {
			Uri uri;
			switch (requestCode) {
			case PHOTOZOOM:
				uri = data.getData();
				uploadPic(uri);
				break;
			}
		}
	}

	public void uploadPic(Uri uri) {
		// The null check turns repeat calls into no-ops, for example a cancel listener firing
		// after a result has already been delivered.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
	}
}
