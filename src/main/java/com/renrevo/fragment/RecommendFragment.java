/*
 * Builds the discover tab: an auto-scrolling ad pager, a recommended topic list, a hot
 * organization grid and a hot service grid, with buttons that open activity and topic screens.
 * Each section first shows what DiskCache holds, then getData starts a RefreshDataTask that
 * fetches all four lists in sequence on a background thread and writes each one back to DiskCache.
 * When the task finishes, onPostExecute rereads the cache into the adapters, so the cache is the
 * only channel between the network and the views. Pull-to-refresh, refreshData and switchCity all
 * go through getData, while setUserVisibleHint and onResume/onPause report analytics and control
 * pager scrolling.
 */
package com.renrevo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.activity.RecommendXiaoLiaoActivity;
import com.renrevo.activity.TopicActivity;
import com.renrevo.adapter.HotServiceAdapter;
import com.renrevo.adapter.OrgGridViewAdapter;
import com.renrevo.adapter.RecommendAdPagerAdapter;
import com.renrevo.adapter.TopicListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.AdListReturnBean;
import com.renrevo.jsonbean.HotServiceReturnBean;
import com.renrevo.jsonbean.OrgListReturnBean;
import com.renrevo.jsonbean.TopicListReturnBean;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.AutoScrollViewPager;
import com.renrevo.widget.NoScrollBarGridView;
import com.renrevo.widget.NoScrollBarListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发现Fragment
 */
public class RecommendFragment extends Fragment {
    private static final int AD_LIMIT = 8; // 推荐的广告的条数

    /**
     * Pull-to-refresh wrapper around the whole page; its header shows the refreshing state that
     * getData sets and onPostExecute clears.
     */
    private PullToRefreshScrollView findScrollView;
    /**
     * Container for the ad pager and its indicator; onCreateView resizes it to a 9:5
     * width-to-height box.
     */
    private RelativeLayout findFrameLayout;
    private AutoScrollViewPager findViewPager;
    private PageIndicator findIndicator;

