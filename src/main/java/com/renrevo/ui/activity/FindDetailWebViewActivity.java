/*
 * Shows a content detail page in a pull-to-refresh WebView, with native like, comment and share
 * controls around it. initData resolves the item id from either a VIEW intent's query parameter or
 * the extras, configures and loads the WebView, then calls getData. getData fires two independent
 * GETs: one supplies share text, the other like and comment counts and the liked state. Taps on
 * links inside the page are intercepted and handed to starActivityByType, which turns each URL
 * into a share action, another screen or a reload. The isError flag links the WebView callbacks
 * and the error image, so a failed load stays hidden until the user taps to retry.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.proto.Others;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.URlParseUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 内容：游趣详情
 */
public class FindDetailWebViewActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
    /**
     * Item id, set once in initData and reused for every request, the share URL and the comment
     * screen. It stays 0 when a VIEW intent carries no data.
     */
    private int strategy_id;
    /**
     * Extra key for the item id; this screen also uses it when it opens another instance of itself
     * for type 4 links.
     */
    public static final String ITEM_ID = "strategy_id";
    private TextView detailWebviewShareTextView;
    private TextView detailWebviewCommentTextView;
    private TextView detailWebviewLikeTextView;
    private PullToRefreshWebView detailWebview;
    private ImageView returnImageView;
    /**
     * Extra key for the comment count shown before the detail request returns.
     */
    public static final String ITEM_COMMENT_COUNT = "item_comment_count";
    private ImageView detailWebviewLikeImageView;
    /**
     * Mirrors the server's liked state. onClick uses it to choose between the like and unlike
     * requests, and it changes only when one of them succeeds.
     */
    private boolean isMyLike;
    private MoreOperationPopupWindow sharePopupWindow;
    /**
     * Built locally in initData and replaced only by the share-data response, and only when that
     * response has all four share fields non-empty.
     */
    private String shareUrl;
    private String shareDescription;
    private  String shareTitle;
    private RelativeLayout detail_webview_ll;
    private String shareCoverUrl;
    private ImageView errorImageView;
    /**
     * Set by onReceivedError and cleared only by tapping the error image. While it is true,
     * progress updates don't make the WebView visible and onPageStarted leaves the error image
     * showing.
     */
    private boolean isError = false;
    private ProgressBar webloadProgressBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only sets the layout; the view lookups happen in initFindViewById.
        setContentView(R.layout.layout_detailwebview_activity);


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

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        detailWebviewShareTextView.setOnClickListener(this);
        detailWebviewCommentTextView.setOnClickListener(this);
        detailWebviewLikeTextView.setOnClickListener(this);
        detailWebviewLikeImageView.setOnClickListener(this);
        detailWebview.setOnRefreshListener(this);
        returnImageView.setOnClickListener(this);
        errorImageView.setOnClickListener(this);
    }
    /**
     * On a first call with a null window it builds one; otherwise it calls showShareWindow on the
     * existing one. Either way it then attaches an empty listener, pushes the current share fields
     * (so data that arrived after construction is used) and shows the window at the bottom of the
     * root layout.
     */
    private void initSharePopupWindow() {
        
        if(sharePopupWindow == null){
            sharePopupWindow = new MoreOperationPopupWindow(this,LogEventPackage.SocialShareEvent.ContentType.YOUQU_XIAOLIAO, strategy_id);
        }else{
            sharePopupWindow.showShareWindow();
        }
        sharePopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
            
                @Override
                public void onShare(int moreOperationCode) {
                }
            
            @Override
            public void needData(int moreOperationCode) {
            }
        });
        sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
        sharePopupWindow.showAtLocation(detail_webview_ll, Gravity.BOTTOM, 0, 0);
        
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A VIEW intent means the screen was opened from a link; any other action is treated as an
        // in-app launch with extras.
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // A missing or non-numeric xiaoliaoid makes Integer.valueOf throw
                // NumberFormatException, so the activity closes before anything loads. For
                // example, ?xiaoliaoid=abc finishes the screen and ?xiaoliaoid=12 sets the id to
                // 12.
                String id = uri.getQueryParameter("xiaoliaoid");
                try {
                    strategy_id = Integer.valueOf(id);
                } catch (NumberFormatException e) {
                    finish();
                    return;
                }
            }
        } else {
            Bundle extras = getIntent().getExtras();
            // The extras path shows the passed comment count at once, and the share fields start
            // from the caller's values until a network reply overwrites them.
            strategy_id = extras.getInt(ITEM_ID);
            detailWebviewCommentTextView.setText(""+extras.getInt(ITEM_COMMENT_COUNT));
            //从本地来的数据，直接填充shareTitle、shareDescription
            shareTitle = extras.getString("shareTitle");
            shareDescription = extras.getString("shareDescription");
            shareCoverUrl = extras.getString("shareCoverUrl");
            
            
        }
        //初始化shareUrl
        shareUrl = Url.getFindDetailShareUrl(strategy_id+"", AppSetting.getCityNewEncoding());
        // initWebView must run before loadUrl so the cache mode and both clients apply to the
        // first load.
        RefreshUtils.setRefreshFont(detailWebview);
        initWebView(detailWebview.getRefreshableView());
        // Only a pull from the top is allowed, and it triggers onRefresh.
        detailWebview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        detailWebview.getRefreshableView().loadUrl(Url.getFindDetailUrl(strategy_id+"", AppSetting.getCityNewEncoding()+""));
        // Replaces any earlier window so that initSharePopupWindow and starActivityByType find one
        // ready. Its share content is set later, when data arrives or right before it is used.
        sharePopupWindow = new MoreOperationPopupWindow(this, false, LogEventPackage.SocialShareEvent.ContentType.YOUQU_XIAOLIAO, strategy_id);
       
        // Starts both network requests after the page load has begun.
        getData();
        
    }
    /***
     *获取分享文案
     */
    private void getShareDate() {
        // Asks for share text. A body that fails to parse is printed and dropped, and the failure
        // callback does nothing, so the earlier share values stay.
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", strategy_id+"");
        requestParams.add("region_id", AppSetting.getCityEncoding());
        new HttpUtils().get(this, 
                Url.getYouQueAndXiaoLiaoShareData(strategy_id, AppSetting.getCityEncoding()), 
                requestParams, 
                new DefaultAsyncHttpResponseHandler(1) {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                try {
                    Others.ShareResponse shareData = Others.ShareResponse.parseFrom(responseBody);
                    // All four fields must be non-empty; a reply with, say, an empty image keeps
                    // every earlier value rather than mixing old and new fields.
                    if(!TextUtils.isEmpty(shareData.getTitle())
                            &&!TextUtils.isEmpty(shareData.getDescription())
                            &&!TextUtils.isEmpty(shareData.getUrl())
                            &&!TextUtils.isEmpty(shareData.getImage())
                            ){
                        shareTitle = shareData.getTitle();
                        shareDescription = shareData.getDescription();
                        shareUrl = shareData.getUrl();
                        shareCoverUrl = shareData.getImage();
                        // Pushes the new text into the existing window so later share actions use
                        // it without rebuilding.
                        if(sharePopupWindow != null){
                            sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
                        }
                    }
                } catch (InvalidProtocolBufferException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void mFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
            }
            
        });
    }
    /**
     * Called from initData and onRefresh. It starts the share-data request, then the detail
     * request, whose success goes through parseData to fillData.
     */
    private void getData() {
        getShareDate();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params =new RequestParams();
        params.add("strategy_id",strategy_id+"");
        params.add("region_id", AppSetting.getCityEncoding());
        httpUtils.get(Url.getFindDetail, 
                params, 
                new DefaultAsyncHttpResponseHandler() {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                parseData(responseBody);
                
            }

            @Override
            public void mFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // Only the failure path stops the refresh indicator here; on success it stops when
                // the WebView reports 100 percent progress.
                detailWebview.onRefreshComplete();
            }
            
        });
    }
    /**
     * 解析字节
     * @param responseBody
     */
    private void parseData(byte[] responseBody) {
        try {
           // A malformed body is printed and dropped, which leaves the counts, icon and share
           // fields unchanged.
           Api.StrategyDetailResponse strategyDetailResponse = Api.StrategyDetailResponse.parseFrom(responseBody);
           fillData(strategyDetailResponse);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
    /**
     * Overwrites the title, description and cover even if the share-data reply already set them,
     * so the final values depend on which reply arrives last. shareUrl is not touched here.
     */
    private void fillData(Api.StrategyDetailResponse strategyDetailResponse) {
        detailWebviewLikeTextView.setText(""+strategyDetailResponse.getLikeCount());
        detailWebviewCommentTextView.setText(""+strategyDetailResponse.getReplyCount());
        
        shareTitle = strategyDetailResponse.getTitle();
        shareDescription = strategyDetailResponse.getDescription();
        isMyLike = strategyDetailResponse.getIsMyLike();
        shareCoverUrl = strategyDetailResponse.getCoverUrl();
        
        
        // Chooses the icon from the server's liked state so it matches what the next tap will do.
        if(isMyLike){
            detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_liked);
        }else{
            detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_selector);
        }
        
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView mWebView) {
        // On Wi-Fi pages load normally. Otherwise a cached copy is used whenever one exists, even
        // if stale, and the network is used only when none does.
        if (CommonUtils.isWifiAvailable(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Example: progress 50 shows the bar at 50. Progress 100 hides the bar and ends the
            // pull refresh, and progress 0 also hides it.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                //Loading页面仅显示1-99，展示100没有意义
                if (progress > 0 && progress < 100) {
                    webloadProgressBar.setVisibility(View.VISIBLE);
                    webloadProgressBar.setProgress(progress);
                }else {
                    //其余情况隐藏进度条，用INVISIBLE而不是GONE
                    webloadProgressBar.setVisibility(View.INVISIBLE);
                }
                if (progress >= 100) {
                    detailWebview.onRefreshComplete();
                }
                //未出错且进度超过3时才展示页面
                if (!isError && progress > 3) {
                    // This is the only place that makes the WebView visible again after
                    // onReceivedError hid it, so after a retry the page appears only once isError
                    // has been cleared.
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Every navigation from the page is intercepted. Returning true stops the WebView
               // from loading the URL itself, which includes ordinary links that
               // starActivityByType passes to the system.
               starActivityByType(URlParseUtils.pasrurl(url),url);
               return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After an error the retry image stays visible even while the retry page starts
                // loading.
                if (!isError) {
                    errorImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // Hides the page and shows the retry image; the flag keeps later progress
                // callbacks from showing the page again.
                mWebView.setVisibility(View.GONE);
                errorImageView.setVisibility(View.VISIBLE);
                isError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
        });
    }

   
    /**
     * The checks run in order: first the two exact share URLs, then a missing or empty type opens
     * the URL through an external VIEW intent, then type values 1 to 4, and any other type reloads
     * the page. For example, a map with type "3" and strategy_id "7" opens the all-comments screen
     * for "7".
     */
    private void starActivityByType(Map<String, String> urlmap,String url) {
        if("xjy://operate/share?type=weixin_goodfriend".equals(url)){
            //微信好友
            sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
            // Share content is pushed right before operate so it uses the latest fields, whichever
            // reply set them.
            sharePopupWindow.operate(0);
        }else if("xjy://operate/share?type=weixin_friendcircle".equals(url)){
            //微信朋友圈
            sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
            sharePopupWindow.operate(1);
        }else if(TextUtils.isEmpty(urlmap.get("type"))){
            Intent intent = new Intent();        
            intent.setAction("android.intent.action.VIEW");    
            Uri content_url = Uri.parse(url);   
            intent.setData(content_url);  
            startActivity(intent);
            
        }else if(urlmap.get("type").equals("1")){
            //type为1跳转到其他用户 identity 1跳到机构用户 其他跳转到普通用户  user_info_id
                Intent intent;
                // Identity "1" opens the organization page with orgId; any other value, including
                // an absent one, opens the person page with personId.
                if("1".equals(urlmap.get("identity"))){//传入  orgId
                    intent = new Intent(FindDetailWebViewActivity.this, OrgPageActivity.class);
                    intent.putExtra("orgId", urlmap.get("user_info_id"));
                    
                }else{//单用户   可传入   personId
                    intent = new Intent(FindDetailWebViewActivity.this, PersonPageActivity.class);
                    intent.putExtra("personId", urlmap.get("user_info_id"));
                }
                startActivity(intent);
            
        }else if(urlmap.get("type").equals("2")){
            //type为2查看单条评论  strategy_id ， reply_id
            Intent intent = new Intent(FindDetailWebViewActivity.this, FindCommentActivity.class);
            intent.putExtra("type", urlmap.get("type"));
            intent.putExtra("reply_id", urlmap.get("reply_id"));
            intent.putExtra("strategy_id", urlmap.get("strategy_id"));
            startActivity(intent);
            
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO_COMMENT, "/webview/oneComment");
        }else if(urlmap.get("type").equals("3")){
            //type为3查看所有评论 strategy_id
            Intent intent = new Intent(FindDetailWebViewActivity.this, FindCommentActivity.class);
            intent.putExtra("type", urlmap.get("type"));
            intent.putExtra("strategy_id", urlmap.get("strategy_id"));
            startActivity(intent);
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO_COMMENT, "/webview/allComment");
        }else if(urlmap.get("type").equals("4")){
            //type为4跳到单天详情 strategy_id
            Intent intent = new Intent(FindDetailWebViewActivity.this, FindDetailWebViewActivity.class);
            // Opens a new instance of this screen for another item. strategy_id has to be numeric
            // here because it goes through Integer.valueOf.
            intent.putExtra(ITEM_ID, Integer.valueOf(urlmap.get("strategy_id")));
            startActivity(intent);
            UmengStat.onMapEvent(this, "goto_xiaoliao_from", "from", "youqu_xiaoliao_webiview");
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO);
        }else{
            //其他当前页面刷新
            detailWebview.getRefreshableView().reload();
        }
       
    }
    /**
     * Back steps through the WebView's own history first. Only when there is nothing to go back to
     * does it fall through to the default handling, which closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && detailWebview.getRefreshableView().canGoBack()) {
            detailWebview.getRefreshableView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.error_imageView://刷新
            // Clearing isError after reload lets the next progress update past 3 show the page
            // again.
            detailWebview.getRefreshableView().reload();
            isError = false;
            break;
        case R.id.return_imageView:
            finish();
            break;
        case R.id.detail_webview_like_imageView:
        case R.id.detail_webview_like_textView:
          //添加到我的小料or移除我的小料
            if(AppUtils.remindUserLogin(this)){
                // When remindUserLogin returns false, no request is sent. The choice follows
                // isMyLike, which changes only on a successful response.
                if(isMyLike){
                    dislikeThisArtic();
                }else{
                    likeThisArtic();
                }
            }
            
            break;
        case R.id.detail_webview_comment_textView:
            Intent intent = new Intent(this, FindCommentActivity.class);
            // Type "3" and a string id match the values the page itself sends for its all-comments
            // link.
            intent.putExtra("type", "3");
            intent.putExtra("strategy_id", strategy_id+"");
            startActivity(intent);
            
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO_COMMENT, "/nativeButton");
            
            break;
        case R.id.detail_webview_share_textView:
            initSharePopupWindow();
            break;

        default:
            break;
        }
    }
    /**
     * 取消赞这篇文章
     */
    private void dislikeThisArtic() {
        // Sends a DELETE with the id appended to the path. On success the count in the label is
        // parsed and lowered but floored at 0, so 5 becomes 4 and 0 stays 0.
        HttpUtils httpUtils  = new HttpUtils();
        String url = Url.disklike_strategy + strategy_id +"";
        httpUtils.delete(url,new DefaultAsyncHttpResponseHandler() {

            @Override
            public void mSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_selector);
                int i = Integer.valueOf(detailWebviewLikeTextView.getText().toString());
                if(i <= 0){
                    i = 0;
                }else{
                    --i;
                }
                isMyLike = false;
                detailWebviewLikeTextView.setText(""+i);
                UIUtils.showToastSafe("已经从我的小料移除");
            }
        });
        
    }
    /**
     * 点赞这篇文章
     */
    private void likeThisArtic() {
        // Posts a protobuf request carrying only the id. On success the label count is parsed and
        // raised by one, for example 4 becomes 5, and the icon switches to the liked drawable.
        HttpUtils httpUtils = new HttpUtils();
        Api.CreateStrategyLikeRequest.Builder builder = Api.CreateStrategyLikeRequest.newBuilder();
        builder.setStrategyId(strategy_id);
        httpUtils.post(this, 
                Url.like_strategy, 
                builder.build(),
                new DefaultAsyncHttpResponseHandler() {
            
            @Override
            public void mSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                detailWebviewLikeImageView.setImageResource(R.drawable.like_finddetailwebview_imageview_liked);
                int i = Integer.valueOf(detailWebviewLikeTextView.getText().toString());
                detailWebviewLikeTextView.setText(""+(++i));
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
    @Override
    public void finish() {
        super.finish();
        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, LogEventPackage.NavigationEvent.Page.UNKNOWN);
        
    }
}
