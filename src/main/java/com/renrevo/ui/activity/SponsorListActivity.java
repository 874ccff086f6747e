/*
 * Shows a pull-to-refresh list of sponsor activities, filtered by a sort index picked from a
 * drop-down popup. For users logged in through WeChat it also shows a panel with a remaining
 * balance and a one-time bonus button. getData builds the request parameters and chooses one of
 * two endpoints by sort index; replies go to a refresh handler that replaces the adapter contents
 * or to a more handler that appends to them. The flags hasMoreSponsor and onLoadMore are shared by
 * the scroll listener, getData and both handlers, and decide whether another page is requested and
 * which footer view is attached.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.SponsorGetRestGoodBean;
import com.renrevo.domain.jsonbean.SponsorListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.global.XJYApplication;
import com.renrevo.ui.adapter.SponsorListListViewAdapter;
import com.renrevo.ui.view.SponsorListPopWindow;
import com.renrevo.ui.view.SponsorListPopWindow.PopupWindowListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The request replies arrive through the four Handler fields below, each an anonymous inner class
 * holding a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SponsorListActivity extends Activity {
    /**
     * Page size sent as "limit". A reply with fewer rows than this is taken to be the last page.
     */
    private static final int LIMIT = 10;
    /**
     * Index 1 is used when neither the intent nor saved state supplies one.
     */
    private static final int DEFAULT_SORTTYPE_INDEX = 1;

    /**
     * Indices above 2, such as this one, send getData to the my-activities endpoint instead of the
     * filtered activity list.
     */
    public static final int MYSPONSOR_SORTTYPE_INDEX = 3;

    private ListView sponsorsListView;
    private SponsorListListViewAdapter adapter;
    private View footerView;
    private View notMoreFooterView;
    private boolean hasMoreSponsor = true;
    private boolean onLoadMore = false;
    private RelativeLayout goodInfoRelativeLayout;
    private TextView restGoodTextView;
    private TextView sortTypeTextView;
    private ImageView getFiveYuanButton;
    private ImageView sortTypeImageView;
    private LinearLayout sortTypeLayout;
    /**
     * Indexes both SponsorListPopWindow.SORT_TYPE_NAME for the title and, for 0 to 2, SORT_TYPE
     * for the "sponsorsstate" parameter, so it must stay within those arrays.
     */
    private int sortTypeIndex = DEFAULT_SORTTYPE_INDEX;
    /**
     * Balance shown in restGoodTextView. It is set from the server, increased by 5 on a bonus
     * claim and decreased by changeGoodCount.
     */
    private float restGood = 0;
    private PullToRefreshListView sponsorListView;

    private SponsorListPopWindow sponsorListPopWindow;

    public int getsortTypeIndex() {
        return this.sortTypeIndex;
    }

    /**
     * Stores the current sort index so that onCreate can restore the user's last choice after
     * recreation, rather than the one in the intent.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sortTypeIndex", sortTypeIndex);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_sponsor_list_activity);

        super.onCreate(savedInstanceState);

        // Both footers are inflated once and kept so that refreshFooter and
        // refreshHasNotMoreFooter can attach and detach the same instances.
        this.footerView = this.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
        this.notMoreFooterView = this.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);

        ImageView returnButton = (ImageView)this.findViewById(R.id.return_imageView);

        this.sortTypeTextView = (TextView)this.findViewById(R.id.title_textView);

        this.goodInfoRelativeLayout = (RelativeLayout)this.findViewById(R.id.sponsorGoodInfo_relativeLayout);
        this.getFiveYuanButton = (ImageView)this.findViewById(R.id.sponsorGetFiveYuan_imageView);
        this.restGoodTextView = (TextView)this.findViewById(R.id.sponsorRestGoodCount_textview);
        this.sponsorListView = (PullToRefreshListView)this.findViewById(R.id.sponsorList_listView);
        this.sortTypeImageView = (ImageView)this.findViewById(R.id.sortTypeArrow_imageView);
        this.sortTypeLayout = (LinearLayout)this.findViewById(R.id.sortType_linearLayout);

        Typeface type = Typeface.createFromAsset(XJYApplication.getInstance().getAssets(), "fonts/Gabo.ttf");
        this.restGoodTextView.setTypeface(type);

        // The intent extra gives the starting sort index. Saved state, when present, overrides it
        // next because it holds the user's later popup choice.
        this.sortTypeIndex = this.getIntent().getIntExtra("sortTypeIndex", SponsorListActivity.DEFAULT_SORTTYPE_INDEX);

        if (savedInstanceState != null) {
            this.sortTypeIndex = savedInstanceState.getInt("sortTypeIndex");
        }
        this.setSortTypeName();
        this.sponsorListPopWindow = new SponsorListPopWindow(this, this.sortTypeIndex);

        // Choosing an item switches the sort index, updates the title and reloads from the first
        // page. Dismissing the popup only resets the arrow icon.
        this.sponsorListPopWindow.setOnItemChosenListener(new PopupWindowListener() {
            @Override
            public void onPopupWindowDismiss() {
                sortTypeImageView.setImageResource(R.drawable.sponsor_sort_arrow_down);
            }

            @Override
            public void onItemChosen(int sortTypeIndex) {
                SponsorListActivity.this.sortTypeIndex = sortTypeIndex;
                setSortTypeName();
                getData();
            }
        });

        this.sortTypeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sponsorListPopWindow.showAsDropDown(sortTypeLayout, 0, 0);
                sortTypeImageView.setImageResource(R.drawable.sponsor_sort_arrow_up);
            }
        });

        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SponsorListActivity.this.finish();
            }
        });

        // Claims the bonus with the user's id and session. The dialog-showing request reports back
        // to sponsorGetFiveYuanHandler.
        this.getFiveYuanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
                params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));

                WebUtils.AsynHttpConnectWithNonCancelableDialog(2, sponsorGetFiveYuanHandler,
                        SponsorListActivity.this, AppConfig.PUT_SPONSOR_GETGOOD, params, BaseBean.class);
            }
        });

        this.sponsorListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull on the header triggers a reload, because the mode is set to
                // PULL_FROM_START below.
                if (SponsorListActivity.this.sponsorListView.isHeaderShown()) {
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    SponsorListActivity.this.getData();
                }
            }
        });

        this.sponsorListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request if a page is already loading or the list is empty, since an
                // empty list has no last id to page from.
                if (SponsorListActivity.this.onLoadMore || SponsorListActivity.this.adapter.getCount() == 0) {
                    return;
                }

                // The flag is set before the hasMoreSponsor check and cleared again on the no-more
                // path. On the request path it stays set until sponsorListMoreHandler clears it.
                SponsorListActivity.this.onLoadMore = true;

                if (!SponsorListActivity.this.hasMoreSponsor) {
                    SponsorListActivity.this.onLoadMore = false;
                    return;
                }
                // Pages by key: the id of the last loaded item becomes "sponsorsactid", so the
                // next page starts after it.
                SponsorListActivity.this.getData(SponsorListActivity.this.adapter.getItem(SponsorListActivity.this.adapter
                        .getCount() - 1).getId());
            }
        });

        // Called before the adapter exists, which is harmless because refreshGoodInfoLayout
        // touches only the panel views and starts a request.
        this.refreshGoodInfoLayout();

        this.sponsorListView.setMode(Mode.PULL_FROM_START);

        this.adapter = new SponsorListListViewAdapter(this);

        this.sponsorsListView = this.sponsorListView.getRefreshableView();

        this.sponsorsListView.setAdapter(this.adapter);

        // The first load uses a null start id, so it goes through the refresh path and fills the
        // list from the top.
        this.getData();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    private void setSortTypeName() {
        this.sortTypeTextView.setText(SponsorListPopWindow.SORT_TYPE_NAME[this.sortTypeIndex]);
    }

    private void getData() {
        this.getData(null);
    }

    /**
     * A null startId means a full reload: the refresh spinner is shown and the reply replaces the
     * list. A non-null id fetches the next page, and the reply is appended.
     */
    public void getData(String startId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (startId != null) {
            params.add(new BasicNameValuePair("sponsorsactid", startId));
        }

        params.add(new BasicNameValuePair("limit", String.valueOf(SponsorListActivity.LIMIT)));

        // User id and session are sent only when logged in, so anonymous users still get a list.
        if (User.getInstance().isLogin()) {
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
        }
        // For example, an index of 1 sends SORT_TYPE[1] as "sponsorsstate" to the activity list
        // endpoint, while an index of 3 skips the filter and calls the my-activities endpoint.
        if (this.sortTypeIndex >= 0 && this.sortTypeIndex <= 2) {
            params.add(new BasicNameValuePair("sponsorsstate", String.valueOf(SponsorListPopWindow.SORT_TYPE[this.sortTypeIndex])));

            if (startId == null) {
                this.sponsorListView.setRefreshing();
                // A count of 2 is treated as one of the two footers being attached on top of a
                // baseline of 1. The no-more footer is dropped before reloading so that a stale
                // "all shown" marker does not stay during the refresh.
                if (!this.hasMoreSponsor && this.sponsorsListView.getFooterViewsCount() == 2) {
                    this.sponsorsListView.removeFooterView(this.notMoreFooterView);
                }
                WebUtils.AsynHttpConnect(0, this.sponsorListRefreshHandler,
                        AppConfig.GET_SPONSOR_ACT_LIST_ID, params, SponsorListReturnBean.class);
            }
            else {
                WebUtils.AsynHttpConnect(0, this.sponsorListMoreHandler,
                        AppConfig.GET_SPONSOR_ACT_LIST_ID, params, SponsorListReturnBean.class);
            }
        }
        else {
            if (startId == null) {
                this.sponsorListView.setRefreshing();
                if (!this.hasMoreSponsor && this.sponsorsListView.getFooterViewsCount() == 2) {
                    this.sponsorsListView.removeFooterView(this.notMoreFooterView);
                }
                WebUtils.AsynHttpConnect(0, this.sponsorListRefreshHandler,
                        AppConfig.GET_SPONSOR_MY_ACT_LIST, params, SponsorListReturnBean.class);
            }
            else {
                WebUtils.AsynHttpConnect(0, this.sponsorListMoreHandler,
                        AppConfig.GET_SPONSOR_MY_ACT_LIST, params, SponsorListReturnBean.class);
            }
        }
    }

    /**
     * Subtracts from the displayed balance without a server round trip, for example 12.5 minus 2.5
     * shows "7.5".
     */
    public void changeGoodCount(float subtractor) {
        this.restGood -= subtractor;
        this.restGoodTextView.setText(String.valueOf(this.restGood));
    }

    public void refreshGoodInfoLayout() {
        // The balance panel appears only for a logged-in WeChat user, and only then is the balance
        // requested. Any other user just has the panel hidden.
        if (User.getInstance().isLogin() && User.getInstance().getLoginType() == LoginType.WeiChat) {
            this.goodInfoRelativeLayout.setVisibility(View.VISIBLE);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));

            WebUtils.AsynHttpConnect(0, this.sponsorGetRestGoodHandler,
                    AppConfig.GET_SPONSOR_RESTGOOD_COUNT, params, SponsorGetRestGoodBean.class);
        }
        else {
            this.goodInfoRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the balance and shows the bonus button only when app_first_login_bonus is 0.
     * Replies other than 200 are ignored here.
     */
    public Handler sponsorGetRestGoodHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                SponsorGetRestGoodBean resultBean = (SponsorGetRestGoodBean) msg.obj;
                if (resultBean.getError() == null) {
                    SponsorListActivity.this.restGood = resultBean.getAvailable_amount();
                    SponsorListActivity.this.restGoodTextView.setText(String
                            .valueOf(SponsorListActivity.this.restGood));
                    if (resultBean.getApp_first_login_bonus() == 0) {
                        SponsorListActivity.this.getFiveYuanButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        SponsorListActivity.this.getFiveYuanButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public Handler sponsorGetFiveYuanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(SponsorListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                }
                else {
                    // The local balance is raised by 5 and the button is hidden, so the panel
                    // changes without a second request.
                    SponsorListActivity.this.restGood += 5;
                    SponsorListActivity.this.restGoodTextView.setText(String
                            .valueOf(SponsorListActivity.this.restGood));
                    Toast.makeText(SponsorListActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                    SponsorListActivity.this.getFiveYuanButton.setVisibility(View.GONE);
                }
            }
            else {
                // On a non-200 reply the message object is shown directly as toast text.
                Toast.makeText(SponsorListActivity.this, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Handler sponsorListRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                SponsorListReturnBean resultBean = (SponsorListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(SponsorListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Replaces the flag outright, so a full reload can turn paging back on. For
                    // example, 10 rows sets it true and 7 rows sets it false.
                    SponsorListActivity.this.hasMoreSponsor = resultBean.getObjects().size() >= SponsorListActivity.LIMIT;
                    SponsorListActivity.this.refreshFooter();
                    SponsorListActivity.this.adapter.refreshData(resultBean.getObjects());
                    // Each successful reload also re-fetches the balance panel.
                    SponsorListActivity.this.refreshGoodInfoLayout();
                    SponsorListActivity.this.refreshHasNotMoreFooter();
                }
            }
            else {
                Toast.makeText(SponsorListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Runs on success and failure alike, so the pull-to-refresh spinner always stops.
            SponsorListActivity.this.sponsorListView.onRefreshComplete();
        }
    };

    public Handler sponsorListMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                SponsorListReturnBean resultBean = (SponsorListReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(SponsorListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                }
                else {
                    // The flag is only ever lowered here, because a short page ends paging until
                    // the next full reload.
                    if (resultBean.getObjects().size() < SponsorListActivity.LIMIT) {
                        SponsorListActivity.this.hasMoreSponsor = false;
                    }
                    SponsorListActivity.this.refreshFooter();
                    SponsorListActivity.this.adapter.addData(resultBean.getObjects());
                    SponsorListActivity.this.refreshHasNotMoreFooter();
                }
            }
            else {
                Toast.makeText(SponsorListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // Cleared whatever the outcome, so the next scroll to the bottom can request again.
            SponsorListActivity.this.onLoadMore = false;
        }
    };

    /**
     * Keeps the loading footer attached while more pages may exist and detaches it once they run
     * out. It checks for 1 or 2 footers so that the same view is never added twice.
     */
    private void refreshFooter() {
        if (this.hasMoreSponsor) {
            if (this.sponsorsListView.getFooterViewsCount() == 1) {
                this.sponsorsListView.addFooterView(this.footerView);
            }
        }
        else {
            if (this.sponsorsListView.getFooterViewsCount() == 2) {

                this.sponsorsListView.removeFooterView(this.footerView);
            }
        }
    }

    /**
     * 刷新底部显示为已显示全部
     */
    private void refreshHasNotMoreFooter() {
        // Mirrors refreshFooter: it attaches the no-more footer once paging ends. Because
        // refreshFooter runs first and frees the second slot, the two footers are never both
        // attached.
        if (!this.hasMoreSponsor) {
            if (this.sponsorsListView.getFooterViewsCount() == 1) {

                this.sponsorsListView.addFooterView(this.notMoreFooterView);
            }
        }
        else {
            if (this.sponsorsListView.getFooterViewsCount() == 2) {

                this.sponsorsListView.removeFooterView(this.notMoreFooterView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Every exit reports result code 48 to the calling activity, whether through the back
        // button or otherwise.
        this.setResult(48);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 50 triggers a reload of the list and balance only when the user is logged in now
        // and the returned "isLogin" extra is false. Code 2 always triggers both.
        if (resultCode == 50) {
            if (User.getInstance().isLogin()) {
                if (!data.getBooleanExtra("isLogin", false)) {
                    this.getData();
                    this.refreshGoodInfoLayout();
                }

            }
        }
        else if (resultCode == 2) {
            this.getData();
            this.refreshGoodInfoLayout();
        }

    }

}
