/*
 * Shows one topic's detail page: the topic id, and optionally a city tag, comes from either a VIEW
 * intent's URI or an intent extra. A protobuf request then fetches the topic, and the reply fills
 * the toolbar title, a header banner and a list of the topic's activities. The methods initEvent
 * and initData use the views that initFindViewById looks up, so those lookups must happen first.
 * initData calls getData(), which resolves the id, builds the share popup and list header, and
 * sends the first request. Pulling down sends the same request again, and the share menu item
 * fills the popup from the last parsed response before showing it.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.ui.adapter.TopicContentListListViewAdapter;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 专题详情页面
 */
public class TopicImageAndTextActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private ImageView headerImageVIew;
    private TextView headerIntroductionTextView;
    private LinearLayout bgLinearLayout;
    private PullToRefreshListView topicContentListView;
    private MoreOperationPopupWindow moreOperationPopupWindow;
    /**
     * Holds the last successfully parsed topic response. It stays null until the first load
     * succeeds, and sharing does nothing while it is null.
     */
    private Activities.ActivitySubjectResponse activitySubjectResponse;

    private String topicId;// 专题Id
    /**
     * Set only when the page is opened from a URI. Otherwise it stays null and the share link
     * falls back to the app-wide city setting.
     */
    private String cityEncoding;// 专题对应城市

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_topic_content_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bgLinearLayout = (LinearLayout) findViewById(R.id.bg_linearLayout);
        topicContentListView = (PullToRefreshListView) findViewById(R.id.topicContent_listView);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // 返回按钮的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topicContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list mode is PULL_FROM_START, so this branch runs on a pull-down. It stamps
                // the current date and time as the last-updated label before refetching.
                if (topicContentListView.isHeaderShown()) {
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Reuses the topicId field resolved in getData(), so every refresh asks for
                    // the same topic.
                    getData(topicId);
                }
            }
        });
        // 设置菜单item的点击事件
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 将菜单添加到toolbar里面
        toolbar.inflateMenu(R.menu.menu_topic_activity);
        // Runs after the menu is inflated. It reads the launching intent and starts the first
        // load.
        getData();
        // 统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
    }

    private void addHeader(PullToRefreshListView recommendTopicContentListView) {
        View view = View.inflate(this, R.layout.header_topic_view, null);
        headerImageVIew = (ImageView) view.findViewById(R.id.topic_header_imageView);
        // 定义显示活动Banner的宽和高
        int indexBannerWidth = UIUtils.getSreenWidth(mActivity);
        // Keeps the banner at a 360:200 ratio of the screen width. For example, a 1080 px wide
        // screen gives 1080 * 200.0 / 360 = 600 px high. The double literal keeps the division
        // exact until the cast truncates.
        int indexBannerHeight = (int) (indexBannerWidth * 200.0 / 360);
        headerImageVIew.setLayoutParams(new RelativeLayout.LayoutParams(indexBannerWidth, indexBannerHeight));

        headerIntroductionTextView = (TextView) view.findViewById(R.id.topic_introduction);
        // Added to the inner ListView, so the header scrolls together with the topic's activities.
        recommendTopicContentListView.getRefreshableView().addHeaderView(view);
    }

    private void setMoreOperationPopupWindowContentAndShow() {
        // Content is set before showing, so the popup carries data from the latest parsed
        // response.
        setMoreOperationPopupWindowContent();
        showMoreOperationPopupWindow();
    }

    private void setMoreOperationPopupWindowContent() {
        if (activitySubjectResponse != null) {
            // The deep link's citytag takes priority, and the app's current city setting is used
            // when that tag is null or empty.
            String TOPIC_WEB_URL = AppConfig.GET_SHARE_WECHAT_TOPIC_PAGE + "?id=" + topicId + "&name=" + activitySubjectResponse.getTitle() + "&version=1&citytag=";
            if (TextUtils.isEmpty(cityEncoding)) {
                TOPIC_WEB_URL += AppSetting.getCityEncoding();
            } else {
                TOPIC_WEB_URL += cityEncoding;
            }
         // 将分享所需的资源传入moreOperationPopupWindow
            moreOperationPopupWindow.setSocialShareContent(activitySubjectResponse.getTitle(), activitySubjectResponse.getDescription(), TOPIC_WEB_URL, "http://media.example/" + activitySubjectResponse.getShareKey(),
                    "http://media.example/" + activitySubjectResponse.getShareKey());
            moreOperationPopupWindow.notifyDataSetChanged();
        }
    }

    private void showMoreOperationPopupWindow() {
        // Anchors the popup at the bottom of the page's background layout with no offset.
        moreOperationPopupWindow.showAtLocation(bgLinearLayout, Gravity.BOTTOM, 0, 0);
    }

    private void getData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // For a VIEW intent, the id and city tag come from the URI query parameters "topicid" and
        // "citytag", and a VIEW intent without data leaves both null. Any other launch reads only
        // the "topicId" extra.
        if (Intent.ACTION_VIEW.equals(action)) {// 从网页跳转而来
            Uri uri = intent.getData();
            if (uri != null) {
                topicId = uri.getQueryParameter("topicid");// 专题id
                cityEncoding = uri.getQueryParameter("citytag");// 城市标识
            }
        } else {
            topicId = intent.getStringExtra("topicId");
        }

        // built once the topic's id is known, which its shares are counted under
        moreOperationPopupWindow = new MoreOperationPopupWindow(TopicImageAndTextActivity.this, LogEventPackage.SocialShareEvent.ContentType.TOPIC, topicId);
        // Both callbacks are empty, so share events from the popup trigger nothing further here.
        moreOperationPopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {
            @Override
            public void onShare(int point) {
            }

            @Override
            public void needData(int way) {
            }
        });

        topicContentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 添加头部
        addHeader(topicContentListView);
        // Shows the refreshing indicator for the first load. It is cleared by onRefreshComplete,
        // either in fillData after a parsed success or in mHandle202.
        topicContentListView.setRefreshing();
        getData(topicId);
    }

    private void getData(String topicId) {
        RequestParams requestParams = new RequestParams();
        try {
            // Integer.valueOf throws NumberFormatException on null as well as on non-numeric text,
            // such as "12a" or a URI without topicid. Both cases end at the toast below, and no
            // request is sent.
            requestParams.put("id", Integer.valueOf(topicId));//topicId类型为String，强制转换一下，后期可能为转换异常
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.TextToast("专题非法，请联系客服！");
            return;
        }
        // onStart opens a progress dialog, and either mSuccess or mHandle202 closes it.
        new HttpUtils().get(mActivity, Url.getSubjectDetail, requestParams, new XjyCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.showProgressDialog(mActivity, "正在获取数据");
            }

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // The page is filled before the dialog is closed.
                fillData(responseBody);
                DialogUtils.closeAllDialog();
            }

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                try {
                    Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse
                            .parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", resultOnlyResponse.getResult() + "");
                    // Result 4 shows the server's own error message and result 5 shows a fixed
                    // not-found text. Any other code shows nothing from this chain.
                    if (4 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                    } else if (5 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast("本专题不存在，请联系客服");
                    }
                    // Checked independently of the result code, so a non-empty extra is shown even
                    // after one of the toasts above.
                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                        ToastUtils.TextToast(resultOnlyResponse.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails, so this path always ends the refresh indicator and
                // the dialog.
                topicContentListView.onRefreshComplete();
                DialogUtils.closeAllDialog();
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData(byte[] bytes) {
        // A null body leaves the page and the previous response unchanged.
        if (bytes != null) {
            try {
                // Kept in the field so the share menu can use it later. If parsing throws, the
                // previous response stays.
                activitySubjectResponse = Activities.ActivitySubjectResponse.parseFrom(bytes);
                toolbar.setTitle(activitySubjectResponse.getTitle());
                ImageLoaderHelper.displayActPoster("http://media.example/" + activitySubjectResponse.getHeaderKey(), headerImageVIew);
                headerIntroductionTextView.setText(activitySubjectResponse.getTitle());

                // The refresh completes here only after a successful parse.
                topicContentListView.onRefreshComplete();
                // A new adapter is built on each successful load, so the list is replaced rather
                // than appended to.
                TopicContentListListViewAdapter topicAdapter = new TopicContentListListViewAdapter(TopicImageAndTextActivity.this, R.layout.item_topiccontent_listview, activitySubjectResponse.getActivitiesList());
                topicContentListView.setAdapter(topicAdapter);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
//友盟页面流量统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
//友盟页面流量统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Mirrors onResume, so each page start recorded for analytics has a matching end.
        MobclickAgent.onPause(this);
    }

    /**
     * The toolbar back arrow calls finish(), so that exit returns result code 66. No data Intent
     * is attached.
     */
    @Override
    public void finish() {
        // 将结果码传回去给上一个页面
        setResult(66);
        super.finish();
    }

    /**
     * 菜单item的点击事件
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_menu_item:
                setMoreOperationPopupWindowContentAndShow();
                break;
        }
        // Returns true for any item id, not just the share item, which marks every menu click as
        // handled.
        return true;
    }
}
