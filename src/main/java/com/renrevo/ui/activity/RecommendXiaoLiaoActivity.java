/*
 * Shows a pull-to-refresh list of strategies that the server returns as a protobuf response.
 * initData first parses any bytes cached under the request URL, so the list can show before the
 * network answers; getData then requests 15 items for the current region. Each successful response
 * is parsed, shown, and written back to the cache under that key. parseData rebuilds
 * strategiesList, adds to programHashMap, and calls fillData, which creates the adapter once and
 * later hands it each new list. The adapter picks a big or small row layout per position, and a
 * row click opens FindDetailWebViewActivity with that strategy's fields.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.MBaseAdater;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Registers itself as the list's item-click and refresh listener and the back button's click
 * listener in initEvent, so those three interfaces are implemented here.
 */
public class RecommendXiaoLiaoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView findDetailListView;
    private ImageView returnbacImageView;
    private TextView maintitleTextView;
    private String title = "推荐小料";
    private FindDetailAdapter findDetailAdapter;// 发现模块的adapter
    /**
     * Null until the first successful parse, and replaced by a new list on each parse rather than
     * edited in place; fillData uses null to mean there is nothing to show yet.
     */
    private ArrayList<Api.Strategy> strategiesList;
    /**
     * Created once in initData and never cleared, so program entries from the cache and from every
     * later response pile up, with a repeated id overwriting the older entry. getSmallView reads
     * it to label each small row by its strategy's programId.
     */
    private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_find_detail_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);
        returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);
        maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);
        // Hides the second title, which this screen's layout includes but does not use.
        findViewById(R.id.second_title).setVisibility(View.GONE);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Only the pull-down gesture is enabled, so a refresh always reloads from the start.
        findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshUtils.setRefreshFont(findDetailListView);
        maintitleTextView.setText(title);
        // Must be created before the cached bytes are parsed, because parseData writes programs
        // into this map.
        programHashMap = new HashMap<>();
        byte[] tmp = com.renrevo.utils.CacheUtils.getAsBinary(Url.getLatesStrategytList);
        if (tmp != null)
            parseData(tmp);

        // Runs even when there was no cache: strategiesList is still null then, so this only ends
        // the refresh state. On a cache hit it repeats the fill that parseData has already done.
        fillData();

        // The network request always follows, so cached content is replaced once the response
        // arrives.
        getData();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findDetailListView.setOnItemClickListener(this);
        returnbacImageView.setOnClickListener(this);
        findDetailListView.setOnRefreshListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.add("region_id", AppSetting.getCityNewEncoding());
        // A fixed page size with no offset, so every refresh, in either direction, asks for the
        // same first 15 items.
        params.add("count", "15");
        httpUtils.get(Url.getLatesStrategytList, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Parsing before caching means the screen updates at once; the raw bytes are then
                // stored so the next launch can show them from initData.
                parseData(responseBody);
                com.renrevo.utils.CacheUtils.put(Url.getLatesStrategytList, responseBody);


            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only stops the refresh indicator; whatever list is on screen, cached or earlier,
                // stays as it was.
                findDetailListView.onRefreshComplete();
            }
        });
    }


    /**
     * 解析数据
     *
     * @param responseBody
     */
    public void parseData(byte[] responseBody) {
        try {
            Api.StrategyLatestStrategiesResponse strategyLatestStrategiesResponse = Api.StrategyLatestStrategiesResponse.parseFrom(responseBody);
            // A fresh list each time, so the adapter sees only this response's strategies and
            // nothing from earlier loads.
            strategiesList = new ArrayList<>();
            HashSet<Integer> dataHashSet = new HashSet<>();

            for (Api.Strategy data : strategyLatestStrategiesResponse.getStrategiesList()) {
                // Keeps the first occurrence of each id and skips later repeats, keeping server
                // order: ids 5, 7, 5 become 5, 7.
                if (dataHashSet.size() == 0 || !dataHashSet.contains(data.getId())) {
                    strategiesList.add(data);
                }
                dataHashSet.add(data.getId());

            }
            for (Api.StrategyNameOnlyProgram pro : strategyLatestStrategiesResponse.getProgramsList()) {
                programHashMap.put(pro.getId(), pro);
            }

            fillData();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * 填充数据
     */
    public void fillData() {
        if (strategiesList == null) {
            findDetailListView.onRefreshComplete();
        } else {
            if (findDetailAdapter == null) {
                findDetailAdapter = new FindDetailAdapter(strategiesList);
                findDetailListView.setAdapter(findDetailAdapter);
            } else {
                // The adapter already exists, so it is given the new list instead of being built
                // again; this keeps the list view's adapter the same across refreshes.
                findDetailAdapter.notifyDataSetChanged(strategiesList);
            }
            findDetailListView.onRefreshComplete();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnback_imageView:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉刷新
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FindDetailWebViewActivity.class);
        // List positions are one ahead of strategiesList indexes, so row position 1 opens
        // strategiesList index 0.
        intent.putExtra("strategy_id", strategiesList.get(position - 1).getId());
        intent.putExtra("shareTitle", strategiesList.get(position - 1).getTitle());
        intent.putExtra("shareDescription", strategiesList.get(position - 1).getDescription());
        intent.putExtra("shareCoverUrl", strategiesList.get(position - 1).getCoverUrl());
        intent.putExtra("item_comment_count", strategiesList.get(position - 1).getReplyCount());
        startActivity(intent);
    }

    /**
     * 创建adapter
     */
    class FindDetailAdapter extends MBaseAdater<Api.Strategy> {

        public FindDetailAdapter(List<Api.Strategy> data) {
            super(data);
        }


        @Override
        public int getCount() {
            // Row count is the list size with no extra rows; the list view's own position offset
            // is handled in onItemClick.
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {//如果是0,表示是大的   如果是1,表示是小的
            // The first row is always big, whatever its flag says.
            if (position == 0) {
                return 0;
            } else if (data.get(position).getIsLayoutLarge()) {
                // A large-flagged row is big only if the row before it is not big, so large rows
                // alternate: three large rows at 0, 1, 2 give types 0, 1, 0. A large row after a
                // small one, such as at position 2 after small row 1, is big. The recursion walks
                // back through each run of large-flagged rows, so its depth grows with the length
                // of the run.
                return position == 0 ? 0 : (position > 0 && getItemViewType(position - 1) == 0) ? 1 : 0;
            } else if (data.get(position).getIsLayoutLarge()) {
                throw new IllegalArgumentException("服务器返回数据异常");
            }
            // Rows without the large flag always use the small layout.
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two types getItemViewType returns, so a recycled convertView always
            // carries the holder type that getBigView or getSmallView casts it to.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                //大布局
                return getBigView(position, convertView, parent, type);
            } else if (1 == type) {
                //小布局
                return getSmallView(position, convertView, parent, type);
            }

            return null;
        }

        /**
         * 返回大HACK布局
         *
         * @param position
         * @param convertView
         * @param parent
         * @param type
         * @return
         */
        private View getBigView(int position, View convertView, ViewGroup parent, int type) {

            BigViewHolder bHolder;
            // Only a newly inflated row gets a holder; a recycled row reuses the one stored in its
            // tag, which skips the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(RecommendXiaoLiaoActivity.this, R.layout.item_big_finddetail_listview, null);
                bHolder = new BigViewHolder();

                bHolder.mainDetailImageView = (ImageView) convertView.findViewById(R.id.main_detail_imageView);

                bHolder.titleFindDetailTextView = (TextView) convertView.findViewById(R.id.title_find_detail_textView);

                bHolder.findDetailTextView = (TextView) convertView.findViewById(R.id.find_detail_textView);

                bHolder.commentNumTextView = (TextView) convertView.findViewById(R.id.comment_num_textView);

                bHolder.collectNumTextView = (TextView) convertView.findViewById(R.id.collect_num_textView);

                convertView.setTag(bHolder);
            } else {
                bHolder = (BigViewHolder) convertView.getTag();
            }
            // Strategies with 200 or more views get a bitmap label in front of the title; below
            // that the plain title is set, which also clears a label left on a recycled row.
            if (data.get(position).getViewCount() >= 200) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hot_red_label);
                ImageSpan imgSpan = new ImageSpan(RecommendXiaoLiaoActivity.this, b);
                SpannableString ss = new SpannableString("icon");
                // The ImageSpan covers all 4 characters of the placeholder "icon", so the bitmap
                // replaces that text on screen.
                ss.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bHolder.titleFindDetailTextView.setText(ss);
                // append adds the two spaces and the title after the span, keeping the label as
                // the first thing in the text.
                bHolder.titleFindDetailTextView.append("  " + data.get(position).getTitle());
            } else {
                bHolder.titleFindDetailTextView.setText(data.get(position).getTitle());
            }
            int sw = CommonUtils.getScreenWidth(RecommendXiaoLiaoActivity.this);
            // The image is the screen width minus 24dp of margin, with height 10/17 of that width.
            // On a 1080px-wide screen where dip2px(24) is 72, that gives 1008 by 592, since 10080
            // / 17 is cut to 592 by integer division.
            bHolder.mainDetailImageView.setLayoutParams(new RelativeLayout.LayoutParams(sw - UIUtils.dip2px(24), (sw - UIUtils.dip2px(24)) * 10 / 17));

            // The big layout requests the cover through the large-image URL helper; the small
            // layout uses the small-image helper for the same cover URL.
            ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatBigImageUrl(data.get(position).getCoverUrl()), bHolder.mainDetailImageView);

            bHolder.findDetailTextView.setText(data.get(position).getDescription());

            bHolder.commentNumTextView.setText(data.get(position).getReplyCount() + "");

            // The view count goes into the collect-count field, as it also does in the small
            // layout.
            bHolder.collectNumTextView.setText(data.get(position).getViewCount() + "");


            return convertView;
        }

        /**
         * 返回小HACK布局
         *
         * @param position
         * @param convertView
         * @param parent
         * @param type
         * @return
         */
        private View getSmallView(int position, View convertView, ViewGroup parent, int type) {
            SmallViewHolder sHolder;
            if (convertView == null) {
                convertView = View.inflate(RecommendXiaoLiaoActivity.this, R.layout.item_small_finddetail_listview, null);
                sHolder = new SmallViewHolder();

                sHolder.smallDetailImageView = (ImageView) convertView.findViewById(R.id.small_detail_imageView);
                //第一个子标题文字
                sHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
                //评论数量
                sHolder.commentNumTextView = (TextView) convertView.findViewById(R.id.comment_num_textView);
                sHolder.titleIconTextView = (TextView) convertView.findViewById(R.id.title_icon_textView);

                sHolder.collectNumTextView = (TextView) convertView.findViewById(R.id.collect_num_textView);
                convertView.setTag(sHolder);
            } else {
                sHolder = (SmallViewHolder) convertView.getTag();
            }
            //栏目名称
            sHolder.titleIconTextView.setText(programHashMap.get(data.get(position).getProgramId()).getName());
            // The program name set just above is read from programHashMap by the strategy's
            // programId.
            ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatSmallImageUrl(data.get(position).getCoverUrl()), sHolder.smallDetailImageView);

            sHolder.titleTextView.setText(data.get(position).getTitle());
            //评论数量
            sHolder.commentNumTextView.setText(data.get(position).getReplyCount() + "");
            //浏览数量
            sHolder.collectNumTextView.setText(data.get(position).getViewCount() + "");

            return convertView;
        }

        /**
         * 大的HAKE布局
         */
        class BigViewHolder {
            /**
             * Holds the big row's views so that recycled rows skip the findViewById lookups; it is
             * created only in getBigView.
             */
            public ImageView mainDetailImageView;
            public TextView titleFindDetailTextView;
            public TextView findDetailTextView;
            public TextView commentNumTextView;
            public TextView collectNumTextView;
        }

        /**
         * 小HACK布局
         */
        class SmallViewHolder {
            /**
             * Holds the small row's views; it is created only in getSmallView, and
             * getViewTypeCount keeps it from being reused for a big row.
             */
            public ImageView smallDetailImageView;
            public TextView titleTextView;
            //评论数量
            public TextView commentNumTextView;
            //栏目名称
            public TextView titleIconTextView;
            //浏览数量
            public TextView collectNumTextView;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page's resume to the stats helper; onPause reports the matching pause.
        UmengStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }


}
