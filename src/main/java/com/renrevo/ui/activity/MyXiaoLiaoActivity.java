/*
 * Shows the user's list of strategies from the getMyXiaoLiao endpoint as a paged pull-to-refresh
 * list, first from a per-user cached response and then from the network. initData replays the
 * cached bytes, then getData fetches fresh data. Every response, cached or fetched, goes through
 * parseDate, which rebuilds or extends datalist and programHashMap. fillData then pushes the list
 * into the adapter and sets which pull directions are allowed. Pulling down reloads from the top,
 * pulling up asks for the next page using sinceId, and tapping a row opens
 * FindDetailWebViewActivity for that strategy.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MyXiaoLiaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private ImageView returnImageView;
    private PullToRefreshListView myXiaoliaoPullToRefreshListView;
    /**
     * Maps program id to program, filled from every parsed response and never cleared, so the
     * adapter can show each strategy's program name.
     */
    private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;
    private ArrayList<Api.Strategy> datalist;
    private MyXiaoLiaoListViewSimpleAdapter myXiaoLiaoListViewAdapter;
    /**
     * Paging cursor taken from the latest parsed response; 0 means no cursor, so getData sends
     * none and fillData disables pull-up.
     */
    private int sinceId = 0;
    /**
     * Ids already placed in datalist, used to drop repeats when pages overlap; replaced together
     * with datalist on a top load.
     */
    private HashSet<Integer> dataHashSet;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_my_xiaoliao_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {

        returnImageView = (ImageView) findViewById(R.id.return_imageView);
        myXiaoliaoPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_xiaoliao_pullToRefreshListView);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myXiaoliaoPullToRefreshListView.setOnRefreshListener(this);
        myXiaoliaoPullToRefreshListView.setOnItemClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        programHashMap = new HashMap<>();
        // The cache key joins the endpoint URL with the user's uuid, so each user replays only
        // their own cached page.
        byte[] asBinary = CacheUtils.getAsBinary(Url.getMyXiaoLiao + User.getInstance().getUuid());
        if (asBinary != null) {
            // Cached bytes are parsed as a top load so the list shows at once and starts from
            // fresh collections before the network reply arrives.
            parseDate(asBinary, true);
        }
        getData(true);
    }

    private void getData(final boolean isFromTop) {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Only pull-up sends the cursor; a top load omits it to get the first page. For example,
        // after a response with sinceId 40, pull-up sends since_id=40 and count=15.
        if (sinceId != 0 && !isFromTop) {
            params.add("since_id", "" + sinceId);
        }
        params.add("count", "15");
        httpUtils.get(Url.getMyXiaoLiao, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the refresh indicator is stopped; the current list stays as it
                // was.
                myXiaoliaoPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isFromTop) {
                    // Only top loads are cached, so the cache always holds the first page rather
                    // than a later one.
                    CacheUtils.put(Url.getMyXiaoLiao + User.getInstance().getUuid(), responseBody);
                }
                parseDate(responseBody, isFromTop);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }

    private void parseDate(byte[] responseBody, boolean isFromTop) {
        try {
            Api.StrategyLikesResponse strategyLikesResponse = Api.StrategyLikesResponse.parseFrom(responseBody);
            // The cursor is overwritten from every response, including cached ones and top loads.
            sinceId = strategyLikesResponse.getSinceId();
            // A top load replaces both the list and the id set, dropping earlier pages, while a
            // page load appends to the existing ones.
            if (isFromTop) {
                datalist = new ArrayList<>();
                dataHashSet = new HashSet<>();
            }
            for (Api.Strategy data : strategyLikesResponse.getStrategiesList()) {
                // Strategies whose id is already listed are skipped. For example, with ids {3, 5}
                // shown and a response of [5, 7], only 7 is appended.
                if (dataHashSet.size() == 0||!dataHashSet.contains(data.getId())) {
                    datalist.add(data);
                }
                dataHashSet.add(data.getId());
            }
            for (Api.StrategyNameOnlyProgram program : strategyLikesResponse.getProgramsList()) {
                programHashMap.put(program.getId(), program);
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        fillData();
    }

    private void fillData() {

        myXiaoliaoPullToRefreshListView.onRefreshComplete();
        // When a reload yields nothing, the adapter is told about the empty list so old rows
        // vanish before the early return.
        if (datalist != null && datalist.size() == 0 && myXiaoLiaoListViewAdapter != null) myXiaoLiaoListViewAdapter.notifyDataSetChanged(datalist);
        if (datalist == null || datalist.size() == 0) return;
        if (myXiaoLiaoListViewAdapter == null) {
            myXiaoLiaoListViewAdapter = new MyXiaoLiaoListViewSimpleAdapter(this, R.layout.item_myxiaoliao_listview, datalist);
            myXiaoliaoPullToRefreshListView.setAdapter(myXiaoLiaoListViewAdapter);
        } else {
            myXiaoLiaoListViewAdapter.notifyDataSetChanged(datalist);
        }
        // A zero cursor turns off pull-up; any other value allows pulling in both directions.
        if (sinceId == 0) {
            myXiaoliaoPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            myXiaoliaoPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, FindDetailWebViewActivity.class);
        // The click position is one ahead of the datalist index, so position 1 maps to the first
        // strategy.
        intent.putExtra("item_comment_count", datalist.get(position - 1).getReplyCount());
        intent.putExtra("strategy_id", datalist.get(position - 1).getId());
        UmengStat.onMapEvent(this, "goto_xiaoliao_from", "from", "my_xiaoliao");
        startActivity(intent);
    }

    class MyXiaoLiaoListViewSimpleAdapter extends BaseSimpleAdapter<Api.Strategy> {

        public MyXiaoLiaoListViewSimpleAdapter(Activity context, int layoutItemt, ArrayList<Api.Strategy> datas) {
            super(context, layoutItemt, datas);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public void convert(ViewHolder holder, Api.Strategy bean, int position) {

            ImageLoaderHelper.displayImage(bean.getCoverUrl(), (ImageView) holder.getView(R.id.my_xiaoliao_imageView));
            holder.setText(R.id.my_xiaoliao_content_textView, bean.getTitle());
            // The type label depends on programHashMap already holding an entry for the strategy's
            // program id, delivered in some parsed response.
            holder.setText(R.id.my_xiaoliao_type_textView, programHashMap.get(bean.getProgramId()).getName());
        }

    }
}