    private RecommendAdPagerAdapter recommendAdAdapter;
    private TopicListListViewAdapter topicAdapter;
    private OrgGridViewAdapter orgGridAdapter;
    private HotServiceAdapter hotServerAdapter;
    /**
     * Holds the task started by the most recent getData call, so onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, String> refreshTask;

    private NoScrollBarListView topicListView;
    private NoScrollBarGridView hotOrgGridView;

    private LinearLayout serverLinearLayout;
    private NoScrollBarGridView serviceGridView;

    private TextView weekHotActTextView;
    private TextView allActTextView;
    private TextView topicListTextView;
    private TextView xiaoliaoTextView;

    private boolean hasStarted = false;  // 可见时记录已上报页面开始，不可见时据此上报页面暂停

    /**
     * Called when this tab becomes visible or hidden. A pause is reported only after a resume was
     * reported, so hiding the tab before it was ever shown sends nothing.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppStat.onEnvent(getActivity(), "switch_to_recommend_tabpage");
            hasStarted = true;
            AppStat.onFragResume(getActivity(), "RecommendFragment");
        } else {
            if (hasStarted) {
                hasStarted = false;
                AppStat.onFragPause(getActivity(), "RecommendFragment");
            }
        }
    }

        @Override
        public void onSaveInstanceState (Bundle outState){
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
        }

        /**
         * Binds every view, wires the click and refresh handlers, and fills each section from the
         * disk cache before starting a network refresh. The adapters created here are the ones
         * onPostExecute later refreshes, apart from the ad adapter, which it replaces.
         */
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle
        savedInstanceState){
            View findLayout = inflater.inflate(R.layout.layout_recommend_fragment, container, false);
            findScrollView = (PullToRefreshScrollView) findLayout.findViewById(R.id.find_scrollView);
            findFrameLayout = (RelativeLayout) findLayout.findViewById(R.id.find_frameLayout);
            findViewPager = (AutoScrollViewPager) findLayout.findViewById(R.id.find_viewPager);
            findIndicator = (CirclePageIndicator) findLayout.findViewById(R.id.find_indicator);
            // Keeps two ad pages on each side of the current one alive, so nearby pages are
            // already built when auto-scroll reaches them.
            findViewPager.setOffscreenPageLimit(2);

            topicListView = (NoScrollBarListView) findLayout.findViewById(R.id.topicList_listView);

            hotOrgGridView = (NoScrollBarGridView) findLayout.findViewById(R.id.nsbgv_org_list);

            serverLinearLayout = (LinearLayout) findLayout.findViewById(R.id.server_linearLayout);
            serviceGridView = (NoScrollBarGridView) findLayout.findViewById(R.id.server_noScrollBarGridView);

            weekHotActTextView = (TextView) findLayout.findViewById(R.id.week_hotact_textView);
            weekHotActTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActListActivity.class);
                    // 本周热门活动
                    intent.putExtra("sortType", String.valueOf(3));
                    // Together with sortType 3, asks the list screen for activities within the
                    // last seven days.
                    intent.putExtra("filterTime", String.valueOf(7));
                    // Started through the host activity, so any result goes to the activity rather
                    // than to this fragment's onActivityResult.
                    getActivity().startActivityForResult(intent, 1);
                    AppStat.onEnvent(getActivity(), "click_today_hotest");
                }
            });
            allActTextView = (TextView) findLayout.findViewById(R.id.allact_textView);
            allActTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActListActivity.class);
                    intent.putExtra("filterActType", "all");
                    intent.putExtra("sortType", String.valueOf(2));
                    getActivity().startActivityForResult(intent, 1);
                    AppStat.onEnvent(getActivity(), "click_all_act");
                }
            });
            topicListTextView = (TextView) findLayout.findViewById(R.id.topic_list_textView);
            topicListTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    // Started from the fragment itself, so the result comes back to this
                    // fragment's onActivityResult, which only passes it to the superclass.
                    startActivityForResult(intent, 1);
                    AppStat.onEnvent(getActivity(), "click_act_topic");
                }
            });
            xiaoliaoTextView = (TextView) findLayout.findViewById(R.id.xiaoliao_textView);
            xiaoliaoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RecommendXiaoLiaoActivity.class);
                    // Plain start with no result expected.
                    startActivity(intent);
                    AppStat.onEnvent(getActivity(), "click_recommend_xiaoliao");
                }
            });
    /*
     * 上面入口滚动页每5s自动轮播
     */
            findViewPager.setInterval(5000);

            // 设置refreshScrollView
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            findScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Chinese labels for the pull, refreshing and release states of the refresh header.
            findScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新……");
            findScrollView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新……");
            findScrollView.getLoadingLayoutProxy().setReleaseLabel("松开刷新……");
            // On each pull, the last-updated label is stamped with the current time before the
            // reload starts.
            findScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData();
                }
            });
            // Only pulling down from the top starts a refresh.
            findScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Lets the user keep scrolling the page while a refresh is running.
            findScrollView.setScrollingWhileRefreshingEnabled(true);

            // 设置frameLayout比例为5/9
            WindowManager wm = getActivity().getWindowManager();
            // Screen width in pixels from the default display.
            int width = wm.getDefaultDisplay().getWidth();
            // Height is 5/9 of the width with integer division; for example, 1080 gives 600 and
            // 1000 gives 5000/9 = 555.
            int height = (width * 5) / 9;
            // Uses LinearLayout params, so this sizing holds only while the frame's parent is a
            // LinearLayout.
            findFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            // 首先缓存显示
            recommendAdAdapter = new RecommendAdPagerAdapter(getActivity());
            // Shows cached ads at once; the network data replaces them when the refresh task
            // finishes.
            recommendAdAdapter.refreshData(DiskCache.getRecommendAdData());
            findViewPager.setAdapter(recommendAdAdapter);
            findIndicator.setViewPager(findViewPager);

            // 缓存话题页面数据
            topicAdapter = new TopicListListViewAdapter(getActivity());
            // The adapter is attached first and then filled from the cache, so the list draws the
            // cached topics straight away.
            topicListView.setAdapter(topicAdapter);
            topicAdapter.refreshData(DiskCache.getRecommendTopicListData());
            topicListView.setFocusable(false);// 让屏幕自动滚动到顶部

            //填充热门组织
            orgGridAdapter = new OrgGridViewAdapter(getActivity());
            hotOrgGridView.setAdapter(orgGridAdapter);
            orgGridAdapter.refreshData(DiskCache.getIndexRecommendOrgListData());
            // Stops the grid from taking focus, so the page is not scrolled to it when it lays
            // out.
            hotOrgGridView.setFocusable(false);

            //填充热门服务
            hotServerAdapter = new HotServiceAdapter(getActivity());
            serviceGridView.setAdapter(hotServerAdapter);
            hotServerAdapter.refreshData(DiskCache.getHotServiceListData());

            // 然后从网络抓取数据
            getData();
            // Logs the same event name that setUserVisibleHint logs when the tab becomes visible.
            AppStat.onEnvent(getActivity(), "switch_to_recommend_tabpage");
            return findLayout;
        }

        /**
         * Cancels only the task held in refreshTask. Passing true lets the running HTTP call be
         * interrupted.
         */
        @Override
        public void onDestroy () {
            super.onDestroy();
            if (refreshTask != null) {
                refreshTask.cancel(true);
            }
        }

    /**
     * 刷新数据
     */
    public void getData() {
        // 先显示正在刷新界面
        if (findScrollView != null) {
            // Clears any refresh state still showing before setting it again, so the header always
            // restarts its refreshing display.
            findScrollView.onRefreshComplete();
            findScrollView.setRefreshing();
        }
        // Runs on the shared thread pool instead of the default serial executor, so this task does
        // not wait behind other AsyncTasks in the app.
        refreshTask = new RefreshDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Public entry point for reloading the page; it does the same work as getData.
        getData();
    }

    /**
     * Does nothing before onCreateView has run, because findScrollView is null until then. After
     * that, it shows the refreshing header and reloads the data for the current city.
     */
    public void switchCity() {
        if (findScrollView != null) {
            findScrollView.setRefreshing();
            getData();
        }
    }

    /**
     * Receives results from activities this fragment started itself, such as the topic screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下拉刷新数据
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Makes four requests in a fixed order: ads, hot organizations, recommended topics, then
         * hot services. Each result is saved to DiskCache as soon as it arrives. If any step
         * throws, the remaining steps are skipped, but the steps that already finished keep their
         * saved data, so onPostExecute shows fresh data for those and older cached data for the
         * rest.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            // Default message, returned unchanged when a connect timeout or I/O error is caught.
            // It is cleared only when all four steps succeed.
            String errorString = "联网失败，请检查您的网络状况!";
            try {
                // 第一步首先获取广告图片数据等信息
                List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
                // Limits the ad list to AD_LIMIT (8) items.
                urlParams.add(new BasicNameValuePair("limit", String.valueOf(AD_LIMIT)));
                urlParams.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
                // Session and user ids are added only when logged in; the hot service request
                // never sends them.
                if (UserInfo.isLogin) {
                    urlParams.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
                    urlParams.add(new BasicNameValuePair("userid", UserInfo.userId));
                }
                // The first argument 0 is passed to every request made here; the reply is parsed
                // into the given bean class.
                AdListReturnBean adListReturnBean = WebUtils.HttpHelper(0,
                        "http://www.app.example/foo/api/v1/appactivity/recommendad_android/",
                        urlParams,
                        AdListReturnBean.class);
                DiskCache.saveRecommendAdData(adListReturnBean.getObjects());

                //第二步获取热门组织数据
                urlParams = new ArrayList<NameValuePair>();
                urlParams.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
                if (UserInfo.isLogin) {
                    urlParams.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
                    urlParams.add(new BasicNameValuePair("userid", UserInfo.userId));
                }
                OrgListReturnBean orgListReturnBean = WebUtils.HttpHelper(0,
                        "http://www.app.example/foo/api/v1/organizer/indexrecommendorgs/",
                        urlParams,
                        OrgListReturnBean.class);
                DiskCache.saveIndexRecommendOrgListData(orgListReturnBean.getObjects());

                //第三步获取推荐话题数据
                urlParams = new ArrayList<NameValuePair>();
                urlParams.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
                if (UserInfo.isLogin) {
                    urlParams.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
                    urlParams.add(new BasicNameValuePair("userid", UserInfo.userId));
                }
                TopicListReturnBean topicListReturnBean = WebUtils.HttpHelper(0,
                        "http://www.app.example/foo/api/v1/acttopic/getrecommendacttopic/",
                        urlParams,
                        TopicListReturnBean.class);
                DiskCache.saveRecommendTopicListData(topicListReturnBean.getObjects());

                // 第四步首先获取热门服务数据等信息
                urlParams = new ArrayList<NameValuePair>();
                urlParams.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
                HotServiceReturnBean hotServiceReturnBean = WebUtils.HttpHelper(0,
                        "http://www.app.example/foo/api/v1/hotservicelink/getlist/",
                        urlParams,
                        HotServiceReturnBean.class);
                // 界面只能在主线程修改
                final boolean noService = hotServiceReturnBean.getObjects().size() == 0;
                // Visibility is set by posting to the view's thread, because views may only be
                // changed on the main thread; noService is captured as a final value for the
                // Runnable.
                serverLinearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (noService) {
                            serverLinearLayout.setVisibility(View.GONE);
                            serviceGridView.setVisibility(View.GONE);
                        } else {
                            serverLinearLayout.setVisibility(View.VISIBLE);
                            serviceGridView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The service list is saved after the visibility post, so the grid may briefly be
                // shown or hidden before its adapter is refreshed in onPostExecute.
                DiskCache.saveHotServiceListDta(hotServiceReturnBean.getObjects());
                // A null result tells onPostExecute that no toast is needed.
                errorString = null;
            } catch (ConnectTimeoutException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                // Any other exception's message is shown to the user only if it has at least two
                // characters and its first character is outside ASCII. For example, "timeout"
                // starts with 't' (below 128), so it is replaced by the generic retry message.
                errorString = e.getMessage();
                if (errorString == null || errorString.equals("") || errorString.length()<2
                        || errorString.charAt(0)<128) {
                    errorString = "出错啦，请重新试一下吧!";
                }
            }
            return errorString;
        }

        /**
         * Runs on the main thread after doInBackground. The error toast is shown first, then every
         * section is reloaded from DiskCache, whether the refresh succeeded or not.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                // Concatenating with an empty string passes the message as a String.
                UIUtils.showToastSafe("" + result);
            }
            // 刷新ViewPager数据
            recommendAdAdapter = new RecommendAdPagerAdapter(getActivity());
            recommendAdAdapter.refreshData(DiskCache.getRecommendAdData());
            // If the pager is null, no section is refreshed and the refresh header is not cleared.
            if (findViewPager != null) {
                findViewPager.setAdapter(recommendAdAdapter);
                findIndicator.setViewPager(findViewPager);
                // 刷新话题页面数据
                topicAdapter.refreshData(DiskCache.getRecommendTopicListData());
                //刷新最热组织
                orgGridAdapter.refreshData(DiskCache.getIndexRecommendOrgListData());
                //刷新热门服务
                hotServerAdapter.refreshData(DiskCache.getHotServiceListData());
                // Ends the refreshing state that getData started.
                findScrollView.onRefreshComplete();
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Restarts ad auto-scroll, which runs every 5 seconds while the fragment is resumed.
     */
    @Override
    public void onResume () {
        super.onResume();
        findViewPager.startAutoScroll();
    }

    /**
     * Stops auto-scroll so the pager does not advance while the fragment is paused.
     */
    @Override
    public void onPause () {
        super.onPause();
        findViewPager.stopAutoScroll();
    }
    }
