/*
 * Lists the users who applied to one activity, whose id arrives as the actId intent extra, twenty
 * at a time. getData sends the request through WebUtils and picks one of two Handlers. Pulling
 * down reloads the first page and replaces the adapter's data, while reaching the last item asks
 * for the page after the last shown id and appends it. Both handlers set hasMore from the page
 * size, then toggle a loading footer and a no-more-users footer to match. Closing reports result
 * code 60 to the caller.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ApplyUserInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.ApplyUserInfoListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ApplyUserInfoActivity extends Activity {
    /**
     * Page size; a response with fewer items means the list is complete, so 15 items sets hasMore
     * false while exactly 20 leaves it true.
     */
    private static final int LIMIT = 20;

    private TextView applyCountTextView;
    private PullToRefreshListView applyUserListView;
    private ApplyUserInfoListViewAdapter adapter;
    private ListView applyUserToListView;
    private View footerView;
    private View hintFooterView;
    private String mActId;

    /**
     * Shared by both handlers and the footer methods; starts true so the first refresh can add the
     * loading footer.
     */
    private boolean hasMore = true;
    /**
     * Set while a load-more request is in flight, so repeated last-item callbacks do not send
     * duplicate requests; the load-more handler resets it whatever the outcome.
     */
    private boolean onLoadMore = false;


    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_apply_user_info_activity);
        super.onCreate(savedInstanceState);
        applyUserListView = (PullToRefreshListView) findViewById(R.id.applyUserInfo_listView);
        applyUserToListView = applyUserListView.getRefreshableView();
        footerView = LayoutInflater.from(this).inflate(R.layout.item_listview_footer_view, null);
        hintFooterView = LayoutInflater.from(this).inflate(R.layout.item_has_not_more_footer_view, null);
        ((TextView) hintFooterView.findViewById(R.id.hasNotMoreFooter_textView)).setText("没有更多用户报名了");
        ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
        TextView view = (TextView) findViewById(R.id.title_textView);
        applyCountTextView = (TextView) findViewById(R.id.applyCount_textView);
        Intent intent = getIntent();
        mActId = intent.getStringExtra("actId");
        // Shows the count passed by the caller, default 0, until a refresh response supplies the
        // server's count.
        applyCountTextView.setText(String.valueOf(intent.getIntExtra("applyUserCount", 0)));
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        applyUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode is pull from start only, so this handles pull-down refreshes, which
                // restart from the first page.
                if (applyUserListView.isHeaderShown()) {
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData(null);
                }
            }
        });

        applyUserListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // An empty adapter has no last id to page from, so loading more waits for a
                // refresh.
                if (!onLoadMore && adapter.getCount() != 0) {
                    if (hasMore) {
                        onLoadMore = true;
                        // The last item's id becomes the applyid cursor for the next page.
                        getData(adapter.getItem(adapter.getCount() - 1).getId());
                    }
                }
            }
        });
        applyUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ApplyUserInfoListViewAdapter(this);
        ListView actualListView = applyUserListView.getRefreshableView();
        actualListView.setAdapter(adapter);
        applyUserListView.setRefreshing();
        getData(null);

        PushAgent.getInstance(this).onAppStart();
    }

    public void getData(String startId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null startId means a first-page request; otherwise it is sent as applyid to continue
        // after that item.
        if (startId != null) {
            params.add(new BasicNameValuePair("applyid", startId));
        }
        params.add(new BasicNameValuePair("actid", mActId));
        params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
        // Session and user id are added only for a logged-in user.
        if (User.getInstance().isLogin()) {
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
        }
        if (startId == null) {
            // Before a refresh, a no-more hint left from an earlier complete list is removed,
            // since the new first page may have more.
            if (!hasMore && applyUserToListView.getFooterViewsCount() == 2) {
                applyUserToListView.removeFooterView(hintFooterView);
            }
            WebUtils.AsynHttpConnect(0, refreshApplyUserInfoHandler, AppConfig.GET_ACT_APPLY_USER_INFO, params,
                    ApplyUserInfoReturnBean.class);
        } else {
            WebUtils.AsynHttpConnect(0, getMoreApplyUserInfoHandler, AppConfig.GET_ACT_APPLY_USER_INFO, params,
                    ApplyUserInfoReturnBean.class);
        }
    }

    /**
     * The counts 1 and 2 assume one footer view is always present besides these. The loading
     * footer is added only when just that one exists and removed when no more pages remain.
     */
    private void refreshFooter() {
        if (hasMore) {
            if (applyUserToListView.getFooterViewsCount() == 1) {
                applyUserToListView.addFooterView(footerView);
            }
        } else {
            if (applyUserToListView.getFooterViewsCount() == 2) {
                applyUserToListView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Runs after refreshFooter, so once the loading footer is gone the count is back to 1 and the
     * hint footer can take the second slot.
     */
    private void refreshHintFooter() {
        if (!hasMore) {
            if (applyUserToListView.getFooterViewsCount() == 1) {
                applyUserToListView.addFooterView(hintFooterView);
            }
        } else {
            if (applyUserToListView.getFooterViewsCount() == 2) {
                applyUserToListView.removeFooterView(hintFooterView);
            }
        }
    }

    private Handler refreshApplyUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 200 carries the parsed bean in obj; any other value carries an error
            // message string.
            if (msg.what == 200) {
                ApplyUserInfoReturnBean resultBean = (ApplyUserInfoReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(ApplyUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    // A refresh resets hasMore either way, unlike the load-more handler.
                    hasMore = resultBean.getObjects().size() < LIMIT ? false : true;
                    refreshFooter();
                    adapter.refreshData(resultBean.getObjects());
                    refreshHintFooter();
                    applyCountTextView.setText(String.valueOf(resultBean.getMeta().getApplycount()));
                }

            } else {
                Toast.makeText(ApplyUserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            // The pull indicator is cleared on both success and failure.
            applyUserListView.onRefreshComplete();
        }
    };

    private Handler getMoreApplyUserInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                ApplyUserInfoReturnBean resultBean = (ApplyUserInfoReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    Toast.makeText(ApplyUserInfoActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    // Only clears hasMore; a later refresh is what can set it back.
                    if (resultBean.getObjects().size() < LIMIT) {
                        hasMore = false;
                    }
                    refreshFooter();
                    adapter.addData(resultBean.getObjects());
                    refreshHintFooter();
                }
            } else {
                Toast.makeText(ApplyUserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
            onLoadMore = false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        UmengStat.onPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }

    @Override
    public void finish() {
        // Both the return button and the default back key finish through here, so the caller
        // always receives 60 as the result code.
        setResult(60);
        super.finish();
    }

}
