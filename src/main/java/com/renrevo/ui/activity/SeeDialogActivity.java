/*
 * Shows the back-and-forth conversation of Api.StrategyReply items under one reply, found by the
 * reply_id intent extra, with the two participants passed in as serialized Api.User extras.
 * getData asks for 15 replies per request. It leaves out since_id for a pull-down refresh and
 * sends the stored cursor for a pull-up. parseData rebuilds or extends datalist, skipping reply
 * ids already seen, and fillData binds the list and decides which pull directions stay open. The
 * inner adapter draws a reply on the left when the sender wrote it and on the right when the
 * replier did. A long press on a bubble opens the copy dialog, and a tap on an avatar opens
 * enterPersonPager.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;

public class SeeDialogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private ImageView returnImageView;
    private PullToRefreshListView dialogueSeedialoguePullToRefreshListView;
    private SeeDialogueListViewSimpleAdapter adapter;
    private ArrayList<Api.StrategyReply> datalist;
    /**
     * Reply ids already added to datalist; replaced together with it on a refresh.
     */
    private HashSet<Integer> dataHastSet;
    /**
     * Kept as a field so the click listener built in showSetupDialog can dismiss the dialog that
     * is created after the listener.
     */
    private AlertDialog dialog;
    public static final String REPLY_ID = "reply_id";
    /**
     * Becomes -1 when the launching intent has no REPLY_ID extra; the value is sent to the server
     * as it is.
     */
    private int reply_id;
    public static final String SEND_USER = "send_user";
    public static final String STRATEGY_REPLY_USER = "strategy_reply_user";
    /**
     * Both users must be present in the intent: convert and enterPersonPager call methods on them
     * without a null check.
     */
    private Api.User sendUser;//发送者
    private Api.User replyUser;//回复者
    /**
     * Cursor from the last parsed response; 0 means the server reports no older replies, which
     * also turns off pull-up in fillData.
     */
    private int since_id = 0;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_seedialogue_activity);
    }

    @Override
    protected void initFindViewById(Bundle savedInstanceState) {
        returnImageView = (ImageView) findViewById(R.id.return_imageView);
        dialogueSeedialoguePullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dialogue_seedialogue_pullToRefreshListView);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取对话
        reply_id = getIntent().getIntExtra(REPLY_ID, -1);
        sendUser = (Api.User) getIntent().getSerializableExtra(SEND_USER);
        replyUser = (Api.User) getIntent().getSerializableExtra(STRATEGY_REPLY_USER);
        RefreshUtils.setRefreshFont(dialogueSeedialoguePullToRefreshListView);
        // Both directions stay allowed until the first response arrives and fillData sets the mode
        // from since_id.
        dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        getData(true);
    }

    private void getData(final boolean isFormTop) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.add("reply_id", "" + reply_id);
        params.add("count", "15");
        // A refresh omits since_id so the server returns the newest page; only a pull-up sends the
        // stored cursor.
        if (!isFormTop) {
            params.add("since_id", since_id + "");
        }
        httpUtils.get(Url.getReplayConversation, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success the pull indicator is released by fillData, which parseData reaches.
                parseData(responseBody, isFormTop);
            }

            @Override
            public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only releases the indicator; datalist and since_id stay as they were.
                dialogueSeedialoguePullToRefreshListView.onRefreshComplete();
            }
        });
    }

    private void parseData(byte[] responseBody, boolean isFormTop) {

        try {
            // parseFrom throws before any field changes, so a malformed body leaves since_id and
            // datalist untouched and only fillData runs.
            Api.StrategyReplyConversationResponse strategyReplyConversationResponse = Api.StrategyReplyConversationResponse.parseFrom(responseBody);
            //攻略回复实体


            since_id = strategyReplyConversationResponse.getSinceId();

            // The null check covers a pull-up that completes before any list exists; it then
            // starts a fresh list as a refresh would.
            if (isFormTop || datalist == null) {
                datalist = new ArrayList<Api.StrategyReply>();
                dataHastSet = new HashSet<Integer>();
            }

            for (Api.StrategyReply data : strategyReplyConversationResponse.getRepliesList()) {
                // Example: with ids 4 and 5 already listed, a page holding 5 and 6 appends only 6.
                if ((dataHastSet.size() == 0) || (!dataHastSet.contains(data.getId()))) {
                    datalist.add(data);
                }
                dataHastSet.add(data.getId());
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Also runs after a parse failure, so the pull indicator is released on every response
        // that reaches here.
        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start on resume and are closed by onPagePause in onPause, so each
        // visible period is paired.
        UmengStat.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagePause(this);
    }

    private void fillData() {
        // With nothing to show, the adapter is neither created nor updated; only the indicator is
        // released.
        if ((datalist == null) || (datalist.size() == 0)) {
            dialogueSeedialoguePullToRefreshListView.onRefreshComplete();
            return;
        }
        /**
         * 适配器适配数据
         */
        if (adapter == null) {
            adapter = new SeeDialogueListViewSimpleAdapter(this, R.layout.item_seedialog_listview, datalist);
            dialogueSeedialoguePullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(datalist);
        }

        dialogueSeedialoguePullToRefreshListView.onRefreshComplete();
        // since_id 0 means no older replies remain, so pull-up is switched off; any other cursor
        // turns both directions back on.
        if (since_id == 0) {
            dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新监听
        dialogueSeedialoguePullToRefreshListView.setOnRefreshListener(this);

    }

        /**
     * 自定义dialog
     */
    protected void showSetupDialog(final int positon) {
        AlertDialog.Builder mydiaAlertDialog = new AlertDialog.Builder(this);
        View view = View.inflate(getApplicationContext(), R.layout.more_operations_seedialogue_dialog, null);
        // The whole inflated view is the copy target: a tap anywhere copies the content of the
        // reply at positon and closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.copy(datalist.get(positon).getContent());
                // By the time a click can happen the dialog has been shown, so the field already
                // holds the dialog created below.
                dialog.dismiss();
                UIUtils.showToastSafe("消息已经复制到系统粘贴板\\(^o^)/");
            }
        });

        mydiaAlertDialog.setView(view);
        dialog = mydiaAlertDialog.create();
        dialog.show();
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        getData(true);
    }

    /**
     * 上拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        getData(false);
    }

    /**
     * Returns true so the long press counts as handled by the listener that called it.
     */
    public boolean ItemLongClick(int position) {

        showSetupDialog(position);
        return true;
    }

    /**
     * 查看回复者或发送都信息
     *
     * @param type 1 发送者  2 回复者
     */

    private void enterPersonPager(int type) {
        Intent intent ;
        Api.User clickUser;
        // Any type other than 2 selects the sender, so the 1 passed by the adapter and any unknown
        // value behave alike.
        if (2 == type) {
            clickUser = replyUser;
        } else {
            clickUser = sendUser;
        }
        // Identity 2 opens the person page; every other identity opens the organization page, with
        // the same three values under different extra keys.
        if (2 == clickUser.getIdentity()) {
            //个人
            intent = new Intent(this, PersonPageActivity.class);
            intent.putExtra("personId", clickUser.getUserInfoId());
            intent.putExtra("personName", clickUser.getDisplayName());
            intent.putExtra("figureurl", clickUser.getImageUrl());
        } else {
            //组织
            intent = new Intent(this, OrgPageActivity.class);
            intent.putExtra("orgId", clickUser.getUserInfoId());
            intent.putExtra("orgName", clickUser.getDisplayName());
            intent.putExtra("figureurl", clickUser.getImageUrl());

        }
        startActivity(intent);

    }

    /**
     * 填充数据
     */
    class SeeDialogueListViewSimpleAdapter extends BaseSimpleAdapter<Api.StrategyReply> {

        public SeeDialogueListViewSimpleAdapter(Activity context, int layoutItemt, ArrayList<Api.StrategyReply> datas) {
            super(context, layoutItemt, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Api.StrategyReply bean, final int position) {

            // Every row shows the relative time, whichever side it is drawn on.
            holder.setText(R.id.time_seedialog_textView, DateUtils.getRelativeTime(bean.getTimestamp()));

            // Rows can be reused, so each branch sets visibility for both sides and hides the side
            // it does not use; a reply is placed by comparing its senderId with each user's id.
            if (sendUser.getId() == bean.getSenderId()) {//左边框发送
                holder.getView(R.id.left_nickname_seedialog_textView).setVisibility(View.VISIBLE);
                holder.getView(R.id.left_portrait_seedialog_imageView).setVisibility(View.VISIBLE);
                holder.getView(R.id.left_content_seedialog_textView).setVisibility(View.VISIBLE);

                holder.getView(R.id.right_nickname_seegialog_textView).setVisibility(View.GONE);
                holder.getView(R.id.right_portrait_seegialog_imageView).setVisibility(View.GONE);
                holder.getView(R.id.right_content_seedialog_textView).setVisibility(View.GONE);

                holder.setText(R.id.left_nickname_seedialog_textView, sendUser.getDisplayName());
                ImageLoaderHelper.displayImage(sendUser.getImageUrl(), holder.getImageView(R.id.left_portrait_seedialog_imageView));
                holder.setText(R.id.left_content_seedialog_textView, bean.getContent());
                // position is the adapter row, which indexes the same datalist that
                // showSetupDialog reads when copying.
                holder.getView(R.id.left_content_seedialog_textView).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return  ItemLongClick(position);
                    }
                });
                holder.getView(R.id.left_portrait_seedialog_imageView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1 selects sendUser in enterPersonPager.
                        enterPersonPager(1);
                    }
                });


            } else if (replyUser.getId() == bean.getSenderId()) {//右边框回复

                // Replies from the replier take the right side, mirroring the sender branch.
                holder.getView(R.id.right_nickname_seegialog_textView).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_portrait_seegialog_imageView).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_content_seedialog_textView).setVisibility(View.VISIBLE);

                holder.getView(R.id.left_nickname_seedialog_textView).setVisibility(View.GONE);
                holder.getView(R.id.left_portrait_seedialog_imageView).setVisibility(View.GONE);
                holder.getView(R.id.left_content_seedialog_textView).setVisibility(View.GONE);

                holder.setText(R.id.right_nickname_seegialog_textView, replyUser.getDisplayName());
                ImageLoaderHelper.displayAvatar(replyUser.getImageUrl(), holder.getImageView(R.id.right_portrait_seegialog_imageView));
                holder.setText(R.id.right_content_seedialog_textView, bean.getContent());
                holder.getView(R.id.right_content_seedialog_textView).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return ItemLongClick(position);
                    }
                });
                holder.getView(R.id.right_portrait_seegialog_imageView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 2 selects replyUser in enterPersonPager.
                        enterPersonPager(2);
                    }
                });
            }

        }
    }

}
