/*
 * Shows a paged list of campus activities, with pull-to-refresh at the top and load-more at the
 * bottom. initData first renders any cached response, then starts a refresh. That refresh reaches
 * onRefreshBegin, which calls getData(null) for the first page. Reaching the last row calls
 * getData with the stored since_id for the next page. Every response passes through parseData,
 * which rebuilds or extends datalist, skips items whose old id was already seen, stores the
 * server's cursor and hands the list to fillData.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.ui.adapter.SchoolActivityAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 校园活动页面
 */
public class SchoolActivitisActivity extends BaseActivity implements PtrHandler {

    private SchoolActivityAdapter schoolAcitivtyAdapter;
    private LoadMoreListView actListView;
    private PtrClassicFrameLayout ptrcLayout;

    /**
     * Rows shown by the adapter; replaced by a new list on each top refresh and appended to on
     * each later page.
     */
    private ArrayList<Activities.ActivityListItem> datalist;
    /**
     * Paging cursor from the last parsed response: null until one parses, 0 once the server
     * reports the end, otherwise sent as since_id to fetch the next page.
     */
    private Integer since_id;
    /**
     * Old ids of the items already in datalist, used to skip an item that comes back in a later
     * page; reset together with datalist.
     */
    private HashSet<String> dataset;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_schoolactivity_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        actListView = (LoadMoreListView) findViewById(R.id.myLike_listView);
        ptrcLayout = (PtrClassicFrameLayout) findViewById(R.id.myLike_ptrclassicframlayout);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        ptrcLayout.setPtrHandler(this);
        actListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing has been parsed yet, so there is no cursor to page from.
                if (since_id == null) {
                    return;
                }
                if (since_id != 0) {
                    actListView.setFooter(0);//loading
                    getData(since_id);
                } else {
                    actListView.setFooter(1);//没有更多数据
                }
            }
        });

        findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter is created before any response is parsed; fillData later hands it each new
        // list through notifyDataSetChanged.
        schoolAcitivtyAdapter = new SchoolActivityAdapter(mActivity, R.layout.item_schoolactivity_listview, datalist);
        actListView.setAdapter(schoolAcitivtyAdapter);

        View headerView = View.inflate(mActivity, R.layout.header_schoolactivity_listview, null);
        actListView.addHeaderView(headerView);

        //第一次进界面加载缓存数据
        byte[] asBinary = CacheUtils.getAsBinary(Url.getCampusActivities);
        // Cached bytes are parsed as a top refresh, so the screen shows the stored response before
        // the network answers.
        if (asBinary != null) {
            parseData(asBinary, true);
        }

        UIUtils.postDelayed(100, new Runnable() {
            @Override
            public void run() {
                // autoRefresh leads to onRefreshBegin, i.e. getData(null), which replaces the
                // cached rows with a fresh first page.
                ptrcLayout.autoRefresh();
            }
        });
    }

    private void getData(final Integer since_id) {

        RequestParams requestParams = new RequestParams();
        // since_id is sent only for a non-zero cursor, so a refresh (null) asks for the first
        // page.
        if (since_id != null) {
            if (since_id != 0) {
                requestParams.put("since_id", since_id);
            }
        }
        requestParams.put("limit", 10);
        requestParams.put("region_id", AppSetting.getCityNewEncoding());
        new HttpUtils().get(mActivity, Url.getCampusActivities, requestParams, new XjyCallBack() {

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                super.mHandle202(headers, responseBody);
                // refreshComplete is called in each of the three callbacks so the pull header is
                // released whatever the outcome.
                ptrcLayout.refreshComplete();

            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                ptrcLayout.refreshComplete();

            }

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // The since_id argument, not the field, decides the mode: null marks a refresh, so
                // parseData starts a new list; a page request appends.
                parseData(responseBody, since_id == null);
                ptrcLayout.refreshComplete();
                // The cache key is the URL alone, so each success overwrites the cache with this
                // response, whether it is the first page or a later one.
                CacheUtils.put(Url.getCampusActivities, responseBody);
            }
        });
    }

    private void parseData(byte[] responseBody, boolean isFormTop) {
        try {
            Activities.ActivitiesResponse activitiesResponse = Activities.ActivitiesResponse.parseFrom(responseBody);

            List<Activities.ActivityListItem> activitiesList = activitiesResponse.getActivitiesList();

            if (isFormTop) {//下拉刷新
                datalist = new ArrayList<Activities.ActivityListItem>();
                dataset = new HashSet<String>();
            }

            for (Activities.ActivityListItem activity : activitiesList) {
                // Example: the first page held old ids A and B and the next page returns B and C,
                // so only C is appended.
                if (!dataset.contains(activity.getOldId())) {
                    datalist.add(activity);
                    dataset.add(activity.getOldId());
                }
            }
            this.since_id = activitiesResponse.getSinceId();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // fillData runs even when parsing failed, so the adapter redraws with whatever datalist
        // already held.
        fillData();
    }

    private void fillData() {
        if (schoolAcitivtyAdapter == null) {
            schoolAcitivtyAdapter = new SchoolActivityAdapter(mActivity, R.layout.item_schoolactivity_listview, datalist);
            actListView.setAdapter(schoolAcitivtyAdapter);
        } else {
            schoolAcitivtyAdapter.notifyDataSetChanged(datalist);
        }
        // A cursor of 0 shows the no-more footer at once; onLastItemVisible then keeps it and
        // requests nothing.
        if (since_id == 0) {
            actListView.setFooter(1);//没有更多数据
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets the pull start only when the list content is scrolled to its top, using the
        // library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        getData(null);
    }
}
