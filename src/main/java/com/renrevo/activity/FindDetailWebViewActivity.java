/*
 * Shows one strategy item as a web page inside a pull-to-refresh WebView while fetching the same
 * item's protobuf detail over HTTP to fill the like count, reply count, like state and share
 * fields. initData resolves strategy_id from a VIEW intent's Uri or from extras, then builds the
 * share URL, configures the WebView, loads the page and calls getData; it relies on the views
 * bound in initFindViewById. Link taps inside the page are cancelled and routed to other
 * activities by their parsed "type". isMyLike decides whether a tap likes or unlikes, and isError
 * is shared between the WebView callbacks and the error image so a failed page stays hidden until
 * retried.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.base.BaseActivity;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.PreferenceOperator;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.URlParseUtils;
import com.renrevo.view.MoreOperationPopupWindow;

import java.util.Map;

import org.apache.http.Header;

public class FindDetailWebViewActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
	
	private PullToRefreshWebView detailWebview;
	private ImageView returnImageView,errorImageView;
	private TextView detailWebviewShareTextView,detailWebviewCommentTextView,detailWebviewLikeTextView;
	private ProgressBar webloadProgressBar;
	/**
	 * Same key as the literal "strategy_id" read with getInt in initData and written as an Integer
	 * in starActivityByType type 4.
	 */
	public static final String ITEM_ID = "strategy_id";
	public static final String ITEM_COMMENT_COUNT = "item_comment_count";
	/**
	 * Stays 0 when a VIEW intent carries no Uri; used in the page URL, share URL, detail request
	 * and like/unlike requests.
	 */
	private int strategy_id;
	private ImageView detailWebviewLikeImageView;
	private RelativeLayout detail_webview_ll;
	private MoreOperationPopupWindow sharePopupWindow;
	
	/**
	 * Title, description and cover come from extras first and are overwritten by fillData once the
	 * detail response arrives; for deep links they stay null until then. shareUrl depends only on
	 * strategy_id.
	 */
	private String shareTitle,shareDescription,shareCoverUrl,shareUrl;
	/**
	 * Chooses dislike versus like on tap; set from the server in fillData and flipped only after a
	 * like or dislike request succeeds.
	 */
	private boolean isMyLike;
	/**
	 * Set in onReceivedError and cleared only by tapping the error image; while true,
	 * onProgressChanged will not reveal the WebView and onPageStarted will not hide the error
	 * image.
	 */
	private boolean isError = false;
	
	@Override
	protected void initView() {
		setContentView(R.layout.detailwebview_activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppStat.onPageResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppStat.onPagePause(this);
	}
	
	@Override
	protected void initFindViewById() {
		detailWebviewShareTextView = (TextView) findViewById(R.id.detail_webview_share_textView);
		detailWebviewCommentTextView = (TextView) findViewById(R.id.detail_webview_comment_textView);
		detailWebviewLikeTextView = (TextView) findViewById(R.id.detail_webview_like_textView);
		detailWebview = (PullToRefreshWebView) findViewById(R.id.detail_webview);
		returnImageView = (ImageView) findViewById(R.id.return_imageView);
		detailWebviewLikeImageView = (ImageView) findViewById(R.id.detail_webview_like_imageView);
		detail_webview_ll = (RelativeLayout) findViewById(R.id.detail_webview_ll);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		webloadProgressBar = (ProgressBar) findViewById(R.id.webload_progressBar);
	}
	
	/**
	 * Reads "isLikeGuide" from the "UserGuide" preferences; on first view the overlays stay up and
	 * swallow taps until the guide image is tapped, otherwise all four guide views are hidden at
	 * once.
	 */
	private void initGuideView(){
		final LinearLayout detailGuideLayout0 = (LinearLayout) findViewById(R.id.detail_guide_layout0);
		final LinearLayout detailGuideLayout1 = (LinearLayout) findViewById(R.id.detail_guide_layout1);
		final LinearLayout detailGuideLayout2 = (LinearLayout) findViewById(R.id.detail_guide_layout2);
		final ImageView detailGuideImageView = (ImageView) findViewById(R.id.detail_guide_imageView);
		
		final PreferenceOperator op = new PreferenceOperator("UserGuide", this);
		boolean isLikeGuide = op.readBooleanFromKey("isLikeGuide", false);
		if(!isLikeGuide){
			// 引导层吞掉点击，避免点到下面的内容
			detailGuideLayout0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			detailGuideLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			detailGuideLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			detailGuideImageView.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@TargetApi(15)
				@Override
				public void onClick(View v) {
					detailGuideLayout0.setVisibility(View.GONE);
					detailGuideLayout1.setVisibility(View.GONE);
					detailGuideLayout2.setVisibility(View.GONE);
					detailGuideImageView.setVisibility(View.GONE);
					// Goes through onClick, so the login check and like/unlike toggle apply; if
					// the detail response has not arrived yet, isMyLike is still false and a like
					// is sent.
					detailWebviewLikeImageView.callOnClick();
					// Written right after the simulated tap, whether or not the like request later
					// succeeds, so the guide is not shown again.
					op.writeKeyValue("isLikeGuide", true);
				}
			});
		}else{
				detailGuideLayout0.setVisibility(View.GONE);
				detailGuideLayout1.setVisibility(View.GONE);
				detailGuideLayout2.setVisibility(View.GONE);
				detailGuideImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initEvent() {
		detailWebviewShareTextView.setOnClickListener(this);
		detailWebviewCommentTextView.setOnClickListener(this);
		detailWebviewLikeTextView.setOnClickListener(this);
		detailWebviewLikeImageView.setOnClickListener(this);
		detailWebview.setOnRefreshListener(this);
		returnImageView.setOnClickListener(this);
		errorImageView.setOnClickListener(this);
		// Runs after the like image gets its listener, so the guide's callOnClick reaches this
		// activity's onClick.
		initGuideView();
	}
	
	/**
	 * Builds a new popup on each share tap using whatever share fields are current at that moment;
	 * its share callbacks do nothing here, and shareUrl is passed both as the link and as the last
	 * argument.
	 */
	private void initSharePopupWindow() {
		sharePopupWindow = new MoreOperationPopupWindow(this, MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
		sharePopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
			@Override
			public void onShare(int moreOperationCode) {
			}
			@Override
			public void needData(int moreOperationCode) {
			}
		});
		sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl), shareUrl);
		sharePopupWindow.showAtLocation(detail_webview_ll, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void initData() {
		String action = getIntent().getAction();
		// Any launch other than ACTION_VIEW reads the id, comment count and share fields from
		// extras.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = getIntent().getData();
			if (uri != null){
				// Deep links carry the id in "xiaoliaoid"; a missing or non-numeric value closes the screen.
				// With no Uri, strategy_id stays 0.
				try {
					strategy_id =Integer.valueOf(uri.getQueryParameter("xiaoliaoid")) ;
				} catch (NumberFormatException e) {
					finish();
					return;
				}
			}
		}else{
			Bundle extras = getIntent().getExtras();
			strategy_id = extras.getInt("strategy_id");
			// Shows the count passed in by the caller right away (0 if the extra is absent);
			// fillData replaces it with the server's reply count.
			detailWebviewCommentTextView.setText(""+extras.getInt(ITEM_COMMENT_COUNT));
			shareTitle = extras.getString("shareTitle");
			shareDescription = extras.getString("shareDescription");
			shareCoverUrl = extras.getString("shareCoverUrl");
		}
		
		// The share URL uses getCityNewEncoding, while getData sends getCityEncoding as region_id.
		shareUrl = Url.getFindDetailShareUrl(""+strategy_id, AppSetting.getCityNewEncoding());
		
		RefreshUtils.setRefreshFont(detailWebview);
		// Settings and clients are applied before loadUrl so the first load already uses the
		// chosen cache mode, JavaScript and link routing.
		initWebView(detailWebview.getRefreshableView());
		detailWebview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		detailWebview.getRefreshableView().loadUrl(Url.getFindDetailUrl(""+strategy_id,""+AppSetting.getCityNewEncoding()));
		
		getData();
	}
	
	/**
	 * GETs the detail for strategy_id and region; success parses and fills the views, failure only
	 * ends the refresh indicator, since on success the indicator ends when page progress reaches
	 * 100.
	 */
	private void getData(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("strategy_id", ""+strategy_id);
		params.add("region_id",AppSetting.getCityEncoding());
		httpUtils.get(Url.getFindDetail, params, new DefaultAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				parseData(responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				detailWebview.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Holds the last successfully parsed response; a parse failure leaves it and all displayed
	 * values unchanged.
	 */
	private Api.StrategyDetailResponse strategyDetailResponse;
	private void parseData(byte[] responseBody) {
		try {
			strategyDetailResponse = Api.StrategyDetailResponse.parseFrom(responseBody);
			fillData(strategyDetailResponse);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void fillData(Api.StrategyDetailResponse strategyDetailResponse){
		detailWebviewLikeTextView.setText(""+strategyDetailResponse.getLikeCount());
		detailWebviewCommentTextView.setText(""+strategyDetailResponse.getReplyCount());
		shareTitle = strategyDetailResponse.getTitle();
		shareDescription = strategyDetailResponse.getDescription();
		isMyLike = strategyDetailResponse.getIsMyLike();
		shareCoverUrl = strategyDetailResponse.getCoverUrl();
		if(isMyLike){
			detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_liked);
		}else{
			detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_selector);
		}
	}
	
	/**
	 * Configures one WebView: cache policy by network, no zoom, JavaScript on, a progress client
	 * that drives the bar and refresh indicator, and a view client that intercepts links and shows
	 * the error image.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView mWebView) {
		// 设置WebView属性，能够执行Javascript脚本
		if(CommonUtils.isWifiAvailable(this)){
			// On Wi-Fi pages load normally; on other networks a cached copy is used even if
			// expired, falling back to the network only when nothing is cached.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
		}else{
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式
		}
		
		// true表示支持使用缩放的功能
		mWebView.getSettings().setSupportZoom(false);
		// 设置内置缩放控件
		mWebView.getSettings().setBuiltInZoomControls(false);
		// 设置支持JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置WebChromeClient类
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 拦截加载进度显示
				if (progress > 0 && progress < 100) {
					// For example progress 50 shows the bar at 50, while 0 or 100 hides it.
					webloadProgressBar.setVisibility(View.VISIBLE);
					webloadProgressBar.setProgress(progress);
				} else {
					webloadProgressBar.setVisibility(View.INVISIBLE);
				}
				
				// Completes both a pull-to-refresh and the initial load indicator once the page
				// finishes.
				if(progress >= 100){
					detailWebview.onRefreshComplete();
				}
				
				if(!isError){
					// Only onReceivedError hides the WebView here, so once progress passes 3 on a
					// load with no error flag, the page is shown again.
					if(progress>3){
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 设置WebViewClient类
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every link navigation in the page; the URL is parsed into
				// a map and dispatched instead.
				starActivityByType(URlParseUtils.pasrurl(url),url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// After an error, isError is still true, so the error image stays visible until
				// the user taps it.
				if (!isError) {
					errorImageView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the page and shows the error image; setting isError keeps the progress
				// callback from showing the page again.
				mWebView.setVisibility(View.GONE);
				errorImageView.setVisibility(View.VISIBLE);
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	/**
	 * Type 1 opens an organisation page when identity is "1", otherwise a person page, both keyed
	 * by user_info_id; type 2 opens comments for reply_id; type 3 opens comments for the strategy;
	 * type 4 opens another instance of this activity.
	 */
	private void starActivityByType(Map<String,String> urlmap,String url){
		// The parsed map may lack "type"; missing and unknown
		// types reload the current page.
		if("1".equals(urlmap.get("type"))){
			Intent intent = null;
			if("1".equals(urlmap.get("identity"))){
				intent = new Intent(this,OrgPageActivity.class);
				intent.putExtra("orgId", urlmap.get("user_info_id"));
			}else{
				intent = new Intent(this,PersonPageActivity.class);
				intent.putExtra("personId", urlmap.get("user_info_id"));
			}
			startActivity(intent);
		}else if("2".equals(urlmap.get("type"))){
			Intent intent = new Intent(this,FindCommentActivity.class);
			intent.putExtra("type", urlmap.get("type"));
			intent.putExtra("reply_id", urlmap.get("reply_id"));
			intent.putExtra("strategy_id", urlmap.get("strategy_id"));
			startActivity(intent);
		}else if("3".equals(urlmap.get("type"))){
			Intent intent = new Intent(this,FindCommentActivity.class);
			intent.putExtra("type", urlmap.get("type"));
			intent.putExtra("strategy_id", urlmap.get("strategy_id"));
			startActivity(intent);
		}else if("4".equals(urlmap.get("type"))){
			Intent intent = new Intent(this,FindDetailWebViewActivity.class);
			// Passed as an Integer because initData reads it with getInt; a String extra there
			// would read as 0.
			intent.putExtra("strategy_id", Integer.valueOf(urlmap.get("strategy_id")));
			startActivity(intent);
		}else{
			detailWebview.getRefreshableView().reload();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && detailWebview.getRefreshableView().canGoBack()) {
			detailWebview.getRefreshableView().goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageView:
			finish();
			break;
		case R.id.detail_webview_like_imageView:
		case R.id.detail_webview_like_textView:
			// The like and unlike requests are sent only when AppUtils.remindUserLogin returns
			// true.
			if(AppUtils.remindUserLogin(FindDetailWebViewActivity.this)){
				if(isMyLike){
					dislikeThisArtic();
				}else{
					likeThisArtic();
				}
			}
			break;
		case R.id.detail_webview_comment_textView:
			Intent intent = new Intent(FindDetailWebViewActivity.this,FindCommentActivity.class);
			intent.putExtra("type", "3");
			// Passed as a String, the same form starActivityByType uses for type 3.
			intent.putExtra("strategy_id", ""+strategy_id);
			startActivity(intent);
			break;
		case R.id.detail_webview_share_textView:
			initSharePopupWindow();
			break;
		case R.id.error_imageView:
			// Reload callbacks arrive later on the main thread, after isError is cleared, so
			// onPageStarted hides the error image and progress above 3 shows the page again.
			detailWebview.getRefreshableView().reload();
			isError = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a DELETE to the dislike URL plus the id; only on success the icon resets, isMyLike
	 * clears and the shown count drops by one but not below zero, for example "3" becomes 2 and
	 * "0" stays 0. A failure changes nothing on screen.
	 */
	private void dislikeThisArtic(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.delete(Url.disklike_strategy+strategy_id, new DefaultAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_selector);
				int num = Integer.valueOf(detailWebviewLikeTextView.getText().toString());
				if(num <= 0){
					num = 0;
				}else{
					num--;
				}
				isMyLike = false;
				detailWebviewLikeTextView.setText(""+num);
				UIUtils.showToastSafe("已经从我的小料移除");
			}
		});
	}
	
	/**
	 * Posts a protobuf like request carrying strategy_id; only on success the icon switches to
	 * liked, isMyLike is set, and the shown count is parsed and raised by one, for example "7"
	 * becomes "8".
	 */
	private void likeThisArtic(){
		HttpUtils httpUtils = new HttpUtils();
		Api.CreateStrategyLikeRequest.Builder builder = Api.CreateStrategyLikeRequest.newBuilder();
		builder.setStrategyId(strategy_id);
		httpUtils.post(FindDetailWebViewActivity.this, Url.like_strategy, builder.build(), new DefaultAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_liked);
				detailWebviewLikeTextView.setText(""+(Integer.valueOf(detailWebviewLikeTextView.getText().toString())+1));
				isMyLike = true;
				UIUtils.showToastSafe("已经添加到我的小料");
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		detailWebview.getRefreshableView().reload();  
		getData();
	}
	
}
