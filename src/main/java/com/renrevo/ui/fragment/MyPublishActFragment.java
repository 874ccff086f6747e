/*
 * Shows the current user's published activities in a pull-to-refresh list that loads more pages as
 * it scrolls, first from a per-user cache and then from the server. initData fills the list from
 * cached bytes and schedules an automatic refresh. Pull-to-refresh, onResume and any activity
 * result call getData(true); reaching the last row calls getData(false) with the since_id cursor.
 * fillData is the one parse point: it replaces or appends to data, drops repeated old ids through
 * datasSet, updates the host's badge view and the cursor, and ends the refresh animation. Taps
 * open management, and long presses open a three-item menu whose last item leads to a confirmed
 * delete request.
 */
package com.renrevo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage.ActivityDetailEntry;
import com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Page;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Activities.Activity;
import com.renrevo.proto.Activities.MyActivitiesResponse;
import com.renrevo.proto.Core.ResultOnlyResponse;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ActManageActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.adapter.MyPublishActListViewAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.renrevo.ui.activity.MyActActivity.MYREQUESTMYPUBLISH;
import static com.renrevo.utils.ToastUtils.TextToast;

public class MyPublishActFragment extends BaseFragment implements PtrHandler,LoadMoreListView.OnLastItemVisibleListener,OnClickListener,OnItemClickListener,OnItemLongClickListener{

    /**
     * Page size, sent as "limit" on every list request.
     */
    private static final int LIMIT=15;
    /**
     * These three values are the positions the long-press dialog reports as which, so they must
     * follow the order of mDialogItems.
     */
    private static final int SCAN_ACT_DETAIL = 0;
    private static final int MANAGE_ACT = 1;
    private static final  int DELETE = 2;

