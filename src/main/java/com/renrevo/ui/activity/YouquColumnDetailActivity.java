/*
 * Shows the articles of one column (program_id) as a paged pull-to-refresh list, and lets the user
 * share the column or open an article. On start it shows any cached first page, then requests
 * fresh data. getData sends the page request and parseData merges the reply into strategiesList.
 * refreshData then pushes that list into FindDetailAdapter and updates the paging flags. since_id
 * is the paging cursor: pull-down refreshes restart from the top, and reaching the last item
 * requests the next page from since_id. The share data is fetched alongside each page request and
 * read when the share popup opens.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.MBaseAdater;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Others;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.UpLoadUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 描述:   有趣的栏目跟进页面
 *
 */
public class YouquColumnDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView findDetailListView;

    private String title;

    private ImageView returnbacImageView;

    private TextView maintitleTextView;

    /**
     * Paging cursor from the latest reply, sent as since_id on load-more requests; 0 after a reply
     * means no further pages.
     */
    private int since_id = 0;

    /**
     * Set while a load-more request is in flight so that repeated last-item callbacks do not send
     * duplicate requests; cleared on completion or failure.
     */
    private boolean onLoadMore = false;

    private boolean hasMore = true;

    /**
     * Ids already placed in strategiesList, used to drop repeated items across pages; rebuilt
     * together with the list on every top refresh.
     */
    private HashSet<Integer> dataHashSet;

    /**
     * Stays null until the first reply (cache or network) is parsed; refreshData does nothing
     * while it is null.
     */
    private ArrayList<Api.Strategy> strategiesList;

    private FindDetailAdapter findDetailAdapter;

    private int program_id;

    private UpLoadUtils upLoad;

    private String cityEncoding;

    private TextView secondTitle;

    private String description;

    private View rootView;

    private MoreOperationPopupWindow sharePopupWindow;

    private String shareUrl;//分享地址

    private String shareTitle;//分享的标题

    private String shareCoverUrl;//封面

    private String shareDescription;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_find_detail_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);
        upLoad = new UpLoadUtils(this, findDetailListView, true);
        returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);
        maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);
        secondTitle = (TextView) findViewById(R.id.second_title);
        rootView = findViewById(R.id.hotdetail_rl);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only pull-down is enabled here; further pages are requested through the last-item
        // listener instead.
        findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RefreshUtils.setRefreshFont(findDetailListView);
        Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();
        // A view intent carries its values as URI query parameters, and only this route sets
        // cityEncoding. The extras route leaves it null, so requests then fall back to the app's
        // current city.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if(uri != null){
                //使用Uri从android系统获取数据
                try {
                    // A missing or non-numeric youquid makes valueOf throw NumberFormatException,
                    // and the activity closes before any request. A view intent with no URI leaves
                    // program_id at 0.
                    program_id = Integer.valueOf(uri.getQueryParameter("youquid"));
                } catch (NumberFormatException e) {
                    finish();
                    return;
                }
                title = uri.getQueryParameter("title");
                cityEncoding = uri.getQueryParameter("citytag");
                description = uri.getQueryParameter("description");
            }
        } else {
            Bundle extras = i_getvalue.getExtras();
            program_id = extras.getInt("program_id");
            title = extras.getString("title");
            description = extras.getString("description");
        }
        maintitleTextView.setText(title);
        secondTitle.setText(description);
        // The cache key joins the list URL with the column id, so each column keeps its own cached
        // first page, the raw reply bytes stored by getData.
        byte[] asBinary = CacheUtils.getAsBinary(Url.getYouQueDetailList + program_id);
        if (asBinary != null) {
            // Cached bytes are parsed as a top refresh, so the list shows at once; the network
            // reply later replaces it.
            parseData(asBinary, true);
        }
        // With no cache, strategiesList is still null and this call has no effect; with cache,
        // parseData has already run it.
        refreshData(true);
        getData(true);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        findDetailListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // 如果不在加载并且Adapter不为空,发出加载更多的请求
                if (!onLoadMore && findDetailAdapter.getCount() != 0) {
                    onLoadMore = true;
                    if (hasMore) {
                        getData(false);
                    } else {
                        onLoadMore = false;
                    }
                }
            }
        });
        findDetailListView.setOnItemClickListener(this);
        returnbacImageView.setOnClickListener(this);
        findDetailListView.setOnRefreshListener(this);
        findViewById(R.id.share_imageview).setOnClickListener(this);
    }

    /**
     * 描述:获取网络数据
     */
    private void getData(final boolean isFormTop) {
        // Each page request also refreshes the share fields, so a share opened later uses the
        // latest values.
        getShareData();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //栏目id
        params.add("program_id", "" + program_id);
        // An explicit city tag from the opening URI wins; otherwise the app-wide city setting is
        // sent.
        if(TextUtils.isEmpty(cityEncoding)){
            params.add("region_id", AppSetting.getCityNewEncoding());
        }else{
            params.add("region_id", cityEncoding);
        }
        // A top refresh omits since_id so the server starts from the first page; a load-more sends
        // the cursor from the previous reply.
        if (!isFormTop) {
            params.add("since_id", "" + since_id);
        } else {
            upLoad.onLoadData(hasMore);
        }
        // Page size is fixed at 15 items per request.
        params.add("count", "" + 15);
        httpUtils.get(Url.getYouQueDetailList, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isFormTop) {
                    // Only first-page replies are cached, since the cache is meant to rebuild the
                    // list from the top on the next start.
                    CacheUtils.put(Url.getYouQueDetailList + program_id, responseBody);
                }
                YouquColumnDetailActivity.this.parseData(responseBody, isFormTop);
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the refresh indicator is stopped and a later load-more may run. The
                // list and cache stay as they were.
                findDetailListView.onRefreshComplete();
                onLoadMore = false;
            }
        });
    }

    private void getShareData() {
        RequestParams params = new RequestParams();
        params.add("id", "" + program_id);
        if (TextUtils.isEmpty(cityEncoding)) {
            params.add("region_id", AppSetting.getCityNewEncoding());
        } else {
            params.add("region_id", cityEncoding);
        }
        // Fills the four share fields on success. A failed or unparsable reply leaves them as they
        // were, which is null if no earlier reply arrived.
        new HttpUtils().get(this, Url.getYouquXhuanlans, params, new DefaultAsyncHttpResponseHandler(1) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Others.ShareResponse shareResponse = Others.ShareResponse.parseFrom(responseBody);
                    shareUrl = shareResponse.getUrl();
                    shareTitle = shareResponse.getTitle();
                    shareCoverUrl = shareResponse.getImage();
                    shareDescription = shareResponse.getDescription();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * 描述:解析数据
     *
     * @param isFormTop 是否是刷新数据
     */
    public void parseData(byte[] responseBody, boolean isFormTop) {
        try {
            // A parse failure skips everything below, so list, cursor and flags keep their old
            // values.
            Api.StrategyProgramStrategiesResponse strategyProgramStrategiesResponse = Api.StrategyProgramStrategiesResponse.parseFrom(responseBody);
            // The cursor is taken from every reply, including cached ones, before the items are
            // merged.
            since_id = strategyProgramStrategiesResponse.getSinceId();
            // A top refresh starts a fresh list and id set; a load-more appends to the existing
            // ones.
            if (isFormTop) {
                strategiesList = new ArrayList<Api.Strategy>();
                dataHashSet = new HashSet<Integer>();
            }
            for (Api.Strategy data : strategyProgramStrategiesResponse.getStrategiesList()) {
                // Items whose id is already in the set are skipped, including repeats inside one
                // reply. For example, with ids {5, 6} shown and a reply of [6, 7, 7], only one
                // item 7 is appended.
                if (dataHashSet.size() == 0 || !dataHashSet.contains(data.getId())) {
                    strategiesList.add(data);
                }
                dataHashSet.add(data.getId());
            }

            refreshData(isFormTop);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void refreshData(boolean isFormTop) {
        if (strategiesList != null) {
            // The adapter is made once; later calls hand it the current list, which after a top
            // refresh is a new ArrayList object.
            if (findDetailAdapter == null) {
                findDetailAdapter = new FindDetailAdapter(strategiesList);
                findDetailListView.setAdapter(findDetailAdapter);
            } else {
                findDetailAdapter.notifyDataSetChanged(strategiesList);
            }
            findDetailListView.onRefreshComplete();
            onLoadMore = false;
            // since_id 0 means the server has no further pages.
            hasMore = since_id != 0;
            // Lets the upload/footer helper show whether more pages remain, using the flag just
            // computed.
            upLoad.onLoadDataCompleted(hasMore);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnback_imageView://返回
                finish();
                break;
            case R.id.share_imageview:
                share();
                break;
        }
    }

    private void share() {
        initSharePopupWindow();
    }

    private void initSharePopupWindow() {
        // The first open only builds the popup; later opens call showShareWindow on the existing
        // one. In both cases the listener and content are set again below.
        if (sharePopupWindow == null) {
            sharePopupWindow = new MoreOperationPopupWindow(this, LogEventPackage.SocialShareEvent.ContentType.YOUQU_XIAOLIAO, program_id);
        } else {
            sharePopupWindow.showShareWindow();
        }
        MoreOperationPopupWindow.SocialShareListener onSocialShareListener = new MoreOperationPopupWindow.SocialShareListener(){

            @Override
            public void onShare(int moreOperationCode) {
            }

            @Override
            public void needData(int moreOperationCode) {
            }

        };
        sharePopupWindow.setSocialShareListener(onSocialShareListener);
        // 设置分享内容
        sharePopupWindow.setSocialShareContent(shareTitle,
                shareDescription, shareUrl,
                KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
        // 显示窗口
        sharePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPagePause below so that page time is counted only while the activity is in
        // front.
        UmengStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the next page from the current since_id, the same as the last-item listener.
        getData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are one higher than strategiesList indices, as the position - 1 reads
        // show: position 1 opens index 0.
        if (position <= strategiesList.size()) {
            // 启动网页展示页面 查看攻略详情
            Intent intent = new Intent(this, FindDetailWebViewActivity.class);
            intent.putExtra("strategy_id", strategiesList.get(position - 1).getId());
            intent.putExtra("shareTitle", strategiesList.get(position - 1).getTitle());
            intent.putExtra("shareDescription", strategiesList.get(position - 1).getDescription());
            intent.putExtra("shareCoverUrl", strategiesList.get(position - 1).getCoverUrl());
            intent.putExtra("item_comment_count", strategiesList.get(position - 1).getReplyCount());
            UmengStat.onMapEvent(this, "goto_xiaoliao_from", "from", "youqu_column");
            startActivity(intent);

            // Logs navigation from the column page to the article page, carrying the clicked
            // article id.
            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_LANMU, LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, null, LogEventPackage.YouquXiaoliaoEntry.newBuilder().setYouquXiaoliaoId(strategiesList.get(position - 1).getId()).build());

        }
    }

    /**
     * Binds strategies to two row layouts: type 0 is the large-image row and type 1 the
     * small-image row.
     */
    class FindDetailAdapter extends MBaseAdater<Api.Strategy> {

        class BigViewHolder {
            ImageView mainDetailImageView;
            TextView titleFindDetailTextView;
            TextView findDetailTextView;
            TextView commentNumTextView;
            TextView collectNumTextView;
        }

        class SmallViewHolder {
            ImageView smallDetailImageView;
            TextView titleTextView;
            TextView commentNumTextView;
            TextView collectNumTextView;
            TextView titleIconTextView;
        }

        public FindDetailAdapter(List<Api.Strategy> data) {
            super(data);
        }

        @Override
        public void notifyDataSetChanged(List<Api.Strategy> tdata) {
            // Swaps in the given list reference before notifying, so the adapter always reads the
            // activity's current strategiesList.
            data = tdata;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always big. A non-large item is always small. A large item is small
            // when the row before it is big, and big otherwise, which the recursive call works
            // out. For example, four large items in a row give types 0, 1, 0, 1.
            int itemViewType = 0;
            if (position == 0) {
                itemViewType = 0;
            } else if (data.get(position).getIsLayoutLarge()) {
                itemViewType = position == 0 ? 0 : position > 0
                        && getItemViewType(position - 1) == 0 ? 1 : 0;
            } else if (!data.get(position).getIsLayoutLarge()) {
                itemViewType = 1;
            } else {
                throw new IllegalArgumentException("服务器返回数据异常");
            }
            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, so ListView keeps a separate
            // recycle pool for each layout.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                return getBigView(position, convertView, parent, type);
            } else if (1 == type) {
                return getSmallView(position, convertView, parent, type);
            }
            return null;
        }

        /**
         * 范围:大图攻略的信息
         */
        private View getBigView(int position, View convertView, ViewGroup parent,
                                int type) {
            // Inflates the big layout only when no recycled view is given, and caches its child
            // views in a holder stored as the view's tag.
            BigViewHolder bHolder = null;
            int viewType = type;
            if (0 == viewType) {
                if (convertView == null) {
                    convertView = View.inflate(YouquColumnDetailActivity.this, R.layout.item_big_finddetail_listview, null);
                    bHolder = new BigViewHolder();
                    bHolder.mainDetailImageView = (ImageView) convertView
                            .findViewById(R.id.main_detail_imageView);
                    bHolder.titleFindDetailTextView = (TextView) convertView
                            .findViewById(R.id.title_find_detail_textView);
                    bHolder.findDetailTextView = (TextView) convertView
                            .findViewById(R.id.find_detail_textView);
                    bHolder.commentNumTextView = (TextView) convertView
                            .findViewById(R.id.comment_num_textView);
                    bHolder.collectNumTextView = (TextView) convertView
                            .findViewById(R.id.collect_num_textView);
                    convertView.setTag(bHolder);
                } else {
                    bHolder = (BigViewHolder) convertView.getTag();
                }
                // Image height follows screen width at a 17:10 ratio, less 24dp. For example, a
                // 1080px-wide screen gives 10800 / 17 = 635 by integer division, minus 24dp
                // converted to pixels.
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.getScreenWidth(YouquColumnDetailActivity.this) * 10 / 17 - UIUtils.dip2px(24));
                bHolder.mainDetailImageView.setLayoutParams(params);
                ImageLoaderHelper.displayStrategy(
                        KeepImageUtils.keepEatBigImageUrl(data.get(position).getCoverUrl()),
                        bHolder.mainDetailImageView);

                // At 200 or more views, the title starts with the hot label image. The span covers
                // all four characters of the placeholder text, and the title is appended after two
                // spaces.
                if (data.get(position).getViewCount() >= 200) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hot_red_label);
                    ImageSpan imgSpan = new ImageSpan(YouquColumnDetailActivity.this, b);
                    SpannableString spanString = new SpannableString("icon");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bHolder.titleFindDetailTextView.setText(spanString);
                    bHolder.titleFindDetailTextView.append("  " + data.get(position).getTitle());// title
                } else {
                    bHolder.titleFindDetailTextView.setText(data.get(position).getTitle());
                }
                bHolder.findDetailTextView.setText(data.get(position).getDescription());// 获取描述
                bHolder.commentNumTextView.setText("" + data.get(position).getReplyCount());// 获取评论数
                bHolder.collectNumTextView.setText("" + data.get(position).getViewCount());//获取浏览数
            }
            return convertView;
        }

        /**
         * 范围:小图攻略的信息
         */
        private View getSmallView(int position, View convertView, ViewGroup parent,
                                  int type) {
            // Works like the big row: it inflates the small layout once per recycled view and
            // reuses its holder from the tag.
            SmallViewHolder sHolder;
            int viewType = type;
            if (1 == viewType) {
                if (convertView == null) {
                    convertView = View.inflate(YouquColumnDetailActivity.this, R.layout.item_small_finddetail_listview, null);
                    sHolder = new SmallViewHolder();
                    sHolder.smallDetailImageView = (ImageView) convertView
                            .findViewById(R.id.small_detail_imageView);
                    sHolder.titleTextView = (TextView) convertView
                            .findViewById(R.id.title_textView);
                    sHolder.commentNumTextView = (TextView) convertView
                            .findViewById(R.id.comment_num_textView);
                    sHolder.titleIconTextView = (TextView) convertView.findViewById(R.id.title_icon_textView);
                    sHolder.collectNumTextView = (TextView) convertView
                            .findViewById(R.id.collect_num_textView);
                    convertView.setTag(sHolder);
                } else {
                    sHolder = (SmallViewHolder) convertView.getTag();
                }
                // Every small row shows the column title from the activity, not a per-article
                // value.
                sHolder.titleIconTextView.setText(YouquColumnDetailActivity.this.title);

                // The small-image variant of the cover URL is used here, while big rows use the
                // big-image variant.
                ImageLoaderHelper.displayStrategy(
                        KeepImageUtils.keepEatSmallImageUrl(data.get(position).getCoverUrl()),
                        sHolder.smallDetailImageView);
                sHolder.titleTextView.setText(data.get(position).getTitle());// 获取标题
                sHolder.commentNumTextView.setText("" + data.get(position).getReplyCount());// 获取评论数
                sHolder.collectNumTextView.setText("" + data.get(position).getViewCount());//获取浏览数
            }
            return convertView;
        }
    }
}
