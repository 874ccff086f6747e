/*
 * Shows a credits web page whose address comes from the URL intent extra, inside a WebView with
 * pull-to-refresh. Every link the page tries to open is intercepted: app-protocol links on the
 * credit page open native screens, and any other link opens a new instance of this activity with
 * that address. Screens opened with the refresh option are started for a result, and any returning
 * result reloads the page. The isError flag is shared by the WebView callbacks and the error
 * image: the flag keeps the WebView hidden after a load failure until the image is tapped to
 * retry.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.URlParseUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.UrlBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Map;

/**
 * 我的积分
 * 
 * 
 */

public class MyCreditsActivity extends BaseActivity implements View.OnClickListener ,PtrHandler {

	private Toolbar toolBar;
	/**
	 * Intent extra key holding the address loaded in initData.
	 */
	public static final String URL = "myCreditsActivity_Url";
	private WebView detailWebview;
	private ImageView errorImageView;
	private ProgressBar webloadProgressBar;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Set when the WebView reports an error. While it is true, progress updates do not reveal the
	 * WebView and page starts do not hide the error image.
	 */
	private boolean isError = false;
	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.mycredits_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengStat.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengStat.onPagePause(this);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.my_credit_Layout);
		detailWebview = (WebView) findViewById(R.id.detail_webview);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
		toolBar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		ptrClassicFrameLayout.setPtrHandler(this);
		errorImageView.setOnClickListener(this);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		initWebView(detailWebview);
		// initWebView must run first so the clients and settings are in place before loading
		// starts.
		detailWebview.loadUrl(getIntent().getStringExtra(URL));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView mWebView) {

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				toolBar.setTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// The bar shows only between 1 and 99. For example, 45 shows it at 45, and 100
				// hides it and ends any running pull-to-refresh.
				if (newProgress > 0 && newProgress < 100) {
					webloadProgressBar.setVisibility(View.VISIBLE);
					webloadProgressBar.setProgress(newProgress);
				} else {
					webloadProgressBar.setVisibility(View.INVISIBLE);
				}
				if (newProgress >= 100) {
					ptrClassicFrameLayout.refreshComplete();
				}
				// The WebView is revealed once progress passes 3, but only when no error has been
				// flagged.
				if(!isError && newProgress > 3){
					mWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating itself, so the current page
				// stays put and each link is handled by starActivityByType.
				starActivityByType(URlParseUtils.pasrurl2UrlBean(url),view,url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(!isError){
					errorImageView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mWebView.setVisibility(View.GONE);
				errorImageView.setVisibility(View.VISIBLE);
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	/**
	 * Native screens are opened only when the protocol parameter is v1 and the base URL ends with
	 * needapp/credit-page. For example, such a link with open=publish_act and
	 * extra_operation=refresh starts PublishActActivity for a result, so the page reloads on
	 * return. An unknown open value asks the user to update the app.
	 */
	private void starActivityByType(UrlBean urlBean,WebView view,String url) {
		Map<String, String> urlmap = urlBean.getUrlParmMap();
		if(urlmap.get("protocol") != null &&  "v1".equals(urlmap.get("protocol"))){
			if(!TextUtils.isEmpty(urlBean.getBaseUrl())  && urlBean.getBaseUrl().endsWith("needapp/credit-page")){
				if("change_person_info".equals(urlmap.get("open"))){   //修改个人信息
					// The organizer old type is refused with a toast; every other type may edit
					// personal info.
					if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){
						ToastUtils.TextToast("请使用个人账号操作");
					}else{
						if("refresh".equals(urlmap.get("extra_operation"))){
							startActivityForResult(new Intent(MyCreditsActivity.this,ChangeUserInfoActivity.class), REQUESTNEEDREFRESH);
						}else{
							startActivity(new Intent(MyCreditsActivity.this,ChangeUserInfoActivity.class));
						}
					}
				}else if("subscribe_sponsor".equals(urlmap.get("open"))){  //订阅兴趣标签
					if("refresh".equals(urlmap.get("extra_operation"))){
					    Intent intent = new Intent(MyCreditsActivity.this,ChooseTagsActivity.class);
						startActivityForResult(intent, REQUESTNEEDREFRESH);
					}else{
						Intent intent = new Intent(MyCreditsActivity.this,ChooseTagsActivity.class);
						startActivity(intent);
					}
				}else if("hot_sponsor".equals(urlmap.get("open"))){  //最热赞助商
					if("refresh".equals(urlmap.get("extra_operation"))){
						
						startActivityForResult(new Intent(MyCreditsActivity.this,OrgListActivity.class), REQUESTNEEDREFRESH);
					}else{
						startActivity(new Intent(MyCreditsActivity.this,OrgListActivity.class));
					}
				}else if("publish_act".equals(urlmap.get("open"))){  //发布一个活动
					if("refresh".equals(urlmap.get("extra_operation"))){
						startActivityForResult(new Intent(MyCreditsActivity.this,PublishActActivity.class), REQUESTNEEDREFRESH);
					}else{
						startActivity(new Intent(MyCreditsActivity.this,PublishActActivity.class));
					}
				}else if("my_invite_code".equals(urlmap.get("open"))){ //我的邀请码
					if("refresh".equals(urlmap.get("extra_operation"))){
						startActivityForResult(new Intent(MyCreditsActivity.this,MyInviCodeActivity.class), REQUESTNEEDREFRESH);
					}else{
						startActivity(new Intent(MyCreditsActivity.this,MyInviCodeActivity.class));
					}
				}else if("change_org_info".equals(urlmap.get("open"))){ //修改团队信息
					// The mirror of the personal-info check: the PERSON old type is refused here.
					if(OldUserType.PERSON == User.getInstance().getOldUserType()){
						ToastUtils.TextToast("请使用团队账号操作");
					}else{
						if("refresh".equals(urlmap.get("extra_operation"))){
							startActivityForResult(new Intent(MyCreditsActivity.this,ChangeYouWanShangInfoActivity.class), REQUESTNEEDREFRESH);
						}else{
							startActivity(new Intent(MyCreditsActivity.this,ChangeYouWanShangInfoActivity.class));
						}
					}
				}else if("duiba".equals(urlmap.get("open"))){ //兑吧
					// Without redirecturl the plain login address is used; otherwise redirecturl
					// is passed to Url.getDuiBaLoginUrl. Both variants pass the same nav and title
					// colour extras.
					if(TextUtils.isEmpty(urlmap.get("redirecturl"))){
						if("refresh".equals(urlmap.get("extra_operation"))){
							 Intent intent = new Intent();
							 intent.setClass(MyCreditsActivity.this, DuiBaActivity.class);
							 intent.putExtra("navColor", "#FFD800");
							 intent.putExtra("titleColor", "#000000");
							 intent.putExtra("url", Url.getDuiBaLoginUrl());
							 startActivityForResult(intent, REQUESTNEEDREFRESH);
						}else{
							 Intent intent = new Intent();
							 intent.setClass(MyCreditsActivity.this, DuiBaActivity.class);
							 intent.putExtra("navColor", "#FFD800");
							 intent.putExtra("titleColor", "#000000");
							 intent.putExtra("url", Url.getDuiBaLoginUrl());
							 startActivity(intent);
						}
					}else{
						if("refresh".equals(urlmap.get("extra_operation"))){
							 Intent intent = new Intent();
							 intent.setClass(MyCreditsActivity.this, DuiBaActivity.class);
							 intent.putExtra("navColor", "#FFD800");
							 intent.putExtra("titleColor", "#000000");
							 intent.putExtra("url", Url.getDuiBaLoginUrl(urlmap.get("redirecturl")));
							 startActivityForResult(intent, REQUESTNEEDREFRESH);
						}else{
							 Intent intent = new Intent();
							 intent.setClass(MyCreditsActivity.this, DuiBaActivity.class);
							 intent.putExtra("navColor", "#FFD800");
							 intent.putExtra("titleColor", "#000000");
							 intent.putExtra("url", Url.getDuiBaLoginUrl(urlmap.get("redirecturl")));
							 startActivity(intent);
						}
					}
				}else{
					AppUtils.remindUserUpdataApp();
				}
			}else{
				// Non-credit-page links, and links without protocol v1, open in a fresh copy of
				// this activity rather than in the current WebView.
				Intent intent = new Intent(MyCreditsActivity.this,MyCreditsActivity.class);
				intent.putExtra(URL, url);
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(MyCreditsActivity.this,MyCreditsActivity.class);
			intent.putExtra(URL, url);
			startActivity(intent);
		}
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only closes the activity when there is nothing
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWebview.canGoBack()) {
			detailWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Request code shared by every screen opened with extra_operation=refresh.
	 */
	private final int REQUESTNEEDREFRESH = 111;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page reloads for any result code, including a cancelled one.
		if(requestCode == REQUESTNEEDREFRESH ){
			detailWebview.reload();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_imageView:
			// Clearing the flag lets the next progress update show the WebView again and lets
			// onPageStarted hide the error image.
			detailWebview.reload();
			isError = false;
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// The WebView is checked instead of the content argument, so pulling starts only when the
		// web page is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, detailWebview, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// The refresh header is closed by onProgressChanged when progress reaches 100.
		detailWebview.reload();
	}
}
