package com.renrevo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrevo.R;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.domain.jsonbean.UserBaseInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.chat.SmileUtils;
import com.renrevo.packaging.chat.UpdateChatInfoTask;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.PrivateMessageActivity;
import com.renrevo.ui.view.RoundedRectImage;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.LogUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息展示列表的adapter
 */
public class ChatConversationListViewAdapter extends BaseAdapter {

    /**
     * Despite the field name, this is the PrivateMessageActivity that also inflates rows and
     * toggles the empty-list background.
     */
    private PrivateMessageActivity mFragment;
    private List<EMConversation> data;

    public ChatConversationListViewAdapter(PrivateMessageActivity fragment) {
        this.mFragment = fragment;
        this.data = new ArrayList<>();
    }

    public List<EMConversation> getData() {
        return data;
    }

    /**
     * 刷新全部
     */
    public void refreshData(List<EMConversation> data) {
        // Keeps the caller's list by reference, so remove() later changes it. The background flag
        // is true only when conversations exist.
        this.data = data;
        notifyDataSetChanged();
        // 控制图片
        mFragment.setNoContentBg(data.size() != 0);
    }

    /**
     * 移除一项
     */
    public void remove(EMConversation chatSessionBrief){
        // Removes by equality, then refreshes the rows before updating the empty-list background.
        data.remove(chatSessionBrief);
        notifyDataSetChanged();
        // 控制图片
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
    public long getItemId(int arg0) {
        return arg0;
    }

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

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold viewHold;
        if (null == convertView) {
            viewHold = new ViewHold();
            convertView = mFragment.getLayoutInflater().inflate(
                    R.layout.item_chat_conversation_listview, parent, false);

            viewHold.avatarImageView = (RoundedRectImage) convertView.findViewById(R.id.avatar_imageView);
            viewHold.avatarLayerImageView = (RoundedRectImage) convertView.findViewById(R.id.avatarLayer_imageView);

            viewHold.closeNotifyImageView = (ImageView) convertView.findViewById(R.id.closeNotify_imageView);
            viewHold.msgStateImageView = (ImageView) convertView.findViewById(R.id.msgState_imageView);
            viewHold.nameTextView = (TextView) convertView.findViewById(R.id.chatName_textView);
            viewHold.lastMsgTextView = (TextView) convertView.findViewById(R.id.lastMsg_textView);
            viewHold.lastModifyTimeTextView = (TextView) convertView.findViewById(R.id.lastModifyTime_textView);
            viewHold.unReadMsgNumberTextView = (TextView) convertView.findViewById(R.id.unreadMsgNumber_textView);
            viewHold.chatSessionLayout = (RelativeLayout) convertView.findViewById(R.id.chatSession_relativeLayout);

            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        EMConversation conversation = data.get(position);

        final String username = conversation.getUserName();
        // Only one-to-one conversations look up a name and avatar; group rows skip this.
        if (!conversation.isGroup()) {
            UserEntity user = EMChatInfoHelper.getUser(username);
            if (user != null) {
                // 显示聊天人的名字
                viewHold.nameTextView.setText( user.getName() );
                ImageLoaderHelper.displayAvatar(user.getFigureUrl(),
                        viewHold.avatarImageView);
            } else {
                // When the user is not cached, the default avatar shows while the profile is
                // fetched by Easemob username.
                viewHold.avatarImageView.setImageResource(R.drawable.app_default_image_normal);
                // 通过username（hx）去 获取 用户信息
                final RequestParams params = new RequestParams();
                params.put("hx_username", username);
                HttpUtils httpUtils = new HttpUtils(false);
                httpUtils.get(AppConfig.GET_USER_INFO_BY_HXID, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtils.e("在chatfragment请求用户信息失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UserBaseInfoReturnBean userBaseInfoReturnBean = GsonUtils.parser(responseString, UserBaseInfoReturnBean.class);
                        // A returned error is only logged; the bean is still passed to insertUser.
                        // notifyDataSetChanged then rebinds so the cached user is found.
                        if (userBaseInfoReturnBean.getError() != null){
                            LogUtils.e(userBaseInfoReturnBean.getError());
                        }
                        // 将整理得到的信息存入数据库
                        UpdateChatInfoTask.insertUser(userBaseInfoReturnBean);

                        // 加载图片
                        notifyDataSetChanged();
                    }
                });
            }

            // The avatar overlay is hidden only for one-to-one conversations.
            viewHold.avatarLayerImageView.setVisibility(View.INVISIBLE);
        }

        // 设置 convertView 单行参数
        viewHold.avatarLayerImageView.setRoundRadius(5);
        viewHold.avatarImageView.setRoundRadius(5);
        viewHold.avatarLayerImageView.setRingWidth(0);
        viewHold.avatarImageView.setRingWidth(0);
        viewHold.avatarLayerImageView.setColor(Color.WHITE);
        viewHold.avatarImageView.setColor(Color.WHITE);

        // 设置未读数目
        if (conversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            viewHold.unReadMsgNumberTextView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+", 99 shows "99". A count of zero hides
            // the badge.
            if (conversation.getUnreadMsgCount() > 99) {
                viewHold.unReadMsgNumberTextView.setText("99+");
            } else {
                viewHold.unReadMsgNumberTextView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            }
        } else {
            viewHold.unReadMsgNumberTextView.setVisibility(View.INVISIBLE);
        }

        // 把最后一条消息的内容作为item的message内容
        if (conversation.getMsgCount() != 0) {
            // Reached only when the conversation has messages; the last one supplies the preview
            // text and timestamp.
            EMMessage lastMessage = conversation.getLastMessage();
            String messageDigest = getMessageDigest(lastMessage, mFragment);
            viewHold.lastMsgTextView.setText(SmileUtils.getSmiledText(mFragment, messageDigest),
                    TextView.BufferType.SPANNABLE);
            viewHold.lastModifyTimeTextView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

            // The failure marker appears only for messages this user sent whose status is FAIL.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                viewHold.msgStateImageView.setVisibility(View.VISIBLE);
            } else {
                viewHold.msgStateImageView.setVisibility(View.GONE);
            }
        }

        // 是否设置了屏蔽
        if (!conversation.isGroup()) {
            // notifyOrNot false means notifications for this user are muted, so the muted icon
            // shows. Group rows always hide it.
            if (!NotifyHelper.notifyOrNot(username)) {
                viewHold.closeNotifyImageView.setVisibility(View.VISIBLE);
            } else {
                viewHold.closeNotifyImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHold.closeNotifyImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Builds preview text. An image gives the picture label plus its file name, voice gives the
     * voice label, and text gives the raw message before smiley spans are applied. Any other type
     * gives an empty string.
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                digest = CommonUtils.getString(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE: // 语音消息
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
