/*
 * Shows one sponsorship activity: a WebView loads its detail page, the title bar shows its title,
 * and an image button shows its state and lets a logged-in user send a give request. The activity
 * bean comes from the intent extra or, when that is absent, is built from the query of the
 * intent's data URI. refreshSponsor then fetches fresh details asynchronously, and
 * RefreshSponsorHandler turns the reply into onSucceed or onFailed on a RefreshSponsorListener;
 * each success replaces mSponsorActBean and calls refreshViews. goodHandler handles the give
 * reply, updates the button and opens one of two advert screens, and a child result code of 2
 * triggers another refresh.
 */
package com.renrevo.activity;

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
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.SponsorActBean;
import com.renrevo.jsonbean.SponsorGoodReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MoreOperationPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SponsorPageActivity extends Activity {
    private ImageView errorImageView;
    private LinearLayout errorLinearLayout;
    private LinearLayout sponsorPageLinearLayout;
    private WebView sponsorPageWebView;
    private ImageView returnButton;
    private TextView shareButton;
    private TextView titleText;
    private ImageView sponsorGivegoodButton;

    private MoreOperationPopupWindow moreOperationPopupWindow;

    /**
     * Current activity data, replaced as a whole by each successful refresh and read by
     * refreshViews, setWebView, the share content and the give request; its sponsorsstate picks
     * the button image, and only state 2 accepts a give tap.
     */
    private SponsorActBean mSponsorActBean;
    /**
     * Set when the WebView reports a load error and cleared by tapping the error view; while it is
     * true, onPageStarted leaves the error view showing.
     */
    private boolean isError = false;

    /**
     * Appended to the activity title to form the share text in setMoreOperationPopupWindowContent.
     */
    private final static String SHARE_CONTENT_SUFFIX_STRING = "正在筹集赞助，请各路好友送出酱油相助！";

    /**
     * Posts the activity id to the activity-info endpoint, adding session and user id only when
     * logged in; the parsed SponsorActBean reaches listener through RefreshSponsorHandler. Being
     * public and static, it needs no instance of this screen; isShowDialog picks the variant that
     * shows a dialog bound to activity.
     */
    public static void refreshSponsor(String sponsorsactid, Activity activity,
            boolean isShowDialog, RefreshSponsorListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Anonymous users still get the details; only the session fields are left out.
        if (UserInfo.isLogin) {
            params.add(new BasicNameValuePair("sessionid",
                    UserInfo.userSessionId));
            params.add(new BasicNameValuePair("userid", UserInfo.userId));
        }
        params.add(new BasicNameValuePair("sponsorsactid", sponsorsactid));
        if (isShowDialog) {
            WebUtils.AsynHttpConnectWithDialog(0,
                    new RefreshSponsorHandler(listener),
                    activity,
                    "http://www.sponsor-app.example/foo/api/v1/"
                            + "sponsorsactivity/appgetactinfo/", params,
                    SponsorActBean.class);
        } else {
            WebUtils.AsynHttpConnect(0,
                    new RefreshSponsorHandler(listener),
                    "http://www.sponsor-app.example/foo/api/v1/"
                            + "sponsorsactivity/appgetactinfo/", params,
                    SponsorActBean.class);
        }
    }

    /**
     * Order matters here: the bean must be resolved before views are filled and the page URL is
     * built, and views must be bound before refreshViews, setWebView and the listeners use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sponsor_page_activity);
        Intent intent = getIntent();
        mSponsorActBean = (SponsorActBean) intent
                .getSerializableExtra("sponsorActBean");
        String data = intent.getDataString();
        // No bean in the extras means the screen was opened from a link: it starts as not given
        // (if_good 0) in state 2, then parseUrl reads id and state from the query. For example
        // data ending in "?a=17&b=3" passes "a=17&b=3", giving id "17" and state 3. The title
        // stays unset until the refresh below succeeds.
        if (mSponsorActBean == null) {
            mSponsorActBean = new SponsorActBean();
            mSponsorActBean.setIf_good(0);
            mSponsorActBean.setSponsorsstate(2);
            parseUrl(data.substring(data.lastIndexOf("?") + 1));
        }

        sponsorPageLinearLayout = (LinearLayout) findViewById(R.id.sponsorPage_linearLayout);
        sponsorPageWebView = (WebView) findViewById(R.id.sponsorPage_webView);
        returnButton = (ImageView) findViewById(R.id.return_imageView);
        shareButton = (TextView) findViewById(R.id.share_textView);
        titleText = (TextView) findViewById(R.id.title_textView);
        errorImageView = (ImageView) findViewById(R.id.error_imageView);
        errorLinearLayout = (LinearLayout) findViewById(R.id.error_linearLayout);
        sponsorGivegoodButton = (ImageView) findViewById(R.id.sponsorGivegood_imageView);
        titleText.setText(mSponsorActBean.getTitle());

        // The popup is built without the schedule entry; its share data is filled lazily through
        // the listener below.
        moreOperationPopupWindow = new MoreOperationPopupWindow(this,
                MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
        moreOperationPopupWindow
                .setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

                    @Override
                    public void onShare(int moreOperationCode) {
                    }

                    @Override
                    public void needData(final int moreOperationCode) {
                        refreshSponsor(mSponsorActBean.getId(),
                                SponsorPageActivity.this, true,
                                new RefreshSponsorListener() {

                                    @Override
                                    public void onSucceed(
                                            SponsorActBean sponsorActBean) {
                                        mSponsorActBean = sponsorActBean;
                                        refreshViews();
                                        setMoreOperationPopupWindowContent();
                                        moreOperationPopupWindow
                                                .operate(moreOperationCode);
                                    }

                                    @Override
                                    public void onFailed(String reason) {
                                        Toast.makeText(
                                                SponsorPageActivity.this,
                                                reason, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                    }

                });

        refreshViews();

        // setWebView reads the bean's id, so it must run after the bean is resolved above.
        setWebView();

        errorLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing isError before reloading lets onPageStarted hide the error view for the
                // retry.
                isError = false;
                sponsorPageWebView.clearView();
                sponsorPageWebView.reload();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share content is rebuilt from the current bean each time, so the title and link
                // match the latest refresh.
                setMoreOperationPopupWindowContent();
                moreOperationPopupWindow.showAtLocation(
                        sponsorPageLinearLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sponsorGivegoodButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps count only in state 2; other states do nothing. A logged-out user is sent
                // to ChooseLoginActivity with request code 1, and a result code of 2 from there
                // triggers a refresh in onActivityResult.
                if (mSponsorActBean.getSponsorsstate() == 2) {
                    if (!UserInfo.isLogin) {
                        Intent intent = new Intent(SponsorPageActivity.this,
                                ChooseLoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("sessionid",
                                UserInfo.userSessionId));
                        params.add(new BasicNameValuePair("userid",
                                UserInfo.userId));
                        params.add(new BasicNameValuePair("sponsorsactid",
                                mSponsorActBean.getId()));
                        // A non-cancelable dialog blocks the screen while the request runs; the
                        // reply reaches goodHandler as a SponsorGoodReturnBean.
                        WebUtils.AsynHttpConnectWithNonCancelableDialog(
                                2,
                                goodHandler,
                                SponsorPageActivity.this,
                                "http://www.sponsor-app.example/foo/api/v1/"
                                        + "sponsorsactivity/androidaddgood/",
                                params, SponsorGoodReturnBean.class);
                    }
                }
            }
        });

        // 每次进入页面刷新一下赞助活动详情信息
        refreshSponsor(mSponsorActBean.getId(), this, false,
                new RefreshSponsorListener() {

                    @Override
                    public void onSucceed(SponsorActBean sponsorActBean) {
                        mSponsorActBean = sponsorActBean;
                        refreshViews();
                    }

                    @Override
                    public void onFailed(String reason) {

                    }
                });

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Builds the page URL with the activity id as query. On Wi-Fi caching follows the normal HTTP
     * rules; otherwise a cached copy is used even if stale, and the network only when none exists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        StringBuffer param = new StringBuffer();
        param.append("?sponsorsactid=" + mSponsorActBean.getId());
        if (CommonUtils.isWifiAvailable(this)) {
            sponsorPageWebView.getSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT);
        } else {
            sponsorPageWebView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        sponsorPageWebView.loadUrl("http://www.sponsor-app.example/foo/api/v1/"
                        + "sponsorsactivity/actinfoappview/" + param);
        sponsorPageWebView.getSettings().setSupportZoom(false);
        sponsorPageWebView.getSettings().setBuiltInZoomControls(false);
        sponsorPageWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After an error the overlay stays up on later page starts until the user retries.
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
                // Shows the error overlay, whose click listener clears isError and reloads.
                errorLinearLayout.setVisibility(View.VISIBLE);
                errorImageView.setImageResource(R.drawable.act_detail_error_bg);
                isError = true;
            }

        });
        // JavaScript is needed for the javascript:jizan() call that goodHandler loads after a
        // give.
        sponsorPageWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Maps sponsorsstate to the button: states 1 and 3 use fixed images, state 2 picks by if_good
     * (0 shows the give image, anything else the given image), state 4 hides the button, and other
     * values leave it unchanged. Nothing in this class makes the button visible again after state
     * 4.
     */
    private void refreshViews() {
        titleText.setText(mSponsorActBean.getTitle());
        switch (mSponsorActBean.getSponsorsstate()) {
        case 1:
            sponsorGivegoodButton
                    .setBackgroundResource(R.drawable.sponsor_givejy_status1);
            break;
        case 2:
            if (mSponsorActBean.getIf_good() == 0)
                sponsorGivegoodButton
                        .setBackgroundResource(R.drawable.sponsor_givejy_status21);
            else
                sponsorGivegoodButton
                        .setBackgroundResource(R.drawable.sponsor_givejy_status23);
            break;
        case 3:
            sponsorGivegoodButton
                    .setBackgroundResource(R.drawable.sponsor_givejy_status3);
            break;
        case 4:
            sponsorGivegoodButton.setVisibility(View.GONE);
        default:
            break;
        }
    }

    /**
     * The share link points to the shareable view of the same activity id, and the text is title
     * plus suffix; notifyDataSetChanged makes the popup pick up the new values.
     */
    private void setMoreOperationPopupWindowContent() {
        String shareUrl = "http://www.sponsor-app.example/foo/api/v1/"
                + "sponsorsactivity/wechatactinfoview/?"
                + "sponsorsactid=" + mSponsorActBean.getId();
        moreOperationPopupWindow.setSocialShareContent(
                mSponsorActBean.getTitle(),
                mSponsorActBean.getTitle() + SHARE_CONTENT_SUFFIX_STRING,
                shareUrl, mSponsorActBean.getWechaticon(),
                mSponsorActBean.getFigureurl());
        moreOperationPopupWindow.notifyDataSetChanged();
    }

    /**
     * Being a static nested class, it holds only the listener, not the activity. A message whose
     * what is 200 carries a parsed SponsorActBean, and a non-null error field in it still counts
     * as failure; any other what carries an error string in obj.
     */
    public static class RefreshSponsorHandler extends Handler {
        private RefreshSponsorListener mListener;

        public RefreshSponsorHandler(RefreshSponsorListener listener) {
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpStatus.SC_OK) {
                SponsorActBean resultBean = (SponsorActBean) msg.obj;
                if (resultBean.getError() != null) {
                    mListener.onFailed(resultBean.getError());
                } else {
                    mListener.onSucceed(resultBean);
                }
            } else {
                mListener.onFailed((String) msg.obj);
            }
        }
    }

    /**
     * An instance handler, because it updates this screen's views and bean and starts the advert
     * screens.
     */
    @SuppressLint("HandlerLeak")
    public Handler goodHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpStatus.SC_OK) {
                SponsorGoodReturnBean resultBean = (SponsorGoodReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    // One specific server error gets a fixed localized message; any other error
                    // text is shown as received.
                    if (resultBean.getError().equals("weixin user only")) {
                        Toast.makeText(SponsorPageActivity.this, "只有微信用户才能送酱油",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SponsorPageActivity.this,
                                resultBean.getError(), Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // States 0 and 3 both mark the activity given locally and switch the image
                    // without a refresh; only state 0 also calls the page's jizan() script.
                    if (resultBean.getState() == 0
                            || resultBean.getState() == 3) {
                        mSponsorActBean.setIf_good(1);
                        sponsorGivegoodButton
                                .setBackgroundResource(R.drawable.sponsor_givejy_status23);
                        if(resultBean.getState() == 0){
                            sponsorPageWebView.loadUrl("javascript:jizan()");
                        }
                            
                    }
                    // Whatever the state, an advert follows: adfiguretype 0 opens
                    // SponsorAdvert0Activity with act and msg0, any other value opens
                    // SponsorAdvert1Activity with msg1. Both use request code 1, so their result
                    // codes reach onActivityResult.
                    if (resultBean.getAd().getAdfiguretype() == 0) {
                        Intent intent = new Intent(SponsorPageActivity.this,
                                SponsorAdvert0Activity.class);
                        intent.putExtra("act", resultBean.getAd().getAct());
                        intent.putExtra("msg0", resultBean.getAd().getMsg_0());
                        intent.putExtra("adlinktype", resultBean.getAd()
                                .getAdlinktype());
                        intent.putExtra("appfigureurl", resultBean.getAd()
                                .getAppfigureurl());
                        intent.putExtra("applinkurl", resultBean.getAd()
                                .getApplinkurl());
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(SponsorPageActivity.this,
                                SponsorAdvert1Activity.class);
                        intent.putExtra("msg1", resultBean.getAd().getMsg_1());
                        intent.putExtra("adlinktype", resultBean.getAd()
                                .getAdlinktype());
                        intent.putExtra("appfigureurl", resultBean.getAd()
                                .getAppfigureurl());
                        intent.putExtra("applinkurl", resultBean.getAd()
                                .getApplinkurl());
                        startActivityForResult(intent, 1);
                    }
                }
            } else {
                // A non-200 message carries the error text in obj.
                Toast.makeText(SponsorPageActivity.this, (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Callback pair used by refreshSponsor; exactly one method is called per reply, on the
     * handler's thread.
     */
    public interface RefreshSponsorListener {
        public void onSucceed(SponsorActBean sponsorActBean);

        public void onFailed(String reason);
    }

    /**
     * Expects at least two parts split on "&"; the text after the last "=" in the first becomes
     * the id and in the second is parsed as the state, so key names are ignored. Fewer parts or a
     * non-numeric state throw.
     */
    private void parseUrl(String url) {
        String[] key = url.split("&");
        mSponsorActBean.setId(key[0].substring(key[0].lastIndexOf("=") + 1));
        mSponsorActBean.setSponsorsstate(Integer.parseInt(key[1]
                .substring(key[1].lastIndexOf("=") + 1)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first closes an open popup, otherwise finishes; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moreOperationPopupWindow.isPopupWindowShowing()) {
                moreOperationPopupWindow.dismissPopupWindow();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: a result of 2 from any screen started for result here
        // (login or advert) refetches the details with a dialog.
        switch (resultCode) {
        case 2:
            refreshSponsor(mSponsorActBean.getId(), this, true,
                    new RefreshSponsorListener() {

                        @Override
                        public void onSucceed(SponsorActBean sponsorActBean) {
                            mSponsorActBean = sponsorActBean;
                            refreshViews();
                        }

                        @Override
                        public void onFailed(String reason) {
                            Toast.makeText(SponsorPageActivity.this,
                                    reason, Toast.LENGTH_SHORT).show();
                        }

                    });

            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Every close, through back, the return button or the system, reports result code 50 with
        // the launching intent to the caller.
        setResult(50, getIntent());
        super.finish();
    }
}
