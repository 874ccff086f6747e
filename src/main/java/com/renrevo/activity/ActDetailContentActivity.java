/*
 * Shows one activity's detail page in a WebView, using the ActDetailBean passed in the launching
 * intent for the page address, the title and the share content. onCreate reads the bean, finds the
 * views, configures and starts the WebView load, then builds the more-operations popup and wires
 * the buttons. The WebView callbacks share the isError flag and the progress bar, toggling an
 * error panel that the user taps to retry. Share actions first refetch the activity through
 * ActDetailPageActivity.refreshAct, then refresh the popup content before running the requested
 * operation.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.jsonbean.ActDetailBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.view.MoreOperationPopupWindow;

public class ActDetailContentActivity extends Activity {

	/** 活动详情bean */
	private ActDetailBean mActDetailBean;
	private WebView actDetailWebView;
	private ProgressBar webloadProgressBar;
	private ImageView errorImageView;
	private LinearLayout errorLinearLayout;
	private ImageView returnButton;
	/** 标示当webView加载页面出错时 */
	private boolean isError = false;
	private TextView titleTextView;
	/** 更多操作 */
	private ImageView moreOpButton;
	private LinearLayout actDetailLayout;

	/** 更多操作弹窗 */
	private MoreOperationPopupWindow moreOperationPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_detail_content_activity);
		super.onCreate(savedInstanceState);

		// The intent must carry this extra; the title line below and the page URL both dereference
		// it without a null check.
		mActDetailBean = (ActDetailBean) getIntent().getSerializableExtra(
				"actDetailBean");

		moreOpButton = (ImageView) findViewById(R.id.moreOp_imageView);
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		titleTextView = (TextView) findViewById(R.id.title_textView);
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		actDetailWebView = (WebView) findViewById(R.id.act_webView);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		errorLinearLayout = (LinearLayout) findViewById(R.id.error_linearLayout);
		actDetailLayout = (LinearLayout) findViewById(R.id.actDetail_linearLayout);

		titleTextView.setText(mActDetailBean.getTitle());
		webloadProgressBar.setVisibility(View.VISIBLE);
		webloadProgressBar.setMax(100);

		setWebView();

		moreOperationPopupWindow = new MoreOperationPopupWindow(
				ActDetailContentActivity.this,
				MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
		moreOperationPopupWindow
				.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

					@Override
					public void onShare(int moreOperationCode) {

					}

					// Called when the popup needs fresh data for an operation: the activity is
					// refetched by id, and only on success is the stored bean replaced, the share
					// content rebuilt from it and the pending operation run, so the operation
					// always sees the refreshed bean.
					@Override
					public void needData(final int moreOperationCode) {
						ActDetailPageActivity.refreshAct(
								mActDetailBean.getId(),
								ActDetailContentActivity.this,
								1,
								new ActDetailPageActivity.RefreshActListener() {

									@Override
									public void onSucceed(
											ActDetailBean actDetailBean) {
										mActDetailBean = actDetailBean;

										setMoreOperationPopupWindowContent();
										moreOperationPopupWindow
												.operate(moreOperationCode);
									}

									@Override
									public void onFailed(String reason) {
										// On failure the operation is dropped and only the reason
										// is shown.
										Toast.makeText(
												ActDetailContentActivity.this,
												reason, Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				});

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActDetailContentActivity.this.finish();
			}
		});

		errorLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag before reload lets the next onPageStarted hide the error panel
				// again.
				isError = false;
				actDetailWebView.clearView();
				actDetailWebView.reload();
			}
		});

		moreOpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMoreOperationPopupWindowContentAndShow();
			}
		});

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * 设置更多操作弹窗的内容并显示
	 */
	private void setMoreOperationPopupWindowContentAndShow() {
		setMoreOperationPopupWindowContent();
		showMoreOperationPopupWindow();
	}

	/**
	 * 设置更多操作弹窗的内容
	 */
	private void setMoreOperationPopupWindowContent() {
		// Share title, brief, share URL, type URL and poster URL are all derived from the current
		// bean, so this must run again whenever the bean is replaced.
		moreOperationPopupWindow.setSocialShareContent(mActDetailBean
				.getTitle(), mActDetailBean.getBrief_content(),
				ActDetailPageActivity.getShareUrl(mActDetailBean),
				ActDetailPageActivity.getActTypeUrl(mActDetailBean),
				ActDetailPageActivity.getPosterUrl(mActDetailBean));
		moreOperationPopupWindow.notifyDataSetChanged();
	}

	/**
	 * 显示更多操作弹窗
	 */
	private void showMoreOperationPopupWindow() {
		moreOperationPopupWindow.showAtLocation(actDetailLayout,
				Gravity.BOTTOM, 0, 0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		StringBuffer param = new StringBuffer();
		// The activity id becomes the only query parameter, e.g. id 42 gives "?actid=42" appended
		// after the trailing slash of the base path.
		param.append("?actid=" + mActDetailBean.getId());
		// 非Wifi时优先使用缓存
		if (CommonUtils.isWifiAvailable(ActDetailContentActivity.this)) {
			actDetailWebView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
		} else {
			actDetailWebView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		actDetailWebView
				.loadUrl("http://www.events-app.example/foo/api/v1/activityinfo/newappactinfoview/"
						+ param.toString());
		actDetailWebView.getSettings().setSupportZoom(false);
		actDetailWebView.getSettings().setBuiltInZoomControls(false);
		actDetailWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// While an error is flagged, page starts leave the error panel up; only a retry
				// tap clears the flag.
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
				errorLinearLayout.setVisibility(View.VISIBLE);
				errorImageView
						.setImageResource(R.drawable.act_detail_error_bg);
				// Setting the flag here keeps the panel visible across later page starts until the
				// user retries.
				isError = true;
				webloadProgressBar.setVisibility(View.GONE);
			}
		});
		actDetailWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears for any lower value, so a reload after
				// completion shows it again, e.g. progress 30 shows the bar at 30 of the max of
				// 100 set in onCreate.
				if (newProgress == 100) {
					webloadProgressBar.setVisibility(View.GONE);
				} else {
					if (webloadProgressBar.getVisibility() == View.GONE) {
						webloadProgressBar.setVisibility(View.VISIBLE);
					}
					webloadProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		actDetailWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first closes the popup if it is open and only otherwise leaves the page; returning
		// true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (moreOperationPopupWindow.isPopupWindowShowing()) {
				moreOperationPopupWindow.dismissPopupWindow();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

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
	};

	@Override
	public void finish() {
		// The same fixed result code is reported on every exit path, including the return button
		// and the back key.
		setResult(59);
		super.finish();
	}

}
