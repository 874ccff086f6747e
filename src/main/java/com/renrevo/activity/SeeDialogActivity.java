/*
 * Shows the reply conversation behind one strategy reply as a two-sided chat list, with paging by
 * pull-to-refresh. initData reads the reply id and the two users from the Intent, then asks for
 * the first page. getData sends the request. parseData decodes the protobuf response into datalist
 * and skips ids it has already seen. fillData binds the list and sets which pull directions stay
 * enabled. The adapter puts each message on the left or right by comparing its sender with
 * sendUser or replyUser. Long clicks and avatar clicks call back into the activity to copy text or
 * open a profile page.
 */
package com.renrevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.base.BaseActivity;
import com.renrevo.base.adpter.CommonAdater;
import com.renrevo.base.adpter.ViewHolder;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;

public class SeeDialogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private ImageView returnImageView;
    private PullToRefreshListView dialogueSeedialoguePullToRefreshListView;

    private int reply_id;
    private Api.User sendUser;
    private Api.User replyUser;
    private ArrayList<Api.StrategyReply> datalist;
    private SeeDialogueListViewAdapter adapter;
    private AlertDialog dialog;
    /**
     * Paging cursor taken from the last response. It is sent only on bottom refreshes, and
     * fillData reads 0 as "no further page".
     */
    private int since_id = 0;
    public static final String SEND_USER = "send_user";
    public static final String REPLY_ID = "reply_id";
    public static final String STRATEGY_REPLY_USER = "strategy_reply_user";
    /**
     * Cleared together with datalist on every top refresh, so duplicates are only checked against
     * the rows shown now.
     */
    private HashSet<Integer> dataHastSet; //主要作用于判断请求过来的数据是否有重复,如果有重复则，不添加

    @Override
    protected void initView() {
        setContentView(R.layout.layout_seedialogue_activity);
    }

    @Override
    protected void initFindViewById() {
        returnImageView = (ImageView) findViewById(R.id.return_imageView);
        dialogueSeedialoguePullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dialogue_seedialogue_pullToRefreshListView);
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the extra is missing, and is then sent to the server as "-1".
        reply_id = getIntent().getIntExtra(REPLY_ID, -1);
        sendUser = (Api.User) getIntent().getSerializableExtra(SEND_USER);
        replyUser = (Api.User) getIntent().getSerializableExtra(STRATEGY_REPLY_USER);
        RefreshUtils.setRefreshFont(dialogueSeedialoguePullToRefreshListView);
        // Starts with both directions enabled; fillData narrows this after each load that returns
        // rows.
        dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        getData(true);
    }

    /**
     * A top refresh leaves out since_id so the server returns the first page, which parseData then
     * uses in place of the old list. A bottom refresh sends the stored cursor and appends the
     * page. Every page asks for 30 items.
     */
    private void getData(final boolean isFromTop) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.add("reply_id", reply_id + "");
        params.add("count", "30");
        if (!isFromTop) {//从底部进行刷新的时候，不会传0过去
            params.add("since_id", since_id + "");
        }
        httpUtils.get(Url.getReplayConversation, params, new DefaultAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // isFromTop is captured here so parseData knows whether to replace or append when
                // the response arrives later.
                parseData(responseBody, isFromTop);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only stops the refresh animation. datalist and since_id stay as they were, so
                // another pull sends the same cursor again.
                dialogueSeedialoguePullToRefreshListView.onRefreshComplete();
            }
        });
    }

    private void parseData(byte[] responseBody, boolean isFromTop) {

        try {
            Api.StrategyReplyConversationResponse strategyReplyConversationResponse = Api.StrategyReplyConversationResponse.parseFrom(responseBody);
            // The cursor moves forward before rows are merged, so a page made only of duplicates
            // still advances it.
            since_id = strategyReplyConversationResponse.getSinceId();
            // A top refresh starts fresh collections. The null checks also cover a bottom refresh
            // that arrives before any list exists.
            if (isFromTop || datalist == null || dataHastSet == null) {
                datalist = new ArrayList<Api.StrategyReply>();
                dataHastSet = new HashSet<Integer>();
            }
            for (Api.StrategyReply data : strategyReplyConversationResponse.getRepliesList()) {
                // Example: the list holds ids 5 and 6 and the page brings 6 and 7; only 7 is
                // appended. The id is added to the set either way, and adding one that is already
                // there changes nothing.
                if (dataHastSet.size() == 0 || !dataHastSet.contains(data.getId())) {
                    datalist.add(data);
                }
                dataHastSet.add(data.getId());
            }
        } catch (InvalidProtocolBufferException e) {
            // When the response cannot be decoded, the data is left untouched and execution falls
            // through to fillData, which still ends the refresh.
            e.printStackTrace();
        }
        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStat.onPageResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStat.onPagePause(this);
    }

    private void fillData() {
        // With no rows the spinner stops, but no adapter is created and the pull mode stays as it
        // was.
        if (datalist == null || datalist.size() == 0) {
            dialogueSeedialoguePullToRefreshListView.onRefreshComplete();
            return;
        }
        // The adapter is created once. Later loads pass the current list to it, because a top
        // refresh replaces datalist with a new ArrayList instance.
        if (adapter == null) {
            adapter = new SeeDialogueListViewAdapter(this, R.layout.item_seedialog_listview, datalist);
            dialogueSeedialoguePullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(datalist);
        }
        dialogueSeedialoguePullToRefreshListView.onRefreshComplete();

        if (since_id == 0) {//没有更多数据
            // With only pull-down left, no bottom refresh can run and send a 0 cursor.
            dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            dialogueSeedialoguePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }

    @Override
    protected void initEvent() {
        //返回
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialogueSeedialoguePullToRefreshListView.setOnRefreshListener(this);
    }

    //弹出菜单
    protected void showSetupDialog(final int positon) {
        // The dialog is kept in a field so the click handler can dismiss it. A click anywhere on
        // the inflated layout copies the content of the row at positon in datalist.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(getApplicationContext(), R.layout.more_operations_seedialogue_dialog, null);
        TextView view1 = (TextView) view.findViewById(R.id.copy_message_textView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.copy(datalist.get(positon).getContent());
                dialog.dismiss();
                UIUtils.showToastSafe("消息已经复制到系统粘贴板\\(^o^)/");
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //顶部
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //底部
        getData(false);
    }


    /**
     * Returning true consumes the long click, so the framework does not also treat it as a normal
     * click.
     */
    public boolean ItemLongClick(int position) {
        showSetupDialog(position);
        return true;
    }

    class SeeDialogueListViewAdapter extends CommonAdater<Api.StrategyReply> {

        public SeeDialogueListViewAdapter(Context context, int layoutItemt, ArrayList<Api.StrategyReply> datas) {
            super(context, layoutItemt, datas);
        }

        @Override
        public void convert(ViewHolder holder, Api.StrategyReply bean, final int position) {
            holder.setText(R.id.time_seedialog_textView, DateUtils.getRelativeTime(bean.getTimestamp()));

            // Rows from sendUser go on the left and rows from replyUser on the right. A sender
            // matching neither user changes no visibility, so the row keeps whatever state its
            // reused views already had.
            if (sendUser.getId() == bean.getSenderId()) {
                //左侧显示
                holder.getView(R.id.left_nickname_seedialog_textView).setVisibility(View.VISIBLE);
                holder.getView(R.id.left_portrait_seedialog_imageView).setVisibility(View.VISIBLE);
                holder.getView(R.id.left_content_seedialog_textView).setVisibility(View.VISIBLE);

                // The opposite side is hidden explicitly because list rows are recycled and may
                // still show the other layout.
                holder.getView(R.id.right_nickname_seegialog_textView).setVisibility(View.GONE);
                holder.getView(R.id.right_portrait_seegialog_imageView).setVisibility(View.GONE);
                holder.getView(R.id.right_content_seedialog_textView).setVisibility(View.GONE);

                holder.setText(R.id.left_nickname_seedialog_textView, sendUser.getDisplayName());
                ImageLoaderHelper.displayImage(sendUser.getImageUrl(), holder.getImageView(R.id.left_portrait_seedialog_imageView));
                holder.setText(R.id.left_content_seedialog_textView, bean.getContent());
                holder.getView(R.id.left_content_seedialog_textView).setOnLongClickListener( new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return ItemLongClick(position);

                            }
                        });
                holder.getView(R.id.left_portrait_seedialog_imageView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 selects sendUser in enterPersonPager.
                        enterPersonPager(position, 1);
                    }
                });
            } else if (replyUser.getId() == bean.getSenderId()) {
                holder.getView(R.id.right_nickname_seegialog_textView).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_portrait_seegialog_imageView).setVisibility(View.VISIBLE);
                holder.getView(R.id.right_content_seedialog_textView).setVisibility(View.VISIBLE);

                holder.getView(R.id.left_nickname_seedialog_textView).setVisibility(View.GONE);
                holder.getView(R.id.left_portrait_seedialog_imageView).setVisibility(View.GONE);
                holder.getView(R.id.left_content_seedialog_textView).setVisibility(View.GONE);

                holder.setText(R.id.right_nickname_seegialog_textView, replyUser.getDisplayName());
                ImageLoaderHelper.displayAvatar(replyUser.getImageUrl(), holder.getImageView(R.id.right_portrait_seegialog_imageView));
                holder.setText(R.id.right_content_seedialog_textView, bean.getContent());
                holder.getView(R.id.right_content_seedialog_textView).setOnLongClickListener( new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return ItemLongClick(position);

                    }
                });
                holder.getView(R.id.right_portrait_seegialog_imageView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 selects replyUser in enterPersonPager.
                        enterPersonPager(position, 2);
                    }
                });
            }

        }
    }

    /**
     * Type 2 selects replyUser and any other value selects sendUser. An identity of 2 opens
     * PersonPageActivity with person extras; every other identity opens OrgPageActivity with org
     * extras. Both pass getUserInfoId rather than getId.
     */
    private void enterPersonPager(int position, int type) {

        Api.User clickUser = null;
        if (2 == type) {
            clickUser = replyUser;
        } else {
            clickUser = sendUser;
        }
        Intent intent;
        if (2 == clickUser.getIdentity()) {
            intent = new Intent(this, PersonPageActivity.class);
            intent.putExtra("personId", clickUser.getUserInfoId());
            intent.putExtra("personName", clickUser.getDisplayName());
            intent.putExtra("figureurl", clickUser.getImageUrl());

        } else {
            intent = new Intent(this, OrgPageActivity.class);
            intent.putExtra("orgId", clickUser.getUserInfoId());
            intent.putExtra("orgName", clickUser.getDisplayName());
            intent.putExtra("figureurl", clickUser.getImageUrl());
        }
        startActivity(intent);
    }

}
