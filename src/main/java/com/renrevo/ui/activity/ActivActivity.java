/*
 * Hosts a pull-to-refresh WebView page whose address comes from the "url" extra; the page title
 * goes in the header, and a progress bar and error image track loading. The page talks back
 * through the "xjyApp" JavaScript object: xjyAppFunc hands each call to runFromJs, which opens
 * native screens, toggles the share button or leaves the page. Every link the page follows opens a
 * new ActivActivity for result. A child that ends with back_to_page_refresh returns result 1,
 * which equals RESULT_FIRST_USER, so its parent reloads. The page also reloads after a restart if
 * the signed-in user's uuid has changed.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActivLoginBean;
import com.renrevo.domain.jsonbean.ActivShareBean;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;

/**
 * 本地活动 WebView
 */
public class ActivActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Equals 1, the code backAndRefresh sets, so a child closing that way makes its parent reload.
	 */
	private static final int BACKANDREFRESH = Activity.RESULT_FIRST_USER;

	private ImageView errorImageView;
	private ProgressBar webloadProgressBar;
	private PullToRefreshWebView mPWebView;
	private TextView titleTextView;
	private View shareView;
	private View rootView;
	private WebView mWebView;
	/**
	 * Set by onReceivedError and reset at each page start; while true, progress updates do not
	 * show the WebView over the error image.
	 */
	private boolean isError = false;
	private String url;
	/**
	 * Uuid seen at the last pause, "-1" until a non-empty uuid is recorded; onRestart compares the
	 * current uuid against it to detect a login, logout or account switch.
	 */
	private String old_userId = "-1";

	/**
	 * Replaced by each open_share call and read when the share view is tapped, so the latest call
	 * wins.
	 */
	private ActivShareBean shareData;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_activ_activity);
		findViewById(R.id.return_imageView).setOnClickListener(this);
		rootView = findViewById(R.id.activ_root);
		shareView = findViewById(R.id.share_textView);
		mPWebView = (PullToRefreshWebView) findViewById(R.id.activ_webview);
		// mWebView must be set here, because initData and initEvent use it.
		mWebView = mPWebView.getRefreshableView();
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	protected void initData(Bundle savedInstanceState) {
		mPWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(mPWebView);
		initWebView(mWebView);
		// Exposes DemoJavaScriptInterface to page scripts as xjyApp; it is added before the first
		// loadUrl so the object exists when that page loads.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(this), "xjyApp");
		url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// Pull-down reloads the current page; onProgressChanged ends the refresh indicator when
		// progress is 0 or 100.
		this.mPWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				mWebView.reload();
			}
		});
	}

	/**
	 * 初始化Webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView mWebView) {
		// 不使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不支持缩放
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// 支持JS执行
		mWebView.getSettings().setJavaScriptEnabled(true);
		// WebChromeClient
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTextView.setText(title.trim());
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 开始加载进度条显示
				if (progress > 0 && progress < 100) {
					// Progress 1 to 99 shows the bar at that value, e.g. 40 sets it to 40; 0 or
					// 100 hides it and stops the pull-to-refresh spinner.
					webloadProgressBar.setVisibility(View.VISIBLE);
					webloadProgressBar.setProgress(progress);
				} else {
					webloadProgressBar.setVisibility(View.INVISIBLE);
					mPWebView.onRefreshComplete();
				}
				// 当progress大于3的时候显示webview
				if (!isError && progress > 3) {
					// The WebView is shown from progress 4 upward unless this load failed, so
					// after an error the error image stays in front.
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Replaces the page's alert with a dialog that only OK can close; confirm()
				// releases the waiting script, and returning true tells the WebView the alert was
				// handled.
				AlertDialog.Builder b = new AlertDialog.Builder(ActivActivity.this);
				b.setTitle("提示~(～￣▽￣)～");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			};
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// 当网页需要重定向到其它网页时调用
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation opens a new ActivActivity with the URL passed through
				// Url.getActivUrl, request code 100; returning true keeps this page where it is.
				Intent intent = new Intent(ActivActivity.this, ActivActivity.class);
				intent.putExtra("url", Url.getActivUrl(url));
				startActivityForResult(intent, 100);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 当网页开始加载时调用
				isError = false;
				// The flag was just cleared, so the error image is hidden and progress may show
				// the WebView again for this load.
				if (!isError) {
					errorImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hides the WebView and shows the error image; isError then stops
				// onProgressChanged from showing the WebView until the next page start.
				mWebView.setVisibility(View.GONE);
				errorImageView.setVisibility(View.VISIBLE);
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any child returning 1 triggers a reload, whatever the
		// request code.
		if (BACKANDREFRESH == resultCode) {
			mWebView.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageView:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Js回调Java执行
	 * 
	 * @param type
	 *            方法类型
	 * @param json
	 *            参数,json格式
	 */
	private void runFromJs(String type, String json) {
		// Dispatches on the type string sent by the page; unknown types ask the user to update the
		// app, and any exception in a branch is caught and printed. For open_login, an empty json
		// opens LoginIndexActivity, while a non-empty one goes through startLoginByType.
		try {
			if ("open_publish_act".equals(type)) {
				startActivity(new Intent(ActivActivity.this, PublishActActivity.class));
			} else if ("back_to_page".equals(type)) {
				backPage();
			} else if ("open_login".equals(type)) {
				if (TextUtils.isEmpty(json)) {
					startActivity(new Intent(ActivActivity.this, LoginIndexActivity.class));
				} else {
					startLoginByType(json);
				}
			} else if ("open_alter_personinfo".equals(type)) {
				startActivity(new Intent(this, ChangeUserInfoActivity.class));
			} else if ("open_alter_orginfo".equals(type)) {
				startActivity(new Intent(this, ChangeYouWanShangInfoActivity.class));
			} else if ("open_subscribe_sponsor".equals(type)) {
				startActivity(new Intent(this, OrgListActivity.class));
			} else if ("open_share".equals(type)) {
				openShareAndInitShareData(json);
			} else if ("close_share".equals(type)) {
				closeShareAndInitShareData();
			} else if ("open_setup".equals(type)) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else if ("back_to_page_refresh".equals(type)) {
				backAndRefresh();
			} else {
				AppUtils.remindUserUpdataApp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回并刷新
	 */
	private void backAndRefresh() {
		// Result 1 equals BACKANDREFRESH, so the parent ActivActivity reloads its page when this
		// one closes.
		setResult(1);
		finish();
	}

	/**
	 * 打开分享并获取分享数据
	 * 
	 * @param json
	 */
	private void openShareAndInitShareData(String json) {
		shareView.setVisibility(View.VISIBLE);
		// Parsed once here; the click listener reads the field when tapped, not this call's json.
		shareData = GsonUtils.parser(json, ActivShareBean.class);
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initSharePopupWindow(shareData.title, shareData.content, shareData.shareUrl, shareData.imageUrl, shareData.imageUrl);
			}
		});
	}

	/**
	 * 关闭分享
	 */
	private void closeShareAndInitShareData() {
		shareView.setVisibility(View.GONE);
		// The listener is removed along with hiding the view, so a tap no longer opens a popup
		// with the old shareData.
		shareView.setOnClickListener(null);
	}

	/**
	 * 解析登录参数并跳转登录界面
	 * 
	 * @param json
	 */
	private void startLoginByType(String json) {
		ActivLoginBean bean = GsonUtils.parser(json, ActivLoginBean.class);
		startActivity(new Intent(ActivActivity.this, LoginActivity.class));
	}

	/**
	 * 点击返回按钮回到上一界面
	 */
	private void backPage() {
		// Goes back in the WebView's own history first and leaves the screen only when there is
		// none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Back key steps through web history when it can; otherwise default handling closes the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.canGoBack())) {
			backPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class DemoJavaScriptInterface {

		private Activity mActivity;

		DemoJavaScriptInterface(Activity activity) {
			this.mActivity = activity;
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void xjyAppFunc(final String type, final String json) {
			// Bridge methods run on a WebView thread, not the UI thread, so runFromJs is handed to
			// UIUtils.post before it touches views; type and json are final so the runnable can
			// capture them.
			UIUtils.post(new Runnable() {
				@Override
				public void run() {
					runFromJs(type, json);
				}
			});
		}
	}

	/**
	 * 初始化SharePopupWindow
	 */
	private void initSharePopupWindow(String title, String content, String shareUrl, String iconUrl, String imageUrl) {
		// A new popup is built on every tap and anchored at the bottom of rootView; its listener
		// callbacks do nothing.
		MoreOperationPopupWindow sharePopupWindow = new MoreOperationPopupWindow(this);
		sharePopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

			@Override
			public void onShare(int moreOperationCode) {
			}

			@Override
			public void needData(int moreOperationCode) {
			}
		});
		sharePopupWindow.setSocialShareContent(title, content, shareUrl, iconUrl, imageUrl);
		sharePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a non-empty uuid is kept, so pausing while signed out leaves the previous value in
		// place.
		if (!TextUtils.isEmpty(User.getInstance().getUuid())) {
			old_userId = User.getInstance().getUuid();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads through Url.getActivUrl when the uuid differs from the one seen at pause, e.g.
		// "-1" against a newly signed-in user's uuid; while still signed out, "-1" does not equal
		// the empty uuid, so the restart reloads too.
		if (!old_userId.equals(User.getInstance().getUuid())) {
			mWebView.loadUrl(Url.getActivUrl(url));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity itself is torn down.
		mWebView.destroy();
	}
}
