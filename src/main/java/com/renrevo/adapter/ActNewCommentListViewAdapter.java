/*
 * Backs the comment list in ActCommentActivity. Each row shows one top-level comment with its
 * avatar, nickname, relative time and text, and a nested ListView of replies. That nested list is
 * driven by a CommentNewReplyListViewAdapter that is built fresh on every getView. Row buttons let
 * the signed-in author delete their own comment, pass a reply target to the activity's input box,
 * or load more replies ten at a time. Network calls go through WebUtils and report back to the
 * inner Handler classes, which update this adapter or the row's reply adapter and toast any error
 * text.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ActCommentActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActNewCommentBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CommentReplyReturnBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.Utility;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动评论 ListView 的 Adapter
 */
@SuppressLint("HandlerLeak")
public class ActNewCommentListViewAdapter extends BaseAdapter {
	/**
	 * Rows in display order. refreshData swaps this reference for the caller's list, so later
	 * addData and deleteData calls change that same list.
	 */
	private List<ActNewCommentBean> data;

	private ActCommentActivity mActivity;

	private String mActId; // 活动的ID
	private String mActTitle; // 活动的标题

	public ActNewCommentListViewAdapter(ActCommentActivity activity, String actId, String actTitle) {
		mActivity = activity;
		mActId = actId;
		mActTitle = actTitle;
		data = new ArrayList<ActNewCommentBean>();
	}

	public void setActIdAndTitle(String actId, String actTitle) {
		mActId = actId;
		mActTitle = actTitle;
	}

	/**
	 * Keeps the given list itself rather than a copy, then redraws every row.
	 */
	public void refreshData(List<ActNewCommentBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<ActNewCommentBean> getData() {
		return data;
	}

	public void addData(List<ActNewCommentBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * List.remove(Object) matches by equals(), so only the first equal entry goes. If nothing
	 * matches, the list is unchanged but the view still redraws.
	 */
	public void deleteData(ActNewCommentBean actCommentBean) {
		data.remove(actCommentBean);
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

		ViewHold viewHold;
		// Inflates only when ListView offers no recycled row. The ViewHold kept in the tag saves
		// repeated findViewById lookups on reuse.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_comment_listview_new, null);

			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final ActNewCommentBean now = data.get(position);

		ImageLoaderHelper.displayAvatar(now.getFigureurl(), viewHold.avatarCircularImage);
		viewHold.nickNameTextView.setText(now.getNickname());
		viewHold.commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(now
				.getDate_last_modified())));
		viewHold.commentContentTextView.setText(now.getMessage());

		// Hidden first because a recycled row may still show the button from another comment. It
		// is shown only when both the author's identity type and the author id match the signed-in
		// user.
		viewHold.deleteButton.setVisibility(View.GONE);
		if (now.getIdentity() == UserInfo.userIdentity && now.getUserinfoid().equals(UserInfo.userInfoId)) {
			viewHold.deleteButton.setVisibility(View.VISIBLE);
		}
		viewHold.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog();
			}

