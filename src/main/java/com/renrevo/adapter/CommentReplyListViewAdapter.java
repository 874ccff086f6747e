/*
 * Shows the replies under an activity comment in a list and lets the signed-in user reply to them
 * or delete their own. The hosting ActCommentReplyActivity supplies the layout inflater, receives
 * reply targets through setSendContentEditText and launches profile pages. The list in data is
 * shared by the refresh, add and delete methods, and each of them calls notifyDataSetChanged so
 * the ListView redraws. A delete goes out through WebUtils with a DeleteCommentReply handler,
 * which drops the row from data only after the response carries no error.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ActCommentReplyActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CommentReplyBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动回复的ListView适配器
 * 
 * @ClassName: CommentReplyListViewAdapter
 */
@SuppressLint("HandlerLeak")
public class CommentReplyListViewAdapter extends BaseAdapter {
	private ActCommentReplyActivity mActivity;
	/**
	 * Starts empty, so getCount returns 0 before the first refreshData.
	 */
	private List<CommentReplyBean> data;

	public CommentReplyListViewAdapter(ActCommentReplyActivity activity) {
		mActivity = activity;
		data = new ArrayList<CommentReplyBean>();
	}

	public void refreshData(List<CommentReplyBean> data) {
		// Keeps the caller's list itself rather than a copy, so later addData and deleteData calls
		// change that same list.
		this.data = data;
		notifyDataSetChanged();
	}

	public List<CommentReplyBean> getData() {
		return data;
	}

	public void addData(List<CommentReplyBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	public void deleteData(CommentReplyBean commentReplyBean) {
		// Removal matches by equals on the bean; if refreshData has since swapped in a list
		// without this object, nothing is removed but the list still redraws.
		data.remove(commentReplyBean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommentReplyBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		// Rows are recycled: a row is inflated and its ViewHold stored as the tag only once, and
		// later binds read the tag back instead of repeating findViewById.
		if (convertView == null) {
			
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_comment_reply_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final CommentReplyBean now = data.get(position);
		String replyMessage;
		// A reply aimed at someone gets a prefix, so to_nickname "Li" and message "ok" give "回复
		// Li：ok"; a null or empty to_userinfoid shows the message alone.
		if (now.getTo_userinfoid() == null || now.getTo_userinfoid().length() == 0) {
			replyMessage = now.getMessage();
		} else {
	        replyMessage = "回复 " + now.getTo_nickname() + "：" + now.getMessage();			
		}
		
		ImageLoaderHelper.displayAvatar(now.getFigureurl(),	viewHold.avatarCircularImage);
		viewHold.nickNameTextView.setText(now.getNickname());
		viewHold.commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_last_modified())));
		viewHold.commentContentTextView.setText(replyMessage);
		
		// Reset to hidden on every bind, because a recycled row may still show the button from its
		// earlier owner.
		viewHold.deleteButton.setVisibility(View.GONE);
		//同一个身份，并且ID相同（防止都是org身份但不是同一个id）
		if ((now.getIdentity() == UserInfo.userIdentity ) && (now.getUserinfoid().equals(UserInfo.userInfoId))) {	//评论只有机构或个人
			viewHold.deleteButton.setVisibility(View.VISIBLE);			
		}
		
		//删除评论
		viewHold.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteActComment(now);
			}
		});
		//LinearLayout点击，表示回复某个评论
		viewHold.commentReplyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // Hands the row author's id, nickname and identity to the activity as the reply
			    // target; the reply button below does the same, so tapping the row or the button
			    // behaves alike.
			    mActivity.setSendContentEditText(now.getUserinfoid(),now.getNickname(), now.getIdentity());						
			}
		});
		//直接点击回复按钮，也表示回复某个评论
		viewHold.replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.setSendContentEditText(now.getUserinfoid(),now.getNickname(), now.getIdentity());
			}
		});		
		
		// Identity 1 opens OrgPageActivity and 2 opens PersonPageActivity, any other value does
		// nothing; both start for a result with request code 1 and pass the id, name and avatar
		// URL as extras.
		viewHold.avatarCircularImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//活动评论者如果为机构，那么优先跳转到机构主页
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getIdentity() == 2) {	//个人主页
					Intent intent = new Intent(mActivity, PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);					
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one row so each lookup runs once per inflated row.
	 */
	static class ViewHold {
		public View view;
		public CircularImage avatarCircularImage;
		public TextView nickNameTextView;
		public TextView commentTimeTextView;
		public TextView commentContentTextView;
		public ImageView deleteButton;
		public ImageView replyButton;
		public LinearLayout commentReplyLayout;

        ViewHold(View layout) {
			view = layout;
			avatarCircularImage = (CircularImage) view.findViewById(R.id.avatar_imageView);
			nickNameTextView = (TextView) view.findViewById(R.id.nickName_textView);
			commentTimeTextView = (TextView) view.findViewById(R.id.replyTime_textView);
			commentContentTextView = (TextView) view.findViewById(R.id.replyContent_textView);
			deleteButton = (ImageView) view.findViewById(R.id.delete_imageView);
			replyButton = (ImageView) view.findViewById(R.id.reply_imageView);
			commentReplyLayout = (LinearLayout) view.findViewById(R.id.commentReply_linearLayout);
		}
	}
	
	/**
	 * 删除对评论的回复
	 */
	private void deleteActComment(CommentReplyBean commenReplytBean) {
		// The request sends the reply's id as actsecondcommentid along with the stored session id
		// and user id; the result is delivered to a DeleteCommentReply bound to this bean.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("actsecondcommentid", commenReplytBean.getId()));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		
		WebUtils.AsynHttpConnectWithDialog(2, new DeleteCommentReply(commenReplytBean), mActivity,
				"http://www.app.example/foo/api/v1/appactcomment/deleteactsecondcomment/", params,
				BaseBean.class);
}
	

	 /**
	  * Handles the outcome of one delete request and keeps the reply it was made for, since that
	  * is what tells it which row to remove.
	  */
	 class DeleteCommentReply extends Handler {
		private CommentReplyBean mCommentReply;
		
		public DeleteCommentReply (CommentReplyBean commentReply) {
			mCommentReply = commentReply;
		}
		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a BaseBean: a non-null error is shown as a toast and the row
			// stays, a null error removes the kept reply. Any other what carries a message string,
			// shown as a toast.
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					deleteData(mCommentReply);
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
