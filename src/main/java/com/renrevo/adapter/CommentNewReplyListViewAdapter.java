/*
 * Lists the replies under one activity comment as lines of the form "name 回复 target：message",
 * where both names are tappable. Tapping a name opens that user's or organization's page. Tapping
 * elsewhere on a reply either offers to delete it, if it is the current user's own reply, or hands
 * the replier's details to ActCommentActivity to start a reply. A confirmed delete sends an HTTP
 * request, and the DeleteCommentReply handler then removes the reply and refreshes this list and
 * the parent comment list. The isClick flag, shared between span and row listeners, stops a name
 * tap from also triggering the row action.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ActCommentActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CommentReplyBean;
import com.renrevo.utils.NoLineClickableSpan;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.ActionSheetDialog;
import com.renrevo.view.ReplyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class CommentNewReplyListViewAdapter extends BaseAdapter {
    private ActCommentActivity mActivity;
    private List<CommentReplyBean> data;
    /**
     * Parent comment list, set only by the four-argument constructor; deleteData refreshes it, so
     * that constructor must be used wherever deletion can happen.
     */
    private ActNewCommentListViewAdapter commentAdapter;

    /**
     * Id of the comment these replies belong to, passed to the activity when starting a new reply.
     */
    private String actcommentid;
    /**
     * Fallback target user id, filled into replies that arrive without one.
     */
    private String to_userinfoid;

    /**
     * Set true by a name-span click so that the row click which follows is ignored once, then
     * reset.
     */
    private boolean isClick = false;

    public CommentNewReplyListViewAdapter(ActCommentActivity mActivity, String actcommentid,
    		String to_userinfoid) {
        this.mActivity = mActivity;
        this.data = new ArrayList<CommentReplyBean>();
        this.actcommentid = actcommentid;
        this.to_userinfoid = to_userinfoid;
    }

    public CommentNewReplyListViewAdapter(ActCommentActivity mActivity, String actcommentid,
    		String to_userinfoid, ActNewCommentListViewAdapter commentAdapter) {
        this.mActivity = mActivity;
        this.data = new ArrayList<CommentReplyBean>();
        this.actcommentid = actcommentid;
        this.to_userinfoid = to_userinfoid;
        this.commentAdapter = commentAdapter;
    }

    /**
     * Replaces the list reference outright, whereas addData appends into the current list.
     */
    public void refreshData(List<CommentReplyBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<CommentReplyBean> getData() {
        return data;
    }

    public void addData(List<CommentReplyBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the front, so the newest reply is shown first.
     */
    public void addReplyData(CommentReplyBean replyBean) {
        this.data.add(0, replyBean);
        notifyDataSetChanged();
    }

    public void deleteData(CommentReplyBean commentReplyBean) {
        this.data.remove(commentReplyBean);
        notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CommentReplyBean getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.item_comment_reply_new, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        final CommentReplyBean now = data.get(position);

        String order_num_text;

        // A reply with no target id gets this adapter's to_userinfoid; the display text is built
        // the same way in both branches.
        if(now.getTo_userinfoid() == null || 
        		now.getTo_userinfoid().length() == 0) {        
        	String content = now.getMessage();
        	now.setTo_userinfoid(to_userinfoid);
        	order_num_text = " 回复 " + now.getTo_nickname() + "\uff1a" + now.getMessage();

    	} else {
    		order_num_text = " 回复 " + 
    				now.getTo_nickname() + "\uff1a" + now.getMessage();
    	}

        // The text layout matters to initLinkUserInfo, whose span offsets assume the nickname
        // comes first, followed by the four characters " 回复 ".
        viewHold.replyToCommentTextView.setText(now.getNickname() + order_num_text);

        final boolean hasTo = false;
        
        initLinkUserInfo(viewHold.replyToCommentTextView, now, hasTo);

        final ViewHold hold = viewHold;

        viewHold.replyToCommentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// When a name span was just tapped, consume the flag and skip the row action.
            	if(isClick) {            		
            		isClick = false;
                } else {
                	hold.replyToCommentTextView.setBackgroundResource(R.drawable.white_gray_bg_selector);
                    // A reply counts as the user's own only when both the identity type and the
                    // user id match the logged-in user.
                    if (now.getIdentity() == UserInfo.userIdentity
                            && now.getUserinfoid().equals(UserInfo.userInfoId)) {
                        // 如果一样 则要删除自己的评论
                        showDeleteDialog();
                    } else {
                        // Passes the replier's id, nickname and identity, the comment id and this
                        // adapter to the activity's input box so it can reply to this person.
                        mActivity.setSendContentEditText(now.getUserinfoid(), now.getNickname(),
                                now.getIdentity(), actcommentid,
                                CommentNewReplyListViewAdapter.this);
                    }
                }
            }

            private void showDeleteDialog() {
                // The dialog cannot be dismissed by touching outside it; the delete only runs from
                // the red item.
                new ActionSheetDialog(mActivity).builder()
                        .setTitle("是否删除评论，删除后无法恢复").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("确定删除", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                deleteActComment(now);
                            }
                        }).show();
            }
        });
        return convertView;
    }

    private void initLinkUserInfo(final ReplyTextView tv_reply_to_comment, 
    		final CommentReplyBean now, boolean hasTo) {
        // Builds spans over the text set just before, so this must be called after setText.
        SpannableString spanString = new SpannableString(tv_reply_to_comment.getText().toString());
        
        NoLineClickableSpan span = new NoLineClickableSpan();
        span.setOnNoLineTextClick(new NoLineClickableSpan.IOnNoLineTextClick() {
            @Override
            public void onClick() {
            	tv_reply_to_comment.setBackgroundResource(R.color.white);
            	
            	// Marks the tap so the TextView click listener that follows skips the reply/delete
            	// action.
            	isClick = true;
            	
                Intent intent;
                // Identity values other than 1 and 2 open no page, but the tap is still marked as
                // consumed.
                if (now.getIdentity() == 1) {                                                          // 如果是组织
                    intent = new Intent(mActivity, OrgPageActivity.class);
                    intent.putExtra("orgId", now.getUserinfoid());
                    intent.putExtra("orgName", now.getNickname());
                    intent.putExtra("figureurl", now.getFigureurl());
                    mActivity.startActivityForResult(intent, 1);
                } else if (now.getIdentity() == 2) {                                                   // 如果是个人
                    intent = new Intent(mActivity, PersonPageActivity.class);
                    intent.putExtra("personId", now.getUserinfoid());
                    intent.putExtra("personName", now.getNickname());
                    intent.putExtra("figureurl", now.getFigureurl());
                    mActivity.startActivityForResult(intent, 1);
                }
            }
        });
        
        NoLineClickableSpan span0 = new NoLineClickableSpan();
        span0.setOnNoLineTextClick(new NoLineClickableSpan.IOnNoLineTextClick() {
            @Override
            public void onClick() {
            	tv_reply_to_comment.setBackgroundResource(R.color.white);
            	
            	isClick = true;
            	
                Intent intent;
                if (now.getTo_identity() == 1) {                                                       // 如果是组织
                    intent = new Intent(mActivity, OrgPageActivity.class);
                    intent.putExtra("orgId", now.getTo_userinfoid());
                    intent.putExtra("orgName", now.getTo_nickname());
                    intent.putExtra("figureurl", now.getTo_figureurl());
                    mActivity.startActivityForResult(intent, 1);
                } else if (now.getTo_identity() == 2) {                                                // 如果是个人
                    intent = new Intent(mActivity, PersonPageActivity.class);
                    intent.putExtra("personId", now.getTo_userinfoid());
                    intent.putExtra("personName", now.getTo_nickname());
                    intent.putExtra("figureurl", now.getTo_figureurl());
                    mActivity.startActivityForResult(intent, 1);
                }
            }
        });

        // The first span covers the replier's nickname, characters 0 to its length.
        spanString.setSpan(span, 0, now.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For nickname "Ann" and target "Bo" the text is "Ann 回复 Bo：…"; the span runs from 6 to 9,
        // covering the space before the target name plus "Bo".
        spanString.setSpan(span0, now.getNickname().length() + 3, now.getNickname().length() + 4
                + now.getTo_nickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_reply_to_comment.setText(spanString);
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        tv_reply_to_comment.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 删除回复
     *
     * @param commenReplytBean
     */
    private void deleteActComment(CommentReplyBean commenReplytBean) {
        // The server identifies the reply by its id and the caller by session id and user id, both
        // taken from UserInfo.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("actsecondcommentid", commenReplytBean.getId()));
        params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
        params.add(new BasicNameValuePair("userid", UserInfo.userId));

        WebUtils.AsynHttpConnectWithDialog(2, new DeleteCommentReply(commenReplytBean),
                mActivity, "http://api.example/foo/api/v1/appactcomment/deleteactsecondcomment/", params, BaseBean.class);
    }

    /**
     * Handles the delete result: what == 200 means obj is a parsed BaseBean, and any other code
     * means obj is an error string to toast.
     */
    class DeleteCommentReply extends Handler {
        private CommentReplyBean mCommentReply;

        public DeleteCommentReply(CommentReplyBean mCommentReply) {
            this.mCommentReply = mCommentReply;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                BaseBean resultBean = (BaseBean) msg.obj;
                // The reply is removed locally only when the server returns no error text.
                if (resultBean.getError() != null) {
                    Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
                } else {
                    deleteData(mCommentReply);
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class ViewHold {
        public View view;
        public ReplyTextView replyToCommentTextView;
        public LinearLayout replyCommentLayout;

        ViewHold(View view) {
            this.view = view;
            replyToCommentTextView = (ReplyTextView) view.findViewById(R.id.tv_reply_to_comment);
            replyCommentLayout = (LinearLayout) view.findViewById(R.id.ll_reply_comment);
        }
    }

}