    private LoadMoreListView myPublishActListView;
    private ImageView publishNowImageView;
    private RelativeLayout noContentBgLayout;
    private PtrClassicFrameLayout myPublishPtrClassicFrame;
    private MyPublishActListViewAdapter adapter;
    /**
     * Old ids already placed in data; fillData checks it so an activity returned twice, such as on
     * overlapping pages, is listed once.
     */
    private HashSet<String> datasSet;
    private ArrayList<Activity> data;
    /**
     * Set from each parsed response (true whenever since_id is nonzero) and read by
     * onLastItemVisible to choose between fetching and showing the end footer.
     */
    private boolean hasMore = true;
    /**
     * Paging cursor from the last parsed response; 0 means there is none, and then no since_id is
     * sent.
     */
    private int since_id;
    /**
     * Pairs the analytics resume and pause calls, so a pause is reported only after a matching
     * resume.
     */
    private boolean hasStarted = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            hasStarted = true;
            UmengStat.onFragResume(getActivity(),"MyPublishActFragment");
        }else{
            // A hidden hint that arrives before any visible one would otherwise log a pause that
            // had no resume.
            if(!hasStarted){
               return;
            }
            hasStarted = false;
            UmengStat.onFragPause(getActivity(),"MyPublishActFragment");
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_publish_act_view,container,false);
    }

    @Override
    protected void initFindViewById(View view,ViewGroup container, Bundle savedInstanceState) {
        myPublishActListView = (LoadMoreListView) view.findViewById(R.id.myPublish_listView);
        publishNowImageView = (ImageView) view.findViewById(R.id.publishNow_imageView);

        noContentBgLayout = (RelativeLayout) view.findViewById(R.id.noContentBg_relativeLayout);
        myPublishPtrClassicFrame = (PtrClassicFrameLayout) view.findViewById(R.id.myPublish_ptrClassicFrame);
    }

    @Override
    protected void initEvent() {
       publishNowImageView.setOnClickListener(this);
       myPublishActListView.setOnLastItemVisibleListener(this);

       myPublishPtrClassicFrame.setPtrHandler(this);
       myPublishActListView.setOnItemClickListener(this);
       myPublishActListView.setOnItemLongClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        datasSet=new HashSet<>();
        adapter = new MyPublishActListViewAdapter(mActivity, this);
        myPublishActListView.setAdapter(adapter);
        // The cache key joins the user's uuid with the request URL, so each account reads back
        // only its own first page.
        byte[] result = CacheUtils.getAsBinary(User.getInstance().getUuid()+ Url.getMyPulish);
        if(result!=null){
            // Cached bytes are parsed as a top page, which replaces the list so content shows
            // before the network answers.
            fillData(result, true);
        }
        // autoRefresh shows the pull header and calls onRefreshBegin, which in turn calls
        // getData(true).
        UIUtils.postDelayed(100, new Runnable() {
            @Override
            public void run() {
                myPublishPtrClassicFrame.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so changes made in screens opened from this list
        // show up on return.
        getData(true);
    }

    /**
     * true shows the refresh frame and hides the empty-state layout; false does the reverse.
     */
    public void setNoContentBg(boolean includeContent) {
        if (includeContent) {
            myPublishPtrClassicFrame.setVisibility(View.VISIBLE);
            noContentBgLayout.setVisibility(View.GONE);
        } else {
            myPublishPtrClassicFrame.setVisibility(View.GONE);
            noContentBgLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests one page of LIMIT items and passes the bytes to fillData with the same isFromTop
     * flag.
     */
    public void getData(final boolean isFromTop){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.put("limit", LIMIT);
        // A top request omits since_id so the server starts from the first page; a load-more
        // request sends the cursor only when it is nonzero.
        if(!isFromTop){
            if(since_id!=0){
                 params.put("since_id",since_id);
            }
        }
        httpUtils.get(getActivity(), Url.getMyPulish, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                fillData(responseBody, isFromTop);
                if(isFromTop){
                    // Only top pages are cached, so the cache always holds a first page and never
                    // a later one.
                    CacheUtils.put(User.getInstance().getUuid()+Url.getMyPulish,responseBody);
                }
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the pull header is stopped; data, the cursor and the footer stay
                // as they were.
                myPublishPtrClassicFrame.refreshComplete();
            }
        });
    }


    private void fillData(byte[] responseBody, boolean isFromTop) {
        try {
            MyActivitiesResponse myActivitiesResponse = MyActivitiesResponse.parseFrom(responseBody);
            List<Activity> activities = myActivitiesResponse.getActivitiesList();
            // A top load builds a new list and clears datasSet, so activities the server no longer
            // returns disappear from the list.
            if(isFromTop){
                data = new ArrayList<>();
                datasSet.clear();
                for (Activity bean : activities) {
                    if(!datasSet.contains(bean.getOldId())){
                        datasSet.add(bean.getOldId());
                        data.add(bean);
                    }
                }
                adapter.refreshData(data);
            }else{
                // A load-more page is appended, skipping ids already shown; for example, with ids
                // {a, b} on screen and a page of [b, c], only c is added.
                for (Activity bean : activities) {
                    if(!datasSet.contains(bean.getOldId())){
                        datasSet.add(bean.getOldId());
                        data.add(bean);
                    }
                }
                adapter.refreshData(data);
            }

            // The host's badge view is shown when the response reports any new signups and hidden
            // otherwise. The cast assumes the host is MyActActivity, and a null view is left
            // alone.
            if(myActivitiesResponse.getNewSignupsCount()>0&&((MyActActivity) mActivity).getRedVoalMyPulishView()!=null){
                ((MyActActivity) mActivity).getRedVoalMyPulishView().setVisibility(View.VISIBLE);
            }
            else if(((MyActActivity) mActivity).getRedVoalMyPulishView()!=null){
                ((MyActActivity) mActivity).getRedVoalMyPulishView().setVisibility(View.GONE);
            }
            since_id = myActivitiesResponse.getSinceId();
            // A zero cursor ends paging: hasMore becomes false and footer state 1 is set. A cursor
            // of 42 keeps paging, and the next load-more sends since_id=42.
            hasMore = since_id != 0 ? true : false;
            if(!hasMore){
                myPublishActListView.setFooter(1);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Runs even when parsing throws, so the pull header is released in every case.
        myPublishPtrClassicFrame.refreshComplete();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getData(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onLastItemVisible() {
        // Footer state 0 is shown while the next page is fetched, and state 1 once the server has
        // reported no more pages.
        if(hasMore){
            myPublishActListView.setFooter(0);
            getData(false);
        }else{
            myPublishActListView.setFooter(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publishNow_imageView:
                Intent intent=new Intent(mActivity,PublishActActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past data.size(), such as a footer row, are ignored.
        if(position < data.size()){
            gotoActManageActivity(data.get(position));
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(position < data.size()){
            showOnLongClickDialog(data.get(position));
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
        return false;
    }
    /**
     * Sends old id, signup status and title as extras. When the activity has new signups, the
     * screen is started for result with MYREQUESTMYPUBLISH through the host activity, so the
     * result goes to the host; otherwise it is started plainly. In both cases a navigation event
     * carrying the activity id is logged.
     */
    private void gotoActManageActivity(Activity act){
        Intent intent = new Intent(mActivity,ActManageActivity.class);
        intent.putExtra("old_id",act.getOldId());
        intent.putExtra("signupStatus", act.getSignupStatus());
        intent.putExtra("title", act.getTitle());
        if(act.getNewSignupsCount()>0){
            mActivity.startActivityForResult(intent, MYREQUESTMYPUBLISH);
        }else{
            mActivity.startActivity(intent);
        }


        ActivityDetailEntry.Builder builder = ActivityDetailEntry.newBuilder();
        builder.setActivityId(act.getOldId());
        EventStat.onNavigationEvent(Page.MY_ACTIVITY_PUBLISHED, Page.ACTIVITY_MANAGE_BASE_INFO,
                builder.build());
    }
    /**
     * Passes the old id under the key "actId" and logs a navigation event before starting the
     * screen.
     */
    private void gotoActDetailActivity(Activity act) {
        Intent intent = new Intent(mActivity, ActDetailActivity.class);
        intent.putExtra("actId", act.getOldId());
        ActivityDetailEntry.Builder builder = ActivityDetailEntry.newBuilder();
        builder.setActivityId(act.getOldId());
        EventStat.onNavigationEvent(Page.MY_ACTIVITY_PUBLISHED, Page.ACTIVITY_MANAGE_BASE_INFO,
                builder.build());
        mActivity.startActivity(intent);
    }

    /**
     * The array order fixes the which values handled below: 0 opens the detail, 1 opens management
     * and 2 asks to delete.
     */
    private String[] mDialogItems = {"查看详情","管理活动","删除"};
    public void showOnLongClickDialog(final Activity act){
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case SCAN_ACT_DETAIL:
                        gotoActDetailActivity(act);
                        break;
                    case MANAGE_ACT:
                        gotoActManageActivity(act);
                        break;
                    case DELETE:
                        clickDeleteAct(act);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }
    /**
     * Sends a DELETE request carrying old_id. On a 200 reply the item is removed through the
     * adapter, but datasSet keeps its id until the next top refresh.
     */
    private void deleteAct(final Activity act){
        RequestParams params= new RequestParams();
        params.put("old_id",act.getOldId());
        new HttpUtils().delete(Url.deleteMyAct, params, new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(HttpStatus.SC_OK ==statusCode){
                    TextToast("您的活动已成功删除");
                    adapter.deleteData(act);
                }else if(HttpStatus.SC_ACCEPTED==statusCode){
                    try {
                        ResultOnlyResponse creditOnlyResponse=ResultOnlyResponse.parseFrom(responseBody);
                        Log.e("Api.CreditOnlyResponse",""+creditOnlyResponse.getResult());
                        if(4==creditOnlyResponse.getResult()){
                            TextToast(creditOnlyResponse.getErrorMessage());
                        }else if(5==creditOnlyResponse.getResult()){
                            TextToast("该活动不存在");
                        }else if(6==creditOnlyResponse.getResult()){
                            TextToast("您的活动已有用户报名，无法删除，若您的活动活动有变，请与小酱油客服联系！");
                        }else if(8==creditOnlyResponse.getResult()){
                            TextToast("服务器错误");
                        }
                        if(!TextUtils.isEmpty(creditOnlyResponse.getExtra())){
                            TextToast(creditOnlyResponse.getExtra());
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
    /**
     * Only the positive button sends the delete; the negative button just closes the dialog.
     */
    private void clickDeleteAct(final Activity act){
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setMessage("删除该活动？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAct(act);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request code, triggers a refresh; the null check covers a
        // result that arrives before the views are bound.
        if(myPublishPtrClassicFrame!=null){
            myPublishPtrClassicFrame.autoRefresh();
        }
    }
}
