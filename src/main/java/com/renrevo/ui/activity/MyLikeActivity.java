/*
 * Lists the activities the user liked, with pull-to-refresh and paging when the last row scrolls
 * into view. On start it renders the cached last response, then triggers a refresh after 100 ms.
 * Each request asks for 15 items and, for later pages, sends the server's since_id cursor.
 * Responses are parsed as ActivitiesResponse and merged into datalist, with dataset dropping items
 * whose old id was already seen. fillData then renders the list and toggles the empty view. A
 * since_id of 0 marks that no further pages exist.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.ui.adapter.MyLikeSimpleAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyLikeActivity extends BaseActivity implements PtrHandler {
    private LoadMoreListView myLikeActListView;
    private PtrClassicFrameLayout myLikeLayout;
    private MyLikeSimpleAdapter myLikeAdapter;
    /**
     * Paging cursor taken from the most recently parsed response; 0 means there are no more pages.
     * It is read by the load-more listener and by fillData.
     */
    private Integer since_id;
    /**
     * Items in display order. The list is recreated on each top load, and the adapter is handed
     * the current reference.
     */
    private ArrayList<Activities.ActivityListItem> datalist;
    /**
     * Old ids of the items in datalist, so that an item repeated by an overlapping page is added
     * only once. It is recreated together with datalist.
     */
    private HashSet<String> dataset;
    private View noContentView;

    @Override
    protected void initView(Bundle savedInstanceState) {
         setContentView(R.layout.layout_mylike_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        myLikeActListView = (LoadMoreListView) findViewById(R.id.myLike_listView);
        myLikeLayout = (PtrClassicFrameLayout) findViewById(R.id.myLike_ptrclassicframlayout);
        noContentView=findViewById(R.id.noContent_view);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        myLikeLayout.setPtrHandler(this);
        myLikeActListView.setOnLastItemVisibleListener(new LoadMoreListView
                .OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A nonzero cursor fetches the next page with footer state 0. Otherwise the footer
                // is set to state 1, the same state fillData sets when since_id is 0.
                if (MyLikeActivity.this.since_id != 0) {
                    MyLikeActivity.this.myLikeActListView.setFooter(0);
                    getData(since_id);
                } else {
                    MyLikeActivity.this.myLikeActListView.setFooter(1);
                }
            }
        });
        findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLikeActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        // 读取----本地数据
        byte[] data = CacheUtils.getAsBinary(Url.getMyLikeLists);
        if (data != null) {
            parseData(data, true);
        }

        // After 100 ms, autoRefresh starts the pull-to-refresh, which calls onRefreshBegin and so
        // getData(null).
        UIUtils.postDelayed(100, new Runnable() {
            @Override
            public void run() {
                myLikeLayout.autoRefresh();
            }
        });

    }


    /**
     * 获取数据
     */
    private void getData(final Integer since_id) {
        RequestParams params = new RequestParams();
        // Both null and 0 mean the first page, so no since_id is sent.
        if (since_id != null && since_id != 0) {
            params.put("since_id", since_id);
        }
        params.put("limit", 15);
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.get(mActivity, Url.getMyLikeLists, params, new
                XjyCallBack(){
            @Override
            public void mHandle202(Header[] headers, byte[] response) {
                try {
                    Core.ResultOnlyResponse res = Core.ResultOnlyResponse
                            .parseFrom(response);
                    Log.e("Api.ResultOnlyResponse", "" + res.getResult());
                    if (4 == res.getResult()) {
                        ToastUtils.TextToast(res.getErrorMessage());
                    }
                    if (!TextUtils.isEmpty(res.getExtra())) {
                        ToastUtils.TextToast(res.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // refreshComplete is called on the 202, failure and success paths so the pull
                // header is released in each case.
                myLikeLayout.refreshComplete();
            }

            @Override
            public void mFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.mFailure(i, headers, bytes, throwable);
                myLikeLayout.refreshComplete();
            }

            @Override
            public void mSuccess(Header[] headers, byte[] response) {
                // Only a null cursor, from a pull refresh, resets the list. A paged call passes a
                // nonzero cursor and appends.
                parseData(response, since_id == null);
                myLikeLayout.refreshComplete();
                // Overwrites the cached response with this one, whether it is the first page or a
                // later page.
                CacheUtils.put(Url.getMyLikeLists, response);
            }
        });

    }

        /**
         * 解析数据
         */
    private void parseData(byte[] response, boolean isFormTop) {
        // Example: a top load with items A and B followed by a page with B and C yields A, B, C,
        // because B's old id is already in dataset.
        try {
            Activities.ActivitiesResponse res = Activities.ActivitiesResponse
                    .parseFrom(response);
            List<Activities.ActivityListItem> data = res
                    .getActivitiesList();
            if (isFormTop) {
                datalist = new ArrayList<Activities.ActivityListItem>();
                dataset = new HashSet<String>();
            }

            for (Activities.ActivityListItem item : data) {
                if (!dataset.contains(item.getOldId())) {
                    datalist.add(item);
                    dataset.add(item.getOldId());
                }
            }

            // The cursor always comes from the newest response, even when every item in it was a
            // duplicate.
            this.since_id = res.getSinceId();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // If parsing fails before any list exists, there is nothing to render. Otherwise the
            // existing list is rendered again unchanged, since the exception comes before datalist
            // is replaced.
            if (datalist == null) {
                return;
            }
        }
        fillData();

    }
    /**
     * 填充数据
     */
    private void fillData() {
        // The adapter is created once. Later calls pass the current datalist, because a top load
        // replaces that reference.
        if (myLikeAdapter == null) {
            myLikeAdapter = new MyLikeSimpleAdapter(mActivity, R.layout
                    .item_my_like_act_listview, datalist);
            myLikeActListView.setAdapter(myLikeAdapter);
        } else {
            myLikeAdapter.notifyDataSetChanged(datalist);
        }
        if (since_id == 0) {
            myLikeActListView.setFooter(1);
        }
        // An empty result hides the whole pull-to-refresh layout and shows the no-content view in
        // its place.
        if (myLikeAdapter.getCount() == 0) {
            noContentView.setVisibility(View.VISIBLE);
            myLikeLayout.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.GONE);
            myLikeLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down always restarts from the first page, which resets datalist and dataset in
        // parseData.
        getData(null);
    }
}
