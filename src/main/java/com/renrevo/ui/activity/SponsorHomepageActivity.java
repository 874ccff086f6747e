/*
 * Shows one sponsor's profile header and a paged list of their activities, loaded over HTTP as
 * protobuf responses. A pull-to-refresh, started once automatically after 200 ms, calls
 * getData(null), which fetches the first page and also re-fetches the profile. Reaching the last
 * row calls getData with the saved since_id cursor until the server stops returning one. Rows are
 * deduplicated by oldId across pages through dataSet, and datalist is rebuilt on each refresh. The
 * header lets a logged-in user follow or unfollow the sponsor and open a chat, and tapping a row
 * opens that activity's detail screen.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.adapter.SponsorHomepageListViewSimpleAdapter;
import com.renrevo.ui.view.LoadMoreListView;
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

/**
 * 功能: 发起人主页
 */
public class SponsorHomepageActivity extends BaseActivity implements PtrHandler, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the sponsor's numeric id; a missing extra makes initData close the
     * screen.
     */
    public static final String UserId = "userId";
    private PtrClassicFrameLayout sponsorHomepagePtrclassicframlayout; //下拉刷新框架
    private LoadMoreListView sponsorHomepageListView; //列表活动
    private ArrayList<Activities.ActivityListItem> datalist; //活动集合
    private SponsorHomepageListViewSimpleAdapter adapter; //适配器
    /**
     * oldIds already in datalist, so an item repeated across pages is shown once; recreated
     * together with datalist on each refresh.
     */
    private HashSet<String> dataSet;
    private int userId;
    /**
     * Paging cursor from the last response; null or 0 means there is no further page.
     */
    private Integer since_id; //加载更多用
    //headerView
    private ImageView headportraitImageView; //发起人头像
    private TextView titleTextView; //标题
    private ImageView attentionSponsorImageView; //是否关注发起人
    private TextView sponsorNameTextView; //发起人姓名
    private TextView sponsorHomepageBriefTextView; //发起人说明
    private TextView actNumCount;
    /**
     * Last profile response. It is null until the response arrives, and the follow and chat
     * actions do nothing while it is null.
     */
    private Users.UserResponse userResponse;
    /**
     * Follow state, first taken from the profile and then flipped only after a successful follow
     * or unfollow request. fillData unboxes it, so it must be set before fillData runs.
     */
    private Boolean isSubscribed;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_sponsorhomepage_activity);

    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        sponsorHomepagePtrclassicframlayout = (PtrClassicFrameLayout) this.findViewById(R.id.sponsorHomepage_ptrclassicframlayout);
        sponsorHomepageListView = (LoadMoreListView) this.findViewById(R.id.sponsorHomepage_listView);
        titleTextView = (TextView) findViewById(R.id.title_textView);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        //pulltorefresh
        sponsorHomepagePtrclassicframlayout.setPtrHandler(SponsorHomepageActivity.this);
        sponsorHomepageListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only while a non-zero cursor exists; otherwise the footer
                // switches to the no-more state.
                if ((null != since_id) && (0 != since_id)) {
                    sponsorHomepageListView.setFooter(0);//LOADING
                    getData(since_id);
                } else {
                    sponsorHomepageListView.setFooter(1);//nomore
                }
            }
        });
        findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs initData to have run first, since that is the only place this field is assigned
        // from the inflated header.
        attentionSponsorImageView.setOnClickListener(this);
        sponsorHomepageListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedBundle) {
        // -1 marks a missing extra; finish only schedules the close, so the setup below still
        // runs.
        userId = getIntent().getIntExtra(UserId, -1);
        if (-1 == userId) {
            finish();
        }
        datalist = new ArrayList<>();
        // The adapter starts on this empty list; on refresh the list is replaced and handed over
        // through notifyDataSetChanged(datalist).
        adapter = new SponsorHomepageListViewSimpleAdapter(mActivity, R.layout.item_sponsorhomepage_listview, datalist);
        sponsorHomepageListView.setAdapter(adapter);
        //headerview
        View headView = View.inflate(mActivity, R.layout.header_sponsorhomepage_listview, null);
        headportraitImageView = ((ImageView) headView.findViewById(R.id.sponsor_headportrait_imageView));
        attentionSponsorImageView = ((ImageView) headView.findViewById(R.id.attention_sponsor_imageView));
        sponsorNameTextView = ((TextView) headView.findViewById(R.id.sponsorName_textView));
        sponsorHomepageBriefTextView = ((TextView) headView.findViewById(R.id.sponsorHomepageBrief_textView));
        actNumCount = ((TextView) headView.findViewById(R.id.act_num_count));
        headView.findViewById(R.id.privateMessage_view).setOnClickListener(this);
        // Adding the header makes it list position 0, which shifts every activity row by one in
        // onItemClick.
        sponsorHomepageListView.addHeaderView(headView);

        // Delays the first load by 200 ms and goes through autoRefresh, so the pull-to-refresh
        // header shows while onRefreshBegin fetches.
        UIUtils.postDelayed(200L, new Runnable() {
            @Override
            public void run() {
                sponsorHomepagePtrclassicframlayout.autoRefresh();
            }
        });
    }

    /**
     * 获取发起人的活动列表
     */
    private void getData(final Integer since_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", userId);
        // The since_id parameter shadows the field. A cursor means the next page; null or 0 means
        // a first page, which also reloads the sponsor profile in parallel.
        if ((null != since_id) && (0 != since_id)) {
            requestParams.put("since_id", since_id);
        } else {
            getSponsorInfo();
        }
        // Each page holds at most 15 items.
        requestParams.put("limit", 15);
        new HttpUtils().get(mActivity, Url.getSponsorActivities, requestParams, new XjyCallBack() {
            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                // isFromTop is true only for a null argument, so a refresh clears the list and the
                // dedup set before adding rows.
                parseData(responseBody, null == since_id);
                // Every outcome ends the refresh, so the pull header stops.
                sponsorHomepagePtrclassicframlayout.refreshComplete();
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
                sponsorHomepagePtrclassicframlayout.refreshComplete();
            }

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                try {
                    Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                    // Result 4 shows the server's error message, and a non-empty extra is shown as
                    // well, so one response can give two toasts.
                    if (4 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                    }
                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                        ToastUtils.TextToast(resultOnlyResponse.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                sponsorHomepagePtrclassicframlayout.refreshComplete();
            }
        });
    }

    /**
     * 获取活动发起人信息
     */
    private void getSponsorInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", userId);
        new HttpUtils().get(mActivity, Url.getUsersProfile, requestParams, new XjyCallBack() {
            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                parseSponsorData(responseBody);
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.mFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void mHandle202(Header[] headers, byte[] responseBody) {
                try {
                    Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                    Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                    // Same handling as the list request, plus result 5, which shows a fixed
                    // message that this publisher does not exist.
                    if (4 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                    } else if (5 == resultOnlyResponse.getResult()) {
                        ToastUtils.TextToast("当前发布者不存在。");
                    }
                    if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                        ToastUtils.TextToast(resultOnlyResponse.getExtra());
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null body is ignored. A parse failure returns before isSubscribed or the header change,
     * leaving the previous values on screen.
     */
    private void parseSponsorData(byte[] responseBody) {
        if (null != responseBody) {
            try {
                userResponse = Users.UserResponse.parseFrom(responseBody);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                return;
            }
            isSubscribed = userResponse.getIsSubscribed();
            fillData();
        }
    }

    private void fillData() {
        // Concatenating with an empty string turns the count into text; an int passed to setText
        // would be taken as a resource id.
        actNumCount.setText(userResponse.getActivityCount() + "");
        if (isSubscribed) {
            attentionSponsorImageView.setImageResource(R.drawable.un_attention_sponsor);
        } else {
            attentionSponsorImageView.setImageResource(R.drawable.attention_sponsor);
        }

        ImageLoaderHelper.displayAvatar(userResponse.getImageUrl(), headportraitImageView);
        sponsorNameTextView.setText(userResponse.getDisplayName());
        titleTextView.setText(userResponse.getDisplayName());
        String brief = userResponse.getBrief();
        // A null or empty brief gets a fixed placeholder.
        if (TextUtils.isEmpty(brief)) {
            sponsorHomepageBriefTextView.setText("主办方太害羞，还没有留下介绍");
        } else {
            sponsorHomepageBriefTextView.setText(brief);
        }
    }

    /**
     * 解析数据
     */
    private void parseData(byte[] responseBody, boolean isFromTop) {
        try {
            Activities.ActivitiesResponse activitiesResponse = Activities.ActivitiesResponse.parseFrom(responseBody);
            // No since_id in the response means the last page, so the cursor is cleared and the
            // footer shows no more.
            if (activitiesResponse.hasSinceId()) {
                since_id = activitiesResponse.getSinceId();
            } else {
                since_id = null;
                sponsorHomepageListView.setFooter(1);
            }
            // Fresh list and set on a refresh; the adapter is pointed at the new list below.
            if (isFromTop) {
                dataSet = new HashSet<>();
                datalist = new ArrayList<>();
            }
            List<Activities.ActivityListItem> activitiesList = activitiesResponse.getActivitiesList();
            for (Activities.ActivityListItem activity : activitiesList) {
                // Example: page one gives a, b, c and page two gives c, d; only d is added from
                // page two.
                if (!dataSet.contains(activity.getOldId())) {
                    datalist.add(activity);
                    dataSet.add(activity.getOldId());
                }
            }
            if (null == adapter) {
                adapter = new SponsorHomepageListViewSimpleAdapter(mActivity, R.layout.item_sponsorhomepage_listview, datalist);
            } else {
                adapter.notifyDataSetChanged(datalist);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // Refresh is allowed only when the list cannot scroll further up, as decided by the
        // library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getData(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.attention_sponsor_imageView:
                // Both header actions send logged-out users to the login screen and stop there.
                if (!User.getInstance().isLogin()) {
                    intent = new Intent(mActivity, LoginIndexActivity.class);
                    startActivity(intent);
                    return;
                }
                // Follow is ignored until the profile has loaded, since the follow state comes
                // from that response.
                if (null != userResponse) {
                    attentionSponsor();
                }
                break;
            case R.id.privateMessage_view:
                if (!User.getInstance().isLogin()) {
                    intent = new Intent(mActivity, LoginIndexActivity.class);
                    startActivity(intent);
                    return;
                }
                gotoChatActivity();
                break;
        }
    }

    /**
     * 关注/取消关注发起人
     */
    private void attentionSponsor() {
        if (!User.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, LoginIndexActivity.class);
            mActivity.startActivityForResult(intent, 1);
            return;
        }
        // Compares the sponsor id with the signed-in user's id to block following oneself.
        if (userId == User.getInstance().getId()) {
            ToastUtils.TextToast("暂时不能关注自己。");
            return;
        }
        // The request follows the current state: PUT to subscribe when not following, DELETE to
        // unsubscribe when following, each with user_id in the query. The local state and header
        // change only on success.
        if (!isSubscribed) {
            //开始关注
            new HttpUtils().put(Url.subscribe + "?user_id=" + userId, new XjyCallBack() {
                @Override
                public void mSuccess(Header[] headers, byte[] responseBody) {
                    isSubscribed = true;
                    fillData();
                }

                @Override
                public void mHandle202(Header[] headers, byte[] responseBody) {
                    try {
                        Core.ResultOnlyResponse resultOnlyResponse = Core.ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse", "" + resultOnlyResponse.getResult());
                        if (4 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast(resultOnlyResponse.getErrorMessage());
                        } else if (5 == resultOnlyResponse.getResult()) {
                            ToastUtils.TextToast("您订阅的用户不存在");
                        }
                        if (!TextUtils.isEmpty(resultOnlyResponse.getExtra())) {
                            ToastUtils.TextToast(resultOnlyResponse.getExtra());
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (isSubscribed) {
            //取消关注
            new HttpUtils().delete(Url.unsubscribe + "?user_id=" + userId, new XjyCallBack() {
                @Override
                public void mSuccess(Header[] headers, byte[] responseBody) {
                    isSubscribed = false;
                    fillData();
                }
            });
        }
    }

    /**
     * 跳转聊天页面
     */
    private void gotoChatActivity() {
        if (null != userResponse) {
            // Passes the sponsor's ids, display name and avatar URL to EMChatInfoHelper before the
            // chat opens. The chat is addressed by getHuanxinUsername, not by the numeric userId.
            EMChatInfoHelper.insertUser(userResponse.getUuid(), userResponse.getOldUserInfoId(),
                    2, userResponse.getDisplayName(), userResponse.getImageUrl(), userResponse.getHuanxinUsername());
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", userResponse.getHuanxinUsername());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so row position 3, for example, maps to datalist index 2.
        if (0 == position) {
            return;
        }
        Intent intent = new Intent(mActivity, ActDetailActivity.class);
        intent.putExtra("actId", datalist.get(position - 1).getOldId());
        startActivity(intent);
    }
}
