/*
 * Shows the user's one-to-one chat conversations as a pull-to-refresh list, newest first, and
 * reacts to chat-server login and connection state. initData registers an SDK event listener and
 * this activity as a connection listener before the first load, and onDestroy removes both
 * registrations. Each list reload goes through loadConversationsWithRecentChat, either directly
 * (getData, updateUnreadLabel) or through refreshData, which triggers the pull-to-refresh frame so
 * that onRefreshBegin does the reload. The chat login callbacks, foreground incoming messages and
 * the disconnect dialogs ask for a reload through refreshData. Tapping a row opens ChatActivity,
 * and long-pressing a row offers to delete it.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.huanxin.XJYEMEventListenerForPrivateMessageActivity;
import com.renrevo.ui.adapter.ChatConversationListViewAdapter;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.utils.AppUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class PrivateMessageActivity extends BaseActivity implements PtrHandler,AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener, EMConnectionListener{
	private PtrClassicFrameLayout privateMessagePtrClassicFrame;
	private ListView privateMessageListView;
    /**
     * Banner for when the app user is logged in but not logged in to chat; checkHxLogin decides
     * whether it shows and sets its text and login button.
     */
    private View loginErrorLayout;
    private TextView loginErrorTextView;
    private View loginHxButton;
    /**
     * Banner for connection problems; onDisconnected sets its text and shows it, and onConnected
     * hides it.
     */
    private View netErrorLayout;
    private TextView netErrorText;
    /**
     * Placeholder for an empty list, shown or hidden by setNoContentBg.
     */
    private View noContentBgImageView;
    /**
     * Receives chat SDK events for this screen; it is registered in initData and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private XJYEMEventListenerForPrivateMessageActivity mEMEventListener;

    /**
     * NEED_LOGIN_HX_STRING fills the login banner; SERVER_DISCONNECTED_STRING and NET_ERROR_STRING
     * fill the network banner.
     */
    public static final String NEED_LOGIN_HX_STRING = "尚未登录聊天";
    public static final String DEAL_WITH_HX_LOGIN_STRING = "登录中，请稍候…";
    public static final String SERVER_DISCONNECTED_STRING = "连接不到聊天服务器";
    public static final String NET_ERROR_STRING = "当前网络不可用，请检查网络设置";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_privatemessage_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		privateMessagePtrClassicFrame=(PtrClassicFrameLayout) findViewById(R.id.privateMessage_ptrClassicFrame);
		privateMessageListView=(ListView) findViewById(R.id.privateMessage_listView);
		// Both banners are included layouts that each contain a view with id error_textView, so
		// each text view is looked up inside its own banner rather than from the activity root.
		netErrorLayout = findViewById(R.id.chatNetError_item);
        netErrorText = (TextView) netErrorLayout.findViewById(R.id.error_textView);

        loginErrorLayout = findViewById(R.id.chatLoginError_item);
        loginErrorTextView = (TextView) loginErrorLayout.findViewById(R.id.error_textView);
        loginHxButton = loginErrorLayout.findViewById(R.id.loginHx_button);
        noContentBgImageView = findViewById(R.id.nocontentbg_chatfragment_imageView);
	    loginHxButton.setOnClickListener(this);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		privateMessagePtrClassicFrame.setPtrHandler(this);
        privateMessageListView.setOnItemClickListener(this);
        privateMessageListView.setOnItemLongClickListener(this);
        findViewById(R.id.return_imageView).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        mEMEventListener=new XJYEMEventListenerForPrivateMessageActivity(this);
        EMChatManager.getInstance().registerEventListener(mEMEventListener);
        // The adapter is created before getData runs because getData and every later reload write
        // into it.
        adapter=new ChatConversationListViewAdapter(PrivateMessageActivity.this);
        privateMessageListView.setAdapter(adapter);
        EMChatManager.getInstance().addConnectionListener(this);
		getData();
	}

    private ChatConversationListViewAdapter adapter;
	/**
	 * Rebuilds the list synchronously from the SDK's loaded conversations; this is the same work
	 * updateUnreadLabel does.
	 */
	private void getData(){
        List<EMConversation> chatList = loadConversationsWithRecentChat();
        adapter.refreshData(chatList);
    }

    /**
     * Keeps only Chat-type conversations that hold at least one message, so group and empty
     * conversations never appear, then sorts newest first. Example: A (last message at 200), B
     * (group), C (no messages) and D (last message at 500) give [D, A].
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> curChatList = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0 && conversation.getType() == EMConversation.EMConversationType.Chat) {
                curChatList.add(conversation);
            }
        }

        sortConversationByLastChatTime(curChatList);
        return curChatList;
    }

    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                // Only non-empty conversations reach this comparator, so each one has a last
                // message to read.
                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                // Sorts by last message time in descending order: when con2 is newer it returns 1,
                // which places con1 after con2. Explicit comparisons are used instead of returning
                // a difference, because casting the difference of two long timestamps to int could
                // overflow.
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

	/**刷新视图部分**/
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Pulling is allowed only when the list is scrolled to its top, as judged by the library's
		// default check.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// The reload is synchronous; the delayed refreshComplete only keeps the refresh header
		// visible for a moment before closing it.
		getData();
		UIUtils.postDelayed(1500, new Runnable(){
			@Override
			public void run() {
				privateMessagePtrClassicFrame.refreshComplete();		
			}
		});
	}

	/**去往聊天界面**/	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// No header views are added to this list, so the click position maps directly to the
		// adapter item.
		EMConversation conversation = adapter.getItem(position);
        String username = conversation.getUserName();
        Intent intent = new Intent(mActivity, ChatActivity.class);
        // ChatActivity receives chat type 1 and the conversation's user name as userId.
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", username);
        // A navigation event from the chat list to the chat page is logged, with the user name as
        // chat id, before the chat screen starts.
        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.CHAT_LIST, LogEventPackage.NavigationEvent.Page.CHAT, null, LogEventPackage.ChatEntry.newBuilder().setChatId(username).build());
        startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the login button and the back arrow register this listener, in initFindViewById and
		// initEvent.
		switch(v.getId()){
			case R.id.loginHx_button:
				loginHx();
				break;
			case R.id.return_imageView:
				finish();
				break;
		}
	}

	/**
	 * Logs in to the chat server with the stored chat credentials and returns silently if either
	 * one is empty. On success it marks the user as logged in to chat, sets the nickname, loads
	 * local groups and conversations, and starts a server group fetch whose result is ignored. On
	 * failure it logs the chat session out and shows a toast. Both outcomes close the progress
	 * dialog and request a list refresh.
	 */
	private void loginHx(){
		if(TextUtils.isEmpty(User.getInstance().getHuanxinPassword())){
			return;
		}
		if(TextUtils.isEmpty(User.getInstance().getHuanxinUsername())){
			return;
		}
		DialogUtils.showProgressDialog(mActivity,"登录中，请稍候…");
		EMChatManager.getInstance().login(User.getInstance().getHuanxinUsername(), User.getInstance().getHuanxinPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
            	User.getInstance().loginHx();
            	EMChatManager.getInstance().updateCurrentUserNick(User.getInstance().getDisplayName());
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

                    @Override
                    public void onSuccess(List<EMGroup> value) {
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                    }
                });
                // View changes are posted to the UI thread because the login callback may run on
                // another thread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtils.closeAllDialog();
                        loginErrorLayout.setVisibility(View.GONE);
                        EMChatHelper.sendXJYChatMsg(mActivity);
                        refreshData();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                    	DialogUtils.closeAllDialog();
                    	EMChatHelper.logout(mActivity);
                    	ToastUtils.TextToast("登录聊天服务器失败，请检查网络连接");
                        refreshData();
                    }
                });
            }
        });
	}

    /**
     * Starts the frame's auto refresh, which leads to onRefreshBegin and so to getData. A request
     * made while a refresh is already running is dropped, not queued. The null check covers calls
     * that arrive before initFindViewById has run.
     */
    public void refreshData() {
	    if(privateMessagePtrClassicFrame!=null && !(privateMessagePtrClassicFrame.isRefreshing())){
	    	privateMessagePtrClassicFrame.autoRefresh();
	    }
	}

	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			noContentBgImageView.setVisibility(View.GONE);
        } else {
        	noContentBgImageView.setVisibility(View.VISIBLE);
        }
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Login state is checked each time the screen returns to the front, and then the list is
        // reloaded directly, without the pull animation.
        checkHxLogin();
        updateUnreadLabel();
    }

    /**
     * Reloads the whole list the same way getData does, without showing the refresh header.
     */
    public void updateUnreadLabel() {
        List<EMConversation> chatList = loadConversationsWithRecentChat();
        adapter.refreshData(chatList);
    }

	/**
	 * Covers four cases of (chat login, app login). When both are true the banner is hidden. With
	 * chat only, chat is logged out and the banner is hidden. With app only, the banner shows
	 * NEED_LOGIN_HX_STRING and the login button. With neither, the banner is hidden. So the banner
	 * appears only when the app user could log in to chat but has not.
	 */
	public void checkHxLogin(){
		if(User.getInstance().isHxLogin()){
			if(User.getInstance().isLogin()){
				loginErrorLayout.setVisibility(View.GONE);
			}else{
				EMChatHelper.logout(mActivity);
				loginErrorLayout.setVisibility(View.GONE);
			}
		}else{
			if(User.getInstance().isLogin()){
				loginErrorLayout.setVisibility(View.VISIBLE);
				loginErrorTextView.setText(NEED_LOGIN_HX_STRING);
				loginHxButton.setVisibility(View.VISIBLE);
			}else{
				loginErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Kept as a field so the delete option's click handler can dismiss it; each long press
	 * replaces it.
	 */
	private AlertDialog deleteDialog;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		View deletaItem=View.inflate(UIUtils.getContext(), R.layout.item_chat_fragment_delete, null);
		TextView deleteItemTextView=(TextView) deletaItem.findViewById(R.id.delete_item_textView);
		deleteItemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				// The conversation is deleted in the SDK and removed from the adapter, so the row
				// disappears without a full reload.
				EMConversation tobeDeleteCons = adapter.getItem(position);
                // 删除此会话
                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
                adapter.remove(tobeDeleteCons);
			}
		});
		builder.setView(deletaItem);
		deleteDialog = builder.create();
		deleteDialog.show();
		return true;
	}
    
	/**
	 * 收到新消息时，根据设置发出通知；应用在前台时刷新会话列表。
	 * @param message
	 */
	public void handleOnRecivNewMessage(EMMessage message){
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
        	return;//不处理群信息
        } else {
        	String username = message.getFrom();
    		// Whether the app is in the foreground decides which notification variant is raised.
    		// The list is refreshed only in the foreground; otherwise onResume reloads it when the
    		// user returns.
    		if (!EasyUtils.isAppRunningForeground(mActivity)) {
    			if (AppSetting.chatNotificationEnable && message.getChatType() == EMMessage.ChatType.Chat && NotifyHelper.notifyOrNot(username) && message.getChatType() == EMMessage.ChatType.Chat) {
    				MyNotification.notifyNewMessageWhenRuningBackground(mActivity, message);
    			}
			} else {
				if (AppSetting.chatNotificationEnable && message.getChatType() == EMMessage.ChatType.Chat && NotifyHelper.notifyOrNot(username) && message.getChatType() == EMMessage.ChatType.Chat) {
    				MyNotification.notifyNewMessageWhenRunningForeground(mActivity, message);
    			}
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					refreshData();
				}
			}
        }
	}

	@Override
	public void onConnected() {
		// Connection callbacks post to the UI thread before touching views.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	netErrorLayout.setVisibility(View.GONE);
            }
        });
	}

	@Override
	public void onDisconnected(final int error) {
		// Does nothing unless this activity is in front. That check matches the class name as a
		// string, so renaming or moving the class would silence this handler.
		if(AppUtils.isForeground(mActivity, "com.renrevo.ui.activity.PrivateMessageActivity")){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 用户被服务器移除
					if (error == -1023) {
                        // The chat session is logged out before the dialog appears; pressing its
                        // button refreshes the list.
                        EMChatHelper.logout(mActivity);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("当前用户被服务器移除了");
                        builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	refreshData();
                            }
                        });
                        builder.create().show();
                    // 账号在其他设备登录
                    } else if (error == -1014) {
                        EMChatHelper.logout(mActivity);
                        // Any exception from building or showing this dialog is printed and
                        // ignored.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage("当前用户已在其他设备登录");
                            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	refreshData();
                                }
                            });
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For other error codes with no network, the network banner shows
                        // NET_ERROR_STRING. With a network, it shows SERVER_DISCONNECTED_STRING
                        // only when both chat and app logins hold. When only the chat login holds,
                        // chat is logged out and the banner is hidden, and in the remaining case
                        // the banner is also hidden.
                        if(NetUtils.hasNetwork(mActivity)){
                        	if(User.getInstance().isHxLogin()){
                        		if(User.getInstance().isLogin()){
                        			netErrorLayout.setVisibility(View.VISIBLE);
                        			netErrorText.setText(SERVER_DISCONNECTED_STRING);
                        		}else{
                        			EMChatHelper.logout(mActivity);
                        			netErrorLayout.setVisibility(View.GONE);
                        		}
                        	}else{
                        		netErrorLayout.setVisibility(View.GONE);
                        	}
                        }else{
                        	netErrorLayout.setVisibility(View.VISIBLE);
                        	netErrorText.setText(NET_ERROR_STRING);
                        }
                    }
                }
			});
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listener removals run after super.onDestroy, and any exception they throw is
        // printed rather than propagated.
        try{
        	EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
        	EMChatManager.getInstance().removeConnectionListener(this);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
