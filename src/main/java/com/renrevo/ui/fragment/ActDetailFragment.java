/*
 * Shows one activity's detail page in a WebView and turns some of the page's link clicks into
 * native actions. initData reads the bean from the fragment arguments, and setWebView builds the
 * page URL and wires up the listeners and clients. Share-scheme URLs and activity-detail links are
 * routed to ActDetailActivity, which must host this fragment. Visibility changes are reported as
 * paired resume and pause statistics events.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActDetailBean;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.view.dragtoplayout.AttachUtil;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.URlParseUtils;
import com.renrevo.utils.UmengStat;

import java.util.Map;

public class ActDetailFragment extends BaseFragment {
    private WebView actDetailWebView;
    private ActDetailBean actDetailBean;
    /**
     * Set when a resume event is reported, so that a pause is only sent after a matching resume.
     */
    private boolean hasStarted = false;
    private LinearLayout defaultLayout;
    private ImageView defaultImageView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            hasStarted = true;
            UmengStat.onFragResume(getActivity(), "ActDetailFragment");
        } else
        {
            // The pager may report the fragment as invisible before it was ever shown; this guard
            // stops an unpaired pause event.
            if (hasStarted)
            {
                hasStarted = false;
                UmengStat.onFragPause(getActivity(), "ActDetailFragment");
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_act_detail_fragment, container, false);
        return view;
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {
        actDetailWebView = (WebView) view.findViewById(R.id.act_detail_webview);
        defaultLayout = (LinearLayout) view.findViewById(R.id.default_layout);
        defaultImageView = (ImageView) view.findViewById(R.id.default_imageview);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Expects arguments holding "actDetailBean"; if the bean is null, setWebView attaches the
        // listeners but loads nothing.
        actDetailBean = (ActDetailBean) getArguments().get("actDetailBean");
        setWebView();
    }

    private void setWebView() {
        actDetailWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((ActDetailActivity)(getActivity())).onEvent(AttachUtil.isWebViewAttach(actDetailWebView));
                return false;
            }
        });
        actDetailWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Acts only on key-down, so one back press moves at most one page back in history.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (actDetailWebView.canGoBack()) {
                                actDetailWebView.goBack();
                                handled = true;
                            }
                            break;
                    }
                }

                // Stays false when there is no web history, so the activity handles back as usual.
                return handled;
            }
        });
        if (actDetailBean != null) {

            StringBuilder param = new StringBuilder();
            // For an id of 42, the query becomes "?actid=42&simplify=1".
            param.append("?actid=" + actDetailBean.getId());
            param.append("&simplify=1");

            //设置webview网络的缓存使用
            if (CommonUtils.isWifiAvailable(UIUtils.getContext())) {
                // On Wi-Fi, the cache follows normal HTTP rules; otherwise cached copies are used
                // first, even if stale, before the network.
                actDetailWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                actDetailWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            actDetailWebView.loadUrl(AppConfig.ACT_DETAIL_NEW_URL + param.toString());
            actDetailWebView.getSettings().setSupportZoom(false);//禁止缩放
            actDetailWebView.getSettings().setBuiltInZoomControls(false);//隐藏缩放控件

            actDetailWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new page load hides the error placeholder that an earlier failure may
                    // have shown.
                    defaultLayout.setVisibility(View.GONE);
                } 

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Shows the placeholder with the error image in place of the failed page.
                    defaultLayout.setVisibility(View.VISIBLE);
                    defaultImageView.setImageResource(R.drawable.act_detail_error_bg); 
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Defaults to true, meaning the WebView does not load the URL itself; only the
                    // fallback branches hand the URL back to the WebView.
                    boolean result = true;
                    if ("xjy://operate/share?type=weixin_goodfriend".equals(url)) {
                        ((ActDetailActivity) getActivity()).shareAct2WeixinGoodfriend();//分享到微信好友
                    } else if ("xjy://operate/share?type=weixin_friendcircle".equals(url)) {
                        ((ActDetailActivity) getActivity()).
                                shareAct2WeixinFriendcircle();//分享到微信朋友圈
                    } else {
                        // Links to the actinfo.html page open a new detail screen, with the
                        // activity id taken from the "id" query parameter.
                        if (url.startsWith("http://www.app.example/mobi/actinfo.html?") || url
                                .startsWith("https://www.app.example/mobi/actinfo.html?")) {
                            Map<String, String> map = URlParseUtils.pasrurl(url);
                            String actId = map.get("id");
                            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
                            intent.putExtra("actId", actId);
                            startActivity(intent);
                            UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "act_detail_url");
                        } else if (url
                                .startsWith("http://www.app.example/#act/") || url
                                .startsWith("https://www.app.example/#act/")) {
                            // Hash-style activity links are opened natively; when the id can't be
                            // extracted, the WebView loads the link as normal.
                            if (!openActDetailActivity(url)) {
                                //如果没有成功打开活动详情，执行web默认事件
                                result = super.shouldOverrideUrlLoading(view, url);
                            }
                        } else {
                            // The base WebViewClient returns false here, so any other URL loads
                            // inside the WebView.
                            result = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
 
                    return result;
                }
            });
            actDetailWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

            });
            // JavaScript is enabled only when a bean was given.
            actDetailWebView.getSettings().setJavaScriptEnabled(true);
        }

    }
    /**
     * web端带有#的url，打开该url指定的活动详情
     * @param url
     * @return true url合法，并且已打开该活动。false url不合法
     */
    private boolean openActDetailActivity(String url) {
        boolean result = false;
        // The URL needs exactly one "#act/" with text after it. For "…/#act/" the trailing empty
        // part is dropped by split, giving length 1; two markers give length 3. Both cases return
        // false.
        String[] array = url.split("#act/");
        if (array.length != 2) {
            LogUtils.e("url不合格" + url);
            return result;
        }
        String actId = null;
        // A query string takes precedence over a slash: "#act/123?from=x" yields "123". Because
        // lastIndexOf is used, "12?a?b" yields "12?a".
        if (array[1].contains("?")) {
            actId = array[1].substring(0, array[1].lastIndexOf("?"));
            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
            intent.putExtra("actId", actId);
            UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "act_detail_url");
            startActivity(intent);
            result = true;
        } else if (array[1].contains("/")) {
            // "#act/123/" yields "123".
            actId = array[1].substring(0, array[1].lastIndexOf("/"));
            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
            intent.putExtra("actId", actId);
            UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "act_detail_url");
            startActivity(intent);
            result = true;
        } else {
            // With no "?" or "/", the whole rest is the id, and this branch records no statistics
            // event.
            actId = array[1];
            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
            intent.putExtra("actId", actId);
            startActivity(intent);
            result = true;
        }
        return result;
    }

}
