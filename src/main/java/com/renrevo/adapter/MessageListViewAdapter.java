/*
 * Keeps no message list of its own: getCount and getItem read the SDK conversation on every call,
 * so new or changed messages only need notifyDataSetChanged, through refresh or a send callback.
 * getView picks one of six layouts from direction and type and reuses its ViewHolder. It then
 * fills sender, send state, content and timestamp in that order. Unknown senders are fetched by
 * UpdateChatInfoTask through ChatActivity's updateChatInfoHandler. A failed send is handed to
 * ChatActivity through the static resendPos and a request code chosen by the message type.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.renrevo.R;
import com.renrevo.activity.AlertDialogActivity;
import com.renrevo.activity.ChatActivity;
import com.renrevo.chat.VoicePlayClickListener;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.LoadImageTask;
import com.renrevo.packaging.chat.SmileUtils;
import com.renrevo.packaging.chat.UpdateChatInfoTask;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.view.CircularImage;

import java.util.Date;

/**
 * 聊天页的消息列表：会话中已载入内存的消息，旧的在前。
 * Text (with smileys), picture and voice messages, each sent or received, have their own row. A
 * sent row shows the message's state: the progress bar while it is sent (CREATE, INPROGRESS), the failed icon
 * on FAIL; a click on that icon asks in AlertDialogActivity whether to send it again, and
 * ChatActivity answers the OK with resendMessage, which sets it back to CREATE.
 */
@SuppressLint("InflateParams")
public class MessageListViewAdapter extends BaseAdapter {

	/**
	 * Row view types must stay within 0 to 5, because getViewTypeCount returns 6 and ListView
	 * accepts only types below that count.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
	private static final int MESSAGE_TYPE_RECV_VOICE = 4;
	private static final int MESSAGE_TYPE_SENT_VOICE = 5;

	/**
	 * The tapped index is compared with COPY, so 复制 must stay at index 0.
	 */
	private String[] mDialogItems = new String[] { "复制" };
	private static final int COPY = 0;

	private ChatActivity mActivity;
	private LayoutInflater mInflater;
	private EMConversation conversation;
	private int mChatType;
	/**
	 * Built in the constructor, so it posts to the looper of the thread that created the adapter.
	 */
	private Handler mHandler = new Handler();

	public MessageListViewAdapter(ChatActivity activity, String username, int chatType) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		// Fetched once; later messages in the same conversation show up on the next refresh.
		conversation = EMChatManager.getInstance().getConversation(username);
		mChatType = chatType;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversation.getAllMessages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		// Positions index the conversation's loaded messages directly, so position 0 is the first
		// of them.
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Direction and type decide the layout. Anything that is neither IMAGE nor VOICE falls to
		// the text types, and getView then casts its body to TextMessageBody. Example: a sent
		// voice message gives 5.
		EMMessage message = getItem(position);
		boolean send = message.direct == EMMessage.Direct.SEND;
		switch (message.getType()) {
		case IMAGE:
			return send ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
		case VOICE:
			return send ? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
		default:
			return send ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of MESSAGE_TYPE_ values, 0 to 5.
		return 6;
	}