			private void showDeleteDialog() {
				new ActionSheetDialog(mActivity).builder().setTitle("是否删除评论，删除后无法恢复").setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("确定删除", ActionSheetDialog.SheetItemColor.Red,
								new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Reached only when the user picks the red confirm item, since the
								// sheet cannot be cancelled or dismissed by an outside touch.
								deleteActComment(now);
							}
						}).show();
			}
		});

		// A new reply adapter is made on every bind, fed from the comment bean's reply list. The
		// nested list's height is then set from its children through Utility so the replies fit
		// inside the row.
		final CommentNewReplyListViewAdapter replyAdapter = new CommentNewReplyListViewAdapter(mActivity,
				now.getId(), now.getUserinfoid(), this);
		replyAdapter.refreshData(now.getSecondMessage());
		viewHold.commentChildListView.setAdapter(replyAdapter);
		Utility.setListViewHeightBasedOnChildren(viewHold.commentChildListView);

		viewHold.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the comment's author id, nickname, identity type and comment id, plus
				// this row's reply adapter, to the activity's input box.
				mActivity.setSendContentEditText(now.getUserinfoid(), now.getNickname(), now.getIdentity(),
						now.getId(), replyAdapter);
			}
		});

		// The show-more link appears only when the loaded reply count is a nonzero multiple of
		// SECONDLIMIT. For example, 10 or 20 replies give remainder 0 and show it, while 13 gives
		// remainder 3 and hides it. With no replies at all it is hidden.
		if (now.getSecondMessage().size() != 0) {
			int hasMoreInt = now.getSecondMessage().size() % SECONDLIMIT;
			if (hasMoreInt < SECONDLIMIT && hasMoreInt != 0) {
				viewHold.showMoreTextView.setVisibility(View.GONE);
			} else {
				viewHold.showMoreTextView.setVisibility(View.VISIBLE);
				startSecondId = now.getSecondMessage().get(now.getSecondMessage().size() - 1).getId();
				viewHold.showMoreTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getMoreSecondData(now, replyAdapter);
					}
				});
			}
		} else {
			viewHold.showMoreTextView.setVisibility(View.GONE);
		}

		// 点击头像跳转到机构或个人界面
		viewHold.avatarCircularImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Identity 1 opens the organisation page and identity 2 the personal page, each
				// sent the author's id, name and avatar URL. Any other identity value does nothing
				// on tap.
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getNickname());
					intent.putExtra("figureurl", now.getFigureurl());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getIdentity() == 2) {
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
	 * Page size for nested replies, used both as the request limit and in getView's show-more
	 * test.
	 */
	private static final int SECONDLIMIT = 10;
	private String startSecondId = "";

	// 请求二级评论数据
	// Handler：GetMoreHandler
	private void getMoreSecondData(ActNewCommentBean now, CommentNewReplyListViewAdapter replyAdapter) {
		// The id of the last reply already loaded serves as the cursor. It is sent as
		// actsecondcommentid with the parent comment id and the page size, and the reply goes to a
		// GetMoreHandler bound to this row's reply adapter.
		startSecondId = now.getSecondMessage().get(now.getSecondMessage().size() - 1).getId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("actsecondcommentid", startSecondId));
		params.add(new BasicNameValuePair("actcommentid", now.getId()));
		params.add(new BasicNameValuePair("limit", String.valueOf(SECONDLIMIT)));

		WebUtils.AsynHttpConnect(0, new GetMoreHandler(replyAdapter),
				"http://www.app.example/foo/api/v1/appactcomment/actsecondcommentlistid/", params,
				CommentReplyReturnBean.class);
	}

	// 删除评论
	private void deleteActComment(ActNewCommentBean actCommentBean) {
		// Sends the comment id with the stored session id and user id. DeleteComment removes the
		// bean from the list only after a successful reply.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("actcommentid", actCommentBean.getId()));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		params.add(new BasicNameValuePair("userid", UserInfo.userId));

		WebUtils
				.AsynHttpConnectWithNonCancelableDialog(2, new DeleteComment(actCommentBean),
						mActivity, "http://www.app.example/foo/api/v1/appactcomment/delete/", params,
						BaseBean.class);
	}

	/**
	 * Child views of one row, found once at inflate time and reused through the view tag.
	 */
	static class ViewHold {
		public View view;

		public CircularImage avatarCircularImage;
		public TextView nickNameTextView;
		public TextView commentTimeTextView;
		public TextView commentContentTextView;
		private TextView showMoreTextView; // 显示更多评论textView
		public ImageView deleteButton;
		public ImageView replyButton;
		public LinearLayout commentLayout;
		public ListView commentChildListView; // 子回复列表

		ViewHold(View layout) {
			view = layout;

			avatarCircularImage = (CircularImage) view.findViewById(R.id.avatar_imageView);
			nickNameTextView = (TextView) view.findViewById(R.id.nickName_textView);
			commentTimeTextView = (TextView) view.findViewById(R.id.replyTime_textView);
			commentContentTextView = (TextView) view.findViewById(R.id.replyContent_textView);
			deleteButton = (ImageView) view.findViewById(R.id.delete_imageView);
			replyButton = (ImageView) view.findViewById(R.id.replyComment_imageView);
			commentLayout = (LinearLayout) view.findViewById(R.id.comment_linearLayout);
			commentChildListView = (ListView) view.findViewById(R.id.lv_comment_2);
			showMoreTextView = (TextView) view.findViewById(R.id.tv_show_more);
		}
	}

	// 删除活动评论的Handler
	class DeleteComment extends Handler {
		/**
		 * The comment to drop from the list once the server accepts the delete.
		 */
		private ActNewCommentBean mActComment;

		public DeleteComment(ActNewCommentBean actComment) {
			mActComment = actComment;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a parsed BaseBean, where non-null error text is shown and
			// nothing is removed. Any other what carries a String in obj that is shown as-is.
			if (msg.what == 200) {

				BaseBean resultBean = (BaseBean) msg.obj;
				// If JSON load fail, notify user
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Removes the bean from the adapter's list and redraws, so the row disappears
					// without reloading the page.
					deleteData(mActComment);
				}

			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives one page of replies for a single comment and appends it to that comment's reply
	 * adapter. Errors are reported the same way as in DeleteComment.
	 */
	class GetMoreHandler extends Handler {
		CommentNewReplyListViewAdapter replyAdapter;

		public GetMoreHandler(CommentNewReplyListViewAdapter replyAdapter) {
			this.replyAdapter = replyAdapter;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {

				CommentReplyReturnBean resultBean = (CommentReplyReturnBean) msg.obj;
				// If JSON load fail, notify user
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Appends to the row's reply adapter and then redraws the outer list. That
					// rebinds every row and reruns getView's height and show-more logic.
					replyAdapter.addData(resultBean.getObjects());
					ActNewCommentListViewAdapter.this.notifyDataSetChanged();
				}

			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
