/*
 * Shows a chat conversation as a list of text messages, each drawn either as a sent or as a
 * received bubble. A message counts as sent when a user is logged in and the message's sender id
 * equals that user's uuid. getItemViewType and createViewByMessage both apply this test, so a
 * recycled row has the layout for its kind of message. getView fills the avatar and name from the
 * sender's organizer or ordinary profile, converts smileys, and shows a timestamp on the first row
 * or when a message is not close enough in time to the previous one. Tapping an avatar opens the
 * sender's page, and a long press on the text offers copying.
 */
package com.renrevo.ui.adapter;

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
import com.renrevo.domain.jsonbean.TextMsgBean;
import com.renrevo.domain.jsonbean.UserBaseInfoReturnBean;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.SmileUtils;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.activity.ChatActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak" })
public class TextMsgListViewAdapter extends BaseAdapter {

	private List<TextMsgBean> textMsgs;
	private ChatActivity mActivity;
	private LayoutInflater mInflater;

	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;

	// Items of the long-press dialog; the index of "复制" must equal COPY.
	private String[] mDialogItems = new String[] { "复制" };
	private static final int COPY = 0;

	public TextMsgListViewAdapter(ChatActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		textMsgs = new ArrayList<TextMsgBean>();
	}
	
	@Override
	public int getCount() {
		return textMsgs.size();
	}
	
	// Keeps the caller's list itself, not a copy, so later append, insertAtHead and removeAtHead
	// change that list.
	public void refresh(List<TextMsgBean> messages) { 
		textMsgs = messages; 
	    notifyDataSetChanged(); 
	} 
	
	public void append(List<TextMsgBean> messages) { 
		textMsgs.addAll(messages);
	    notifyDataSetChanged(); 
	}
	
	// count must lie between 0 and getCount(). The head items are copied into a new list first so
	// the set of items to remove does not change while textMsgs itself is being modified.
	public void removeAtHead(int count) {
		textMsgs.removeAll(new ArrayList<TextMsgBean>(textMsgs.subList(0, count)));
		notifyDataSetChanged();
	}
	
	// Prepends older messages; on the next draw the former first row's timestamp is judged against
	// its new previous row.
	public void insertAtHead(List<TextMsgBean> messages) {
		textMsgs.addAll(0, messages);
		notifyDataSetChanged();
	}
	
	public List<TextMsgBean> getData() {
		return textMsgs;
	}
	