	private View createViewByMessage(int viewType) {
		// Inflated with a null parent, which is why the class suppresses the InflateParams lint
		// check; the default branch covers MESSAGE_TYPE_RECV_TXT.
		switch (viewType) {
		case MESSAGE_TYPE_SENT_TXT:
			return mInflater.inflate(R.layout.item_sent_message_listview, null);
		case MESSAGE_TYPE_RECV_IMAGE:
			return mInflater.inflate(R.layout.item_received_picture_listview, null);
		case MESSAGE_TYPE_SENT_IMAGE:
			return mInflater.inflate(R.layout.item_sent_picture_listview, null);
		case MESSAGE_TYPE_RECV_VOICE:
			return mInflater.inflate(R.layout.item_received_voice_listview, null);
		case MESSAGE_TYPE_SENT_VOICE:
			return mInflater.inflate(R.layout.item_sent_voice_listview, null);
		default:
			return mInflater.inflate(R.layout.item_received_message_listview, null);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		ViewHolder holder;
		// ListView hands back a convertView only of the same view type, so a reused holder's views
		// always match this message's layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(getItemViewType(position));
			// findViewById gives null for an id the layout lacks; each later step touches only the
			// views its kind of row uses.
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.sending_progressBar);
			holder.stausImageView = (ImageView) convertView.findViewById(R.id.msgStatus_imageView);
			holder.avatarImageView = (CircularImage) convertView.findViewById(R.id.avatar_imageView);
			holder.userIdTextView = (TextView) convertView.findViewById(R.id.userId_textView);
			holder.timeStampTextView = (TextView) convertView.findViewById(R.id.timeStamp_textView);
			holder.textView = (TextView) convertView.findViewById(R.id.chatContent_textView);
			holder.imageView = (ImageView) convertView.findViewById(R.id.chatContent_imageView);
			holder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_imageView);
			holder.voiceLengthTextView = (TextView) convertView.findViewById(R.id.voiceLength_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view state below is set on both branches, because a recycled row still carries the
		// previous message's avatar, name and status.
		if (message.direct == EMMessage.Direct.SEND) {
			ImageLoaderHelper.displayAvatar(User.getInstance().getPortraitImageUrl(), holder.avatarImageView);
			holder.userIdTextView.setVisibility(View.GONE);
			showSendState(message, position, holder);
		} else {
			// 发送人的头像和名字，本地没有时去取，取到后 ChatActivity 刷新列表
			UserEntity userEntity = EMChatInfoHelper.getUser(message.getFrom());
			if (userEntity != null) {
				ImageLoaderHelper.displayAvatar(userEntity.getFigureUrl(), holder.avatarImageView);
				holder.userIdTextView.setText(userEntity.getName());
			} else {
				holder.avatarImageView.setImageResource(R.drawable.person_default_portrait);
				holder.userIdTextView.setText("");
				// Runs on the thread pool; each bind of a row whose sender is still unknown starts
				// another fetch.
				new UpdateChatInfoTask(mActivity.updateChatInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						UpdateChatInfoTask.REFRESH_USER, message.getFrom());
			}
			// 群聊时显示发送人的名字
			holder.userIdTextView.setVisibility(mChatType == ChatActivity.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.stausImageView.setVisibility(View.GONE);
		}

		switch (message.getType()) {
		case IMAGE:
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			// The placeholder goes in first so a recycled row does not show the earlier picture
			// while LoadImageTask works.
			holder.imageView.setImageResource(R.drawable.img_placeholder);
			new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBody.getLocalUrl(),
					imageBody.getLocalUrl(), imageBody.getRemoteUrl(), message.getChatType(), holder.imageView,
					mActivity, message);
			break;
		case VOICE:
			VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			// Example: a length of 7 shows as 7".
			holder.voiceLengthTextView.setText(voiceBody.getLength() + "\"");
			// A new listener is made on every bind; what is playing is tracked in
			// VoicePlayClickListener's static fields, not in this instance.
			holder.voiceImageView.setOnClickListener(new VoicePlayClickListener(mActivity, voiceBody.getLocalUrl()));
			break;
		default:
			// Kept final so the long press copies this plain text rather than the span built
			// below.
			final String text = ((TextMessageBody) message.getBody()).getMessage();
			Spannable span = SmileUtils.getSmiledText(mActivity, text);
			holder.textView.setText(span, TextView.BufferType.SPANNABLE);
			holder.textView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showOnLongClickDialog(text);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			break;
		}

		// 与上一条消息离得近时不显示时间
		if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), getItem(position - 1).getMsgTime())) {
			// Example: row 0 always shows its time; a later row shows it only when
			// DateUtils.isCloseEnough finds it not close to the row above.
			holder.timeStampTextView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.timeStampTextView.setVisibility(View.VISIBLE);
		} else {
			holder.timeStampTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 发送状态：发送中显示进度，失败显示可点击重发的图标。A message set back to CREATE by
	 * ChatActivity.resendMessage is sent here.
	 */
	private void showSendState(final EMMessage message, final int position, ViewHolder holder) {
		// Only CREATE starts a send. The status becomes INPROGRESS before sendMessage, so a rebind
		// while sending only shows the spinner and never sends the same message twice.
		if (message.status == EMMessage.Status.CREATE) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.stausImageView.setVisibility(View.GONE);
			message.status = EMMessage.Status.INPROGRESS;
			// Both outcomes only refresh the list; the row then shows whatever status the message
			// has by then.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					refreshOnUiThread();
				}

				@Override
				public void onError(int code, String error) {
					refreshOnUiThread();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		} else if (message.status == EMMessage.Status.INPROGRESS) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.stausImageView.setVisibility(View.GONE);
		} else if (message.status == EMMessage.Status.FAIL) {
			holder.progressBar.setVisibility(View.GONE);
			holder.stausImageView.setVisibility(View.VISIBLE);
			holder.stausImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Static, so ChatActivity can tell which row to resend when the dialog
					// answers. The request code carries the type: IMAGE and VOICE get their own
					// codes, anything else gets REQUEST_CODE_TEXT.
					ChatActivity.resendPos = position;
					int requestCode = message.getType() == EMMessage.Type.IMAGE ? ChatActivity.REQUEST_CODE_PICTURE
							: message.getType() == EMMessage.Type.VOICE ? ChatActivity.REQUEST_CODE_VOICE
							: ChatActivity.REQUEST_CODE_TEXT;
					// Setting cancel to true shows the cancel button, so the user can decline.
					mActivity.startActivityForResult(new Intent(mActivity, AlertDialogActivity.class)
							.putExtra("msg", "确定重发该消息？").putExtra("cancel", true), requestCode);
				}
			});
		} else {
			// Any other status hides both the bar and the icon.
			holder.progressBar.setVisibility(View.GONE);
			holder.stausImageView.setVisibility(View.GONE);
		}
	}

	// Posted, so the list is not changed while it is laid out.
	private void refreshOnUiThread() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	// 长按文字消息：复制
	private void showOnLongClickDialog(final String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// which is the index of the tapped item in mDialogItems.
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == COPY) {
					// Copies the raw message text, not the styled span shown in the row.
					mActivity.getClipboard().setText(text);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Filled once per inflated row and stored as its tag, so findViewById runs only when a row is
	 * created.
	 */
	static class ViewHolder {
		CircularImage avatarImageView;
		ProgressBar progressBar;
		ImageView stausImageView;
		TextView userIdTextView;
		TextView timeStampTextView;
		TextView textView;
		ImageView imageView;
		ImageView voiceImageView;
		TextView voiceLengthTextView;
	}

}
