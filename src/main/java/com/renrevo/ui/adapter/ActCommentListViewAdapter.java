/*
 * Lists an activity's comments, with each row showing avatar, nickname, reply count, time since
 * last change, and text. refreshData replaces the list and addData appends to it, each followed by
 * a redraw. Tapping a row logs a navigation event and opens the reply screen for that comment
 * together with the activity id. The screen is started for a result, so the calling Activity can
 * react when it returns.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActCommentBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActCommentReplyActivity;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:活动评论列表页适配器
 */

@SuppressLint("HandlerLeak")
public class ActCommentListViewAdapter extends BaseAdapter {

    /**
     * Inflates rows and launches the reply screen, receiving its result.
     */
    private Activity mActivity;

    /**
     * Id of the activity whose comments are shown; forwarded to the reply screen as "actId".
     */
    private String mActId;

    private List<ActCommentBean> data;

    public ActCommentListViewAdapter(Activity activity, String actId){
        mActivity = activity;
        data = new ArrayList<ActCommentBean>();
        this.mActId = actId;
    }

    /*
     * 刷新列表内容
     */
    public void refreshData(List<ActCommentBean> list){
        // Keeps the passed list object itself, so a later addData appends into that same list.
        data = list;
        notifyDataSetChanged();
    }

    public List<ActCommentBean> getData(){
        return data;
    }

    /*
     * 添加新内容到列表中
     */
    public void addData(List<ActCommentBean> list){
        // Appends after the existing rows, e.g. 20 loaded plus 20 more gives 40 rows.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ActCommentBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // Child views are looked up once per inflated view; recycled views reuse the cached
        // holder.
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_comment_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        ActCommentBean item = data.get(position);
        ImageLoaderHelper.displayAvatar(item.getFigureurl(), viewHold.avatarImageView);
        viewHold.nickNameTextView.setText(item.getNickname());
        viewHold.replyCountTextView.setText(String.valueOf(item.getSecond_message_count()));
        // The last-modified string is parsed into a date and then shown relative to the current
        // time.
        viewHold.commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(
                item.getDate_last_modified())));
        viewHold.commentContentTextView.setText(item.getMessage());

        // Final copy so the click listener below captures the comment bound in this call.
        final ActCommentBean now = item;
        viewHold.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the intent, records navigation from the detail-comment page to the
                // comment page, then starts the reply screen.
                Intent intent = new Intent(mActivity, ActCommentReplyActivity.class);

                /***** 记录用户导航事件 *****/
                EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL_COMMENT, LogEventPackage.NavigationEvent.Page.ACTIVITY_COMMENT, "/oneComment");

                intent.putExtra("actId", mActId);
                // The whole comment bean is passed as "actComment" so the reply screen can show
                // it.
                intent.putExtra("actComment", now);
                // Request code 3 identifies this launch when the result reaches the calling
                // Activity's onActivityResult.
                mActivity.startActivityForResult(intent, 3);
            }
        });

        return convertView;
    }



    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    static class ViewHold{

        LinearLayout commentLayout;
        ImageView avatarImageView;
        TextView nickNameTextView;
        TextView commentTimeTextView;
        TextView commentContentTextView;
        TextView replyCountTextView;

        ViewHold(View view){
            this.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            this.avatarImageView = (ImageView) view.findViewById(R.id.avatar_imageview);
            this.nickNameTextView = (TextView) view.findViewById(R.id.nickname_textView);
            this.commentTimeTextView = (TextView) view.findViewById(R.id.comment_time_textView);
            this.commentContentTextView = (TextView) view.findViewById(R.id.comment_content_textView);
            this.replyCountTextView = (TextView) view.findViewById(R.id.reply_count_textview);
        }

    }



}
