/*
 * Binds chat text messages to a ListView with two row types, sent or received, chosen by whether
 * the logged-in user wrote the message. The owning ChatActivity changes the list through refresh,
 * append, insertAtHead and removeAtHead, and each of these ends with notifyDataSetChanged so the
 * list redraws. getView fills a ViewHolder cached in the row's tag and loads the avatar and name
 * from the org or ord profile according to identity. It renders emoticons through SmileUtils and
 * decides whether to show a timestamp by comparing each message with the one before it. Tapping an
 * avatar opens a profile page, and a long press opens a copy dialog backed by the activity's
 * clipboard.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.SmileUtils;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.TextMsgBean;
import com.renrevo.jsonbean.UserBaseInfoReturnBean;
import com.renrevo.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class TextMsgListViewAdapter extends BaseAdapter {

	// View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1
	// for ListView recycling to work.
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private LayoutInflater mInflater;
	private List<TextMsgBean> textMsgs;
	private ChatActivity mActivity;
	// Index of the copy entry in mDialogItems; the dialog's which argument is matched against it,
	// so the array order and this value must stay in step.
	private static final int COPY = 0;
	private String[] mDialogItems = new String[] { "复制" };

	public TextMsgListViewAdapter(ChatActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		this.textMsgs = new ArrayList<TextMsgBean>();
	}

	public int getCount() {
		return textMsgs.size();
	}

	// Keeps the caller's list itself rather than a copy, so later append, insertAtHead and
	// removeAtHead modify that same list, and getData returns it.
	public void refresh(List<TextMsgBean> textMsgs) {
		this.textMsgs = textMsgs;
		notifyDataSetChanged();
	}

	public void append(List<TextMsgBean> textMsgs) {
		this.textMsgs.addAll(textMsgs);
		notifyDataSetChanged();
	}

	// Copies the first number messages and removes them from the list; number 0 changes nothing,
	// and a number above getCount() makes subList throw.
	public void removeAtHead(int number) {
		List<TextMsgBean> textMsgs = new ArrayList<TextMsgBean>(this.textMsgs.subList(0, number));
		this.textMsgs.removeAll(textMsgs);
		notifyDataSetChanged();
	}

	// Prepends older messages, so every existing position shifts by the size of the inserted list;
	// the per-position timestamp checks are redone on the next redraw.
	public void insertAtHead(List<TextMsgBean> textMsgs) {
		this.textMsgs.addAll(0, textMsgs);
		notifyDataSetChanged();
	}

	public List<TextMsgBean> getData() {
		return textMsgs;
	}

	public TextMsgBean getItem(int position) {
		return textMsgs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item类型 0:接收 1:发送
	 */
	public int getItemViewType(int position) {
		TextMsgBean message = textMsgs.get(position);
		// Uses the same sender test as createViewByMessage, so a recycled convertView always has
		// the layout that matches its type; when logged out, every message counts as received.
		return UserInfo.isLogin
				&& message.getUserinfo().getUserid().equals(UserInfo.userId) ? MESSAGE_TYPE_SENT_TXT
				: MESSAGE_TYPE_RECV_TXT;
	}

	public int getViewTypeCount() {
		return 2;
	}

	// Called only when getView has no recycled row; the inflated layout must match getItemViewType
	// for the same message.
	private View createViewByMessage(TextMsgBean message) {
		if (UserInfo.isLogin) {
			return message.getUserinfo().getUserid().equals(UserInfo.userId) ? mInflater
					.inflate(R.layout.item_sent_message_listview, null)
					: mInflater
							.inflate(R.layout.item_received_message_listview,
									null);
		} else {
			return mInflater.inflate(R.layout.item_received_message_listview,
					null);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final TextMsgBean message = getItem(position);
		boolean send = false;
		String figureUrl = "";
		String nickName = "";
		if (UserInfo.isLogin) {
			if (message.getUserinfo().getUserid().equals(UserInfo.userId)) {
				send = true;
			}
		}
		// Identity 1 takes the avatar and name from the org profile and identity 2 from the ord
		// profile; any other value leaves both as empty strings.
		if (message.getUserinfo().getIdentity() == 1) {
			figureUrl = message.getUserinfo().getOrg().getFigureurl();
			nickName = message.getUserinfo().getOrg().getOrganizername();
		} else if (message.getUserinfo().getIdentity() == 2) {
			figureUrl = message.getUserinfo().getOrd().getFigureurl();
			nickName = message.getUserinfo().getOrd().getNickname();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(message);
			try {
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.sending_progressBar);
				holder.stausImageView = (ImageView) convertView
						.findViewById(R.id.msgStatus_imageView);
				holder.avatarImageView = (CircularImage) convertView
						.findViewById(R.id.avatar_imageView);
				holder.textView = (TextView) convertView
						.findViewById(R.id.chatContent_textView);
				holder.userIdTextView = (TextView) convertView
						.findViewById(R.id.userId_textView);
			} catch (Exception e) {
			}
			// Stores the holder so that a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 设置头像 */
		ImageLoaderHelper.displayAvatar(figureUrl, holder.avatarImageView);
		// The listener is replaced on every bind so that a recycled row opens the profile of the
		// message it now shows, not the one it held before.
		holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserInfoPageActivity(message.getUserinfo());
			}
		});

		// Sent rows hide the sending progress and status icons; received rows show the sender's
		// nickname instead.
		if (send) {
			holder.progressBar.setVisibility(View.GONE);
			holder.stausImageView.setVisibility(View.GONE);
		} else {
			holder.userIdTextView.setVisibility(View.VISIBLE);
			holder.userIdTextView.setText(nickName);
		}
		/** 设置内容 */
		Spannable span = SmileUtils.getSmiledText(mActivity,
				message.getMessage());
		holder.textView.setText(span, TextView.BufferType.SPANNABLE);
		holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showOnLongClickDialog(message);
				return true;
			}
		});
		/** 设置时间戳 */
		TextView timeStamp = (TextView) convertView
				.findViewById(R.id.timeStamp_textView);
		// The first row always shows its time; a later row shows it only when
		// DateUtils.isCloseEnough reports that this message and the previous one are not close, so
		// a run of messages shares one header. Each branch sets visibility explicitly because a
		// recycled row keeps its last state.
		if (position == 0) {
			timeStamp.setText(DateUtils
					.getTimestampString(DateHelper
							.stringCNToDateTimeIncludeSecond(message
									.getDate_create())));
			timeStamp.setVisibility(View.VISIBLE);
		} else {
			long thisTime = DateHelper.stringCNToDateTimeIncludeSecond(
					message.getDate_create()).getTime();
			long lastTime = DateHelper.stringCNToDateTimeIncludeSecond(
					textMsgs.get(position - 1).getDate_create()).getTime();
			if (DateUtils.isCloseEnough(thisTime, lastTime)) {
				timeStamp.setVisibility(View.GONE);
			} else {
				timeStamp.setText(DateUtils
						.getTimestampString(DateHelper
								.stringCNToDateTimeIncludeSecond(message
										.getDate_create())));
				timeStamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	// Builds a one-item dialog; choosing index COPY puts the raw message text on the activity's
	// clipboard, not the span rendered with emoticons.
	public void showOnLongClickDialog(final TextMsgBean msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case COPY:
					mActivity.getClipboard().setText(msg.getMessage());
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	private void gotoUserInfoPageActivity(
			UserBaseInfoReturnBean userBaseInfoReturnBean) {
		// A null profile does nothing. Identity 1 opens the organizer page with the org id, name
		// and avatar, identity 2 opens the person page with the ord fields, and any other value
		// opens nothing.
		if (userBaseInfoReturnBean != null) {
			if (userBaseInfoReturnBean.getIdentity() == 1) {
				Intent intent = new Intent(mActivity, OrgPageActivity.class);
				intent.putExtra("orgId", userBaseInfoReturnBean.getOrg()
						.getOrgid());
				intent.putExtra("orgName", userBaseInfoReturnBean.getOrg()
						.getOrganizername());
				intent.putExtra("figureurl", userBaseInfoReturnBean.getOrg()
						.getFigureurl());
				mActivity.startActivityForResult(intent, 1);
			} else if (userBaseInfoReturnBean.getIdentity() == 2) {
				Intent intent = new Intent(mActivity, PersonPageActivity.class);
				intent.putExtra("personId", userBaseInfoReturnBean.getOrd()
						.getOrdinaryid());
				intent.putExtra("personName", userBaseInfoReturnBean.getOrd()
						.getNickname());
				intent.putExtra("figureurl", userBaseInfoReturnBean.getOrd()
						.getFigureurl());
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}

	// Caches a row's child views so that rebinding a recycled row needs no lookups.
	public static class ViewHolder {
		CircularImage avatarImageView;
		TextView userIdTextView;
		TextView textView;
		ImageView imageView;
		ImageView readStatusImageView;
		ImageView stausImageView;
		ProgressBar progressBar;
	}
}
