/*
 * Lists the organisations the user subscribes to and pages through them with a nullable since_id
 * cursor. initData, pull-to-refresh, refreshData and both onActivityForResult methods fetch the
 * first page, and reaching the last row fetches the next one with the current cursor. parseData
 * drops repeated publishers by id through datasSet, builds the adapter on first use, then stores
 * the next cursor, or null when the response carries none. The subscribe button opens
 * OrgListActivity for a result through the host activity.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Subscriptions;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.OrgListActivity;
import com.renrevo.ui.adapter.MySubscribeOrgAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MySubscribeOrgSubscribeFragment extends BaseFragment implements PtrHandler {

    private final static int LIMIT = 15;
    private LoadMoreListView orgListView;
    private RelativeLayout noContentBgLayout;
    private ImageView subscribeNowImageView;
    private PtrClassicFrameLayout reFreshLayout;
    /**
     * A null cursor means none: requests then omit since_id, and the reply is treated as a first
     * page.
     */
    private Integer since_id;
    private MySubscribeOrgAdapter adapter;
    private boolean hasMoreOrg = true;
    private boolean onLoadMore = false;
    private ArrayList<Users.RecommendedPublisher> data;
    /**
     * Ids of publishers already in data, used to skip repeats across pages.
     */
    private HashSet<Integer> datasSet;
    /**
     * Set from whether the last response carried a cursor; read by the last-row listener.
     */
    private boolean hasMore;
    private boolean hasStarted = false;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_org_subscribe_view, container, false);
    }

    @Override
    protected void initFindViewById(View mView, ViewGroup container, Bundle savedInstanceState) {
        noContentBgLayout = (RelativeLayout) mView.findViewById(R.id.noContentBg_relativeLayout);
        orgListView = (LoadMoreListView) mView.findViewById(R.id.listView);
        subscribeNowImageView = (ImageView) mView.findViewById(R.id.subscribeNow_imageView);
        reFreshLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initEvent() {
        reFreshLayout.setPtrHandler(this);
        subscribeNowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrgListActivity.class);
                // Request code 1 is started on the host activity, so the result is delivered
                // there.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        orgListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore) {
                    orgListView.setFooter(0);
                    // Load-more sends the cursor from the last response.
                    getData(since_id);
                } else {
                    orgListView.setFooter(1);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        datasSet = new HashSet<>();
        // since_id starts as null here, so the first request fetches the first page.
        getData(since_id);
    }

    /**
     * 设置有无内容页面
     */
    public void setNoContentBg(boolean includeContent) {
        if (includeContent) {
            reFreshLayout.setVisibility(View.VISIBLE);
            orgListView.setVisibility(View.VISIBLE);
            noContentBgLayout.setVisibility(View.GONE);
        } else {
            reFreshLayout.setVisibility(View.GONE);
            noContentBgLayout.setVisibility(View.VISIBLE);
        }
    }

    public void getData(Integer startId) {
        RequestParams params = new RequestParams();
        if (startId != null) {
            params.put("since_id", startId);
        }
        params.put("limit", LIMIT);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.get(mActivity, Url.getMySubscriptions, params, new XjyCallBack() {

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // Whether to replace the list is decided from the since_id field when the reply
                // arrives, not from startId. Callers that set it to null first get a replace, and
                // load-more gets an append.
                parseData(responseBody, since_id == null);
            }
        });
    }

    private void parseData(byte[] responseBody, boolean isFromTop) {
        try {
            Subscriptions.SubscriptionsResponse subscriptionsResponse = Subscriptions.SubscriptionsResponse.parseFrom(responseBody);
            List<Users.RecommendedPublisher> usersList = subscriptionsResponse.getUsersList();

            if (isFromTop) {
                data = new ArrayList<>();
                datasSet.clear();
                for (Users.RecommendedPublisher user : usersList) {
                    if (!datasSet.contains(user.getId())) {
                        datasSet.add(user.getId());
                        data.add(user);
                    }
                }
            } else {
                for (Users.RecommendedPublisher user : usersList) {
                    if (!datasSet.contains(user.getId())) {
                        datasSet.add(user.getId());
                        data.add(user);
                    }
                }
            }
            // The adapter is created on the first parsed page and reused for every later page
            // through refreshData.
            if (adapter == null) {
                adapter = new MySubscribeOrgAdapter(getActivity(), this, data);
                orgListView.setAdapter(adapter);
            }
            adapter.refreshData(data);
            // hasSinceId tells an absent cursor from a present one. An absent cursor sets null,
            // which ends paging and shows footer state 1.
            if (subscriptionsResponse.hasSinceId()) {
                since_id = subscriptionsResponse.getSinceId();
            } else {
                since_id = null;
            }
            hasMore = since_id == null ? false : true;
            if (!hasMore) {
                orgListView.setFooter(1);
            }
            // The pull header is released only when parsing succeeds.
            reFreshLayout.refreshComplete();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cursor so the reply replaces the whole list.
     */
    public void refreshData() {
        since_id = null;
        getData(since_id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // hasStarted pairs the analytics calls, so a pause is reported only after a resume.
        if (isVisibleToUser) {
            hasStarted = true;
            UmengStat.onFragResume(getActivity(), "MyOrgSubscribeView");
        } else {
            if (!hasStarted) {
                return;
            }
            hasStarted = false;
            UmengStat.onFragPause(getActivity(), "MyOrgSubscribeView");
        }
    }

    public void onActivityForResult() {
        since_id = null;
        getData(since_id);
    }

    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and reloads the first page.
        onActivityForResult();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Clearing the cursor makes the pull-to-refresh reply replace the list instead of
        // appending to it.
        since_id = null;
        getData(since_id);
    }
}
