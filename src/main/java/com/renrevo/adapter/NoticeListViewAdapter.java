/*
 * Lists five kinds of notification, each a NoticeBaseBean subtype, and picks avatar, title and
 * description by runtime type. A tap clears the unread dot, both in memory and through
 * NoticeBaseService, and then acts by type. Those actions are opening the comment screen, opening
 * FindCommentActivity, showing a dialog, or first fetching the parent comment from the server. A
 * long press offers a one-item dialog that deletes the notice from the list and from storage. Most
 * data changes call notifyDataSetChanged and, when the host is a NoticeActivity, update its
 * empty-list background.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.renrevo.activity.ActCommentActivity;
import com.renrevo.activity.ActCommentReplyActivity;
import com.renrevo.activity.FindCommentActivity;
import com.renrevo.activity.NoticeActivity;
import com.renrevo.db.service.NoticeBaseService;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActCommentBean;
import com.renrevo.jsonbean.NoticeActCommentBean;
import com.renrevo.jsonbean.NoticeActCommentReplyBean;
import com.renrevo.jsonbean.NoticeBaseBean;
import com.renrevo.jsonbean.NoticeRealNameBean;
import com.renrevo.jsonbean.StrategyRepliedNoticeBean;
import com.renrevo.jsonbean.StrategyReplyLikedNoticeBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：通知列表活动通知（评论和回复）界面listview的适配器
 * 
 */
@SuppressLint("HandlerLeak")
public class NoticeListViewAdapter extends BaseAdapter {

	/**
	 * The index of "删除" in mDialogItems, matched against the dialog's which argument.
	 */
	final static int DELETE = 0;
	private Activity mActivity;
	private List<NoticeBaseBean> data; // 数据源
	String[] mDialogItems = { "删除" };

	public List<NoticeBaseBean> getData() {
		return data;
	}

	public NoticeListViewAdapter(Activity activity) {
		this.mActivity = activity;
		data = new ArrayList<NoticeBaseBean>();
	}

	/**
	 * Keeps a reference to the given list, so deleteData and addData later change that same list.
	 */
	public void refreshData(List<NoticeBaseBean> data) {
		this.data = data;
		notifyDataSetChanged();
		if (mActivity instanceof NoticeActivity) {
			((NoticeActivity) mActivity)
					.setNoContentBg(data.size() == 0 ? false : true);
		}
	}

	public void addData(List<NoticeBaseBean> more) {
		data.addAll(more);
		notifyDataSetChanged();
		if (mActivity instanceof NoticeActivity) {
			((NoticeActivity) mActivity)
					.setNoContentBg(data.size() == 0 ? false : true);
		}
	}

