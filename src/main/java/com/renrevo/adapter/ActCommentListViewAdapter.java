/*
 * Shows the comments on one activity, each row with avatar, nickname, reply count, relative time
 * and text. getView wires three taps. Tapping the row opens ActCommentReplyActivity with the
 * activity id and title held by the adapter. Tapping the avatar opens an org or person page
 * depending on identity. The delete button, shown only on the current user's own comments, posts a
 * delete request. The DeleteComment handler receives the reply and, on success, removes the
 * comment through deleteData, which redraws the list.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.jsonbean.ActCommentBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用于展示若干个评论的list
 */
@SuppressLint("HandlerLeak")
public class ActCommentListViewAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Sent with each reply intent; setActIdAndTitle changes the id and title for later taps.
	 */
	private String mActId;
	private List<ActCommentBean> data;// 数据
	private String mActTitle;

	public ActCommentListViewAdapter(Activity activity, String actId,
			String actTitle) {
		mActivity = activity;
		mActId = actId;
		mActTitle = actTitle;
		data = new ArrayList<ActCommentBean>();
	}
	
	public void setActIdAndTitle(String actId,String actTitle){
		mActId = actId;
		mActTitle = actTitle;
	}

	/** 刷新数据 */
	public void refreshData(List<ActCommentBean> data) {
		// Keeps the caller's list itself, so addData and deleteData change that same list.
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	public List<ActCommentBean> getData(){
		return data;
	}
	
	/** 添加数据，上拉加载等情况 */
	public void addData(List<ActCommentBean> more) {
		data.addAll(more);
		this.notifyDataSetChanged();
	}
	
	public void deleteData(ActCommentBean actCommentBean){
		// Removes the first element equal to the bean; the handler passes the same instance that
		// getView bound.
		data.remove(actCommentBean);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActCommentBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_comment_listview_act, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final ActCommentBean now = data.get(position);
		
		ImageLoaderHelper.displayAvatar(now.getFigureurl(),
				viewHold.avatarCircularImage);

		viewHold.nickNameTextView.setText(now.getNickname());
		viewHold.replyCountTextView.setText(String.valueOf(now.getSecond_message_count()));
		viewHold.commentTimeTextView.setText(DisplayTime
				.getRelativeTime(DateHelper.stringCNToDateTime(now
						.getDate_last_modified())));
		viewHold.commentContentTextView.setText(now.getMessage());
		// Hidden by default because a recycled row may come from one of the user's own comments.
		viewHold.deleteButton.setVisibility(View.GONE);
		
		// 只有自己发的评论才显示删除按钮
		if(now.getIdentity() == UserInfo.userIdentity && now.getUserinfoid().equals(
						UserInfo.userInfoId)){
			// Shown only when both the identity type and the user info id match those held in
			// UserInfo.
			viewHold.deleteButton.setVisibility(View.VISIBLE);
		}
		
		viewHold.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The bound bean is captured so the handler can later remove this exact comment.
				deleteActComment(now);
			}
		});
				

		// 评论点击之后
		viewHold.commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity,
						ActCommentReplyActivity.class);
				intent.putExtra("actId", mActId);
				intent.putExtra("actTitle", mActTitle);
				intent.putExtra("actComment", now);
				// Request code 1 is used for the reply page and the profile pages alike.
				mActivity.startActivityForResult(intent, 1);
			}
		});

		// 设置监听,点击之后进入个人，机构界面
		viewHold.avatarCircularImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Identity 1 opens the org page and 2 the person page; any other value does
				// nothing.
				if(now.getIdentity() == 1){//机构
					Intent intent = new Intent(mActivity,
						    OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getNickname());
					intent.putExtra("figureurl",now.getFigureurl());
						    
					mActivity.startActivityForResult(intent, 1);
				}else if(now.getIdentity() == 2){//个人
					Intent intent = new Intent(mActivity,
							PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getNickname());
					intent.putExtra("figureurl",now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				}
				
			}
		});

		return convertView;
	}
	
	private void deleteActComment(ActCommentBean actCommentBean){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The comment id, plus the session and user ids from UserInfo, form the request
		// parameters.
		params.add(new BasicNameValuePair("actcommentid", actCommentBean
				.getId()));
		params.add(new BasicNameValuePair("sessionid",
				UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		// Runs asynchronously behind a dialog the user cannot cancel; the result arrives as a
		// Message on the given handler.
		WebUtils.AsynHttpConnectWithNonCancelableDialog(
				2, new DeleteComment(actCommentBean),
				mActivity, "http://www.app-host.example/foo/api/v1/appactcomment/delete/", params,
				BaseBean.class);
	}
	
	/**
	 * Holds the comment to remove, because the result arrives after getView has returned.
	 */
	class DeleteComment extends Handler {
		private ActCommentBean mActComment;
		
		public DeleteComment(ActCommentBean actComment){
			mActComment = actComment;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 200 is treated as success, with obj cast to BaseBean; if that bean has a
			// non-null error, the error is toasted and the comment stays. Any other what carries a
			// String message in obj.
			if (msg.what == 200) {// 成功
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {// 有错误
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {// 删除成功
					deleteData(mActComment);
				}
			} else {//失败
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Caches the row's child views so binding avoids repeated lookups.
	 */
	static class ViewHold {
		public View view;
		public CircularImage avatarCircularImage;// 头像
		public TextView nickNameTextView;
		public TextView commentTimeTextView;
		public TextView commentContentTextView;
		public TextView replyCountTextView;
		public ImageView deleteButton;
		public LinearLayout commentLayout;

		ViewHold(View layout) {
			view = layout;

			avatarCircularImage = (CircularImage) view.findViewById(R.id.avatar_imageView);
			nickNameTextView = (TextView) view.findViewById(R.id.nickName_textView);
			commentTimeTextView = (TextView) view.findViewById(R.id.replyTime_textView);
			commentContentTextView = (TextView) view.findViewById(R.id.replyContent_textView);
			replyCountTextView = (TextView) view.findViewById(R.id.replyCount_textView);
			deleteButton = (ImageView) view.findViewById(R.id.delete_imageView);
			commentLayout = (LinearLayout) view.findViewById(R.id.comment_linearLayout);
		}
	}
}
