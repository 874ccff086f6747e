/*
 * Drives the home screen: a list of recommended activities with a header that holds an
 * auto-scrolling ad banner, one featured "this week" item and a short secondary list, plus a title
 * bar that fades in as the banner scrolls away. Three independent requests fill it: JSON banner
 * data from getData, paged protobuf activity items from getFavorData, and protobuf header blocks
 * from getOtherData. Each parse method also runs first on the cached response, so initData can
 * draw the last known content before the network answers. Paging follows the since_id cursor
 * returned by each response. A HashSet of ids drops repeated items, and the footer views switch
 * between the loading and no-more states. onResume also runs a once-per-day login credit check
 * that may open a dialog.
 */
package com.renrevo.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBriefBean;
import com.renrevo.domain.jsonbean.AdsListBean;
import com.renrevo.domain.jsonbean.IndexReturnBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.proto.Credits;
import com.renrevo.proto.Others;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.ui.activity.ActSearchActivity;
import com.renrevo.ui.activity.DuiBaActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.QrCodeScannerActivity;
import com.renrevo.ui.activity.SwitchCityActivity;
import com.renrevo.ui.adapter.ActRecommendListAdapter;
import com.renrevo.ui.adapter.IndexYouLeCitySimpleAdapter;
import com.renrevo.ui.adapter.RecommendAdPagerAdapter;
import com.renrevo.ui.view.AutoScrollViewPager;
import com.renrevo.ui.view.GifImageNetView;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.ui.view.viewpagerindicator.CirclePageIndicator;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ListUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.wxapi.WXEntryActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Setup depends on order: initFindViewById must have found indexPullListView and the header views
 * before initData attaches the adapter and parses cached data, because those calls use them
 * directly.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private AutoScrollViewPager indexBannerViewPager;
    private CirclePageIndicator indexBannerIndicator;
    private ImageView indexSearchView;
    private ImageView indexQrscanImageview;
    private ImageButton backTopButton;
    private TextView indexCityTextView;
    private ImageView indexCityRightIconImageView;

    private View footerView;
    private View guideFooterView;
    /**
     * Page size sent as the limit parameter with every recommended-list request.
     */
    private static final int LIMIT = 10;
    /**
     * Cursor for the next page, taken from the last parsed response. A value of 0 means there is
     * no further page, and it is also the value before anything loads; it disables load-more and
     * shows the no-more footer.
     */
    private int since_id;
    private PullToRefreshListView indexPullListView;
    private ArrayList<ActBriefBean> actBriefBeans;
    /**
     * Old ids of items already in recomList. A page item whose id is already here is skipped, so
     * overlapping pages add no duplicates.
     */
    private HashSet recomDataSet;
    /**
     * recomList and actBriefBeans grow together and stay index-aligned, because each kept item
     * adds one entry to both.
     */
    private ArrayList<Activities.ActivityListItem> recomList;
    private ActRecommendListAdapter recommendListAdapter;
    private boolean onLoadMore = false;

    private View youLeCityContainer;
    private ListView youLeCityListView;
    private GifImageNetView youLeCityTitleGifImageView;
    private IndexYouLeCitySimpleAdapter youleCityAdapter;

    private View thisWeekYouWanContainer;
    private GifImageNetView thisWeekYouWanContentGifImageView;
    private GifImageView thisWeekYouWanTitleGifImageView;

    private View indexTitleContainer;

    /**
     * Largest on-screen y the banner indicator has reached while the pull header was hidden, which
     * is its resting position. The title bar alpha is measured against it.
     */
    private int appbarInitialY = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both footers are inflated once here and then added or removed as the paging state
        // changes; neither is attached at this point.
        footerView = inflater.inflate(R.layout.item_listview_footer_view, null);
        guideFooterView = inflater.inflate(R.layout.item_has_not_more_footer_view, null);
        return inflater.inflate(R.layout.layout_index_fragment, null);
    }

    @Override
    protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {

        indexTitleContainer = view.findViewById(R.id.indexTitle_container);
        // Starts the title background fully transparent, since the expression evaluates to 0.
        indexTitleContainer.getBackground().setAlpha((int) (0xff * (float) 0 / 100));//设置透明度

        indexCityTextView = (TextView) view.findViewById(R.id.index_city_textView);
        View indexCityContainer = view.findViewById(R.id.index_city_container);
        indexCityContainer.setOnClickListener(this);
        indexCityRightIconImageView = (ImageView) view.findViewById(R.id.index_city_rightIcon_imageView);
        indexCityTextView.setText(AppSetting.getCityName());

        indexPullListView = (PullToRefreshListView) view.findViewById(R.id.index_loadmore_listview);
        // Only pull-from-start is enabled; further pages come from the last-item listener rather
        // than from a pull at the bottom.
        indexPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        backTopButton = (ImageButton) view.findViewById(R.id.back_top_button);
        backTopButton.setOnClickListener(this);

        View headView = View.inflate(getActivity(), R.layout.item_index_header_layout, null);
        findHeadView(headView);
        // The header is part of the list, so it scrolls away with the items. That movement is what
        // changes the banner indicator position tracked by the scroll listener.
        indexPullListView.getRefreshableView().addHeaderView(headView);

        indexSearchView = (ImageView) view.findViewById(R.id.index_search_view);
        indexSearchView.setOnClickListener(this);
        indexQrscanImageview = (ImageView) view.findViewById(R.id.index_qrscan_imageview);
        indexQrscanImageview.setOnClickListener(this);
        indexPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Settling with the first row at the top hides the back-to-top button,
                        // whatever the direction logic below decided.
                        if (absListView.getFirstVisiblePosition() == 0) {
                            backTopButton.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                // The indicator's y on screen drives the title bar; it shrinks toward 0 and below
                // as the banner scrolls off.
                indexBannerIndicator.getLocationOnScreen(location);
                // appbarInitialY is raised only while the pull header is hidden, so the extra
                // offset of a pull-to-refresh gesture is not taken as the resting position.
                if (!indexPullListView.isHeaderShown() && location[1] > 0 && location[1] > appbarInitialY) {
                    appbarInitialY = location[1];
                }
                if (location[1] > 5) {
                    // Alpha rises as the indicator climbs. With appbarInitialY 600 and y 300 it is
                    // (1 - 0.5) * 255 = 127; at y 600 it is 0. A y above appbarInitialY gives a
                    // negative value, which is clamped to 0 next.
                    int alpha = (int) ((1 - (float) location[1] / appbarInitialY) * 255);
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    indexTitleContainer.getBackground().setAlpha(alpha);//设置透明度
                    indexCityTextView.setTextColor(UIUtils.getColor(R.color.white));
                    indexCityRightIconImageView.setImageResource(R.mipmap.index_arowdown_white);
                    indexSearchView.setImageResource(R.mipmap.index_search_white);
                    indexQrscanImageview.setImageResource(R.mipmap.index_qrscan_white);
                } else if (location[1] > 5 || indexPullListView.isHeaderShown()) {
                    indexTitleContainer.getBackground().setAlpha(0);//设置透明度
                    indexCityTextView.setTextColor(UIUtils.getColor(R.color.white));
                    indexCityRightIconImageView.setImageResource(R.mipmap.index_arowdown_white);
                    indexSearchView.setImageResource(R.mipmap.index_search_white);
                    indexQrscanImageview.setImageResource(R.mipmap.index_qrscan_white);
                } else {
                    indexTitleContainer.getBackground().setAlpha(255);
                    indexCityTextView.setTextColor(UIUtils.getColor(R.color.guide_title));
                    indexCityRightIconImageView.setImageResource(R.mipmap.index_arowdown_black);
                    indexSearchView.setImageResource(R.mipmap.index_search_black);
                    indexQrscanImageview.setImageResource(R.mipmap.index_qrscan_black);
                }


                // Keeps mListView current for getTopItemScrollY.
                setListView(absListView);
                if (totalItemCount == 0) {
                    return;
                }
                final boolean isSignificantDelta;
                // While the first row stays the same, direction comes from the top child's pixel
                // offset. mScrollThreshold keeps its default of 0 in this class, so any movement
                // counts. A falling offset means the content moved toward later items and hides
                // the button; a rising offset shows it.
                if (isSameRow(firstVisibleItem)) {
                    final int newScrollY = getTopItemScrollY();
                    isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
                    if (isSignificantDelta) {
                        if (mLastScrollY > newScrollY) {
                            //此处分析是向下滚动
                            backTopButton.setVisibility(View.GONE);
                        } else {
                            //此处分析为向上滚动
                            backTopButton.setVisibility(View.VISIBLE);
                        }
                    }
                    mLastScrollY = newScrollY;
                } else {
                    // When the first visible row changes, its index alone gives the direction.
                    // Both the offset and the row are re-recorded, so the next same-row comparison
                    // starts from this position.
                    if (firstVisibleItem > mPreviousFirstVisibleItem) {
                        //此处分析是向下滚动
                        backTopButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem < mPreviousFirstVisibleItem) {
                        //此处分析为向上滚动
                        backTopButton.setVisibility(View.VISIBLE);
                    }
                    mLastScrollY = getTopItemScrollY();
                    mPreviousFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        indexPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads all three sources, and getFavorData(0) restarts paging from the
                // first page.
                getData();
                getFavorData(0);
                getOtherData();
            }
        });
        indexPullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // onLoadMore stops repeat requests for the same page while the last row stays
                // visible. It is cleared once a response is parsed or the request fails.
                if (since_id != 0 && !onLoadMore) {//0-代表没有下一页数据
                    onLoadMore = true;
                    getFavorData(since_id);
                }
            }
        });


    }

    /**
     * Wires the header's shortcut views and sizes its blocks from the screen width, so their
     * heights scale with the screen instead of using fixed values.
     */
    private void findHeadView(View headView) {
        RelativeLayout indexBannerLayout = (RelativeLayout) headView.findViewById(R.id.index_banner_layout);
        indexBannerViewPager = (AutoScrollViewPager) headView.findViewById(R.id.index_banner_viewpager);
        indexBannerIndicator = (CirclePageIndicator) headView.findViewById(R.id.index_banner_indicator);
        View indexActivityCalendar = headView.findViewById(R.id.indexActivityCalendar_view);
        indexActivityCalendar.setOnClickListener(this);
        View indexActivityFromSchool = headView.findViewById(R.id.indexActivityFromSchool_view);
        indexActivityFromSchool.setOnClickListener(this);
        View indexAllActivity = headView.findViewById(R.id.indexAllActivity_view);
        indexAllActivity.setOnClickListener(this);

        indexBannerViewPager.setInterval(3 * 1000);//默认3秒 自动轮播
        int h1 = UIUtils.getSreenWidth(getActivity());
        // Banner height is width / 1.2; for example, a 1080 px screen gives a 1080 x 900 banner.
        int h2 = (int) (h1 / 1.2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h1, h2);
        indexBannerLayout.setLayoutParams(lp);
        //this week you wan
        thisWeekYouWanContainer = headView.findViewById(R.id.thisWeekYouWan_container);
        thisWeekYouWanTitleGifImageView = (GifImageView) headView.findViewById(R.id.thisWeekYouWan_title_gifImageView);
        thisWeekYouWanContentGifImageView = (GifImageNetView) headView.findViewById(R.id.thisWeekYouWan_content_gifImageView);
        ViewGroup.MarginLayoutParams sf1marginLayoutParams = (ViewGroup.MarginLayoutParams) thisWeekYouWanContainer.getLayoutParams();
        // Width left for the this-week block after its side margins. The title height is a fixed
        // fraction of it; for example, s = 1000 gives 132.
        int s = UIUtils.getSreenWidth(getActivity()) - sf1marginLayoutParams.leftMargin - sf1marginLayoutParams.rightMargin;
        ViewGroup.LayoutParams lp3 = thisWeekYouWanTitleGifImageView.getLayoutParams();
        int realh = (int) (0.1326923076923077 * s);
        lp3.height = realh;
        thisWeekYouWanTitleGifImageView.setLayoutParams(lp3);
        // This is the same object as lp3, read again for the title view's own margins. The content
        // image is then made half of the resulting width tall; for example, 1000 px gives 500.
        ViewGroup.MarginLayoutParams sf1marginLayoutParams2 = (ViewGroup.MarginLayoutParams) thisWeekYouWanTitleGifImageView.getLayoutParams();
        int s2 = UIUtils.getSreenWidth(getActivity()) - sf1marginLayoutParams2.leftMargin - sf1marginLayoutParams2.rightMargin;
        ViewGroup.LayoutParams lp4 = thisWeekYouWanContentGifImageView.getLayoutParams();
        int realh4 = (int) (s2 * 0.5);
        lp4.height = realh4;
        thisWeekYouWanContentGifImageView.setLayoutParams(lp4);

        // you le cheng
        youLeCityContainer = headView.findViewById(R.id.youLeCity_container);
        youLeCityListView = (ListView) headView.findViewById(R.id.youLeCity_listView);
        youLeCityTitleGifImageView = (GifImageNetView) headView.findViewById(R.id.youLeCity_title_gifImageView);
        // Hands the very same LayoutParams object to the second title, so both titles share one
        // height, and any later change to lp3 affects both.
        youLeCityTitleGifImageView.setLayoutParams(lp3);
    }

    private void getOtherData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("region_id", AppSetting.getCityNewEncoding());
        requestParams.put("device", 1);
        // Fetches the header blocks for the current region. The 202 and failure overrides only
        // call the base handling.
        new HttpUtils().get(mActivity, Url.getOtherIndexData, requestParams, new XjyCallBack() {

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                super.mHandle202(headers, responseBody);
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // Parses before caching. The raw bytes are stored under the URL key so initData
                // can render them on the next start.
                parseOtherData(responseBody);
                CacheUtils.put(Url.getOtherIndexData, responseBody);

            }

        });
    }

    private void parseOtherData(byte[] responseBody) {
        // Null means there is no cached copy yet. A body that fails to parse is logged and leaves
        // the header blocks unchanged.
        if (responseBody != null) {
            try {
                Others.HomeDataResponse homeDataResponse = Others.HomeDataResponse.parseFrom(responseBody);
                handleThisWeekYouWanData(homeDataResponse);
                handleYouLeCityData(homeDataResponse);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleThisWeekYouWanData(final Others.HomeDataResponse homeDataResponse) {
        // Only the first entry of the list is shown and linked; the rest are ignored.
        if (!ListUtils.isEmty(homeDataResponse.getYouwansList())) {
            thisWeekYouWanContainer.setVisibility(View.VISIBLE);
            //设置动画背景
            ImageLoaderHelper.displayActPoster(homeDataResponse.getYouwanTitleBackground(), thisWeekYouWanTitleGifImageView);
            thisWeekYouWanContentGifImageView.setImageViewUrl(homeDataResponse.getYouwansList().get(0).getCoverUrl());
            // The listener holds this response, so a tap opens the detail page for the first item
            // by its old id. The next non-empty response replaces the listener.
            thisWeekYouWanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mActivity, ActDetailActivity.class);
                    i.putExtra("actId", homeDataResponse.getYouwansList().get(0).getOldId());
                    startActivity(i);
                }
            });
        } else {
            thisWeekYouWanContainer.setVisibility(View.GONE);
            // Dropping the listener stops a hidden block from still opening the previous item.
            thisWeekYouWanContainer.setOnClickListener(null);

        }
    }

    private void handleYouLeCityData(Others.HomeDataResponse homeDataResponse) {

        List<Others.HomeDataItem> youLeChengsList = homeDataResponse.getYoulechengsList();
        if (ListUtils.isEmty(youLeChengsList)) {
            youLeCityContainer.setVisibility(View.GONE);
        } else {
            youLeCityContainer.setVisibility(View.VISIBLE);
            youLeCityTitleGifImageView.setImageViewUrl(homeDataResponse.getYoulechengBackground());
            // The adapter is created on the first non-empty response and updated in place
            // afterwards, so the list view keeps the same adapter.
            if (youleCityAdapter == null) {
                youleCityAdapter = new IndexYouLeCitySimpleAdapter(mActivity, R.layout.item_indexyoulecity_listview, youLeChengsList);
                youLeCityListView.setAdapter(youleCityAdapter);
            } else {
                youleCityAdapter.notifyDataSetChanged(youLeChengsList);
            }
        }
    }

    public void setListView(@NonNull AbsListView listView) {
        mListView = listView;
    }

    /**
     * True when the first visible row has not changed since the last scroll callback.
     */
    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    /**
     * Pixel top of the first child currently laid out, which goes negative as that row scrolls up.
     * Returns 0 when no list or no child is available yet.
     */
    private int getTopItemScrollY() {
        if (mListView == null || mListView.getChildAt(0) == null) {
            return 0;
        }
        View topChild = mListView.getChildAt(0);
        return topChild.getTop();
    }


    /**
     * Requests one page of recommended items. since_id 0 asks for the first page; any other value
     * continues from that cursor.
     */
    private void getFavorData(long since_id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.put("region_id", AppSetting.getCityNewEncoding());
        if (since_id != 0) {
            params.put("since_id", since_id);
        } else {
            // A count of 2 means one of this class's footers is attached. Removing guideFooterView
            // when it is not the attached one has no effect in ListView.
            if (indexPullListView.getRefreshableView().getFooterViewsCount() == 2) {
                indexPullListView.getRefreshableView().removeFooterView(guideFooterView);
            }
            // The lists are cleared when the first page arrives, so the adapter still holds the
            // old items until refreshData replaces them.
        }
        params.put("limit", LIMIT);
        // Captures the cursor this request was made with, so the response can be matched against
        // the current state.
        final long requestSinceId = since_id;
        httpUtils.get(AppConfig.NEW_GET_RECOMMEND_LIST, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (requestSinceId != 0) {
                    // A later page is dropped if since_id has moved on meanwhile, for example when
                    // a refresh parsed page one and set a new cursor. Appending the stale page
                    // would mix two result sets.
                    if (requestSinceId != IndexFragment.this.since_id) {
                        return;
                    }
                } else if (responseBody != null) {
                    // Only a non-null first page resets the lists, so a refresh with no body keeps
                    // what is on screen. Once the set is cleared, ids from the previous lists no
                    // longer block items.
                    recomDataSet.clear();
                    recomList.clear();
                    actBriefBeans.clear();
                }
                parseFavorData(responseBody);
                // The latest response bytes are cached under the list URL for initData to parse on
                // the next start.
                CacheUtils.put(AppConfig.NEW_GET_RECOMMEND_LIST, responseBody);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Stops the refresh indicator on failure and allows the page to be requested again.
                onLoadMore = false;
                indexPullListView.onRefreshComplete();
            }
        });
    }

    /**
     * Appends one page to the lists and refreshes the adapter and footers. It serves both live
     * responses and the cached bytes read in initData.
     */
    private void parseFavorData(byte[] responseBody) {
        if (responseBody != null) {
            try {
                Activities.ActivitiesResponse activitiesResponse = Activities.ActivitiesResponse.parseFrom(responseBody);
                // The new cursor is stored before the items are added; 0 marks this page as the
                // last one.
                since_id = activitiesResponse.getSinceId();
                List<Activities.ActivityListItem> dataList = activitiesResponse.getActivitiesList();
                for (Activities.ActivityListItem dataBean : dataList) {
                    // Items already shown are skipped, so an overlap between pages adds nothing
                    // twice.
                    if (!recomDataSet.contains(dataBean.getOldId())) {
                        recomList.add(dataBean);
                        recomDataSet.add(dataBean.getOldId());
                        actBriefBeans.add(new ActBriefBean(dataBean.getOldId(), dataBean.getIsMyLike(), dataBean.getLikeCount()));
                    }
                }
                onLoadMore = false;
                indexPullListView.onRefreshComplete();
                // Order matters for the footer count. refreshFooter runs first, so on the last
                // page the loading footer is removed (count 2 to 1), and refreshGuideFooter then
                // sees 1 and adds the no-more footer.
                refreshFooter();

                refreshGuideFooter();
                // Hands the same list instances to the adapter after every page.
                recommendListAdapter.refreshData(recomList, actBriefBeans);
            } catch (InvalidProtocolBufferException e) {
                onLoadMore = false;
                e.printStackTrace();
            }
        }

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The collections must exist before parseFavorData below, which adds to them.
        recomDataSet = new HashSet();
        recomList = new ArrayList<>();
        actBriefBeans = new ArrayList<>();
        recommendListAdapter = new ActRecommendListAdapter(mActivity);
        indexPullListView.setAdapter(recommendListAdapter);
        // Cached copies are parsed first so the screen shows the last known content. A missing
        // cache yields null, and each parser skips it.
        parseData(CacheUtils.getJsonString(AppConfig.GET_INDEX_DATA));
        parseFavorData(CacheUtils.getAsBinary(AppConfig.NEW_GET_RECOMMEND_LIST));
        parseOtherData(CacheUtils.getAsBinary(Url.getOtherIndexData));
        // Then all three sources are requested fresh, as on a pull-to-refresh.
        getData();
        getFavorData(0);
        getOtherData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.indexActivityCalendar_view:
                Intent i = new Intent();
                i.setClass(mActivity, ActListActivity.class);
                i.putExtra("action", "openCalender");
                startActivity(i);
                break;
            case R.id.indexActivityFromSchool_view:
                // Without login the login screen opens. Otherwise cookies are cleared and
                // DuiBaActivity opens with the nav and title colors and the URL from
                // Url.getDuiBaLoginUrl, exactly as in startDuiBa.
                if (!User.getInstance().isLogin()) {
                    Intent i1 = new Intent(getActivity(), LoginIndexActivity.class);
                    startActivity(i1);
                } else {
                    AppUtils.clearCookies();
                    Intent intentDuiBa = new Intent(mActivity, DuiBaActivity.class);
                    intentDuiBa.putExtra("navColor", "#FFD800");
                    intentDuiBa.putExtra("titleColor", "#000000");
                    intentDuiBa.putExtra("url", Url.getDuiBaLoginUrl());
                    startActivity(intentDuiBa);
                }
                break;
            case R.id.indexAllActivity_view:
                Intent i2 = new Intent(mActivity, ActListActivity.class);
                startActivity(i2);
                break;
            case R.id.back_top_button:
                backTop();
                break;
            case R.id.index_city_container:
                Intent i3 = new Intent(getActivity(), SwitchCityActivity.class);
                i3.putExtra("switchGlobalCity", true);
                // The city, scanner and search pages are all started with request code 1.
                startActivityForResult(i3, 1);
                break;
            case R.id.index_qrscan_imageview:
                Intent intent = new Intent(getActivity(), QrCodeScannerActivity.class);
                UmengStat.onMapEvent(mActivity, "goto_scan_qr_code_page_from", "from", "home_page");
                startActivityForResult(intent, 1);
                break;
            case R.id.index_search_view:
                Intent searchIntent = new Intent(getActivity(), ActSearchActivity.class);
                searchIntent.putExtra("gotoActList", true);
                //添加友盟统计搜索次数
                UmengStat.onEnvent(getActivity(), "click_homepage_search");
                // The search tap is logged to both analytics channels before the page opens.
                EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.HOMEPAGE, LogEventPackage.NavigationEvent.Page.SEARCH);
                startActivityForResult(searchIntent, 1);

                break;
        }
    }

    /**
     * Jumps straight to the top row, then hides the button after 150 ms via a Handler on the
     * calling thread. The delay lets the hide land after the scroll callbacks from the jump, which
     * report a smaller first row and would otherwise show the button again.
     */
    private void backTop() {
        //快速回到顶部
        indexPullListView.getRefreshableView().setSelection(0);
        //150毫秒后隐藏按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backTopButton.setVisibility(View.GONE);
            }
        }, 150);
    }

    /**
     * Loads the banner data as JSON text for the current city tag.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.put("android_or_ios", "android");
        params.put("version", 2);
        params.put("citytag", AppSetting.getCityEncoding());
        httpUtils.get(AppConfig.GET_INDEX_DATA, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a 503 is reported, with a toast and by closing open dialogs. Other failures
                // leave the cached banner in place.
                if (503 == statusCode) {
                    ToastUtils.TextToast(UIUtils.getString(R.string.serverisonfix));
                    DialogUtils.closeAllDialog();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Parses before caching, so the string stored for initData is the one just shown.
                parseData(s);
                CacheUtils.put(AppConfig.GET_INDEX_DATA, s);
            }
        });
    }

    /**
     * Applies banner data. An error field in the JSON is shown as a toast, and the banner is left
     * as it was.
     */
    private void parseData(String s) {
        if (s != null) {
            Gson gson = new Gson();
            IndexReturnBean indexReturnBean = gson.fromJson(s, IndexReturnBean.class);
            if (indexReturnBean.getError() != null) {
                UIUtils.showToastSafe(indexReturnBean.getError());
            } else {
                AdsListBean adsListBean = indexReturnBean.getAds();
                // A new adapter is built and bound to the indicator on every successful parse
                // rather than reused.
                RecommendAdPagerAdapter recommendAdsAdapter = new RecommendAdPagerAdapter(getActivity(), LogEventPackage.NavigationEvent.Page.HOMEPAGE);
                indexBannerViewPager.setAdapter(recommendAdsAdapter);
                indexBannerIndicator.setViewPager(indexBannerViewPager);
                recommendAdsAdapter.refreshData(adsListBean.getAd_list());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto scroll restarts on each resume, using the interval set in findHeadView.
        indexBannerViewPager.startAutoScroll();
        getDaily_Login();
        WXEntryActivity.clearWeiXinShareCallBackLisenter();
    }

    /**
     * Calls the daily login endpoint until a result is recorded for the day, then skips it. The
     * stored marker is today's date string plus the uuid, kept under a key that also ends in the
     * uuid, and the request is skipped while the two match.
     */
    public void getDaily_Login() {
        if (User.getInstance().isLogin()) {
            final String toDayString = DateUtils.getToDayString() + User.getInstance().getUuid();
            // The empty default means a user with no marker always triggers the request.
            if (!toDayString.equals(SPUtils.getString("uiba_daily_login" + User.getInstance().getUuid(), ""))) {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.get(Url.getDaily_Login, new DefaultAsyncHttpResponseHandler(false) {
                    @Override
                    public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A 200 carries the credits: the dialog is shown and the marker saved, so
                        // later resumes today skip the call. A parse failure saves nothing, and
                        // the call repeats on the next resume.
                        if (200 == statusCode) {
                            Credits.DailyLoginResponse dailydata = null;
                            try {
                                dailydata = Credits.DailyLoginResponse.parseFrom(responseBody);
                                showDuiBaDialog(dailydata.getCreditToday(), dailydata.getCreditTomorrow());
                                SPUtils.putString("uiba_daily_login" + User.getInstance().getUuid(), toDayString);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                        } else if (202 == statusCode) {
                            try {
                                Core.CreditOnlyResponse creditOnlyResponse = Core.CreditOnlyResponse.parseFrom(responseBody);
                                Log.e("Api.CreditOnlyResponse", "" + creditOnlyResponse.getResult());
                                if (4 == creditOnlyResponse.getResult()) {
                                    ToastUtils.TextToast(creditOnlyResponse.getErrorMessage());
                                }// 已经签到
                                if (1003 == creditOnlyResponse.getResult()) {
                                    SPUtils.putString("uiba_daily_login" + User.getInstance().getUuid(), toDayString);
                                }
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        }
    }

    //显示兑吧打卡对话框
    private void showDuiBaDialog(int creditToday, int creditTomorrow) {
        // A detached fragment has no activity, in which case the dialog is skipped.
        Activity activity = getActivity();
        if (activity != null) {
            // Kept in a field so both button listeners can dismiss it.
            duiba_alertDialog = new Dialog(activity, R.style.duibaDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.duiba_login_dialog, null);
            TextView today_score_textView = (TextView) view.findViewById(R.id.today_score_textView);
            today_score_textView.setText("+" + creditToday);
            TextView tomorrow_score_textView = (TextView) view.findViewById(R.id.tomorrow_score_textView);
            tomorrow_score_textView.setText("+" + creditTomorrow);
            //返回主页面
            view.findViewById(R.id.duiba_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (duiba_alertDialog != null) {
                        duiba_alertDialog.dismiss();
                    }
                }
            });
            //立即兑换
            view.findViewById(R.id.exchange_gift_textView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (duiba_alertDialog != null) {
                        duiba_alertDialog.dismiss();
                    }
                    startDuiBa();
                }
            });
            duiba_alertDialog.setContentView(view);
            // Not cancelable, so only the back and exchange buttons close it.
            duiba_alertDialog.setCancelable(false);
            Window dialogWindow = duiba_alertDialog.getWindow();
            // Width is 90 % of the screen; for example, 1080 px gives 972.
            dialogWindow.setLayout((int) (UIUtils.getSreenWidth(activity) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            duiba_alertDialog.show();
        }
    }


    public void refreshSubscribedTags() {
    }


    /**
     * Updates the label first, then refreshes, so the requests read the new city from AppSetting.
     */
    public void switchCity() {
        indexCityTextView.setText(AppSetting.getCityName());
        refreshData();
    }

    /**
     * Last credit dialog shown, referenced by its button listeners.
     */
    private Dialog duiba_alertDialog;
    /**
     * Top offset of the first child at the last scroll callback.
     */
    private int mLastScrollY;
    /**
     * First visible position recorded at the last row change.
     */
    private int mPreviousFirstVisibleItem;
    /**
     * Minimum change in offset counted as a direction change.
     */
    private int mScrollThreshold;
    /**
     * List last reported by the scroll listener, measured by getTopItemScrollY.
     */
    private AbsListView mListView;

    /**
     * Shows the loading footer while more pages exist. It is added only when none of this class's
     * footers is attached (count 1), and removed when the count is 2 and there is no next page.
     */
    private void refreshFooter() {
        if (since_id != 0) {
            if (indexPullListView.getRefreshableView().getFooterViewsCount() == 1) {
                indexPullListView.getRefreshableView().addFooterView(footerView);
            }
        } else {
            if (indexPullListView.getRefreshableView().getFooterViewsCount() == 2) {
                indexPullListView.getRefreshableView().removeFooterView(footerView);
            }
        }
    }

    /**
     * Mirror of refreshFooter for the no-more footer: it is shown on the last page and removed
     * once a next page exists.
     */
    private void refreshGuideFooter() {
        if (since_id == 0) {
            if (indexPullListView.getRefreshableView().getFooterViewsCount() == 1) {
                indexPullListView.getRefreshableView().addFooterView(guideFooterView);
            }
        } else {
            if (indexPullListView.getRefreshableView().getFooterViewsCount() == 2) {
                indexPullListView.getRefreshableView().removeFooterView(guideFooterView);
            }
        }
    }

    //未登录时打开登录页，否则打开兑吧网页
    private void startDuiBa() {
        if (!User.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, LoginIndexActivity.class));
        } else {
            AppUtils.clearCookies();
            Intent intent = new Intent();
            intent.setClass(mActivity, DuiBaActivity.class);
            intent.putExtra("navColor", "#FFD800");
            intent.putExtra("titleColor", "#000000");
            intent.putExtra("url", Url.getDuiBaLoginUrl());
            startActivity(intent);
        }
    }

    /**
     * Switches the list into its refreshing state; the loaders are not called here directly.
     */
    public void refreshData() {
        indexPullListView.setRefreshing(true);
    }

    /**
     * A login change reloads everything, because each recommended item carries an is-my-like flag
     * kept in actBriefBeans.
     */
    public void updateLoginState() {
        refreshData();
    }

}