	/**
	 * Resets every unread flag in memory only; unlike clearUnReadFlag it does not call
	 * NoticeBaseService.
	 */
	public void clearUnRead() {
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setUnReadFlag(false);
		}
		notifyDataSetChanged();
		if (mActivity instanceof NoticeActivity) {
			((NoticeActivity) mActivity)
					.setNoContentBg(data.size() == 0 ? false : true);
		}
	}

	/**
	 * List.remove removes the first element equal to the bean, and does nothing if none matches.
	 */
	public void deleteData(NoticeBaseBean noticeBean) {
		data.remove(noticeBean);
		notifyDataSetChanged();
		if (mActivity instanceof NoticeActivity) {
			((NoticeActivity) mActivity)
					.setNoContentBg(data.size() == 0 ? false : true);
		}

	}

	/**
	 * Swaps in a new empty list rather than clearing the old one, so setNoContentBg always gets
	 * false here.
	 */
	public void clearData() {
		data = new ArrayList<NoticeBaseBean>();
		notifyDataSetChanged();
		if (mActivity instanceof NoticeActivity) {
			((NoticeActivity) mActivity)
					.setNoContentBg(data.size() == 0 ? false : true);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NoticeBaseBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_notice_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final NoticeBaseBean now = data.get(position);

		// 设置小红点
		viewHold.unReadmageView.setVisibility(View.INVISIBLE);
		if (now.isUnReadFlag()) {
			viewHold.unReadmageView.setVisibility(View.VISIBLE);
		}
		// 复用的item可能隐藏过描述
		viewHold.noticeTextView.setVisibility(View.VISIBLE);

		if (now instanceof NoticeActCommentBean) {
			// 设置头像
			ImageLoaderHelper.displayAvatar(((NoticeActCommentBean) now)
					.getFromfigureurl(), viewHold.avatarImageView);
			// 设置标题
			viewHold.noticeTitleTextView
					.setText(getCommentTitle((NoticeActCommentBean) now));
			// 设置描述
			viewHold.noticeTextView.setText(now.getDescription());
		} else if (now instanceof NoticeActCommentReplyBean) {
			ImageLoaderHelper.displayAvatar(((NoticeActCommentReplyBean) now)
					.getFromfigureurl(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView
					.setText(getCommentReplyTitle((NoticeActCommentReplyBean) now));
			viewHold.noticeTextView.setText(now.getDescription());
		} else if (now instanceof NoticeRealNameBean) {
			// Real-name notices carry no sender avatar, so the app icon is used instead.
			viewHold.avatarImageView
					.setImageResource(R.drawable.xjy_appicon);
			viewHold.noticeTitleTextView
					.setText(getRealNameTitle((NoticeRealNameBean) now));
			viewHold.noticeTextView.setText(now.getDescription());
		} else if (now instanceof StrategyRepliedNoticeBean) {
			ImageLoaderHelper.displayAvatar(((StrategyRepliedNoticeBean) now)
					.getFrom_image_url(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView
					.setText(getStrategyReply((StrategyRepliedNoticeBean) now));
			viewHold.noticeTextView
					.setText(((StrategyRepliedNoticeBean) now).getNew_reply_content());
		} else if (now instanceof StrategyReplyLikedNoticeBean) {
			ImageLoaderHelper.displayAvatar(((StrategyReplyLikedNoticeBean) now)
					.getFrom_image_url(), viewHold.avatarImageView);
			viewHold.noticeTitleTextView
					.setText(getStrategyReplyLiked((StrategyReplyLikedNoticeBean) now));
			// Liked-reply notices have no description line, which is why it is made visible again
			// above for every row.
			viewHold.noticeTextView.setVisibility(View.GONE);
		}

		// 设置时间
		viewHold.noticeTimeTextView.setText(DisplayTime.getBriefTime(DateHelper
				.stringCNToDateTimeIncludeSecond(now.getDate_create())));

		viewHold.noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 消除小红点
				clearUnReadFlag(now);

				if (now instanceof NoticeActCommentBean) {
					gotoActComment((NoticeActCommentBean) now);
				} else if (now instanceof NoticeActCommentReplyBean) {
					gotoActCommentReply((NoticeActCommentReplyBean) now);
				} else if (now instanceof NoticeRealNameBean) {
					clickRealNameNotice((NoticeRealNameBean) now);
				} else if (now instanceof StrategyRepliedNoticeBean) {
					ckickStrategyReplied((StrategyRepliedNoticeBean) now);
				} else if (now instanceof StrategyReplyLikedNoticeBean) {
					clickStrategyReplyLiked((StrategyReplyLikedNoticeBean) now);
				}
			}
		});

		viewHold.noticeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A new dialog is built on every long press, and its only item deletes this row's
				// notice.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				builder.setItems(mDialogItems,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DELETE:
									deleteNotice(now);
									break;

								default:
									break;
								}
							}
						});

				// 创建并显示对话框
				builder.create().show();
				// Returning true consumes the long press, so lifting the finger does not also
				// run the click listener.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Both strategy notice kinds open FindCommentActivity with type "3" and the strategy id
	 * converted to a string.
	 */
	private void clickStrategyReplyLiked(StrategyReplyLikedNoticeBean noticeBean) {
		Intent intent = new Intent();
		intent.setClass(mActivity, FindCommentActivity.class);
		intent.putExtra("type", "3");
		intent.putExtra("strategy_id", noticeBean.getStrategy_id() + "");
		mActivity.startActivity(intent);
	}

	private void ckickStrategyReplied(StrategyRepliedNoticeBean noticeBean) {
		Intent intent = new Intent();
		intent.setClass(mActivity, FindCommentActivity.class);
		intent.putExtra("type", "3");
		intent.putExtra("strategy_id", noticeBean.getStrategy_id() + "");
		mActivity.startActivity(intent);
	}

	/**
	 * Titles longer than 36 characters become the first 22, then "...", then the last 11, which is
	 * 36 in total. A 50-character title keeps characters 0 to 21 and 39 to 49. The fixed ending
	 * each title builder here appends is at most 11 characters, so it survives whole.
	 */
	public static String getStrategyReplyLiked(
			StrategyReplyLikedNoticeBean now) {
		StringBuilder sb = new StringBuilder(now.getFrom_display_name());
		sb.append("在\"");
		sb.append(now.getLiked_reply_content());
		sb.append("\"中点赞了你的评论");

		if (sb.length() > 36) {
			return sb.substring(0, 22) + "..."
					+ sb.substring(sb.length() - 11);
		} else {
			return sb.toString();
		}
	}

	/**
	 * Same 36-character shortening as getStrategyReplyLiked, built around the strategy name.
	 */
	public static String getStrategyReply(StrategyRepliedNoticeBean strageReplyBean) {
		StringBuilder sb = new StringBuilder(
				strageReplyBean.getFrom_display_name());
		sb.append("在\"");
		sb.append(strageReplyBean.getStrategy_name()); // 攻略
		sb.append("\"中回复了你的评论");

		if (sb.length() > 36) {
			return sb.substring(0, 22) + "..."
					+ sb.substring(sb.length() - 11);
		} else {
			return sb.toString();
		}
	}

	/**
	 * 方法描述：跳转到楼中楼评论列表界面
	 * 
	 * @param noticeBean
	 */
	private void gotoActCommentReply(NoticeActCommentReplyBean noticeBean) {
		// The reply screen needs the parent comment object, so it opens only after getActComment
		// fetches it.
		getActComment(noticeBean);
	}

	/**
	 * 方法描述：跳转到评论列表界面
	 * 
	 * @param noticeBean
	 */
	private void gotoActComment(NoticeActCommentBean noticeBean) {
		Intent intent = new Intent(mActivity, ActCommentActivity.class);
		intent.putExtra("actId", noticeBean.getActid());
		intent.putExtra("actTitle", noticeBean.getActtitle());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * 方法描述：异步连接访问，根据评论获得回复
	 */
	private void getActComment(NoticeActCommentReplyBean noticeBean) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("actcommentid", noticeBean
				.getActcommendid()));
		// Sends the comment id as "actcommentid"; the response is parsed into an ActCommentBean
		// and delivered to a handler that remembers this notice.
		WebUtils.AsynHttpConnectWithDialog(0, new GetCommentHandler(noticeBean),
				mActivity, "http://api.example/foo/api/v1/appactcomment/getcommentinfo/",
				params, ActCommentBean.class);
	}

	/**
	 * An inner class, so it can use mActivity. It keeps the notice so that act id and title are
	 * still at hand when the response arrives.
	 */
	class GetCommentHandler extends Handler {

		private NoticeActCommentReplyBean mNoticeBean;

		public GetCommentHandler(NoticeActCommentReplyBean noticeBean) {
			this.mNoticeBean = noticeBean;
		}

		@Override
		public void handleMessage(Message msg) {
			// On 200 msg.obj is the parsed bean, and a non-null error field is shown as a toast.
			// Any other code carries an error text string in msg.obj.
			if (msg.what == 200) {
				ActCommentBean resultBean = (ActCommentBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mActivity,
							ActCommentReplyActivity.class);
					intent.putExtra("actId", mNoticeBean.getActid());
					intent.putExtra("actTitle", mNoticeBean.getActtitle());
					intent.putExtra("actComment", resultBean);
					mActivity.startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only shows the notice's description; the OK button just closes the dialog.
	 */
	private void clickRealNameNotice(NoticeRealNameBean noticeBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(noticeBean.getDescription());
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		// 创建并显示对话框
		builder.create().show();
	}

	/**
	 * Updates the row immediately, then clears the flag in storage by the notice id.
	 */
	private void clearUnReadFlag(NoticeBaseBean now) {
		now.setUnReadFlag(false);
		notifyDataSetChanged();
		NoticeBaseService.clearUnRead(now.getId());
	}

	/**
	 * Removes from the list and refreshes first, then deletes the stored record by id.
	 */
	private void deleteNotice(NoticeBaseBean now) {
		deleteData(now);
		NoticeBaseService.deleteNotice(now.getId());
	}

	/**
	 * 方法描述：获得评论回复标题
	 * 
	 * @param noticeBean
	 * @return
	 */
	public static String getCommentReplyTitle(NoticeActCommentReplyBean noticeBean) {
		// Uses the same 36-character shortening as the other title builders.
		StringBuilder sb = new StringBuilder(noticeBean.getFromnickname());
		sb.append(" 在\"");
		sb.append(noticeBean.getActtitle());
		sb.append("\"中回复了你");
		if (sb.length() > 36) {
			return sb.substring(0, 22) + "..."
					+ sb.substring(sb.length() - 11);
		} else {
			return sb.toString();
		}
	}

	public static String getCommentTitle(NoticeActCommentBean noticeBean) {
		StringBuilder sb = new StringBuilder(noticeBean.getFromnickname());
		sb.append(" 在\"");
		sb.append(noticeBean.getActtitle());
		sb.append("\"中评论了");

		if (sb.length() > 36) {
			return sb.substring(0, 22) + "..."
					+ sb.substring(sb.length() - 11);
		} else {
			return sb.toString();
		}
	}

	/**
	 * States other than "refuse" and "approve" give an empty title.
	 */
	public static String getRealNameTitle(NoticeRealNameBean noticeBean) {
		String title = "";
		if (noticeBean.getState().equals("refuse")) {
			title = "实名认证失败";
		} else if (noticeBean.getState().equals("approve")) {
			title = "实名认证成功";
		}
		return title;
	}

	// 优化ListView
	static class ViewHold {
		public CircularImage avatarImageView;
		public ImageView unReadmageView;
		public TextView noticeTitleTextView;
		public TextView noticeTextView;
		public TextView noticeTimeTextView;
		public LinearLayout noticeLayout;
		public View view;

		/**
		 * Looks up the row's child views once; getView stores the holder on the row with setTag
		 * for reuse.
		 */
		ViewHold(View view) {
			this.view = view;
			avatarImageView = (CircularImage) view
					.findViewById(R.id.avatar_imageView);
			unReadmageView = (ImageView) view
					.findViewById(R.id.unRead_imageView);
			noticeTitleTextView = (TextView) view
					.findViewById(R.id.noticeTitle_textView);
			noticeTextView = (TextView) view
					.findViewById(R.id.noticeText_textView);
			noticeTimeTextView = (TextView) view
					.findViewById(R.id.noticeTime_textView);
			noticeLayout = (LinearLayout) view
					.findViewById(R.id.notice_linearLayout);
		}
	}
}
