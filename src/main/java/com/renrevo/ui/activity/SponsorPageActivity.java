/*
 * Shows a sponsorship activity's detail page in a WebView, with a title bar, a share button and a
 * give button whose image follows the activity's sponsors state. The activity bean comes from the
 * launching Intent. When it is absent, the bean is built from the query part of the Intent's data
 * string. refreshSponsor sends the detail request and passes the reply through
 * RefreshSponsorHandler to a RefreshSponsorListener; callers then store the new bean and call
 * refreshViews. In state 2 with a logged-in user, the give button posts to the server, and
 * goodHandler marks the bean, updates the image and opens an advert screen for result.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.SponsorActBean;
import com.renrevo.domain.jsonbean.SponsorGoodReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//赞助组活动详情页
public class SponsorPageActivity  extends Activity{
	
	/**
	 * Appended to the activity title to form the share text in setMoreOperationPopupWindowContent.
	 */
	private static final String SHARE_CONTENT_SUFFIX_STRING = "正在筹集赞助，请各路好友送出酱油相助！";
	
	private LinearLayout sponsorPageLinearLayout;
	private WebView sponsorPageWebView; 
	private TextView titleText;
	private ImageView errorImageView;
	private LinearLayout errorLinearLayout;
	private ImageView sponsorGivegoodButton;
	
	/**
	 * Set when the WebView reports a load error and cleared only by tapping the error layout;
	 * while it is true, onPageStarted leaves the error layout showing.
	 */
	private boolean isError = false;
	
	private MoreOperationPopupWindow moreOperationPopupWindow;
	/**
	 * Current activity state; replaced as a whole after each successful refresh, and changed in
	 * place by goodHandler after a give.
	 */
	private SponsorActBean mSponsorActBean;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_page_activity);
        
        Intent intent = getIntent();
        mSponsorActBean = (SponsorActBean) intent.getSerializableExtra("sponsorActBean");
        String data = intent.getDataString();
        
        // This branch relies on the Intent carrying a data string whose query holds the id first
        // and the sponsors state second.
        if(mSponsorActBean == null){
        	//如果不是从活动列表点击进入的，而是通过scheme或者通知直接进入的
        	mSponsorActBean = new SponsorActBean();
        	// Zero makes refreshViews show the not-yet-given image until the refresh below brings
        	// the real value.
        	mSponsorActBean.setIf_good(0);
        	//先设一个默认状态，然后进页面通过接口refreshSponsor刷新
        	mSponsorActBean.setSponsorsstate(2);
        	
        	// Everything after the last '?' is parsed; if there is no '?', lastIndexOf gives -1
        	// and the whole string is passed.
        	parseUrl(data.substring(data.lastIndexOf("?")+1));
        }
        
        sponsorPageLinearLayout = (LinearLayout) findViewById(R.id.sponsorPage_linearLayout);
		sponsorPageWebView = (WebView) findViewById(R.id.sponsorPage_webView);
		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		TextView shareButton = (TextView) findViewById(R.id.share_textView);
		titleText = (TextView) findViewById(R.id.title_textView);
		errorImageView = (ImageView) findViewById(R.id.error_imageView);
		errorLinearLayout = (LinearLayout) findViewById(R.id.error_linearLayout);
		sponsorGivegoodButton = (ImageView) findViewById(R.id.sponsorGivegood_imageView);
		
		// On the data-string path the bean has no title yet, so the title only appears once a
		// refresh succeeds.
		titleText.setText(mSponsorActBean.getTitle());
		moreOperationPopupWindow = new MoreOperationPopupWindow(this,LogEventPackage.SocialShareEvent.ContentType.SPONSOR_ACTIVITY,"SponsorPageCannotFindid");
        moreOperationPopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
               @Override
               public void onShare(int moreOperationCode) {

               }
        	   // The popup asks for fresh data before it runs an operation: the bean is refreshed
        	   // with a dialog, the share content is rebuilt from it, and then the requested
        	   // operation runs. On failure only a toast is shown and the operation is not run.
        	   @Override
        	   public void needData(final int moreOperationCode) {
                  refreshSponsor(mSponsorActBean.getId(), SponsorPageActivity.this, true, new RefreshSponsorListener() {
                	  @Override
                	  public void onSucceed(SponsorActBean sponsorActBean) {
                		  mSponsorActBean = sponsorActBean;
                		  refreshViews();
                		  setMoreOperationPopupWindowContent();
                          moreOperationPopupWindow.operate(moreOperationCode);
                      }
                	  
                	  @Override
                	  public void onFailed(String reason) {
                		  Toast.makeText(SponsorPageActivity.this, reason, Toast.LENGTH_SHORT).show();
                      }
                  }); 
               }
        }); 
        
        // Draws the button from the bean as it stands, before any network reply.
        refreshViews();
        
        setWebView();
		
		// Retry: clears the error flag first, so that onPageStarted for the reload hides the error
		// layout.
		errorLinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				isError = false;
				sponsorPageWebView.clearView();
				sponsorPageWebView.reload();
			}
		});
		
		// Share content is rebuilt from the current bean on every tap, so it reflects the latest
		// refresh.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreOperationPopupWindowContent();
				moreOperationPopupWindow.showAtLocation(sponsorPageLinearLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
 
        sponsorGivegoodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing in any state other than 2. A user who is not logged in is sent
				// to the login screen with request code 1; onActivityResult refreshes when that
				// screen returns result code 2.
				if(mSponsorActBean.getSponsorsstate() == 2){
					if (!User.getInstance().isLogin()) {
						Intent intent = new Intent(SponsorPageActivity.this,LoginIndexActivity.class);
						startActivityForResult(intent, 1);
					} else { 
						final List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
						params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
						params.add(new BasicNameValuePair("sponsorsactid", mSponsorActBean.getId()));
						WebUtils.AsynHttpConnectWithNonCancelableDialog(2, goodHandler, SponsorPageActivity.this, AppConfig.PUT_SPONSOR_ACT_LIST_GIVEJY, params, SponsorGoodReturnBean.class);
					}
				}
			}
		});
        
        // Silent first refresh. Failure is ignored, so the page keeps the defaults or the values
        // passed in.
        refreshSponsor(mSponsorActBean.getId(), SponsorPageActivity.this, false, new RefreshSponsorListener() {
			@Override
			public void onSucceed(SponsorActBean sponsorActBean) {
				mSponsorActBean = sponsorActBean;
				refreshViews();
				
			}
			@Override
			public void onFailed(String errorString) {
			}
		}); 
        
		PushAgent.getInstance(this).onAppStart();
	} 
	
	@SuppressLint("SetJavaScriptEnabled") 
	@SuppressWarnings("deprecation")
	private void setWebView(){
		StringBuffer param = new StringBuffer();
		param.append("?sponsorsactid=" + mSponsorActBean.getId());
		// On Wi-Fi the normal cache rules apply; otherwise cached content is used when present, to
		// avoid the network.
		if(CommonUtils.isWifiAvailable(this)){
			sponsorPageWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			sponsorPageWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
        sponsorPageWebView.loadUrl(AppConfig.GET_SPONSOR_PAGE_URL + param);
        sponsorPageWebView.getSettings().setSupportZoom(false);
        sponsorPageWebView.getSettings().setBuiltInZoomControls(false);
        
        sponsorPageWebView.setWebViewClient(new WebViewClient()
        {
			@Override 
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(!isError){
					errorLinearLayout.setVisibility(View.GONE);
					errorImageView.setImageDrawable(null);
				}
			};
            @Override
            public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode , String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    errorLinearLayout.setVisibility(View.VISIBLE);
					errorImageView.setImageResource(R.drawable.act_detail_error_bg);
					isError = true;
            }
        });
        // JavaScript is needed by goodHandler, which calls the page's jizan function through a
        // javascript: URL.
        sponsorPageWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	/**
	 * Maps the sponsors state to the give button. State 1 and state 3 show their own images. State
	 * 2 shows the status21 image when if_good is 0 and the status23 image otherwise. State 4 hides
	 * the button. Any other value leaves it unchanged. Nothing here makes the button visible
	 * again.
	 */
	private void refreshViews(){
		titleText.setText(mSponsorActBean.getTitle());
		switch(mSponsorActBean.getSponsorsstate()){
		case 1: 
			sponsorGivegoodButton.setBackgroundResource(R.drawable.sponsor_givejy_status1);
			break;
		case 2: 
			if(mSponsorActBean.getIf_good() == 0){
				sponsorGivegoodButton.setBackgroundResource(R.drawable.sponsor_givejy_status21);
			}else{
				sponsorGivegoodButton.setBackgroundResource(R.drawable.sponsor_givejy_status23);
			}
			break;
		case 3:
		    sponsorGivegoodButton.setBackgroundResource(R.drawable.sponsor_givejy_status3);
			break;
		case 4:
			sponsorGivegoodButton.setVisibility(View.GONE);
			break;
		}
	}
	
	//用做分享
	private void setMoreOperationPopupWindowContent(){
        String title = "";
        String content = "";
        String url = "";
        String pictureFroWechatContent = "";
        String pictureForOtherContent = "";
        
		// The shared link uses the shared-page URL with the activity id, not the URL loaded into
		// the WebView.
		url = AppConfig.GET_SPONSOR_PAGE_SHARED_URL + "?sponsorsactid=" + mSponsorActBean.getId();
		
	    title = mSponsorActBean.getTitle();
        content = title + SHARE_CONTENT_SUFFIX_STRING;
        pictureFroWechatContent = mSponsorActBean.getWechaticon();
        pictureForOtherContent = mSponsorActBean.getFigureurl();
			
        // The WeChat icon and the figure URL are passed separately, so different targets get
        // different pictures.
        moreOperationPopupWindow.setSocialShareContent(title, content, url, pictureFroWechatContent, pictureForOtherContent);
        moreOperationPopupWindow.notifyDataSetChanged();
	}
	
	/**
	 * Splits on '&' and keeps the text after the last '=' of the first two parts, so order
	 * matters. Example: "id=abc&sponsorsstate=2" gives id "abc" and state 2. A non-numeric state
	 * makes Integer.parseInt throw.
	 */
	private void parseUrl(String url){
		//url is "id=58cd4e85-c06a-4004-87b7-de1e5daf58c5&sponsorsstate=2"
		String[] key = url.split("&");
        mSponsorActBean.setId(key[0].substring(key[0].lastIndexOf("=") + 1));
        mSponsorActBean.setSponsorsstate(Integer.parseInt(key[1].substring(key[1].lastIndexOf("=") + 1)));
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an open share popup; only a second press finishes. Either way the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(moreOperationPopupWindow.isPopupWindowShowing()){
            	moreOperationPopupWindow.dismissPopupWindow();
            }else{
            	finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; the login and advert screens are both
		// started with request code 1. Result code 2 triggers a refresh with a dialog.
		switch(resultCode){
		case 2:
			refreshSponsor(mSponsorActBean.getId(), SponsorPageActivity.this, true, new RefreshSponsorListener() {
				@Override
				public void onSucceed(SponsorActBean sponsorActBean) {
					mSponsorActBean = sponsorActBean;
					refreshViews();
				}
				
				@Override
				public void onFailed(String reason) {
					Toast.makeText(SponsorPageActivity.this, reason, Toast.LENGTH_SHORT).show();
				}
			});
		    break;
		}
	} 
	
	@SuppressLint("HandlerLeak") 
	public Handler goodHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		if(msg.what == 200) {
    			SponsorGoodReturnBean resultBean = (SponsorGoodReturnBean) msg.obj;
    			if(resultBean.getError() != null){
    				// This one server error gets a fixed localized message; other errors are shown
    				// as sent.
    				if(resultBean.getError().equals("weixin user only")){
    					Toast.makeText(SponsorPageActivity.this, "只有微信用户才能送酱油", Toast.LENGTH_SHORT).show();
    				}else{
    					Toast.makeText(SponsorPageActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
    				}
    			}
    			else{
    				// States 0 and 3 both mark the bean as given and switch to the given image.
    				// Only state 0 also calls the page's jizan script.
    				if(resultBean.getState() == 0 || resultBean.getState() == 3){
        				mSponsorActBean.setIf_good(1);
        				sponsorGivegoodButton.setBackgroundResource(R.drawable.sponsor_givejy_status23);
        				if(resultBean.getState() == 0){
        					sponsorPageWebView.loadUrl("javascript:jizan()");
        				}
        			}
    				// Reached whenever the reply has no error, whatever its state. Figure type 0
    				// opens SponsorAdvert0Activity with msg0; every other value opens
    				// SponsorAdvert1Activity with msg1.
    				switch(resultBean.getAd().getAdfiguretype()){
    				case 0:
    					Intent intent0 = new Intent(SponsorPageActivity.this,SponsorAdvert0Activity.class);
    					intent0.putExtra("act", resultBean.getAd().getAct());
    					intent0.putExtra("msg0", resultBean.getAd().getMsg_0());
    					intent0.putExtra("adlinktype", resultBean.getAd().getAdlinktype());
    					intent0.putExtra("appfigureurl", resultBean.getAd().getAppfigureurl());
    					intent0.putExtra("applinkurl", resultBean.getAd().getApplinkurl());
    					startActivityForResult(intent0,1);
    					break;
    				default:
    					Intent intent1 = new Intent(SponsorPageActivity.this,SponsorAdvert1Activity.class);
    					intent1.putExtra("act", resultBean.getAd().getAct());
    					intent1.putExtra("msg1", resultBean.getAd().getMsg_1());
    					intent1.putExtra("adlinktype", resultBean.getAd().getAdlinktype());
    					intent1.putExtra("appfigureurl", resultBean.getAd().getAppfigureurl());
    					intent1.putExtra("applinkurl", resultBean.getAd().getApplinkurl());
    					startActivityForResult(intent1,1);
    					break;
    				}
    			}
			}else{
				Toast.makeText(SponsorPageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
    	}
    };
 	
	//刷新赞助组详情
	public static void refreshSponsor(String sponsorsactid, Activity activity,boolean showDialog, RefreshSponsorListener listener){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(User.getInstance().isLogin()){
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
        }
        params.add(new BasicNameValuePair("sponsorsactid",sponsorsactid));
        if(showDialog){
	        WebUtils.AsynHttpConnectWithDialog(0, new RefreshSponsorHandler(listener), activity, AppConfig.GET_SPONSOR_ACT_DETAIL, params, SponsorActBean.class);  
        }else{
	        WebUtils.AsynHttpConnect(0, new RefreshSponsorHandler(listener), AppConfig.GET_SPONSOR_ACT_DETAIL, params, SponsorActBean.class);  
        }
	}
	/**
	 * Static handler holding only the listener. A 200 reply whose bean carries an error goes to
	 * onFailed with that error. A 200 reply without an error goes to onSucceed. Any other reply
	 * passes obj as a String to onFailed.
	 */
	public static class RefreshSponsorHandler extends Handler{
   	    private RefreshSponsorListener mListener;
   	    
		public RefreshSponsorHandler(RefreshSponsorListener listener){
   	       mListener = listener;
   	    } 
		@Override
        public void handleMessage(Message msg) {
    		if(msg.what == 200) {
    			SponsorActBean resultBean = (SponsorActBean) msg.obj;
    			if(resultBean.getError() != null){
    				mListener.onFailed(resultBean.getError());
    			}else{
    				mListener.onSucceed(resultBean);
    			}
			}else{
				mListener.onFailed((String)msg.obj);
			}
    	}
    };  
    public interface RefreshSponsorListener{
    	public void onSucceed(SponsorActBean sponsorActBean);
    	public void onFailed(String reason);
    }
	 
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
    }
	
	@Override
	public void onPause(){
		super.onPause();
		// Closes open request dialogs so they do not outlive the visible page.
		DialogUtils.closeAllDialog();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
    }
	
	@Override
	public void finish(){
		// Every exit, including the return button and back key, reports result code 50 with the
		// launching Intent.
		setResult(50, getIntent()); 
		super.finish();
	}
	
}
