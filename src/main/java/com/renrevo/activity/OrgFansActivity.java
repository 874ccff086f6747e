/*
 * Shows an organization's fans in a pull-to-refresh list, loaded from a web endpoint fifteen
 * entries at a time. onCreate fills the two header counts and wires the listeners. A pull-down
 * runs a full reload, and reaching the last row loads the next page after the last shown user id.
 * Both requests go through WebUtils.AsynHttpConnect and reply as Messages to one of two Handlers,
 * which either replace or append the adapter data. The shared fields hasMoreOrg and onLoadMore
 * decide whether another page is requested and which footer sits under the list.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.adapter.OrgFansListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.OrgFansListReturnBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 社团粉丝列表
 */
@SuppressLint("HandlerLeak")
public class OrgFansActivity extends Activity {

    private ImageView returnButton;
    private OrgFansListViewAdapter adapter;
    private View footerView;
    private View notMoreFooterView;// “已经是最后555条啦”-footerView

    /**
     * Page size sent as limit; a reply holding fewer items than this is taken as the last page.
     */
    private static final int LIMIT = 15;

    private TextView orgNewFansCounTextView; // 新粉丝
    private TextView orgFansTotalCountTextView;// 社团总粉丝数
    private PullToRefreshListView orgFansListView;
    private ListView fansListView;

