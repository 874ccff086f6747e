/*
 * Shows the chat tab: local chat conversations sorted newest first, a banner for the hottest group
 * fetched from the server, and banners for network and chat-login problems. getData is the hub: it
 * sends the async hot-group request, answered on hotGroupHandler, which also ends the
 * pull-to-refresh spinner, then reloads the conversation list and the unread marker. onCreateView
 * must run first, because it creates the adapter and views that getData, checkHxLogin and both
 * handlers touch. Login state comes from the static flags UserInfo.isLogin and UserInfo.isHxLogin;
 * checkHxLogin runs on every resume to match the login banner to them, and the banner's button
 * retries the chat-server login.
 */
package com.renrevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.HotGroupsActivity;
import com.renrevo.activity.MainActivity;
import com.renrevo.adapter.ChatConversationListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.chat.EMChatHelper;
import com.renrevo.chat.EMChatInfoHelper;
import com.renrevo.jsonbean.GroupInfoReturnBean;
import com.renrevo.jsonbean.HotGroupsListReturnBean;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.FrameDialog;
import com.renrevo.widget.NoScrollBarListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ChatFragment extends Fragment {
	/**
	 * Banner and dialog texts: the first two are set by onInternetDisconnected, the third by
	 * checkHxLogin, and the fourth is the hint on the dialog shown while the login button's retry
	 * runs.
	 */
	public static final String NET_ERROR_STRING = "当前网络不可用，请检查网络设置";
	public static final String SERVER_DISCONNECTED_STRING = "连接不到聊天服务器";
	public static final String NEED_LOGIN_HX_STRING = "尚未登录聊天";
	public static final String DEAL_WITH_HX_LOGIN_STRING = "登录中，请稍候…";

	/**
	 * Public so other classes can post to it; what 0 and 1 both just redraw the list from the
	 * adapter's current data, and every other code is ignored.
	 */
	public Handler updateChatInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what==1) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Pairs the stat calls so a pause is reported only after a matching resume; a false hint with
	 * no earlier true one, such as the first hint, reports nothing.
	 */
	private boolean hasStarted = false;
	
	private PullToRefreshScrollView pullToRefreshChat;
	private NoScrollBarListView listView;
	private ChatConversationListViewAdapter adapter;
	private InputMethodManager inputMethodManager;
	
	private RelativeLayout netErrorLayout;
	private TextView netErrorText;
	private RelativeLayout loginErrorLayout;
	private TextView loginErrorTextView;

	private Button loginHxButton;
	
	private TextView titleTextView;
	private LinearLayout hotGroupsLinearLayout;
	private LinearLayout hotestNowLinearLayout;
	private TextView hotestNowTextView;
	private ImageView noContentBgImageView;
	private FrameDialog mDialog;
	
	private GroupInfoReturnBean hotGroupInfoBean;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			hasStarted = true;
			AppStat.onFragResume(getActivity(), "ChatFragment");
		}else{
			if(hasStarted){
				hasStarted = false;
				AppStat.onFragPause(getActivity(), "ChatFragment");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View conversationLayout = inflater.inflate(
				R.layout.layout_chat_fragment, container, false);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		pullToRefreshChat = (PullToRefreshScrollView) conversationLayout
				.findViewById(R.id.chat_pull_to_refresh);
		// The refresh listener set here calls getData only on a later pull, so the adapter need
		// not exist yet.
		setPulltoRefreshView(pullToRefreshChat);

		listView = (NoScrollBarListView) conversationLayout
				.findViewById(R.id.conversation_listView);
		
		titleTextView = (TextView) conversationLayout
				.findViewById(R.id.title_textView);
		
		hotestNowTextView = (TextView) conversationLayout
				.findViewById(R.id.hotestNow_textView);
		
		noContentBgImageView = (ImageView) conversationLayout
				.findViewById(R.id.noContentBg_imageView);

		netErrorLayout = (RelativeLayout) conversationLayout
				.findViewById(R.id.chatNetError_item);
		netErrorText = (TextView) netErrorLayout
				.findViewById(R.id.error_textView);

		loginErrorLayout = (RelativeLayout) conversationLayout
				.findViewById(R.id.chatLoginError_item);
		
		hotGroupsLinearLayout = (LinearLayout) conversationLayout
				.findViewById(R.id.hotHroups_linearLayout);
		
		hotestNowLinearLayout = (LinearLayout) conversationLayout
				.findViewById(R.id.hotestNow_linearLayout);
		
		loginErrorTextView = (TextView) loginErrorLayout
				.findViewById(R.id.error_textView);
		loginHxButton = (Button) loginErrorLayout
				.findViewById(R.id.loginHx_button);

		// The adapter must exist before the getData call below, which fills it.
		adapter = new ChatConversationListViewAdapter(this);

		listView.setAdapter(adapter);
		
		// First load; onResume then calls checkHxLogin, which loads again, so a first show runs
		// getData twice.
		getData();

		loginHxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no chat account in UserInfo the button does nothing; the dialog cannot be
				// cancelled, so the user waits for one of the login callbacks.
				if (UserInfo.emUser != null) {
					mDialog = new FrameDialog(getActivity());
					mDialog.setCancelable(false);
					mDialog.setTextHint(DEAL_WITH_HX_LOGIN_STRING);
					mDialog.show();
					EMChatManager.getInstance().login(UserInfo.emUser.getHx_username(),
							UserInfo.emUser.getHx_password(), new EMCallBack() {
								@Override
								public void onSuccess() {
									UserInfo.loginHx();
									// 更新用户昵称
									EMChatManager.getInstance().updateCurrentUserNick(UserInfo.userNickName);
									// 加载群组和会话数据
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
									EMGroupManager.getInstance().asyncGetGroupsFromServer(
											new EMValueCallBack<List<EMGroup>>() {
												@Override
												public void onSuccess(
														List<EMGroup> value) {
												}
												@Override
												public void onError(
														int error,
														String errorMsg) {
												}
											});
									// View work from the callback is posted with runOnUiThread:
									// close the dialog, hide the login banner, send the helper's
									// chat message, then reload with the spinner shown.
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											mDialog.dismiss();
											onLoginHxFinished();
											EMChatHelper.sendXJYChatMsg(getActivity());
											refreshData();
										}
									});
								}
								@Override
								public void onProgress(int progress,
										String status) {
								}
								@Override
								public void onError(int code, String message) {
									// On failure the chat session is cleared through
									// EMChatHelper.logout, a toast is shown and the data is
									// reloaded, so the login banner can reappear on the next
									// check.
									getActivity().runOnUiThread(
											new Runnable() {
												public void run() {
													mDialog.dismiss();
													EMChatHelper.logout(getActivity());
													Toast.makeText(getActivity(),
															"登录聊天服务器失败，请检查网络连接", Toast.LENGTH_SHORT).show();
													refreshData();
												}
											});
								}
							});
				}
			}
		});
		
		hotGroupsLinearLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Intent intent = new Intent(getActivity(), HotGroupsActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A conversation's user name is either a group id or a peer id; if the group
				// manager knows it as a local group, the chat opens as type 2 with groupId,
				// otherwise as type 1 with userId.
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (EMGroupManager.getInstance().getGroup(username) != null) {
					// it is group chat
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", username);
				} else {
					// it is single chat
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", username);
				}

				startActivity(intent);
			}
		});

		// A long press opens menu_conversation_op through onCreateContextMenu and is handled in
		// onContextItemSelected.
		registerForContextMenu(listView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the touch go on to the list's own click, long-press and
				// scroll handling.
				return false;
			}
		});

		return conversationLayout;
	}
	
	public void onInternetConnected(){
		netErrorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Without a network the network message is shown. With a network, the banner says the chat
	 * server is unreachable only when both chat and app are logged in; a chat session without an
	 * app login is logged out and the banner hidden, and without a chat session the banner is
	 * hidden.
	 */
	public void onInternetDisconnected(){
		if (!NetUtils.hasNetwork(getActivity())) {
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorText.setText(NET_ERROR_STRING);
		}else{
			if(UserInfo.isHxLogin){
				if(UserInfo.isLogin){
					netErrorLayout.setVisibility(View.VISIBLE);
					netErrorText.setText(SERVER_DISCONNECTED_STRING);
				}else{
					EMChatHelper.logout(getActivity());
					netErrorLayout.setVisibility(View.GONE);
				}
			}else{
				netErrorLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Four cases: chat and app logged in hides the banner; chat without app logs chat out and
	 * hides it; app without chat shows the need-login text and the retry button; neither hides it.
	 * All four end by reloading through getData.
	 */
	public void checkHxLogin(){
		if (UserInfo.isHxLogin) {
			if(UserInfo.isLogin){
				loginErrorLayout.setVisibility(View.GONE);
			}else{
				EMChatHelper.logout(getActivity());
				loginErrorLayout.setVisibility(View.GONE);
			}
		} else {
			if(UserInfo.isLogin){
				loginErrorLayout.setVisibility(View.VISIBLE);
				loginErrorTextView.setText(NEED_LOGIN_HX_STRING);
				loginHxButton.setVisibility(View.VISIBLE);
			}else{
				loginErrorLayout.setVisibility(View.GONE);
			}
		}
		getData();
	}

	public void onLoginHxFinished() {
		loginErrorLayout.setVisibility(View.GONE);
	}

	protected void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not already
		// SOFT_INPUT_STATE_HIDDEN and some view has focus, since the window token comes from the
		// focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.menu_conversation_op,
				menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handle = false;
		// The row comes from the long-pressed position in AdapterContextMenuInfo; the conversation
		// is deleted in the chat manager first, then dropped from the adapter, and the unread
		// marker is recomputed because the deleted messages may have been unread.
		if (item.getItemId() == R.id.delete_conversation) {
			EMConversation tobeDeleteCons = adapter
					.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			// 删除此会话
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			adapter.remove(tobeDeleteCons);
			updateUnreadLabel();
			handle = true;
		} else {
			handle = super.onContextItemSelected(item);
		}
		return handle;
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Conversations with no messages are left out, so they never show as empty rows.
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Descending by last message time: con1 at 100 and con2 at 200 gives 1, so con2 comes
		// first; equal times return 0 and, as Collections.sort is stable, keep their order.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}
	
	public void setNoContentBg(boolean includeContent){
		if(includeContent){
			noContentBgImageView.setVisibility(View.GONE);
			// Dropping the drawable while hidden lets go of the image; showing it again loads the
			// resource anew.
			noContentBgImageView.setImageDrawable(null);
		}else{
			noContentBgImageView.setVisibility(View.VISIBLE);
			noContentBgImageView.setImageResource(R.drawable.chat_no_content_bg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume re-checks the login banners, which also reloads the hot group and the
		// conversations.
		checkHxLogin();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Request code 0 with the current city tag; the answer arrives later on hotGroupHandler,
		// while the conversation reload below reads local data at once, so the list updates before
		// the server replies.
		params.add(new BasicNameValuePair("citytag", AppSetting
				.getCityEncoding()));
		WebUtils.AsynHttpConnect(0, hotGroupHandler,
				"http://www.app-server.example/foo/api/v1/hxgroupchat/gethotlist/", params,
				HotGroupsListReturnBean.class);
		adapter.refreshData(loadConversationsWithRecentChat());
		updateUnreadLabel();
	}
	
	public void switchCity(){
		refreshData();
	}
	
	public void refreshData(){
		// Does nothing before onCreateView has set the view, or while a refresh is already
		// running, so a second request is not started on top of one in progress; the spinner shown
		// here is stopped in hotGroupHandler.
		if (pullToRefreshChat != null) {
			if (PullToRefreshBase.State.REFRESHING.equals(pullToRefreshChat
					.getState())) {
				return;
			} else {
				pullToRefreshChat.setRefreshing();
				getData();
			}
		}
	}
	
	public void updateLoginState(){
		getData();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler hotGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is stopped on every response, success or error, before the result is
			// read.
			pullToRefreshChat.onRefreshComplete();
			// 200 means obj holds the parsed list bean; any other code means obj is a String
			// message, shown only while the fragment is still attached.
			if (msg.what == 200) {
				HotGroupsListReturnBean resultBean = (HotGroupsListReturnBean) msg.obj;
				// A non-null error field in a 200 reply is shown as a toast and leaves the banner
				// as it was.
				if (resultBean.getError() != null) {
					Toast.makeText(getActivity(),
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					if (resultBean.getObjects().size() > 0) {
						hotestNowLinearLayout.setVisibility(View.VISIBLE);
						// Only the first group is shown, as name(current/max), for example a group
						// with 12 of 500 members reads "name(12/500)"; an empty list hides the
						// banner instead.
						hotGroupInfoBean = (GroupInfoReturnBean)resultBean.getObjects().get(0);
						hotestNowTextView.setText(hotGroupInfoBean.getGroupname()
								+"("+hotGroupInfoBean.getCurrentusercount()+"/"+hotGroupInfoBean.getMaxusercount()
								+")");
						hotestNowLinearLayout.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view){
								// Without an app login the login screen opens; with one but no
								// chat session a toast asks to log in; otherwise the group info is
								// stored through EMChatInfoHelper and its group chat opens by
								// groupchatid.
								if(!UserInfo.isLogin){
									Intent intent = new Intent(getActivity(),
											ChooseLoginActivity.class);
									startActivityForResult(intent, 1);
								}else{
									if(!UserInfo.isHxLogin){
										Toast.makeText(getActivity(),
												"聊天尚未登录，请先登录", Toast.LENGTH_SHORT).show();
									}else{
										EMChatInfoHelper.insertGroup(hotGroupInfoBean);
										Intent intent = new Intent(getActivity(), ChatActivity.class);
										intent.putExtra("chatType", 2);
										intent.putExtra("groupId", hotGroupInfoBean.getGroupchatid());
										startActivityForResult(intent, 1);
									}
								}
							}
						});
					}else{
						hotestNowLinearLayout.setVisibility(View.GONE);
					}
				}
			} else {
				String responseStr = (String) msg.obj;
				if (getActivity() != null)
					Toast.makeText(getActivity(), responseStr,
							Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setPulltoRefreshView(PullToRefreshScrollView pullToRefreshView) {
		// The last-updated label starts at the view's creation time and is reset to the current
		// time on each pull.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的label
		pullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pullToRefreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新……");
		pullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新……");
		pullToRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新……");
		// A pull refreshes the "last updated" label and fetches the data.
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getData();
					}
				});
	}
	
	public void updateUnreadLabel() {
		// Any unread count above zero shows the marker; the host activity is cast to MainActivity,
		// so this fragment needs that host.
		boolean flag = EMChatManager.getInstance().getUnreadMsgsCount() > 0;
		if (flag) {
			((MainActivity) getActivity()).unReadFlagMessage.setVisibility(View.VISIBLE);
		} else {
			((MainActivity) getActivity()).unReadFlagMessage.setVisibility(View.GONE);
		}
	}
}
