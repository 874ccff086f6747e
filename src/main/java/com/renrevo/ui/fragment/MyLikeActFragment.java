/*
 * Lists the user's liked activities from a JSON endpoint, using Gson to parse each response into
 * ActListReturnBean. initData shows the cached JSON first, then starts a refresh. getData sends
 * limit, session id and user id. For later pages it also sends the id of the last item shown as
 * actid. getData records in isFromTop which kind of request it sent, and fillData reads that flag
 * on the response to replace or append the adapter's data. hasMore is inferred from whether a full
 * page came back.
 */
package com.renrevo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.adapter.OldMyLikeAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏，使用json字段解析
 */
public class MyLikeActFragment extends BaseFragment implements PtrHandler {

    private PtrClassicFrameLayout myLikeLayout;
    private LoadMoreListView myLikeActListView;
    private OldMyLikeAdapter adapter;

    //分页
    private static final int LIMIT = 15;
    private boolean hasMore = true;
    /**
     * Set by getData when a request is issued and read by fillData when its response arrives.
     */
    private boolean isFromTop = true;

    // 无内容布局
    private RelativeLayout noContentBgLayout;
    /**
     * Makes the analytics pause fire only after a matching resume.
     */
    private boolean hasStarted = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasStarted = true;
            UmengStat.onFragResume(getActivity(), "MyLikeActFragment");
        } else {
            if (hasStarted) {
                hasStarted = false;
                UmengStat.onFragPause(getActivity(), "MyLikeActFragment");
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_like_act_view, container, false);
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container,
                                    Bundle savedInstanceState) {
        myLikeActListView = (LoadMoreListView) view.findViewById(R.id.myLike_listView);
        myLikeLayout = (PtrClassicFrameLayout) view.findViewById(R.id.myLike_ptrclassicframlayout);
        noContentBgLayout = (RelativeLayout) view.findViewById(R.id.noContentBg_relativeLayout);
    }

    @Override
    protected void initEvent() {
        myLikeLayout.setPtrHandler(this);
        myLikeActListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore) {
                    myLikeActListView.setFooter(0);
                    // The next page is keyed by the id of the last item currently in the adapter.
                    getData(adapter.getItem(adapter.getCount() - 1).getId());
                } else {
                    myLikeActListView.setFooter(1);
                }
            }
        });
    }

    private void getData(String startId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // A null start id means a first-page request, so the response will replace the list.
        if (startId != null) {
            isFromTop = false;
            params.add("actid", startId);
        } else {
            isFromTop = true;
        }
        // 每页数量
        params.add("limit", String.valueOf(LIMIT));

        params.add("sessionid", User.getInstance().getSessionId());
        params.add("userid", User.getInstance().getUuid());
        httpUtils.get(AppConfig.GET_MY_LIKE_ACT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Every successful response is cached under the endpoint key, later pages
                // included, so initData replays whichever page arrived last.
                CacheUtils.put(AppConfig.GET_MY_LIKE_ACT, response.toString().trim());
                parseData(response.toString().trim());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // The status code is always shown. A 503 also shows the maintenance message and
                // closes open dialogs in place of the default failure handling.
                UIUtils.showToastSafe("网络连接异常，代码:" + statusCode);
                myLikeLayout.refreshComplete();
                if (503 == statusCode) {
                    ToastUtils.TextToast(UIUtils.getString(R.string.serverisonfix));
                    DialogUtils.closeAllDialog();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            }
        });
    }

    private void parseData(String response) {
        if (response != null) {
            Gson gson = new Gson();
            ActListReturnBean myLikeActList = gson.fromJson(response, ActListReturnBean.class);
            // A non-null error field is shown as a toast, and the list and hasMore are left
            // unchanged.
            if (myLikeActList.getError() != null) {
                UIUtils.showToastSafe(myLikeActList.getError());
            } else {
                if (myLikeActList.getObjects() != null) {
                    // Example: 15 objects with LIMIT 15 keeps hasMore true; 9 objects means the
                    // last page was reached.
                    hasMore = myLikeActList.getObjects().size() >= LIMIT;
                    fillData(myLikeActList.getObjects());
                } else {
                    hasMore = false;
                }
            }
            if (!hasMore)
                myLikeActListView.setFooter(1);
            //结束刷新
            myLikeLayout.refreshComplete();
        } else {
            // A null response, such as no cached JSON on first launch, ends the refresh and swaps
            // in the empty-state background.
            myLikeLayout.refreshComplete();
            setNoContentBg(false);
        }
    }

    /**
     * Replaces the adapter's items for a first-page response and appends them for a load-more
     * response.
     */
    private void fillData(List<ActBean> objects) {
        if (isFromTop) {
            adapter.refreshData(objects);
        } else {
            adapter.addData(objects);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new OldMyLikeAdapter(getActivity(), this);
        myLikeActListView.setAdapter(adapter);
        String myLikeActListData = CacheUtils.getJsonString(AppConfig.GET_MY_LIKE_ACT);
        // Cached JSON is shown before the network refresh; with no cache, parseData receives null.
        parseData(myLikeActListData);
        UIUtils.postDelayed(100L, new Runnable() {
            @Override
            public void run() {
                //开始自动刷新
                myLikeLayout.autoRefresh();
            }
        });
    }
    /**
     * Switches between the pull-to-refresh list and the empty-state background.
     */
    public void setNoContentBg(boolean includeContent) {
        if (includeContent) {
            myLikeLayout.setVisibility(View.VISIBLE);
            noContentBgLayout.setVisibility(View.GONE);
        } else {
            myLikeLayout.setVisibility(View.GONE);
            noContentBgLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down always restarts from the first page by passing no start id.
        getData(null);
    }

}
