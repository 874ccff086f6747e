/*
 * Runs the chat screen for one-to-one and group conversations, in one of two list modes chosen by
 * chatType and isJoinGroup. onCreate checks the login, then initView looks up views and attaches
 * listeners, and setUpView reads the chat type and id from the intent. A single chat or a joined
 * group uses the local EMConversation shown through MessageListViewAdapter, and outgoing text is
 * also posted to a web API. A group the user has not joined shows a read-only
 * TextMsgListViewAdapter filled by getTextMsgs pages and a TextMsgsTimer, and joinGroupSucceed
 * switches it to conversation mode. The broadcast receiver and group listener registered in
 * setUpView are removed again in onDestroy.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EasyUtils;
import com.easemob.util.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.MessageListViewAdapter;
import com.renrevo.chat.VoicePlayClickListener;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;
import com.renrevo.domain.jsonbean.TextMsgBean;
import com.renrevo.domain.jsonbean.TextMsgListReturnBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.ChatNotificationContentHelper;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.NotifyHelper;
import com.renrevo.packaging.chat.TextMsgsTimer;
import com.renrevo.packaging.chat.UpdateChatInfoTask;
import com.renrevo.ui.adapter.ExpressionPagerAdapter;
import com.renrevo.ui.adapter.TextMsgListViewAdapter;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.PathUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.ui.view.ChatOpPopupWindow;
import com.renrevo.ui.view.ChatOpPopupWindow.PopupWindowListener;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.ui.view.PasteEditText;
import com.renrevo.ui.view.viewpagerindicator.CirclePageIndicator;
import com.renrevo.ui.view.viewpagerindicator.PageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
@SuppressLint({"HandlerLeak", "ClickableViewAccessibility", "Wakelock"})
public class ChatActivity extends Activity implements OnClickListener {

	// Request code for the delete-confirmation dialog. It shares its value with RESULT_CODE_COPY,
	// but that constant is compared against result codes, not request codes.
	private static final int REQUEST_CODE_DELETE_CONVERSATION = 1001;
	
	// Request codes for camera, gallery and context-menu activities. onActivityResult treats
	// REQUEST_CODE_TEXT, REQUEST_CODE_VOICE and REQUEST_CODE_PICTURE alike: on RESULT_OK each
	// leads to resendMessage.
	public static final int REQUEST_CODE_CAMERA = 1006;
	public static final int REQUEST_CODE_LOCAL = 1007;
	public static final int REQUEST_CODE_CONTEXT_MENU = 1002;
	public static final int REQUEST_CODE_TEXT = 1003;
	public static final int REQUEST_CODE_VOICE = 1004;
	public static final int REQUEST_CODE_PICTURE = 1005;
	
	// Result codes expected back from the REQUEST_CODE_CONTEXT_MENU activity, whose result intent
	// carries the list "position" of the message to copy or delete.
	public static final int RESULT_CODE_COPY = 1001;
	public static final int RESULT_CODE_DELETE = 1002;

	// Set in setUpView and cleared in onDestroy, so it stays null when onCreate finishes early
	// before setup.
	public static ChatActivity activityInstance = null;

	// Null while a group the user has not joined is shown; it is assigned in setUpView or
	// joinGroupSucceed. Sending, deleting and resending all depend on it.
	private EMConversation conversation;
	// Registered in setUpView for new-message broadcasts and unregistered in onDestroy.
	private NewMessageBroadcastReceiver receiver;
	private GroupListener groupListener;

	private PasteEditText sendMsgEditText;
	private View setModeKeyboardButton;
	private View setModeVoiceButton;
	private Button moreButton;
	private View pressToSpeakButton;
	private View sendButton;
	private RelativeLayout editTextLayout;
	private ViewPager expressionViewpager;
	private ImageView expressionNormalImageView;
	private ImageView expressionCheckedImageView;
	private ProgressBar loadMoreProgressBar;
	 // Used by hideKeyboard to close the soft keyboard for the focused view.
	 private InputMethodManager manager;
	// Receives the text of a message when the context menu returns RESULT_CODE_COPY.
	private ClipboardManager clipboard;
    private View moreLayout;
    private FrameLayout expressionContainerLayout;
    private LinearLayout moreContainerLayout;
    // Built with micImageHandler, which receives the volume level it reports while recording.
    private VoiceRecorder voiceRecorder;
    // Seven recording frames; micImageHandler picks an index from 0 to 6 from the volume level.
    private Drawable[] recordingHintImages;
    private ImageView recordingHintImageView;
    private View recordingHintLayout;
    // Acquired when press-to-speak starts, released on release, on recording failure and in
    // onPause.
    private WakeLock wakeLock;
	
	private ListView listView;
	// isloading blocks a second load of older messages while one is running. haveMoreData turns
	// false once a page shorter than MSG_PAGE_SIZE comes back.
	private boolean isloading = false;
	private boolean haveMoreData = true;

	// Holds a user id for single chats and a group id for group chats. It keys the conversation,
	// notifications, chat-info lookups and web requests.
	private String toChatUserId;
	private int chatType;
	
	public String playMsgId;
	
	private PageIndicator expressionPageIndicator;
	
	private ImageView chatOpImageView;
	private TextView titleTextView;

	private LinearLayout sendBarLinearLayout;
	private ImageView joinGroupButton;
	
	private ChatOpPopupWindow chatOpPopupWindow;
	
	// Values of the "chatType" intent extra; a missing extra means CHATTYPE_SINGLE.
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	
	// DIRECT_FORWARD is sent as the "direct" parameter of every getTextMsgs request.
	public static final int DIRECT_FORWARD = 0;
	public static final int DIRECT_BACKWARD = 1;
	
	// true: member of the group | false: not a member
	private boolean isJoinGroup = true; 
	
	// Only one adapter is in use at a time. textMsgAdapter serves a group the user has not joined,
	// and msgAdapter serves conversation mode. textMsgsTimer polls for newer group messages and
	// posts them to getTextMsgBackwardHandler.
	private TextMsgListViewAdapter textMsgAdapter;
	private MessageListViewAdapter msgAdapter;
	private TextMsgsTimer textMsgsTimer;
	
	// Shown when new text messages arrive while the list is not scrolled to its last item, and
	// hidden when the list reaches the bottom or on join.
	private ImageView newMsgsImageView;
	
	// MSG_PAGE_SIZE is the paging size for both server and local history. Once the text list
	// exceeds 40 items, removeAtHead is passed count minus 30; for example, 45 items passes 15.
	public static final int MSG_PAGE_SIZE = 20;
	public static final int MAX_TEXT_MSG_COUNT_UP = 40;
	public static final int MAX_TEXT_MSG_COUNT_DOWN = 30;
	
	private ImageView returnButton;
	
	// Static position read by resendMessage both as a conversation index and as the list
	// selection.
	public static int resendPos;
	
	// setContentView runs before the login check. When the user is not logged in or has no chat
	// username, the activity finishes without setup, so the fields set up in initView and
	// setUpView stay unset.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_activity);
		
		if(!User.getInstance().isLogin() || User.getInstance().getHuanxinUsername() == null)
		{
			finish();
		}
		else{
		    initView();
			setUpView();
			// Reports the app start to the push SDK, only on the logged-in path.
			PushAgent.getInstance(this).onAppStart();
		}
		
	}
	
	// Finds every view and wires the input-bar listeners. It must run before setUpView, which uses
	// these fields and the adapters' target list.
	protected void initView() {
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		chatOpImageView = (ImageView) findViewById(R.id.chatOp_imageView);
		titleTextView = (TextView) findViewById(R.id.chatName_textView);
		
		recordingHintLayout = findViewById(R.id.recordingHint_relativeLayout);
		recordingHintImageView = (ImageView) findViewById(R.id.recordingHint_imageView);
		
		listView = (ListView) findViewById(R.id.msg_listView);
		
		sendMsgEditText = (PasteEditText) findViewById(R.id.sendMsg_editText);
		setModeKeyboardButton = findViewById(R.id.setModeKeyboard_button);
		
		editTextLayout = (RelativeLayout) findViewById(R.id.editText_relativeLayout);
		setModeVoiceButton = findViewById(R.id.setModeVoice_button);
		sendButton = findViewById(R.id.send_button);
		pressToSpeakButton = findViewById(R.id.pressToSpeak_button);

		expressionViewpager = (ViewPager) findViewById(R.id.expression_viewPager);
		expressionContainerLayout = (FrameLayout) findViewById(R.id.expressionContainer_frameLayout);
		moreContainerLayout = (LinearLayout) findViewById(R.id.moreContainer_linearLayout);
		expressionNormalImageView = (ImageView) findViewById(R.id.expressionNormal_imageView);
		expressionCheckedImageView = (ImageView) findViewById(R.id.expressionChecked_imageView);
		loadMoreProgressBar = (ProgressBar) findViewById(R.id.loadMore_progressBar);
		moreButton = (Button) findViewById(R.id.more_button);
		newMsgsImageView = (ImageView) findViewById(R.id.newMsgs_imageView);
		expressionPageIndicator = (CirclePageIndicator) findViewById(R.id.expressionPage_indicator);
		moreLayout = findViewById(R.id.more_linearLayout);
		joinGroupButton = (ImageView) findViewById(R.id.joinGroup_imageView);
		sendBarLinearLayout = (LinearLayout) findViewById(R.id.sendBar_linearLayout);
		
		expressionNormalImageView.setVisibility(View.VISIBLE);
		expressionCheckedImageView.setVisibility(View.INVISIBLE);
		
		editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		
		// The order matters: micImageHandler maps rising volume levels to rising indices in this
		// array.
		recordingHintImages = new Drawable[] {
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07) };
		
		// The expression pager is given the edit text and the keyboard-mode button it works with.
		ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(this,sendMsgEditText,setModeKeyboardButton,5);
		
		expressionViewpager.setAdapter(expressionPagerAdapter);
        expressionPageIndicator.setViewPager(expressionViewpager);
        // Focus goes to the layout rather than the edit text, together with the hidden soft-input
        // mode set in setUpView.
        editTextLayout.requestFocus();
        // The recorder reports volume levels to micImageHandler, which animates
        // recordingHintImageView.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        // Press-to-speak is driven entirely by touch events, not clicks.
        pressToSpeakButton.setOnTouchListener(new PressToSpeakListen());
		
		// Only the background of the input bar follows focus; the panels are handled by the click
		// listener below.
		sendMsgEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
			}
		});
		
		// Tapping the input closes both the expression and "more" panels and resets the expression
		// icon to its unchecked state.
		sendMsgEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				moreLayout.setVisibility(View.GONE);
				expressionNormalImageView.setVisibility(View.VISIBLE);
				expressionCheckedImageView.setVisibility(View.INVISIBLE);
				expressionContainerLayout.setVisibility(View.GONE);
				moreContainerLayout.setVisibility(View.GONE);
			}
		});
		
	    // The send and "more" buttons are mutually exclusive. Any non-empty text shows send, and
	    // clearing the text, for example after sendText, brings back "more".
	    sendMsgEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // In the not-joined group mode, the indicator scrolls to the newest text message. In both
	    // modes it hides itself.
	    newMsgsImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				if(!isJoinGroup && textMsgAdapter != null)
				{
					listView.smoothScrollToPosition(textMsgAdapter.getCount()-1);					
				}
				newMsgsImageView.setVisibility(View.GONE);
			}
		});
	    
	    returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // Single chats open the options popup, which exists only for single chats. Groups open the
	    // group introduction screen, whose result comes back through onActivityResult.
	    chatOpImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(chatType == CHATTYPE_SINGLE)
				{
					if(chatOpPopupWindow != null)
					{
						// refresh receives the opposite of notifyOrNot, so true means
						// notifications for this chat are currently off.
						chatOpPopupWindow.refresh(NotifyHelper.notifyOrNot(toChatUserId) ? false : true);
				        showChatPopupWindow();
					}
				}
				else if(chatType == CHATTYPE_GROUP)
				{
					Intent intent = new Intent(ChatActivity.this, GroupIntroductionActivity.class);
					intent.putExtra("toChatUserId", toChatUserId);
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	
	// Builds the options popup for single chats. Op code 1 flips the notify flag for toChatUserId,
	// and op code 2 starts the confirmation dialog whose RESULT_OK is handled in onActivityResult.
	private void setChatOpPopupWindow()
	{
		chatOpPopupWindow = new ChatOpPopupWindow(this);
		chatOpPopupWindow.setPopupWindowListener(new PopupWindowListener() {
			
			@Override
			public void onPopupWindowDismiss() {
			}
			
			@Override
			public void onClickOpButton(int opCode) {
				switch (opCode) {
				case 1: // toggle notifications for this chat
					NotifyHelper.setNotifyOrNot(toChatUserId, NotifyHelper.notifyOrNot(toChatUserId) ? false : true);
					break;
				case 2: // ask before deleting the conversation
					// The dialog's answer arrives in onActivityResult under
					// REQUEST_CODE_DELETE_CONVERSATION, where RESULT_OK with non-null data deletes
					// the conversation and closes the screen.
					startActivityForResult(new Intent(ChatActivity.this, AlertDialogActivity.class).putExtra("titleIsCancel", true)
							.putExtra("msg", "\u786e\u5b9a\u5220\u9664\u8be5\u804a\u5929\uff1f").putExtra("cancel", true),REQUEST_CODE_DELETE_CONVERSATION);
					break;
				default:
					break;
				}
			}
		});
	}
	
	// Reads the chat type and id from the intent, sets the title, picks the list mode and
	// registers the listeners. Everything after it, including onResume and onDestroy, assumes
	// chatType and toChatUserId are set here.
	private void setUpView() {
		
		activityInstance = this;
		
		expressionNormalImageView.setOnClickListener(this);
		expressionCheckedImageView.setOnClickListener(this);
		
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard stays hidden on entry. The dim-screen wake lock is only created here and
		// acquired later while recording.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
		        PowerManager.SCREEN_DIM_WAKE_LOCK, "xjy");
		
		// A missing "chatType" extra makes this a single chat that reads the "userId" extra.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		
		if(chatType == CHATTYPE_SINGLE)
		{
			chatOpImageView.setImageResource(R.drawable.chat_op_button_selector);
			toChatUserId = getIntent().getStringExtra("userId");
			// The cached user entity supplies an immediate title. UpdateChatInfoTask then
			// refreshes the info in the background and reports to updateChatInfoHandler, which
			// treats what 2 and 3 alike by setting the title from msg.obj.
			UserEntity userEntity = EMChatInfoHelper.getUser(toChatUserId);
			if(userEntity != null)
			{
				titleTextView.setText(userEntity.getName());
			}
			new UpdateChatInfoTask(updateChatInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2,toChatUserId);
			setChatOpPopupWindow();
		}
		else
		{
			chatOpImageView.setImageResource(R.drawable.chat_group_info_selector);
			toChatUserId = getIntent().getStringExtra("groupId");
			// For groups the title comes from the cached GroupEntity, then from the chat SDK's
			// group, and otherwise stays blank.
			GroupEntity groupEntity = EMChatInfoHelper.getGroup(toChatUserId);
			if(groupEntity != null)
			{
				titleTextView.setText(groupEntity.name);
			}
			else
			{
			    EMGroup group = EMGroupManager.getInstance().getGroup(toChatUserId);
			    titleTextView.setText(group == null ? "" : group.getGroupName());
			}
			new UpdateChatInfoTask(updateChatInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3,toChatUserId);
		}
		
		// Must run after toChatUserId is set. For every single chat this is false, which is why
		// later checks pair isJoinGroup with chatType.
		isJoinGroup = judgeIsJoinGroup();
		
		// Not-joined group: the send bar is hidden, a join button is shown, and the text adapter
		// is filled with the first server page via getTextMsgs(null).
		if((chatType == CHATTYPE_GROUP && !isJoinGroup))
		{
			sendBarLinearLayout.setVisibility(View.INVISIBLE);
			joinGroupButton.setVisibility(View.VISIBLE);
			joinGroupButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toJoinGroup();
				}
			});
			
			textMsgAdapter = new TextMsgListViewAdapter(this);
			listView.setAdapter(textMsgAdapter);
			getTextMsgs(null);
		}
		else
		{
			// Conversation mode: the local conversation's unread count is cleared when the screen
			// opens.
			conversation = EMChatManager.getInstance().getConversation(toChatUserId);
			conversation.resetUnreadMsgCount();
			msgAdapter = new MessageListViewAdapter(this, toChatUserId, chatType);
			listView.setAdapter(msgAdapter);
		}
		
		listView.setOnScrollListener(new ListScrollListener());

		// Jumps to the newest item; with an empty list nothing is selected.
		int count = listView.getCount();
		if (count > 0) {
			listView.setSelection(count - 1);
		}
		
		// Any touch on the list closes the keyboard and every panel. Returning false lets the list
		// still scroll and handle clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreLayout.setVisibility(View.GONE);
				expressionNormalImageView.setVisibility(View.VISIBLE);
				expressionCheckedImageView.setVisibility(View.INVISIBLE);
				expressionContainerLayout.setVisibility(View.GONE);
				moreContainerLayout.setVisibility(View.GONE);
				return false;
			}
		});

		// Priority 5 lets this receiver run before lower-priority receivers of the same ordered
		// broadcast. onReceive aborts the broadcast, so those receivers never see it while this
		// screen is set up.
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
		
		//GroupChangeListener
	    groupListener = new GroupListener();
	    EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	// Result code 0x45 is checked before any request code. Then RESULT_OK results are matched by
	// request code, and the context-menu request is handled for its own result codes.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch applies whatever the request code was, and it always returns after
		// refreshing the group title.
		if(resultCode == 0x45)
		{
			if(data != null)
			{
				// A "quitGroup" flag closes the chat. A "joinGroup" flag switches the screen to
				// conversation mode through joinGroupSucceed.
				if(data.getBooleanExtra("quitGroup", false))
				{
					finish();
					return;
				}
				
				if(data.getBooleanExtra("joinGroup", false))
				{
				    joinGroupSucceed();
				}
			}
			GroupEntity groupEntity = EMChatInfoHelper.getGroup(toChatUserId);
			if(groupEntity != null)
			{
				titleTextView.setText(groupEntity.name);
			}
			return;
		}
		
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_DELETE_CONVERSATION)
			{
				if(data != null)
				{
					// Only a confirmation with non-null data deletes the conversation; a null
					// intent leaves the chat open.
					EMChatManager.getInstance().deleteConversation(toChatUserId, false);
					finish();
				}
			}
			else if (requestCode == REQUEST_CODE_CAMERA) {
				// The captured file is announced to the media scanner before it is sent, and only
				// if the camera actually wrote it.
				if (cameraFile != null && cameraFile.exists()) {
					Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					Uri uri = Uri.fromFile(cameraFile);
					intent.setData(uri);
					sendBroadcast(intent);
					
					sendPicture(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}
			else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE || requestCode == REQUEST_CODE_PICTURE) {
				// The resent message is taken from the static resendPos, not from the result
				// intent.
				resendMessage();
			}
		}
		else if(requestCode == REQUEST_CODE_CONTEXT_MENU)
		{
			switch (resultCode) {
			case RESULT_CODE_COPY:
				EMMessage copyMsg = msgAdapter.getItem(data.getIntExtra("position", -1));
				clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
				break;
			case RESULT_CODE_DELETE:
				EMMessage deleteMsg = msgAdapter.getItem(data.getIntExtra("position", -1));
				conversation.removeMessage(deleteMsg.getMsgId());
				msgAdapter.refresh();
				// Selection goes to the row before the deleted one; for example, deleting at
				// position 5 selects 4. Without a "position" extra it falls back to the adapter
				// count minus one.
				listView.setSelection(data.getIntExtra("position", msgAdapter.getCount()) - 1);
				break;
			default:
				break;
			}
		}	
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.send_button) { 
			
			String s = sendMsgEditText.getText().toString();
			// The whole text is passed on; sendText ignores it when it is empty.
			sendText(s);
		} else if (id == R.id.takePhoto_imageView) {
			selectPicFromCamera();
		} else if (id == R.id.selectPicture_imageView) {
			selectPicFromLocal();
		}
		else if (id == R.id.expressionNormal_imageView) {
			moreLayout.setVisibility(View.VISIBLE);
			expressionNormalImageView.setVisibility(View.INVISIBLE);
			expressionCheckedImageView.setVisibility(View.VISIBLE);
			moreContainerLayout.setVisibility(View.GONE);
			expressionContainerLayout.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else if (id == R.id.expressionChecked_imageView) {
		    expressionNormalImageView.setVisibility(View.VISIBLE);
			expressionCheckedImageView.setVisibility(View.INVISIBLE);
			moreContainerLayout.setVisibility(View.VISIBLE);
			expressionContainerLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rlt;
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			if(chatType == CHATTYPE_SINGLE && chatOpPopupWindow != null && chatOpPopupWindow.isPopupWindowShowing())
			{
				chatOpPopupWindow.dismiss();
			}
			else
			{
				finish();
			}
			rlt = true;
		} else {
			rlt = super.onKeyDown(keyCode, event);
		}
		return rlt;
	}

    // The popup is anchored to the bottom of the root layout and only exists for single chats.
    private void showChatPopupWindow()
    {
	    if(chatType == CHATTYPE_SINGLE && chatOpPopupWindow != null)
	    {
	        chatOpPopupWindow.showAtLocation(findViewById(R.id.bg_linearLayout), Gravity.BOTTOM, 0, 0);
	    }
    }
	
	// Requests a page of group text messages from the server. With a null msgId it loads the first
	// page behind a non-cancelable dialog. Otherwise it asks for the page relative to msgId, which
	// the scroll listener takes from the oldest shown message. Each request gets its own handler
	// holding msgId, so the reply knows which case it answers.
	private void getTextMsgs(String msgId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("direct", String.valueOf(DIRECT_FORWARD)));
		params.add(new BasicNameValuePair("limit", String.valueOf(ChatActivity.MSG_PAGE_SIZE)));
		params.add(new BasicNameValuePair("groupid", toChatUserId));
		if(msgId == null)
		{
			WebUtils.AsynHttpConnectWithNonCancelableDialog(0, new GetTextMsgsForwardHandler(msgId), this, "http://www.app.example/foo/api/v1/huanxinchat/getgroupmsg/", params, TextMsgListReturnBean.class);	
		}
		else
		{
			params.add(new BasicNameValuePair("msgid", msgId));
			WebUtils.AsynHttpConnect(0, new GetTextMsgsForwardHandler(msgId), "http://www.app.example/foo/api/v1/huanxinchat/getgroupmsg/", params, TextMsgListReturnBean.class);		
		}

	}
	
	// Handles getTextMsgs replies: what 200 carries a TextMsgListReturnBean, and any other what
	// carries an error string. A first-page reply always ends by creating and starting
	// textMsgsTimer, even after an error. A load-more reply always clears the progress bar and
	// isloading.
	class GetTextMsgsForwardHandler extends Handler
	{
		private String mMsgId;
		public GetTextMsgsForwardHandler(String msgId)
		{
			mMsgId = msgId;
		}

		@Override
		public void handleMessage(Message msg) {
			
			// Replies that arrive after joining are dropped, since the text adapter is no longer
			// on screen.
			if(!isJoinGroup)
			{
				if(msg.what == 200)
				{
					TextMsgListReturnBean resultBean = (TextMsgListReturnBean) msg.obj;
					if(resultBean.getError() != null)
					{
						Toast.makeText(ChatActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
						if(mMsgId != null)
						{
							loadMoreProgressBar.setVisibility(View.GONE);
							isloading = false;
						}
						else
						{
							// After a failed first load the timer starts with no last message id.
							textMsgsTimer = new TextMsgsTimer(null, toChatUserId, getTextMsgBackwardHandler);
						}
					}
					else
					{
						if(mMsgId == null)
						{
							// A full first page means older messages may exist; for example, 20
							// items keeps haveMoreData true, while 12 sets it false.
							haveMoreData = (resultBean.getObjects().size() >= ChatActivity.MSG_PAGE_SIZE);
							if(resultBean.getObjects().size() > 0)
							{
								textMsgAdapter.refresh(resultBean.getObjects());
								listView.setSelection(textMsgAdapter.getCount() - 1);
								// The timer is seeded with the id of the last, newest message of
								// the first page.
								textMsgsTimer = new TextMsgsTimer(resultBean.getObjects().get(resultBean.getObjects().size() - 1).getMsgid(), toChatUserId, getTextMsgBackwardHandler);
							}
							else
							{
								textMsgsTimer = new TextMsgsTimer(null, toChatUserId, getTextMsgBackwardHandler);
							}
						}
						else
						{
							if(resultBean.getObjects().size() > 0)
							{
								// Older messages go to the head. Selecting size minus one keeps
								// the newest inserted row at the top, just above what was first
								// before; for example, 20 inserted rows select row 19.
								textMsgAdapter.insertAtHead(resultBean.getObjects());
								listView.setSelection(resultBean.getObjects().size() - 1);
							}
							
							if(resultBean.getObjects().size() < ChatActivity.MSG_PAGE_SIZE)
							{
								haveMoreData = false;
							}
							
							loadMoreProgressBar.setVisibility(View.GONE);
							isloading = false;
						}

					}
				}
				else
				{
					Toast.makeText(ChatActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					if(mMsgId != null)
					{
						loadMoreProgressBar.setVisibility(View.GONE);
						isloading = false;
					}
					else
					{
						textMsgsTimer = new TextMsgsTimer(null, toChatUserId, getTextMsgBackwardHandler);
					}
				}
				
				// Only the first-page reply starts the timer; load-more replies never do.
				if(mMsgId == null && textMsgsTimer != null)
				{
					textMsgsTimer.start();
				}
			}
		}	
	}
	
	// Receives new group text messages with what 1 and a TextMsgBean list. If the list is empty or
	// already at its last item, they are appended, the list is trimmed, it scrolls down and the
	// indicator is hidden. Otherwise they are appended without trimming and the indicator is
	// shown.
	private Handler getTextMsgBackwardHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(textMsgAdapter != null && !isJoinGroup)
			{
				if(msg.what == 1)
				{
					List<TextMsgBean> resultBean = (ArrayList<TextMsgBean>) msg.obj;
					
					if(resultBean != null && resultBean.size() > 0)
					{
						if(textMsgAdapter.getCount() == 0 || listView.getLastVisiblePosition() == textMsgAdapter.getCount() - 1)
						{
							textMsgAdapter.append(resultBean);
							// For example, 38 items plus 5 new gives 43 > 40, so removeAtHead is
							// passed 13 and 30 remain.
							if(textMsgAdapter.getCount() > MAX_TEXT_MSG_COUNT_UP)
							{
								textMsgAdapter.removeAtHead(textMsgAdapter.getCount() - MAX_TEXT_MSG_COUNT_DOWN);
							}
							
							listView.smoothScrollToPosition(textMsgAdapter.getCount()-1);
							
							newMsgsImageView.setVisibility(View.GONE);
						}
						else
						{
							newMsgsImageView.setVisibility(View.VISIBLE);
							textMsgAdapter.append(resultBean);
						}
					}
				}			
			}
		}
	};
	
	// Handles the join-group request. A "duplicated" error is treated like success, so an existing
	// membership still switches the screen to conversation mode. Other errors and failed requests
	// only show a toast.
	private Handler joinHxGroupHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200)
			{
				GroupInfoReturnBean resultBean = (GroupInfoReturnBean) msg.obj;
				if(resultBean.getError() != null)
				{
					if(resultBean.getError().equals("duplicated"))
					{
						joinGroupSucceed();
					}
					else
					{
						Toast.makeText(ChatActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					joinGroupSucceed();
				}
			}
			else
			{
				Toast.makeText(ChatActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}	
	};
	
	// Membership is decided locally: the user must be a group chat, logged in to the chat service,
	// and the chat SDK must know the group. It returns false for single chats.
	private boolean judgeIsJoinGroup()
	{
		boolean isJoin = false;
		if(chatType == CHATTYPE_GROUP && User.getInstance().isHxLogin())
		{
			EMGroup emGroup = EMGroupManager.getInstance().getGroup(toChatUserId);
			if(emGroup != null)
			{
			    isJoin = true;
			}
		}
		return isJoin;
	}

	// Posts a join request with the session, user id and group id. joinHxGroupHandler handles the
	// reply.
	private void toJoinGroup()
	{
		if(chatType == CHATTYPE_GROUP && User.getInstance().isLogin())
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
			params.add(new BasicNameValuePair("groupchatid",toChatUserId));
			WebUtils.AsynHttpConnectWithNonCancelableDialog(2, joinHxGroupHandler, this, "http://www.app.example/foo/api/v1/hxgroupchat/addgroupchatuser/", params, GroupInfoReturnBean.class);
		}
	}
	
	// Switches a not-joined group to conversation mode. isJoinGroup is set first, so text-mode
	// handlers ignore late replies. The timer is stopped, and the list adapter and paging flags
	// are reset.
	private void joinGroupSucceed()
	{
		isJoinGroup = true;
		if(textMsgsTimer != null)
		{
			textMsgsTimer.stopTimer();
		}

		newMsgsImageView.setVisibility(View.GONE);
		
		sendBarLinearLayout.setVisibility(View.VISIBLE);
		joinGroupButton.setVisibility(View.INVISIBLE);
		
		loadMoreProgressBar.setVisibility(View.GONE);
				
		conversation = EMChatManager.getInstance().getConversation(toChatUserId);
		conversation.resetUnreadMsgCount();
		msgAdapter = new MessageListViewAdapter(this, toChatUserId, chatType);
		listView.setAdapter(msgAdapter);
		
		// Paging state is reset because the conversation adapter pages from the local database,
		// not the server.
		haveMoreData = true;
		isloading = false;

		int count = listView.getCount();
		if (count > 0) {
			listView.setSelection(count - 1);
		}
		
		// Asks the chat SDK to refresh its group list from the server; both callbacks ignore the
		// outcome.
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

	        @Override
	        public void onSuccess(List<EMGroup> value) {
	        }

	        @Override
	        public void onError(int error, String errorMsg) {
	        }
	    });
	}
	
	// When scrolling stops at the first row, it loads older messages. In text mode it also trims
	// the list and hides the indicator once the last row is visible.
	private class ListScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// isloading and haveMoreData keep a second scroll-stop from starting a duplicate
				// load or asking past the end.
				if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
					loadMoreProgressBar.setVisibility(View.VISIBLE);
					isloading = true;
					List<EMMessage> messages;
					
					// This is true only for a group chat the user has not joined, which takes the
					// server path. Here isloading is reset by GetTextMsgsForwardHandler, not by
					// this method.
					if(chatType != CHATTYPE_SINGLE && (!isJoinGroup || chatType != CHATTYPE_GROUP))
					{
						if(textMsgAdapter != null && textMsgAdapter.getCount() > 0)
						{
							getTextMsgs(textMsgAdapter.getData().get(0).getMsgid());
						}
					}
					else
					{
					    // Loads up to one page of older messages before the oldest shown item from
					    // the local database. Any exception resets the progress bar and the flag
					    // and ends the handling.
					    try {
					        if(chatType == CHATTYPE_SINGLE)
					        {
					            messages = conversation.loadMoreMsgFromDB(
					                    msgAdapter.getItem(0).getMsgId(), MSG_PAGE_SIZE);
					        }
					        else
					        {
					            messages = conversation.loadMoreGroupMsgFromDB(
					                    msgAdapter.getItem(0).getMsgId(), MSG_PAGE_SIZE);
					        }
						} catch (Exception e1) {
							loadMoreProgressBar.setVisibility(View.GONE);
							isloading = false;
							return;
						}
						try {
							// Blocks the main thread for 300 ms before the list is updated; an
							// interrupt is ignored.
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
	
						// For example, 20 loaded selects row 19, so the former first item sits
						// just below the viewport top, and more data may remain. 7 loaded sets
						// haveMoreData false.
						if (messages.size() != 0) {
							msgAdapter.notifyDataSetChanged();
							listView.setSelection(messages.size() - 1);
							if (messages.size() != MSG_PAGE_SIZE)
								haveMoreData = false;
						} else {
							haveMoreData = false;
						}
	
						loadMoreProgressBar.setVisibility(View.GONE);
						isloading = false;
					}

				}
				
				// Trimming waits until the user is at the bottom, so the rows removed from the
				// head are not in view.
				if(chatType == CHATTYPE_GROUP && !isJoinGroup && textMsgAdapter != null && view.getLastVisiblePosition() == textMsgAdapter.getCount() - 1)
				{
					if(textMsgAdapter.getCount() > MAX_TEXT_MSG_COUNT_UP)
					{
						textMsgAdapter.removeAtHead(textMsgAdapter.getCount() - MAX_TEXT_MSG_COUNT_DOWN);
						listView.setSelection(textMsgAdapter.getCount() - 1);
					}
					
					newMsgsImageView.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	}

	/*
	 * Take a picture with the camera
	 */
	private File cameraFile;
	// Requires external storage, shows a fixed message and stops when it is missing. The output
	// file from PathUtils is kept in cameraFile, because the camera result only says whether it
	// finished.
	private void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD\u5361\u4e0d\u5b58\u5728\uff0c\u4e0d\u80fd\u62cd\u7167", Toast.LENGTH_SHORT).show();
			return;
		}
		
		File tmp;
		tmp = PathUtils.getPictureFile();
		if(tmp != null)
		{
			cameraFile = tmp;
		}
		else
		{
			return;
		}		

		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	/*
	 * Pick a picture from the gallery
	 */
	private void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * Sends a text message.
	 * 
	 * @param content
	 *            message text
	 */
	private void sendText(String content) {

		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if(chatType == CHATTYPE_GROUP)
			{
				message.setChatType(ChatType.GroupChat);
			}
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(toChatUserId);
			conversation.addMessage(message);
			msgAdapter.refresh();
			listView.smoothScrollToPosition(listView.getCount() - 1);
			sendMsgEditText.setText("");
			
			sendTextToServer(content);
			
			// RESULT_OK is set here, but finish always replaces it with 0x04.
			setResult(RESULT_OK);
		}
	}
	
	// Posts the text to the app's web API, only for a logged-in user, and ignores the response.
	// Groups go by group id. Single chats need the server user id from the cached UserEntity. If
	// that is missing, UpdateChatInfoTask fetches it and SendTextToServerHandler posts the text
	// afterwards.
	private void sendTextToServer(String content)
	{	
	    if(User.getInstance().isLogin())
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();			
            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            params.add(new BasicNameValuePair("message", content));
            
            if(chatType == CHATTYPE_GROUP)
            {
            	params.add(new BasicNameValuePair("groupchatid", toChatUserId));
            	WebUtils.AsynHttpConnect(1, "http://www.app.example/foo/api/v1/huanxinchat/creategroupmessage/", params, BaseBean.class);
            }
            else
            {
                UserEntity userEntity = EMChatInfoHelper.getUser(toChatUserId);
                if(userEntity != null)
                {
                    params.add(new BasicNameValuePair("touserid", userEntity.getUserId()));
                    WebUtils.AsynHttpConnect(1, "http://www.app.example/foo/api/v1/huanxinchat/createmessage/", params, BaseBean.class);
                }
                else
                {
                	// look the user up first, then send from SendTextToServerHandler
                	new UpdateChatInfoTask(new SendTextToServerHandler(content)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0,toChatUserId);
                }
            }
            
        }
	}
	
	// Runs after the user-info lookup; only what 0 counts. It re-reads the cached entity and posts
	// the text if it is now present, otherwise nothing is sent. It always refreshes the list so
	// the looked-up info shows.
	class SendTextToServerHandler extends Handler
	{
		private String mContent;
		
		public SendTextToServerHandler(String content)
		{
			mContent = content;
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0)
			{
				if(User.getInstance().isLogin())
		        {
		            List<NameValuePair> params = new ArrayList<NameValuePair>();			
		            params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		            params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		            params.add(new BasicNameValuePair("message", mContent));
		            
		            UserEntity userEntity = EMChatInfoHelper.getUser(toChatUserId);
                    if(userEntity != null)
                    {
                        params.add(new BasicNameValuePair("touserid", userEntity.getUserId()));
                        WebUtils.AsynHttpConnect(1, "http://www.app.example/foo/api/v1/huanxinchat/createmessage/", params, BaseBean.class);
                    }
		        }
				
				msgAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Sends a voice message.
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			if(chatType == CHATTYPE_GROUP)
			{
				message.setChatType(ChatType.GroupChat);
			}
			message.setReceipt(toChatUserId);
			// The length comes from stopRecoding as a string; for example, "3" gives 3.
			int len = Integer.parseInt(length);

			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);

			conversation.addMessage(message);
			msgAdapter.refresh();
			listView.smoothScrollToPosition(listView.getCount() - 1);
			setResult(RESULT_OK);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a picture message.
	 * 
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		final String to = toChatUserId;
		// create and add image message in view
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if(chatType == CHATTYPE_GROUP)
		{
			message.setChatType(ChatType.GroupChat);
		}
		message.setReceipt(to);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		
		conversation.addMessage(message);
		listView.setAdapter(msgAdapter);
		msgAdapter.refresh();
		listView.smoothScrollToPosition(listView.getCount() - 1);
		setResult(RESULT_OK);		

	}
	
	/**
	 * Sends the picture behind the given Uri.
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			String picturePath = null;
			int columnIndex = cursor.getColumnIndex("_data");
			if (cursor.moveToFirst() && columnIndex != -1) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
			
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(file.getAbsolutePath());
		}

	}

	// Re-marks the message at resendPos with status CREATE and redraws it at that position. Only
	// text messages are also posted to the server again.
	private void resendMessage() {
		EMMessage msg = null;
		msg = conversation.getMessage(resendPos);
		msg.status = EMMessage.Status.CREATE;

	    msgAdapter.refresh();
		listView.setSelection(resendPos);
		
		if(msg.getType() == EMMessage.Type.TXT)
		{
			sendTextToServer(((TextMessageBody)msg.getBody()).getMessage());
		}
	}

    /**
     * Switches the input bar to voice mode.
     * 
     * @param view
     */
    public void setModeVoice(View view) {
        hideKeyboard();
        editTextLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        setModeKeyboardButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakButton.setVisibility(View.VISIBLE);
        expressionNormalImageView.setVisibility(View.VISIBLE);
        expressionCheckedImageView.setVisibility(View.INVISIBLE);
        moreContainerLayout.setVisibility(View.VISIBLE);
        expressionContainerLayout.setVisibility(View.GONE);
        
    }

    /**
     * Switches the input bar to keyboard mode.
     * 
     * @param view
     */
    public void setModeKeyboard(View view) {
        editTextLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        setModeVoiceButton.setVisibility(View.VISIBLE);
        sendMsgEditText.requestFocus();
        pressToSpeakButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(sendMsgEditText.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Click on the text input box.
     * 
     * @param v
     */
    public void editClick(View v) {
        listView.setSelection(listView.getCount() - 1);
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            expressionNormalImageView.setVisibility(View.VISIBLE);
            expressionCheckedImageView.setVisibility(View.INVISIBLE);
        }
  
    }

    /**
     * Shows or hides the "more" panel.
     * 
     * @param view
     */
    public void more(View view) {
        if (moreLayout.getVisibility() == View.GONE) {
            hideKeyboard();
            moreLayout.setVisibility(View.VISIBLE);
            moreContainerLayout.setVisibility(View.VISIBLE);
            expressionContainerLayout.setVisibility(View.GONE);
        } else {
            if (expressionContainerLayout.getVisibility() == View.VISIBLE) {
                expressionContainerLayout.setVisibility(View.GONE);
                moreContainerLayout.setVisibility(View.VISIBLE);
                expressionNormalImageView.setVisibility(View.VISIBLE);
                expressionCheckedImageView.setVisibility(View.INVISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		try {
			//GroupChangeListener
			EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		} 
		catch (Exception e) {
		}
		try {
			unregisterReceiver(receiver);
			receiver = null;
		} catch (Exception e) {
		}
		
		if(chatType == CHATTYPE_GROUP && !isJoinGroup && textMsgsTimer != null)
		{
			textMsgsTimer.stopTimer();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    if(chatType == CHATTYPE_SINGLE || (isJoinGroup && chatType == CHATTYPE_GROUP))
        {
            msgAdapter.refresh();
            if (listView.getLastVisiblePosition() >= listView.getCount() - 2) {
                listView.smoothScrollToPosition(listView.getCount() - 1);
            }
        }
		else
		{			
			if(textMsgsTimer != null)
			{
				textMsgsTimer.resumeTimer();
			}
		}
	    
	    // A pending chat notification is cleared when the single chat it refers to comes to the
	    // front.
	    if(chatType == CHATTYPE_SINGLE && ChatNotificationContentHelper.containsKey(toChatUserId))
		{
			MyNotification.clearChatNotification(this);
		}
	    
	    MobclickAgent.onPageStart(this.getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // stop voice playback
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }

        try {
            // discard a recording still in progress
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingHintLayout.setVisibility(View.INVISIBLE);}
        } catch (Exception e) {}
	    
		if(chatType == CHATTYPE_GROUP && !isJoinGroup && textMsgsTimer != null)
		{
			textMsgsTimer.pauseTimer();
		}
		
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    MobclickAgent.onPause(this);
		
	}
	
	// Closes the keyboard for the focused view. The mode set in setUpView differs from
	// SOFT_INPUT_STATE_HIDDEN, so the check passes there, and with no focused view nothing
	// happens.
	private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
    }
	
	// Claims every new-message broadcast and routes it. Group messages are keyed by group id,
	// taken from the message's recipient, instead of the sender. In the background, only single
	// chats with notifications on get a system notification. In the foreground, single chats from
	// another user get an in-app notification. Messages for the chat on screen refresh the list in
	// conversation mode.
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is aborted before routing, so no lower-priority receiver handles it,
			// even when this screen ignores the message.
			abortBroadcast();

			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if(message.getChatType() == ChatType.GroupChat)
			{
				username = message.getTo();
			}
			
			if(!EasyUtils.isAppRunningForeground(ChatActivity.this))
			{
				if(AppSetting.chatNotificationEnable && message.getChatType() == ChatType.Chat && NotifyHelper.notifyOrNot(username))
				{
					MyNotification.notifyNewMessageWhenRuningBackground(context, message);
				}
				return;
			}
			
			if(AppSetting.chatNotificationEnable && message.getChatType() == ChatType.Chat && !username.equals(toChatUserId) && NotifyHelper.notifyOrNot(username))
			{
				MyNotification.notifyNewMessageWhenRunningForeground(ChatActivity.this, message);
				return;
			}
			
			// message belongs to the conversation shown here
			if (username.equals(toChatUserId) && (chatType == CHATTYPE_SINGLE || (isJoinGroup && chatType == CHATTYPE_GROUP))) {
				msgAdapter.refresh();
				if (listView.getLastVisiblePosition() >= listView.getCount() - 2) {
					listView.smoothScrollToPosition(listView.getCount() - 1);
				}
			}
		}
	}
	
	// Gives outside code the clipboard service obtained in setUpView.
	public ClipboardManager getClipboard(){
		return clipboard;
	}
	
	// press-to-speak button: records while held, sends on release, cancels when released above the button
    class PressToSpeakListen implements OnTouchListener {
        /**
         * DOWN starts recording behind a wake lock and a hint overlay; any failure undoes each
         * step. UP stops recording or discards it. MOVE switches the hint between the talking and
         * release states. Any other action hides the hint and discards the recording.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean rlt = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(ChatActivity.this, "\u53d1\u9001\u8bed\u97f3\u9700\u8981sdcard\u652f\u6301\uff01", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        recordingHintLayout.setVisibility(View.VISIBLE);
                        recordingHintLayout.setBackgroundResource(R.drawable.recording_talking_hint_bg);
                        recordingHintImageView.setVisibility(View.VISIBLE);
                        voiceRecorder.startRecording(null, toChatUserId, getApplicationContext());
                        rlt = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingHintLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        
                        break;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingHintLayout.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The touch Y is relative to the button, so a negative value means the finger
                    // left above its top edge.
                    if (event.getY() < 0) {
                        // released above the button: cancel the recording
                        voiceRecorder.discardRecording();

                    } else {
                        // send the recording; -1011 means no permission to record
                        try {
                            // A positive length sends the voice file, -1011 shows its own fixed
                            // toast, and any other value shows a different fixed toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                            	sendVoice(voiceRecorder.getVoiceFilePath(),
                                         voiceRecorder.getVoiceFileName(toChatUserId),
                                        Integer.toString(length), false);
                            } 
                            else if(length == -1011)
                            {
                            	Toast.makeText(getApplicationContext(), "\u65e0\u5f55\u97f3\u6743\u9650", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u670d\u52a1\u5668\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                        }
                    }

                    rlt = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // MOVE uses the same negative-Y test as UP, so the hint always shows what
                    // releasing now would do.
                    if (event.getY() < 0) {
                        recordingHintLayout.setBackgroundResource(R.drawable.recording_release_hint_bg);
                        recordingHintImageView.setVisibility(View.INVISIBLE);
                        
                    } else {
                        recordingHintLayout.setBackgroundResource(R.drawable.recording_talking_hint_bg);
                        recordingHintImageView.setVisibility(View.VISIBLE);
                        
                    }
                    rlt = true;
                    break;
                }
                default:
                    recordingHintLayout.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    break;
            }
            return rlt;
        }
    }
	
	// Maps the recorder's volume level to a frame: levels 0 to 2 index directly, 3 to 4 give frame
	// 3, 5 to 6 give 4, 7 to 9 give 5, and higher levels give 6. For example, level 8 shows frame
	// 5.
	private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // switch the microphone image according to the recording volume level
            if (msg.what <= 2) {
                recordingHintImageView.setImageDrawable(recordingHintImages[msg.what]);
            } else if (msg.what <= 4) {
                recordingHintImageView.setImageDrawable(recordingHintImages[3]);
            } else if (msg.what <= 6) {
                recordingHintImageView.setImageDrawable(recordingHintImages[4]);
            } else if (msg.what <= 9) {
                recordingHintImageView.setImageDrawable(recordingHintImages[5]);
            } else {
                recordingHintImageView.setImageDrawable(recordingHintImages[6]);
            }

        }
    };
    
	// Receives UpdateChatInfoTask results. what 0 only redraws the message list. what 2 and 3 also
	// set the title to the String in msg.obj. The msgAdapter check covers text mode, where no
	// conversation adapter exists.
	public Handler updateChatInfoHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 0)
            {
            	if(msgAdapter != null)
    			{
    				msgAdapter.notifyDataSetChanged();
    			}
            }
            else if(msg.what == 2 || msg.what == 3)
            {
            	// user or group info updated: msg.obj holds the new title
            	if(msgAdapter != null)
                {
                    msgAdapter.notifyDataSetChanged();
                }
                titleTextView.setText((String) msg.obj);
            }
            
        };
    };
	
	// Returns the user id in single chats or the group id in group chats.
	public String getToChatUsername(){
		return toChatUserId;
	}
	
	public void back(View view) {
		finish();
	}
	
	// Closes an open bottom panel and restores the expression icon instead of leaving the screen.
	@Override
	public void onBackPressed() {
	    if(moreLayout.getVisibility() == View.VISIBLE){
	        moreLayout.setVisibility(View.GONE);
            expressionNormalImageView.setVisibility(View.VISIBLE);
            expressionCheckedImageView.setVisibility(View.INVISIBLE);
	    }else
	        super.onBackPressed();
	}
	
	// Every exit passes through here, so callers always receive 0x04, whatever setResult was
	// called with earlier.
	@Override
	public void finish(){
		setResult(0x04);
		super.finish();
	}
	
	// Reuses this instance only when the new intent has the same chat type and the same user or
	// group id. Otherwise this screen finishes and a fresh one starts with the new intent.
	@Override
    protected void onNewIntent(Intent intent) {
        // reuse this activity only for the same conversation, otherwise restart it
        int chatTypeTmp = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
        if(chatTypeTmp == chatType)
        {
        	if(chatTypeTmp == CHATTYPE_SINGLE && toChatUserId.equals(intent.getStringExtra("userId")))
        	{
        		super.onNewIntent(intent);
        	}
        	else if(chatTypeTmp == CHATTYPE_GROUP && toChatUserId.equals(intent.getStringExtra("groupId")))
        	{
        		super.onNewIntent(intent);
        	}
        	else
        	{
        		finish();
            	startActivity(intent);
        	}
        }
        else
        {
        	finish();
        	startActivity(intent);
        }
        
    }
	
	// Closes a joined group chat when the user is removed from it or the group is destroyed. Each
	// callback checks the group id and is posted to the UI thread, since it shows a toast and
	// finishes the activity.
	class GroupListener extends GroupReomveListener {
        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatType == CHATTYPE_GROUP && isJoinGroup && toChatUserId.equals(groupId)) {
                        Toast.makeText(ChatActivity.this, "\u4f60\u88ab\u7fa4\u521b\u5efa\u8005\u4ece\u6b64\u7fa4\u4e2d\u79fb\u9664", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(final String groupId, String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (chatType == CHATTYPE_GROUP && isJoinGroup && toChatUserId.equals(groupId)) {
                        Toast.makeText(ChatActivity.this, "\u5f53\u524d\u7fa4\u804a\u5df2\u88ab\u7fa4\u521b\u5efa\u8005\u89e3\u6563", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }
	
}