	public TextMsgBean getItem(int position) {
		return textMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		TextMsgBean message = textMsgs.get(position);
		if(User.getInstance().isLogin() && message.getUserinfo().getUserid().equals(User.getInstance().getUuid())){
			return MESSAGE_TYPE_SENT_TXT;
		}else{
			return MESSAGE_TYPE_RECV_TXT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The two view types match MESSAGE_TYPE_RECV_TXT and MESSAGE_TYPE_SENT_TXT, so the list
		// only hands back a convertView built by createViewByMessage for the same kind of message.
		return 2;
	}

	private View createViewByMessage( TextMsgBean message) {
		if(User.getInstance().isLogin() ){
			if(message.getUserinfo().getUserid().equals(User.getInstance().getUuid())){
				// Inflating with a null root drops the layout's own root layout parameters, and
				// the list assigns its defaults instead.
				return mInflater.inflate(R.layout.item_sent_message_listview, null);
			}else{
				return mInflater.inflate(R.layout.item_received_message_listview, null);
			}
		}else{
			return mInflater.inflate(R.layout.item_received_message_listview, null);
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextMsgBean message = getItem(position);
		ViewHolder holder = null;
		boolean send = false;
		String figureUrl = "";
		String nickName = "";
		// Identity 1 takes name and avatar from the organizer profile, identity 2 from the
		// ordinary profile; any other identity leaves both as empty strings.
		if(User.getInstance().isLogin() && message.getUserinfo().getUserid().equals(User.getInstance().getUuid())){
			send = true;
		}
		if(message.getUserinfo().getIdentity() == 1){
			figureUrl = message.getUserinfo().getOrg().getFigureurl();
			nickName = message.getUserinfo().getOrg().getOrganizername();
		}else if(message.getUserinfo().getIdentity() == 2){
			figureUrl = message.getUserinfo().getOrd().getFigureurl();
			nickName = message.getUserinfo().getOrd().getNickname();
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(message);
			// Exceptions from these lookups are printed and swallowed; the holder is still tagged
			// and reused with whatever fields were set.
			try {
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.sending_progressBar);
				holder.stausImageView = ((ImageView) convertView
						.findViewById(R.id.msgStatus_imageView));
				holder.avatarImageView = (CircularImage) convertView
						.findViewById(R.id.avatar_imageView);
				holder.textView = ((TextView) convertView
						.findViewById(R.id.chatContent_textView));
				holder.userIdTextView = (TextView) convertView
						.findViewById(R.id.userId_textView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		ImageLoaderHelper.displayAvatar(figureUrl, holder.avatarImageView);
		// Listeners are set again on every bind because rows are recycled and each must capture
		// this position's message.
		holder.avatarImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoUserInfoPageActivity(message.getUserinfo());
			}
		});
		// Sent rows hide the sending progress and status icons; received rows show the sender's
		// nickname.
		if (send) {
			holder.progressBar.setVisibility(View.GONE);
			holder.stausImageView.setVisibility(View.GONE);
		} else {
			holder.userIdTextView.setVisibility(View.VISIBLE);
			holder.userIdTextView.setText(nickName);
		}
		
		// SmileUtils turns the message text into a Spannable, and BufferType.SPANNABLE keeps its
		// spans when it is set.
		Spannable span = SmileUtils.getSmiledText(mActivity, message.getMessage());
		// 设置内容
		holder.textView.setText(span, TextView.BufferType.SPANNABLE);
		holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showOnLongClickDialog(message);
				return true;
			}
		});
		
		// 时间显示逻辑
		TextView timeStamp = (TextView) convertView
				.findViewById(R.id.timeStamp_textView);
		// The first row always shows its time; later rows show it only when
		// DateUtils.isCloseEnough rejects the gap from the previous message, so a burst of
		// messages shares one timestamp. Dates are parsed from the message strings by DateHelper.
		if (position == 0) {
			timeStamp.setText(DateUtils.getTimestampString(DateHelper.stringCNToDateTimeIncludeSecond(message.getDate_create())));
			timeStamp.setVisibility(View.VISIBLE);
		} else {
			// 上一条消息时间
			long prevTime = DateHelper.stringCNToDateTimeIncludeSecond(
					textMsgs.get(position - 1).getDate_create()).getTime();

			// 两条消息时间离得如果稍长，显示时间
			long curTime = DateHelper.stringCNToDateTimeIncludeSecond(
					message.getDate_create()).getTime();
			if (DateUtils.isCloseEnough(curTime, prevTime)) {
				timeStamp.setVisibility(View.GONE);
			} else {
				timeStamp.setText(DateUtils.getTimestampString(DateHelper.stringCNToDateTimeIncludeSecond(message.getDate_create())));
				timeStamp.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	
	// Offers one action; choosing index COPY puts the message text on the activity's clipboard,
	// and any other index does nothing.
	public void showOnLongClickDialog(final TextMsgBean msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(mDialogItems, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case COPY:
						// 复制消息
						mActivity.getClipboard().setText(msg.getMessage());
						break;
	
					default:
						break;
				}
			}
		});
		builder.create().show();
		
	}
	
	public static class ViewHolder {
		CircularImage avatarImageView;
		TextView textView;
		ProgressBar progressBar;
		ImageView stausImageView;
		ImageView imageView;
		ImageView readStatusImageView;
		TextView userIdTextView;
	}
	
	// Identity 1 opens the organizer page and identity 2 the person page, each passing id, name
	// and avatar url with request code 1; null and other identities do nothing.
	private void gotoUserInfoPageActivity(UserBaseInfoReturnBean userBaseInfoReturnBean) {
		if (userBaseInfoReturnBean != null) {
			if (userBaseInfoReturnBean.getIdentity() == 1) {
				Intent intent = new Intent(mActivity, OrgPageActivity.class);
				intent.putExtra("orgId", userBaseInfoReturnBean.getOrg().getOrgid());
				intent.putExtra("orgName", userBaseInfoReturnBean.getOrg().getOrganizername());
				intent.putExtra("figureurl", userBaseInfoReturnBean.getOrg().getFigureurl());
				mActivity.startActivityForResult(intent, 1);
			} else if (userBaseInfoReturnBean.getIdentity() == 2) {
				Intent intent = new Intent(mActivity, PersonPageActivity.class);
				intent.putExtra("personId", userBaseInfoReturnBean.getOrd().getOrdinaryid());
				intent.putExtra("personName", userBaseInfoReturnBean.getOrd().getNickname());
				intent.putExtra("figureurl", userBaseInfoReturnBean.getOrd().getFigureurl());
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}

}
