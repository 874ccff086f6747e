/*
 * Shows the replies under one activity comment, each as "sender 回复 recipient：message", with both
 * names as clickable links. A tap on a name span opens that party's organization or person page. A
 * tap elsewhere on the row offers deletion when the reply belongs to the signed-in user; otherwise
 * it hands the reply target to the host ActCommentActivity so the user can answer it. Deletion
 * posts the reply id with the session to the server. The DeleteCommentReply handler then removes
 * the reply and redraws the optional parent ActNewCommentListViewAdapter, or shows a toast with
 * the error.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CommentReplyBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.ui.activity.ActCommentActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.ActionSheetDialog;
import com.renrevo.ui.view.ReplyTextView;
import com.renrevo.utils.NoLineClickableSpan;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class CommentNewReplyListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<CommentReplyBean> data;
	/**
	 * Id of the parent comment, passed to the host activity when the user answers a reply.
	 */
	private String actcommentid;
	/**
	 * Fallback recipient id written into replies that arrive without one.
	 */
	private String to_userinfoid;
	/**
	 * Set by a name-span tap so that the row click listener, reached for the same tap, returns
	 * early instead of also starting a reply or deletion.
	 */
	private boolean isClick = false;
	/**
	 * Optional; only the four-argument constructor sets it, and deleteData redraws it when
	 * present.
	 */
	private ActNewCommentListViewAdapter commentAdapter;

	public CommentNewReplyListViewAdapter(Activity activity, String actComentId, String to_userinfoid) {
		mActivity = activity;
		data = new ArrayList<CommentReplyBean>();
		actcommentid = actComentId;
		this.to_userinfoid = to_userinfoid;
	}

	public CommentNewReplyListViewAdapter(Activity activity, String actComentId, String to_userinfoid,
			ActNewCommentListViewAdapter commentAdapter) {
		mActivity = activity;
		data = new ArrayList<CommentReplyBean>();
		actcommentid = actComentId;
		this.to_userinfoid = to_userinfoid;
		this.commentAdapter = commentAdapter;
	}

	/**
	 * Keeps the caller's list itself, so later addData, addReplyData and deleteData change that
	 * list.
	 */
	public void refreshData(List<CommentReplyBean> data) {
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

	public void addReplyData(CommentReplyBean replyBean) {
		// New replies go to index 0 so they show at the top.
		data.add(0, replyBean);
		notifyDataSetChanged();
	}

	public void deleteData(CommentReplyBean commentReplyBean) {
		data.remove(commentReplyBean);
		notifyDataSetChanged();
		// The parent comment adapter is redrawn as well when one was given.
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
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
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHold hold;

		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_comment_reply_new, null);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		final CommentReplyBean now = data.get(position);
		// A reply with a null or empty recipient id gets the adapter's fallback id written into
		// the bean, so later taps on the recipient link have an id to open.
		if (now.getTo_userinfoid() == null || now.getTo_userinfoid().length() == 0) {
			now.getMessage();
			now.setTo_userinfoid(to_userinfoid);
		}
		String message = " 回复 " + now.getTo_nickname() + "：" + now.getMessage();
		hold.replyToCommentTextView.setText(now.getNickname() + message);
		// Must run after setText, because the spans are built over the text just set.
		initLinkUserInfo(hold.replyToCommentTextView, now, message);
		hold.replyToCommentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick) {
					isClick = false;
					return;
				}
				hold.replyToCommentTextView.setBackgroundResource(R.drawable.white_gray_bg_selector);
				// Ownership test: the reply's identity must equal the numeric value of the current
				// user's old user type, and its user id must match; both are read from the User
				// singleton.
				if (now.getIdentity() == OldUserType.getValue(User.getInstance().getOldUserType())
						&& now.getUserinfoid().equals(User.getInstance().getOldUserInfoId())) {
					showDeleteDialog();
				} else {
					((ActCommentActivity) mActivity).setSendContentEditText(now.getUserinfoid(), now.getNickname(),
							now.getIdentity(), actcommentid, CommentNewReplyListViewAdapter.this);
				}
			}

			private void showDeleteDialog() {
				// Outside taps do not close the dialog; choosing the red delete item calls
				// deleteActComment for this reply.
				new ActionSheetDialog(mActivity).builder().setTitle("是否删除评论，删除后无法恢复")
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
		return convertView;
	}

	private void initLinkUserInfo(final ReplyTextView tv_reply_to_comment, final CommentReplyBean now,
			String message) {
		// Spans are placed over the text already set on the view, which starts with the sender's
		// nickname.
		SpannableString spanString = new SpannableString(tv_reply_to_comment.getText().toString());
		NoLineClickableSpan span = new NoLineClickableSpan();
		span.setOnNoLineTextClick(new NoLineClickableSpan.IOnNoLineTextClick() {
			@Override
			public void onClick() {
				tv_reply_to_comment.setBackgroundResource(R.color.white);
				isClick = true;
				// Identity 1 opens the organization page and 2 the person page, both started for a
				// result with request code 1; any other value only clears the background.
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
		NoLineClickableSpan toUserSpan = new NoLineClickableSpan();
		toUserSpan.setOnNoLineTextClick(new NoLineClickableSpan.IOnNoLineTextClick() {
			@Override
			public void onClick() {
				tv_reply_to_comment.setBackgroundResource(R.color.white);
				isClick = true;
				if (now.getTo_identity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getTo_userinfoid());
					intent.putExtra("orgName", now.getTo_nickname());
					intent.putExtra("figureurl", now.getTo_figureurl());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getTo_identity() == 2) {
					Intent intent = new Intent(mActivity, PersonPageActivity.class);
					intent.putExtra("personId", now.getTo_userinfoid());
					intent.putExtra("personName", now.getTo_nickname());
					intent.putExtra("figureurl", now.getTo_figureurl());
					mActivity.startActivityForResult(intent, 1);
				}
			}
		});
		// The sender span covers characters 0 up to the nickname length. The recipient span starts
		// 3 characters after that and runs for the recipient nickname length plus one; e.g. "Ann"
		// and "Bo" give spans 0–3 and 6–9.
		spanString.setSpan(span, 0, now.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(toUserSpan, now.getNickname().length() + 3, now.getNickname().length() + 4
				+ now.getTo_nickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_reply_to_comment.setText(spanString);
		// LinkMovementMethod is what makes the clickable spans respond to taps.
		tv_reply_to_comment.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void deleteActComment(CommentReplyBean commenReplytBean) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server identifies the reply by its id and the caller by the session id and user id
		// taken from the User singleton.
		params.add(new BasicNameValuePair("actsecondcommentid", commenReplytBean.getId()));
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		// The result comes back to a DeleteCommentReply handler bound to this reply, so the
		// matching bean is removed once the call finishes.
		WebUtils.AsynHttpConnectWithDialog(2, new DeleteCommentReply(commenReplytBean), mActivity,
				AppConfig.DELETE_COMMENT_REPLY, params, BaseBean.class);
	}

	static class ViewHold {
		public ReplyTextView replyToCommentTextView;
		public LinearLayout replyCommentLayout;
		public View view;

		ViewHold(View layout) {
			view = layout;
			replyToCommentTextView = (ReplyTextView) view.findViewById(R.id.tv_reply_to_comment);
			replyCommentLayout = (LinearLayout) view.findViewById(R.id.ll_reply_comment);
		}
	}

	/**
	 * Created per deletion; it remembers which reply to remove when the response arrives.
	 */
	class DeleteCommentReply extends Handler {
		private CommentReplyBean mCommentReply;

		public DeleteCommentReply(CommentReplyBean commentReply) {
			mCommentReply = commentReply;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 200 carries a BaseBean: a non-null error is shown as a toast and the reply
			// stays, otherwise the reply is removed. Any other what carries a String that is shown
			// as a toast.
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