    /**
     * Counts only successful refreshes. The automatic load in onCreate is the first, so a value
     * above 1 means the user pulled again.
     */
    private int loadTime = 0; // 刷新成功的次数
    /**
     * Starts true so the first paged load is allowed; only a refresh reply can set it back to
     * true.
     */
    private boolean hasMoreOrg = true; // 是否还有更多粉丝
    /**
     * Set before a paged request is sent and cleared by its handler, so scrolling cannot queue a
     * second request for the same page.
     */
    private boolean onLoadMore = false; // 是否正在加载更多

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_org_fans_activity);
        super.onCreate(savedInstanceState);

        footerView = getLayoutInflater()
                .inflate(R.layout.item_listview_footer_view, null);
        notMoreFooterView = getLayoutInflater().inflate(
                R.layout.item_has_not_more_footer_view, null);
        returnButton = (ImageView) findViewById(R.id.return_imageView);

        orgFansListView = (PullToRefreshListView) findViewById(R.id.orgFansList_listView);
        orgNewFansCounTextView = (TextView) findViewById(R.id.orgNewFansCount_textView);
        orgFansTotalCountTextView = (TextView) findViewById(R.id.orgFansTotalCount_textView);
        Intent intent = getIntent();
        // The new-fan count comes only from the Intent extra and defaults to 0 when absent.
        orgNewFansCounTextView
                .setText(intent.getIntExtra("newFansCount", 0) + "");
        // The total is read once from UserInfo.orgUniqueInfo; later list replies never update it.
        orgFansTotalCountTextView.setText(UserInfo.orgUniqueInfo.subscribe_user_count + "");

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 下拉刷新
        orgFansListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Only a pull that shows the header reloads; the header label is first
                        // stamped with the current date and time in abbreviated form.
                        if (orgFansListView.isHeaderShown()) {
                            String label = DateUtils.formatDateTime(
                                    getApplicationContext(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            getData();
                        }
                    }
                });

        /* 上拉加载更多 */
        orgFansListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // An empty adapter is skipped because there is no last row to page after.
                        // When no pages remain, the flag is reset at once so it does not stay
                        // stuck.
                        if (onLoadMore == false && adapter.getCount() != 0) {
                            onLoadMore = true;
                            if (hasMoreOrg) {

                                // The cursor is the user id of the last row. For example, with 15
                                // rows shown, row 14's id is sent as subuserid.
                                getData(adapter.getItem(adapter.getCount() - 1)
                                        .getUserid());
                            } else {
                                onLoadMore = false;
                            }
                        }
                    }
                });

        // Pulling works only from the top; paging is driven by the last-item listener instead.
        orgFansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new OrgFansListViewAdapter(this);
        fansListView = orgFansListView.getRefreshableView();
        fansListView.setAdapter(adapter);

        // The first load takes the refresh path, so it counts toward loadTime.
        getData();
    }

    private void getData() {
        getData(null);
    }

    /**
     * A null subuserid means a full reload and routes the reply to the refresh handler. A non-null
     * one is the paging cursor, and its reply goes to the more handler. Session and user ids are
     * sent only while logged in.
     */
    public void getData(String subuserid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (subuserid != null) {
            params.add(new BasicNameValuePair("subuserid", subuserid));
        }
        params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
        params.add(new BasicNameValuePair("orgid", UserInfo.userInfoId));

        if (UserInfo.isLogin) {
            params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
            params.add(new BasicNameValuePair("userid", UserInfo.userId));
        }

        // 刷新
        if (subuserid == null) {

            // 拉动刷新动画
            orgFansListView.setRefreshing();
            // Before a reload, any end-of-list footer is removed, since the new first page may
            // show that more fans exist.
            if (!hasMoreOrg) {
                if (fansListView.getFooterViewsCount() == 2)
                    fansListView.removeFooterView(notMoreFooterView);
            }

            WebUtils.AsynHttpConnect(
                            0, orgFansListRefreshHandler,
                            "http://api.service.example/foo/api/v1/organizer/subscribeuser/",
                            params, OrgFansListReturnBean.class);
        } else {
            WebUtils.AsynHttpConnect(
                            0, orgFansListMoreHandler,
                            "http://api.service.example/foo/api/v1/organizer/subscribeuser/",
                            params, OrgFansListReturnBean.class);
        }
    }

    /**
     * A what of 200 carries an OrgFansListReturnBean in obj; any other code carries an error
     * string.
     */
    public Handler orgFansListRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                OrgFansListReturnBean resultBean = (OrgFansListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(OrgFansActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    loadTime++;

                    // 是否还有更多粉丝
                    hasMoreOrg = resultBean.getObjects().size() >= LIMIT;
                    // 增减footer（是否有更多粉丝）
                    refreshFooter();

                    adapter.refreshData(resultBean.getObjects());

                    // 增减footer
                    refreshHasNotMoreFooter();
                }
            } else {
                Toast.makeText(OrgFansActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Stops the refresh animation in every branch, including errors.
            orgFansListView.onRefreshComplete();

            // From the second successful refresh on, the new-fan badge is shown as 0.
            if (loadTime > 1) {
                orgNewFansCounTextView.setText("0");
            }
        }
    };

    public Handler orgFansListMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                OrgFansListReturnBean resultBean = (OrgFansListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(OrgFansActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    // 是否有更多粉丝
                    if (resultBean.getObjects().size() < LIMIT) {
                        hasMoreOrg = false;
                    }

                    // 增减footer（是否有更多粉丝）
                    refreshFooter();

                    adapter.addData(resultBean.getObjects());

                    // 增减footer
                    refreshHasNotMoreFooter();
                }
            } else {
                Toast.makeText(OrgFansActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Cleared in every branch, errors included, so the next last-item event can request
            // again.
            onLoadMore = false;
        }
    };

    // 增减footer（是否有更多粉丝）
    private void refreshFooter() {
        if (hasMoreOrg) {
            if (fansListView.getFooterViewsCount() == 1)
                fansListView.addFooterView(footerView);
        } else {
            if (fansListView.getFooterViewsCount() == 2)
                fansListView.removeFooterView(footerView);
        }
    }

    // 增减——”已经是最后555条啦“-footer
    private void refreshHasNotMoreFooter() {
        // Mirrors refreshFooter for the end-of-list footer and uses the same count convention.
        if (!hasMoreOrg) {
            if (fansListView.getFooterViewsCount() == 1)
                fansListView.addFooterView(notMoreFooterView);
        } else {
            if (fansListView.getFooterViewsCount() == 2)
                fansListView.removeFooterView(notMoreFooterView);
        }
    }

    public int getLoadTime() {
        return loadTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the simple class name and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(OrgFansActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(OrgFansActivity.this);
    }

    @Override
    public void finish() {
        // Every close, including the return button, hands result code 56 to the launching
        // activity.
        setResult(56);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
