/*
 * Backs the reply list of ActCommentReplyActivity, turning each CommentReplyBean into a row with
 * avatar, nickname, relative time and text. From a row the viewer can pass the author's id,
 * nickname and identity back to the activity to start a reply, open the author's organisation or
 * person page, or delete a reply that is their own. Deletion sends the reply id with the current
 * session to the server, and the DeleteCommentReply handler removes the bean from the list only
 * after a 200 result that carries no error. The adapter keeps whatever list reference it is given,
 * and addData and deleteData change that list in place.
 */
package com.renrevo.ui.adapter;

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
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CommentReplyBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActCommentReplyActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class CommentReplyListViewAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount and getView work before any data arrives.
	 */
	private List<CommentReplyBean> data;
	private ActCommentReplyActivity mActivity;
	
	public CommentReplyListViewAdapter(ActCommentReplyActivity activity) {
		this.mActivity = activity;
		this.data = new ArrayList<CommentReplyBean>();
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later addData and deleteData calls
	 * change that same list.
	 */
	public void refreshData(List<CommentReplyBean> data) {
		this.data = data;
		this.notifyDataSetChanged(); 
	}
	
	public List<CommentReplyBean> getData() {
		return data;
	}
	
	public void addData(List<CommentReplyBean> data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * List.remove(Object) drops only the first element equal to the bean; if none matches, the
	 * list is unchanged but the view is still refreshed.
	 */
	public void deleteData(CommentReplyBean commentReplyBean) {
		this.data.remove(commentReplyBean);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CommentReplyBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHold viewHolder;
		
		// Inflates a row and caches its view lookups only for a new view; a recycled view reuses
		// the holder stored in its tag.
		if (converView == null) {
			converView = mActivity.getLayoutInflater().inflate(R.layout.item_comment_reply_listview, null);
			viewHolder = new ViewHold(converView);
			converView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHold) converView.getTag();
		}
		final CommentReplyBean now = data.get(position);
		String commentContent;
		// A missing or empty target id means a top-level reply; otherwise the target is prefixed,
		// e.g. to_nickname "Li" and message "ok" give "回复 Li：ok".
		if (now.getTo_userinfoid() == null || now.getTo_userinfoid().length() == 0) {
			commentContent = now.getMessage();
		}
		else {
			commentContent = "回复 " + now.getTo_nickname() +"："+ now.getMessage();
		}

        ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHolder.avatarCircularImage);

	    viewHolder.nickNameTextView.setText(now.getNickname());
	    // The stored modification date is parsed by DateHelper and then shown as a time relative
	    // to now.
	    viewHolder.commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now.getDate_last_modified())));
	    viewHolder.commentContentTextView.setText(commentContent);
	    
	    // Hidden first because a recycled row may still show the button from a previous author.
	    viewHolder.deleteButton.setVisibility(View.GONE);
	    // The delete button appears only when both the identity type and the user info id match
	    // the signed-in user.
	    if (now.getIdentity() == OldUserType.getValue(User.getInstance().getOldUserType()) && now.getUserinfoid().equals(User.getInstance().getOldUserInfoId())) {
	    	viewHolder.deleteButton.setVisibility(View.VISIBLE);
	    }
	    
	    // Every listener is set again on each bind so that it captures this position's bean and
	    // not the one the recycled view was first built for.
	    viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteActComment(now);
			}
		});
	    
	    // Tapping the row body and tapping the reply icon do the same thing: the activity is told
	    // whom the next message answers.
	    viewHolder.commentReplyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.setSendContentEditText(now.getUserinfoid(), now.getNickname(), now.getIdentity());
			}
		});
	    
	    viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.setSendContentEditText(now.getUserinfoid(), now.getNickname(), now.getIdentity());
			}
		});
	    
	    viewHolder.avatarCircularImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Identity 1 opens the organisation page and 2 the person page, both with request
				// code 1; any other identity does nothing on tap.
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				}
				else if (now.getIdentity() == 2) {
					Intent intent = new Intent(mActivity, PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});
	    
		return converView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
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

		ViewHold(View view) {
			this.view = view;
			avatarCircularImage = (CircularImage) this.view.findViewById(R.id.avatar_imageView);
			nickNameTextView = (TextView) this.view.findViewById(R.id.nickName_editText);
			commentTimeTextView = (TextView) this.view.findViewById(R.id.replyTime_textView);
			commentContentTextView = (TextView) this.view.findViewById(R.id.replyContent_textView);
			deleteButton = (ImageView) this.view.findViewById(R.id.delete_imageView);
			replyButton = (ImageView) this.view.findViewById(R.id.reply_imageView);
			commentReplyLayout = (LinearLayout) view.findViewById(R.id.commentReply_linearLayout);
		}
	}

	/**
	 * Sends the reply id, session id and user uuid as form fields and parses the response into a
	 * BaseBean; the handler gets the bean so the matching row can be removed afterwards.
	 */
	private void deleteActComment(CommentReplyBean commenReplytBean) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		valuePairs.add(new BasicNameValuePair("actsecondcommentid", commenReplytBean.getId()));
		valuePairs.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		valuePairs.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));

		WebUtils.AsynHttpConnectWithDialog(2, new DeleteCommentReply(commenReplytBean), mActivity, AppConfig.DELETE_COMMENT_REPLY, valuePairs, BaseBean.class);
	}

	/**
	 * Receives the delete result; it is an inner class so it can call deleteData and show toasts
	 * on the adapter's activity.
	 */
	class DeleteCommentReply extends Handler {
		private CommentReplyBean mCommentReply;

		public DeleteCommentReply(CommentReplyBean commentReply) {
			this.mCommentReply = commentReply;
		}

		@Override
		public void handleMessage(Message msg) {
			// A 200 result carries the parsed BaseBean, and a non-null error is shown instead of
			// removing the row; any other code carries a String message that is shown as a toast.
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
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
}
