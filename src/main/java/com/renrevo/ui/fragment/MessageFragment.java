/*
 * Shows a pull-to-refresh, load-more list of recommended strategies, with a header row that opens
 * private messages and shows an unread dot. getData builds the request and hands the protobuf
 * response to parseData. parseData stores the returned since_id cursor and rebuilds or extends
 * datalist, using dataHashSet to skip ids already shown. filldata then creates or updates the
 * adapter and ends the refresh. A null cursor means the first page, so initial load, pull-down,
 * city switch and login change all reload from the top, while scrolling to the end passes the
 * stored cursor to fetch the next page.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.server.api.Api;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.PrivateMessageActivity;
import com.renrevo.ui.adapter.MessageRecommendListViewSimpleAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener, PtrHandler, AdapterView.OnItemClickListener {

    private PtrClassicFrameLayout messageRecommentPtrclassicframlayout;
    private LoadMoreListView messageRecommentListView;
    private MessageRecommendListViewSimpleAdapter messageRecomentListViewAdpater;
    private View unreadView;
    /**
     * Paging cursor taken from the last parsed response; 0 means the server has nothing after it,
     * and it stays null until the first successful parse.
     */
    private Integer since_id;
    /**
     * Items in display order, with ids that dataHashSet mirrors; both are replaced on each
     * first-page load and appended to on later pages.
     */
    private ArrayList<Api.Strategy> datalist;
    private HashSet<Integer> dataHashSet;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_message_fragment, container, false);
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The header is added below before filldata calls setAdapter, which older platform
        // versions require, and it shifts every data row down by one list position.
        View header = View.inflate(getActivity(), R.layout.header_messagefragment_listview, null);
        header.findViewById(R.id.privateMessage_View).setOnClickListener(this);
        unreadView = header.findViewById(R.id.unread_view);
        messageRecommentPtrclassicframlayout = (PtrClassicFrameLayout) view.findViewById(R.id.message_recomment_ptrclassicframlayout);
        messageRecommentListView = (LoadMoreListView) view.findViewById(R.id.message_recomment_listView);
        messageRecommentListView.addHeaderView(header);
    }

    @Override
    protected void initEvent() {
        //下拉刷新
        messageRecommentPtrclassicframlayout.setPtrHandler(this);
        //上拉加载
        messageRecommentListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(since_id != 0)  //判断是否后面还有更多东西 0表示没了
                {
                    // Passing the stored cursor asks for the next page, and because it is
                    // non-null, parseData appends instead of replacing the list.
                    messageRecommentListView.setFooter(0);//加载正在加载中
                    //加载更多数据
                    getData(since_id);
                }else{
                    messageRecommentListView.setFooter(1);//没有更多数据
                }
            }
        });
        messageRecommentListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    /**
     * Reads the total unread chat count and toggles both the host MainActivity's tab flag and the
     * header dot, so this fragment must be hosted by MainActivity.
     */
    private void updateUnreadLabel() {
        int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();

        if (unreadMsgCountTotal > 0) {
            ((MainActivity) getActivity()).unReadFlagMessage.setVisibility(View.VISIBLE);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).unReadFlagMessage.setVisibility(View.GONE);
            // INVISIBLE keeps the dot's space in the header row, while the tab flag above is
            // removed with GONE.
            unreadView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * A null since_id fetches the first page; otherwise it is sent as a string cursor, and the
     * same value decides later whether the result replaces or extends the list.
     */
    private void getData(final Integer since_id) {
        RequestParams params = new RequestParams();
        params.put("region_id", AppSetting.getCityNewEncoding());
        params.put("count", 5);
        params.put("version", 1);
        if (since_id != null)
            params.put("since_id", "" + since_id);
        new HttpUtils().get(Url.getRecomendlList, params, new DefaultAsyncHttpResponseHandler(1) {

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a cursor-less request counts as a first page, so only that response
                // replaces the list and is cached under the URL key.
                parseData(responseBody, since_id == null);
                if (since_id == null) CacheUtils.put(Url.getRecomendlList, responseBody);
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                // The failure path must end the pull spinner itself, since filldata, which does it
                // on success, is not reached.
                messageRecommentPtrclassicframlayout.refreshComplete();
            }
        });
    }

    /**
     * Example: the first page returns ids 7, 8, 9, so the list is 7, 8, 9; a next page returning 9
     * and 10 adds only 10, because 9 is already in dataHashSet.
     */
    private void parseData(byte[] responseBody, boolean isFormTop) {
        try {
            Api.StrategiesByTimeResponse strategiesByTimeResponse = Api.StrategiesByTimeResponse.parseFrom(responseBody);
            since_id = strategiesByTimeResponse.getSinceId();
            if (isFormTop) {
                datalist = new ArrayList<>();
                dataHashSet = new HashSet<>();
            }

            for (Api.Strategy data : strategiesByTimeResponse.getStrategiesList()) {
                if (dataHashSet.size() == 0 || !dataHashSet.contains(data.getId()))
                    datalist.add(data);
                dataHashSet.add(data.getId());
            }
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the cursor and list keep their previous values, and filldata
            // still runs so the refresh indicator is cleared.
            e.printStackTrace();
        }
        filldata();
    }

    /**
     * datalist is null only before anything has parsed, so just the spinner is stopped; later the
     * adapter is created once and afterwards given the current list, since a first-page load
     * replaces the list object.
     */
    public void filldata() {
        if (datalist == null) {
            messageRecommentPtrclassicframlayout.refreshComplete();
        } else {
            if (messageRecomentListViewAdpater == null) {
                messageRecomentListViewAdpater = new MessageRecommendListViewSimpleAdapter(mActivity, R.layout.item_messagerecoment_listview, datalist);
                messageRecommentListView.setAdapter(messageRecomentListViewAdpater);
            } else {
                messageRecomentListViewAdpater.notifyDataSetChanged(datalist);
            }
            messageRecommentPtrclassicframlayout.refreshComplete();
            // A zero cursor means the last page was reached, so the footer switches to its
            // no-more-data state right away.
            if (since_id == 0) {
                messageRecommentListView.setFooter(1);
            }
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        getData(null);
    }

    public void switchCity() {
        getData(null);
    }

    public void updateLoginState() {
        getData(null);
    }

    public void onInternetConnected() {

    }

    public void onInternetDisconnected() {
    }

    public void checkHxLogin() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.privateMessage_View:
                if (!User.getInstance().isLogin()) {
                    intent = new Intent(mActivity, LoginIndexActivity.class);
                    // Logged-out users go to the login screen for a result with request code 1;
                    // logged-in users open private messages directly.
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(new Intent(mActivity, PrivateMessageActivity.class));
                }
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getData(null);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 是列表头
        if (position > 0 && position <= datalist.size()) {
            // Rows map to datalist index position - 1 because of the header, and the range check
            // above excludes the header and any positions past the data.
            Intent intent = new Intent(getActivity(), FindDetailWebViewActivity.class);
            intent.putExtra("strategy_id", datalist.get(position - 1).getId());
            intent.putExtra("item_comment_count", datalist.get(position - 1).getReplyCount());
            startActivity(intent);
        }

    }

    /**
     * Skips when the view is not yet built or a refresh is already running; autoRefresh triggers
     * onRefreshBegin, which reloads the first page.
     */
    public void refreshData() {
        if (messageRecommentPtrclassicframlayout != null && !messageRecommentPtrclassicframlayout.isRefreshing()) {
            updateUnreadLabel();
            messageRecommentPtrclassicframlayout.autoRefresh();

        }
    }
}
