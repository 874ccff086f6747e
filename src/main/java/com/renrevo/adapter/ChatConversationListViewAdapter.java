/*
 * Binds Easemob conversations to rows for ChatFragment, and tells the fragment whether the list is
 * empty after each change that replaces or shrinks the data. Names and avatars come from user or
 * group entities returned by EMChatInfoHelper. When no entity is found, the row shows a default
 * avatar and starts an UpdateChatInfoTask on the thread pool, which is handed the fragment's
 * updateChatInfoHandler. Each row also shows an unread badge, a digest and time of the last
 * message, a send-failure marker and a notification-off icon.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.renrevo.R;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.chat.NotifyHelper;
import com.renrevo.chat.SmileUtils;
import com.renrevo.chat.UpdateChatInfoTask;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.db.entity.UserEntity;
import com.renrevo.fragment.ChatFragment;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.RoundedRectImage;
import com.renrevo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天会话列表的适配器
 */
@SuppressLint("NewApi") public class ChatConversationListViewAdapter extends
		BaseAdapter {

	private ChatFragment mFragment;
	/**
	 * Not copied: refreshData keeps the caller's list, addData and remove change it in place, and
	 * getData hands out the same object.
	 */
	private List<EMConversation> data;

	public List<EMConversation> getData(){
		return data;
	}

	public ChatConversationListViewAdapter(ChatFragment fragment) {
		mFragment = fragment;
		data = new ArrayList<EMConversation>();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<EMConversation> data) {
		this.data = data;
		notifyDataSetChanged();
		// Passes true when at least one conversation remains.
		mFragment.setNoContentBg(data.size() != 0);
	}

	/**
	 * 添加更多数据
	 */
	public void addData(List<EMConversation> more) {
		// Unlike refreshData, remove and clearData, this leaves the empty-state background
		// untouched.
		data.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * 移除一个会话
	 */
	public void remove(EMConversation chatSessionBrief) {
		data.remove(chatSessionBrief);
		notifyDataSetChanged();
		mFragment.setNoContentBg(data.size() != 0);
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Assigns a new list instead of clearing the old one, so a list that refreshData received
		// from a caller is not emptied.
		data = new ArrayList<EMConversation>();
		notifyDataSetChanged();
		mFragment.setNoContentBg(data.size() != 0);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EMConversation getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = mFragment.getActivity().getLayoutInflater()
					.inflate(R.layout.item_chat_conversation_listview, parent, false);			
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		
		EMConversation conversation = data.get(position);
		
		String username = conversation.getUserName();
		// One-to-one chat: a user entity supplies name and avatar. Without one, the default avatar
		// is shown and a fetch of type 0 is started for this username.
		if(!conversation.isGroup()){
			UserEntity userEntity=EMChatInfoHelper.getUser(username);
			if(userEntity!=null){
				hold.nameTextView.setText(userEntity.name);
				ImageLoaderHelper.displayAvatar(userEntity.figureUrl,hold.avatarImageView);
			}
			else{
				hold.avatarImageView.setImageResource(R.drawable.app_default_image_normal);
				new UpdateChatInfoTask(mFragment.updateChatInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,0,username);
			}
			// The overlay image is hidden for one-to-one rows and shown for group rows.
			hold.avatarLayerImageView.setVisibility(View.INVISIBLE);
		}
		else{
			// Group chat: a group entity supplies name and avatar. Without one, the row shows the
			// default group avatar and the EMGroupManager nickname if there is one, then starts a
			// fetch of type 1.
			GroupEntity groupEntity=EMChatInfoHelper.getGroup(username);
			if(groupEntity!=null){
				hold.nameTextView.setText(groupEntity.name);
				ImageLoaderHelper.displayGroupAvatar(groupEntity.figureUrl,hold.avatarImageView);
			}
			else{
				hold.avatarImageView.setImageResource(R.drawable.group_chat_default_avatar);
				EMGroup groupNow=EMGroupManager.getInstance().getGroup(username);
				if(groupNow!=null&&groupNow.getNick()!=null){
					hold.nameTextView.setText(groupNow.getNick());
				}
				new UpdateChatInfoTask(mFragment.updateChatInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,1,username);
			}
			hold.avatarLayerImageView.setVisibility(View.VISIBLE);
		}

		//设置矩形图片的圆角半径
		hold.avatarLayerImageView.setRoundRadius(5);
		hold.avatarImageView.setRoundRadius(5);
		//设置矩形图片的边框大小
		hold.avatarLayerImageView.setRingWidth(0);
		hold.avatarImageView.setRingWidth(0);
		//设置矩形图片的边框颜色
		hold.avatarLayerImageView.setColor(Color.WHITE);
		hold.avatarImageView.setColor(Color.WHITE);

		//未读消息
		if(conversation.getUnreadMsgCount()>0){
			hold.unReadMsgNumberTextView.setVisibility(View.VISIBLE);
			// Counts over 99 are capped, so 150 shows "99+", 7 shows "7", and 0 hides the badge.
			// INVISIBLE keeps the badge's space in the layout.
			if(conversation.getUnreadMsgCount()>99){
				hold.unReadMsgNumberTextView.setText("99+");
			}
			else{
				hold.unReadMsgNumberTextView.setText(String.valueOf(conversation.getUnreadMsgCount()));
			}
		}
		else{
			hold.unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
		}

		//最新的一条信息
		if(conversation.getMsgCount()!=0){
			EMMessage lastMessage = conversation.getLastMessage();

			hold.lastMsgTextView.setText(SmileUtils.getSmiledText(
					mFragment.getActivity(),
					getMessageDigest(
							lastMessage,
							mFragment.getActivity())), BufferType.SPANNABLE);

			hold.lastModifyTimeTextView.setText(DateUtils
                    .getTimestampString(new Date(lastMessage.getMsgTime())));
			// The marker appears only for a message this user sent whose status is FAIL.
			if (lastMessage.direct == Direct.SEND
					&& lastMessage.status == Status.FAIL) {
				hold.msgStateImageView.setVisibility(View.VISIBLE);
			} else {
				hold.msgStateImageView.setVisibility(View.GONE);
			}
		}

		// The notification-off icon shows only for a one-to-one chat where
		// NotifyHelper.notifyOrNot returns false; group rows never show it.
		if(conversation.isGroup()||NotifyHelper.notifyOrNot(username)){
			hold.closeNotifyImageView.setVisibility(View.INVISIBLE);
		}
		else{
			hold.closeNotifyImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views; the two RoundedRectImage fields are styled on every bind.
	 */
	static class ViewHold {
		
		public View view;
		public RoundedRectImage avatarImageView;
        public RoundedRectImage avatarLayerImageView;

		public ImageView closeNotifyImageView;
		public ImageView msgStateImageView;

		public TextView nameTextView;
		public TextView lastMsgTextView;
		public TextView lastModifyTimeTextView;
		public TextView unReadMsgNumberTextView;
		public RelativeLayout chatSessionLayout;

		ViewHold(View v) {
			view = v;
			avatarImageView=(RoundedRectImage) view.findViewById(R.id.avatar_imageView);
			avatarLayerImageView=(RoundedRectImage) view.findViewById(R.id.avatarLayer_imageView);
			closeNotifyImageView=(ImageView) view.findViewById(R.id.closeNotify_imageView);
			msgStateImageView = (ImageView) view.findViewById(R.id.msgState_imageView);
			nameTextView = (TextView) view.findViewById(R.id.chatName_textView);
			lastMsgTextView = (TextView) view.findViewById(R.id.lastMsg_textView);
			lastModifyTimeTextView = (TextView) view.findViewById(R.id.lastModifyTime_textView);
			unReadMsgNumberTextView = (TextView) view.findViewById(R.id.unreadMsgNumber_textView);
			chatSessionLayout = (RelativeLayout) view.findViewById(R.id.chatSession_relativeLayout);
		}
		
	}
	
	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	@SuppressLint("ResourceAsColor") private String getMessageDigest(
			EMMessage message, Context context) {
		// An image gives the picture label plus the file name, a voice message gives the voice
		// label, and text gives the raw text. Any other type prints to stderr and yields an empty
		// string.
		String digest = "";
		switch (message.getType()) {
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = CommonUtils.getString(context, R.string.picture)
					+ imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = CommonUtils.getString(context, R.string.voice);
			break;
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}
		return digest;
	}

}
