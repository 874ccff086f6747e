/*
 * Shows the activities published by one organization in a pull-to-refresh list, fifteen per page.
 * setData supplies the organization id, and initData sets up the adapter and fires the first
 * request. getData builds the query and picks one of two handlers: a null start id replaces the
 * list, and a non-null one appends the page after the last shown item. Both handlers set
 * hasMoreAct from the page size and then call refreshFooter before refreshHasNotMoreFooter, which
 * swaps the loading footer for the no-more footer. The onLoadMore flag keeps one load-more request
 * in flight at a time.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.adapter.UserPublishActListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Function:组织发布的活动
 */
public class OrgPagerPublishedFragment extends BaseFragment {

    private PullToRefreshListView publishActListView;

    private UserPublishActListViewAdapter adapter;
    /**
     * True until a page comes back shorter than LIMIT. The last-item listener only asks for more
     * while it is true, and both footer methods branch on it.
     */
    private boolean hasMoreAct = true;
    /**
     * Page size sent as the limit parameter. A page of exactly 15 items means there may be more; a
     * page of 9 marks the end.
     */
    private static final int LIMIT = 15;
    private ListView actualGridView;

    private String mOrgId;// 组织的Id
    private View footerView;// 适配器的footerView视图
    private View notMoreFooterView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_org_published_act_view, null);
        return view;
    }

    @Override
    protected void initFindViewById(View mView, ViewGroup container, Bundle savedInstanceState) {
        publishActListView = (PullToRefreshListView) mView.findViewById(R.id.publishActs_listView);
        // Both footers are inflated once and kept, because refreshFooter and
        // refreshHasNotMoreFooter add and remove these same instances by reference.
        footerView = mActivity.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
        notMoreFooterView = mActivity.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
    }

    @Override
    protected void initEvent() {
        publishActListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode set in initData only allows pulling from the start, so this branch
                // always reloads from the newest item by passing a null start id.
                if (publishActListView.isHeaderShown()) {// 头部刷新
                    String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData(null);
                }
            }

        });

        publishActListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // The adapter must be non-empty because the start id is taken from its last item.
                // onLoadMore stays true until getMorePublishedActHandler clears it, so repeated
                // last-item callbacks do not stack requests.
                if (!onLoadMore && adapter.getCount() != 0) {// 判断是否正在加载
                    onLoadMore = true;

                    if (!hasMoreAct) {// 没有更多活动了
                        // The flag is cleared right away because no response will arrive to clear
                        // it.
                        onLoadMore = false;
                    } else {
                        // 以适配器最后一个Item的id作为起点加载更多
                        getData(adapter.getItem(adapter.getCount() - 1).getId());
                    }

                }

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        publishActListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new UserPublishActListViewAdapter(mActivity, LogEventPackage.NavigationEvent.Page.ORGANIZATION_PAGE);
        // The adapter and both footers go on the inner ListView returned by getRefreshableView,
        // not on the pull-to-refresh wrapper.
        actualGridView = publishActListView.getRefreshableView();
        actualGridView.setAdapter(adapter);
        getData(null);

    }

    /**
     * Function:设置组织Id
     * 
     * @param orgId
     */
    public void setData(String orgId) {
        // getData reads mOrgId each time it builds its parameters, so this must run before
        // initData sends the first request.
        mOrgId = orgId;
    }

    /**
     * 请求网络参数
     * 
     * @param startId：首次请求不传该参数
     */
    public void getData(String startId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // An empty or null start id leaves out actid, so the list starts from the newest record.
        if (!TextUtils.isEmpty(startId)) {
            params.add(new BasicNameValuePair("actid", startId)); // String,起点actid，如果startId为空，则从最新的一条开始，否则以此为起点向前遍历
        }
        params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT))); // Int,返回记录条数
        params.add(new BasicNameValuePair("orgid", mOrgId));
        // The session and user ids are sent only when a user is logged in; otherwise the request
        // carries just the page and organization parameters.
        if (User.getInstance().isLogin()) {
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId())); // string,会话id
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
        }
        // 第一次访问网络
        if (startId == null) {

            if (publishActListView != null) {
                publishActListView.setRefreshing();
            }

            // Before a reload, the no-more footer left from a finished list is dropped. A count of
            // 2 means one of this fragment's footers sits on top of the one footer already
            // counted.
            if (!hasMoreAct && actualGridView.getFooterViewsCount() == 2) {
                actualGridView.removeFooterView(notMoreFooterView);
            }

            WebUtils.AsynHttpConnect(0, getPublishedActHandler, AppConfig.GET_ORG_PUBLISHED_ACT, params,
                    ActListReturnBean.class);
        } else { // 加载更多数据
            WebUtils.AsynHttpConnect(0, getMorePublishedActHandler, AppConfig.GET_ORG_PUBLISHED_ACT, params,
                    ActListReturnBean.class);
        }

    }

    private boolean onLoadMore = false;
    private Handler getPublishedActHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    // The list is replaced. A page of 15 or more keeps paging on, and anything
                    // shorter ends it.
                    hasMoreAct = resultBean.getObjects().size() >= LIMIT;
                    refreshFooter();
                    adapter.refreshData(resultBean.getObjects());
                    refreshHasNotMoreFooter();
                }
            } else {
                // Non-200 messages carry their text in obj, which is shown as is.
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Only this handler ends the pull animation, which the reload path starts through
            // setRefreshing.
            publishActListView.onRefreshComplete();
        };
    };

    private Handler getMorePublishedActHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    // This only ever turns hasMoreAct off. It becomes true again only through a
                    // full first page in getPublishedActHandler.
                    if (resultBean.getObjects().size() < LIMIT) {
                        hasMoreAct = false;
                    }
                    refreshFooter();
                    adapter.addData(resultBean.getObjects());
                    refreshHasNotMoreFooter();
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // The flag is cleared on success, server error and failure alike, so a failed
            // load-more is retried the next time the last item becomes visible.
            onLoadMore = false;
        };
    };

    /**
     * 刷新footer
     */
    private void refreshFooter() {
        // A count of 1 is read as none of this fragment's footers attached, and 2 as one attached.
        // For a short page the count goes 2 to 1 when footerView is removed here;
        // refreshHasNotMoreFooter then sees 1 and adds notMoreFooterView, bringing it back to 2.
        if (hasMoreAct) {
            if (actualGridView.getFooterViewsCount() == 1) {
                actualGridView.addFooterView(footerView);
            }
        } else if (actualGridView.getFooterViewsCount() == 2) {
            actualGridView.removeFooterView(footerView);
        }
    }

    private void refreshHasNotMoreFooter() {
        if (!hasMoreAct) {
            if (actualGridView.getFooterViewsCount() == 1) {
                actualGridView.addFooterView(notMoreFooterView);
            }
        } else if (actualGridView.getFooterViewsCount() == 2) {
            actualGridView.removeFooterView(notMoreFooterView);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2 from a started activity reloads the list from the newest item.
        if (resultCode == 2) {
            getData(null);
        }
    }

    /**
     * Function:刷新数据
     * 
     */
    public void refreshData() {
        // The spinner is shown before reloading; getPublishedActHandler ends it when the response
        // arrives.
        if (publishActListView != null) {
            publishActListView.setRefreshing();
        }
        getData(null);

    }

}
