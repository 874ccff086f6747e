/*
 * Shows an activity's top-level comments as list rows, and each row embeds a nested ListView of
 * replies driven by its own CommentNewReplyListViewAdapter. For each row, getView checks whether
 * the current user wrote the comment and, on that basis, makes the action button either delete
 * (confirm sheet, server call, then DeleteComment removes the bean) or reply (passes the comment
 * to the host ActCommentActivity). "Show more" sends the id of the row's last loaded reply as a
 * cursor. GetMoreHandler then appends the returned replies to that row's reply adapter. All rows
 * share the startSecondId field, so it holds whichever row wrote it last.
 */
package com.renrevo.ui.adapter;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActNewCommentBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CommentReplyReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActCommentActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.ActionSheetDialog;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.Utility;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 第一层主评论listViewAdapter
 */

@SuppressLint("HandlerLeak")
public class ActNewCommentListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ActNewCommentBean> data;
	/**
	 * Page size for replies. It is sent as "limit" when loading more, and it is also used to guess
	 * whether a row may have more replies on the server.
	 */
	private static final int SECONDLIMIT = 10;
	// 第二层评论的起始id，用于查询更多评论
	private String startSecondId = "";

	/**
	 * The list starts empty, so getCount returns 0 until refreshData or addData supplies comments.
	 */
	public ActNewCommentListViewAdapter(Activity activity) {
		this.mActivity = activity;
		data = new ArrayList<ActNewCommentBean>();
	}

	/**
	 * Keeps the caller's list object rather than copying it. Later addData and deleteData change
	 * that same list, so it must be mutable.
	 */
	public void refreshData(List<ActNewCommentBean> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	public List<ActNewCommentBean> getData() {
		return data;
	}

	public void addData(List<ActNewCommentBean> list) {
		this.data.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Removal relies on the bean's equals; a bean that is not in the list leaves the data
	 * unchanged, though the list is still redrawn.
	 */
	public void deleteData(ActNewCommentBean actCommentBean) {
		this.data.remove(actCommentBean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActNewCommentBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		// Rows are recycled. A reused view carries its ViewHold in the tag, so the findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_comment_listview_new, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Final so the click listeners below capture the comment bound to this position.
		final ActNewCommentBean now = data.get(position);

		ImageLoaderHelper.displayAvatar(now.getFigureurl(),
				viewHold.avatarImageView);
		viewHold.nickNameTextView.setText(now.getNickname());
		viewHold.commentTimeTextView.setText(DisplayTime.getRelativeTime(
				DateHelper.stringCNToDateTime(now.getDate_last_modified())));
		viewHold.commentContentTextView.setText(now.getMessage());

		// Ownership needs both the identity value and the user-info id to match the logged-in
		// user. Both branches set the icon and visibility, because a recycled row may still show
		// another comment's state.
		if (now.getIdentity() == OldUserType.getValue(User.getInstance().getOldUserType())
				&& now.getUserinfoid().equals(
						User.getInstance().getOldUserInfoId())) {
			// 自己的评论
			viewHold.deleteOrReplyButton
					.setImageResource(R.drawable.delete_comment_imageview);
			viewHold.replyCountTextView.setVisibility(View.GONE);
		} else {
			// 看别人的评论
			viewHold.deleteOrReplyButton
					.setImageResource(R.drawable.reply_comment_imageview);
			viewHold.replyCountTextView.setVisibility(View.VISIBLE);
		}

		// ---------------------------------第二层reply listView
		// -------------------------------------

		final CommentNewReplyListViewAdapter replyAdapter = new CommentNewReplyListViewAdapter(
				mActivity, now.getId(), now.getUserinfoid(), this);
		// A fresh reply adapter is created on every bind. It is created even when there are no
		// replies, because the reply button and show-more listeners still hand it on.
		if (now.getSecond_message_count() == 0) {
			// 该评论下没有回复，隐藏该listView
			viewHold.commentReplyLayout.setVisibility(View.GONE);
		} else {
			// 该评论下有回复
			viewHold.commentReplyLayout.setVisibility(View.VISIBLE);
			replyAdapter.refreshData(now.getSecondMessage());
			viewHold.commentChildListView.setAdapter(replyAdapter);
			// Called after setAdapter so the utility works on the newly attached reply rows.
			Utility.setListViewHeightBasedOnChildren(viewHold.commentChildListView);
		}
		// The count text is set for every row, although it stays hidden for the user's own
		// comments.
		viewHold.replyCountTextView.setText(now.getSecond_message_count() + "");

		viewHold.deleteOrReplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ownership is checked again when clicked, using the current User state rather
				// than the result computed at bind time.
				if (now.getIdentity() == OldUserType.getValue(User.getInstance()
						.getOldUserType())
						&& now.getUserinfoid().equals(
								User.getInstance().getOldUserInfoId())) {
					// 删除自己的评论
					showDeleteDialog();
				} else {
					// 对评论的回复
					((ActCommentActivity) mActivity).setSendContentEditText(
							now.getUserinfoid(), now.getNickname(),
							now.getIdentity(), now.getId(), replyAdapter);
				}
			}

			private void showDeleteDialog() {
				// The sheet cannot be dismissed by touching outside it. Only the red confirm item
				// calls deleteActComment.
				new ActionSheetDialog(mActivity).builder()
						.setTitle("是否删除评论，删除后无法恢复")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("确定删除", ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								deleteActComment(now);
							}
						}).show();
			}
		});

		// ---------------------------------查看二级回复更多
		// -------------------------------------
		if (now.getSecondMessage().size() != 0) {
			// The remainder is always below SECONDLIMIT, so the button is hidden exactly when the
			// count is not a multiple of 10. With 7 replies the remainder is 7, so the button is
			// hidden. With 10 or 20 replies the remainder is 0, so it is shown, because a full
			// page may mean more replies exist.
			int hasMoreInt = now.getSecondMessage().size() % (SECONDLIMIT);
			if (hasMoreInt < SECONDLIMIT && hasMoreInt != 0) {
				// 没有更多评论
				viewHold.showMoreTextView.setVisibility(View.GONE);
			} else {
				viewHold.showMoreTextView.setVisibility(View.VISIBLE);
				// This value is overwritten by every row that is bound, so the click handler below
				// recomputes it for its own row before requesting more.
				startSecondId = now.getSecondMessage()
						.get(now.getSecondMessage().size() - 1).getId();
				viewHold.showMoreTextView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startSecondId = now.getSecondMessage()
										.get(now.getSecondMessage().size() - 1).getId();
								getMoreSecondData(now, replyAdapter);

							}
						});
			}
		} else {
			// A comment with no loaded replies never offers "show more".
			viewHold.showMoreTextView.setVisibility(View.GONE);
		}

		viewHold.avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Identity 1 opens the organization page and identity 2 the person page. Any other
				// value ignores the tap. Both open with request code 1.
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity,
							OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getIdentity() == 2) {
					Intent intent = new Intent(mActivity,
							PersonPageActivity.class);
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
	 * Asks the server for up to SECONDLIMIT replies to this comment that come after the
	 * startSecondId cursor. The result is parsed as a CommentReplyReturnBean and delivered to a
	 * handler tied to this row's reply adapter.
	 */
	@SuppressWarnings("unchecked")
	private void getMoreSecondData(ActNewCommentBean now,
			CommentNewReplyListViewAdapter replyAdapter) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("actsecondcommentid",
				startSecondId));
		nameValuePairs.add(new BasicNameValuePair("actcommentid", now
				.getId()));
		nameValuePairs.add(new BasicNameValuePair("limit", SECONDLIMIT + ""));
		// Each request gets its own handler, so the response goes to the adapter of the row that
		// asked, not whichever row is visible later.
		GetMoreHandler handler = new GetMoreHandler(replyAdapter);
		WebUtils.AsynHttpConnect(0, handler,
				AppConfig.GET_ACT_COMMENT_REPLY_MORE, nameValuePairs,
				CommentReplyReturnBean.class);

	}
	
	/**
	 * Sends the comment id with the session id and user uuid. It uses the variant that shows a
	 * non-cancelable dialog, so the user cannot act on the list while the delete is pending.
	 */
	private void deleteActComment(ActNewCommentBean actCommentBean) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("actcommentid",
				actCommentBean.getId()));
		nameValuePairs.add(new BasicNameValuePair("sessionid", User
				.getInstance().getSessionId()));
		nameValuePairs.add(new BasicNameValuePair("userid", User
				.getInstance().getUuid()));
		DeleteComment handler = new DeleteComment(actCommentBean);
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, handler, mActivity,
				AppConfig.DELETE_ACT_COMMENT, nameValuePairs, BaseBean.class);
	}

	/**
	 * Caches one row's child views. It is stored in the row's tag and reused across binds.
	 */
	static class ViewHold {
		public View view;
		public LinearLayout commentLayout;
		public ImageView avatarImageView;
		public TextView nickNameTextView;
		TextView replyCountTextView;
		public TextView commentTimeTextView;
		public TextView commentContentTextView;
		public ImageView deleteOrReplyButton;

		private LinearLayout commentReplyLayout;
		public ListView commentChildListView;
		private TextView showMoreTextView;

		ViewHold(View view) {
			this.view = view;
			commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
			avatarImageView = (ImageView) view.findViewById(R.id.avatar_imageview);
			nickNameTextView = (TextView) view.findViewById(R.id.nickname_textView);
			replyCountTextView = (TextView) view.findViewById(R.id.reply_count_textview);
			commentTimeTextView = (TextView) view.findViewById(R.id.comment_time_textView);
			commentContentTextView = (TextView) view.findViewById(R.id.comment_content_textView);
			deleteOrReplyButton = (ImageView) view.findViewById(R.id.delete_or_reply_comment);

			commentReplyLayout = (LinearLayout) view.findViewById(R.id.comment_reply_layout);
			commentChildListView = (ListView) view.findViewById(R.id.lv_comment_2);
			showMoreTextView = (TextView) view.findViewById(R.id.tv_show_more);
		}
	}

	/**
	 * Receives the "show more" response on the thread that created it and appends the new replies
	 * to the captured reply adapter.
	 */
	class GetMoreHandler extends Handler {
		CommentNewReplyListViewAdapter replyAdapter;

		public GetMoreHandler(CommentNewReplyListViewAdapter replyAdapter) {
			this.replyAdapter = replyAdapter;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 200 means obj holds the parsed bean. Any other value means obj is an error
			// message String, which is shown as a toast.
			if (msg.what == 200) {
				CommentReplyReturnBean resultBean = (CommentReplyReturnBean) msg.obj;
				// The server can answer 200 and still report an error in the bean; in that case
				// nothing is appended.
				if(resultBean.getError()!=null){
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
					return;
				}
				replyAdapter.addData(resultBean.getObjects());
				// Redraws the outer list too, which rebinds the visible rows and recomputes their
				// reply layout and show-more state.
				ActNewCommentListViewAdapter.this.notifyDataSetChanged();
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Finishes a delete by removing the captured comment from this adapter, but only if the server
	 * reports success.
	 */
	class DeleteComment extends Handler {
		private ActNewCommentBean mActComment;

		public DeleteComment(ActNewCommentBean actComment) {
			mActComment = actComment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				// An error in the bean leaves the comment in the list and only shows the message.
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// Removal happens only after the server confirms the delete, so a failed
					// request never hides a comment that still exists.
					deleteData(mActComment);
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
