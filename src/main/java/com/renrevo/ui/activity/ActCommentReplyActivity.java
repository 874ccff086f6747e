/*
 * Shows one activity comment with its thread of replies, and lets the user post replies and delete
 * their own comment. onCreate reads the comment and the activity id from the intent, fills the
 * header views, then loads the first page of replies. Pulling down reloads that page, and
 * scrolling to the end fetches the next page, keyed by the id of the last reply shown. Each
 * request reports back through its own Handler; the reply target fields, the paging flags and the
 * two footer views are state that these handlers and listeners share. The result goes back to the
 * caller through finish(), with code 15 and an optional refresh flag in the intent.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActCommentBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CommentReplyReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.global.User.OldUserType;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.adapter.CommentReplyListViewAdapter;
import com.renrevo.ui.view.CircularImage;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动留言回复页面
 */
@SuppressLint("HandlerLeak")
public class ActCommentReplyActivity extends Activity {
	private ImageView returnButton;
	private LinearLayout actCommentLayout;
	private EditText commentReplyEditText;
	private ImageView sendButton;
	private PullToRefreshListView commentReplyListView;
	private ListView commentReplyToListView;
	private ImageView avatarImageView;
	private TextView nickNameTextView;
	private ImageView deleteButton;
	private TextView commentTimeTextView;
	private TextView commentContentTextView;
	private TextView titleRightTextView;

	/**
	 * Page size sent as "limit". A page with fewer than 15 replies is taken as the last one. For
	 * example, 15 items sets hasMoreAct to true and 9 items sets it to false.
	 */
	private static final int LIMIT = 15;
	private CommentReplyListViewAdapter adapter;
	/**
	 * footerView is shown while more pages may exist, and hintFooterView shows "no more comments"
	 * once paging ends.
	 */
	private View footerView;
	private View hintFooterView;
	private String actId;
	private ActCommentBean actComment;
	
	/**
	 * Reply target: a null to_userinfoid means the text is posted as a plain reply to the comment
	 * rather than to a specific user.
	 */
	private int to_identity;
	private String to_userinfoid = null;
	private String to_nickname = null;
	
	/**
	 * hasMoreAct is set from the size of the last page; onLoadMore blocks a second load-more
	 * request while one is in flight.
	 */
	private boolean hasMoreAct = true;
	private boolean onLoadMore = false;

	/**
	 * 删除评论
	 */
	private Handler deleteComment = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			// A what of 200 means msg.obj is the parsed BaseBean; any other code means msg.obj is
			// a message string to show.
			if(msg.what == 200){
				if(((BaseBean)msg.obj).getError() != null)
					Toast.makeText(ActCommentReplyActivity.this, ((BaseBean)msg.obj).getError(), Toast.LENGTH_SHORT).show();
				else{
					// The flag rides on the activity's own intent, which finish() hands back as
					// the result so the caller can reload.
					getIntent().putExtra("refresh", true);
					finish();
				}
			}else{
				Toast.makeText(ActCommentReplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 发送评论回复Handler
	 */
	private Handler sendCommentReplyHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			if(msg.what == 200){
				BaseBean resultBean = (BaseBean)msg.obj;
				if(resultBean.getError() != null){
					//提示错误信息
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					//提示成功发送
					Toast.makeText(ActCommentReplyActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					//清理内容
					commentReplyEditText.setText("");
					// Clears the reply target so that the next send is a plain comment unless the
					// user picks someone again.
					to_identity = 0;
					to_nickname = null;
					to_userinfoid = null;
					commentReplyEditText.setHint("我也评论一句");
					//刷新
					commentReplyListView.setRefreshing();
					// Reloads from the first page so the new reply appears; the refresh header is
					// shown first to signal the reload.
					getData(null);
					
				}
			}
			else{
				Toast.makeText(ActCommentReplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取评论回复Handler
	 */
	private Handler getCommentReplyHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			if(msg.what == 200){
				CommentReplyReturnBean resultBean = (CommentReplyReturnBean)msg.obj;
				if(resultBean.getError() != null){
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					// The adapter data is replaced, not appended, because this handler serves the
					// first page only.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreAct = false;
					else
						hasMoreAct = true;

					// The footers are updated before and after the adapter gets its data; each
					// helper adds or removes a view depending on hasMoreAct and the current footer
					// count.
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHintFooter();
				}
			}
			else{
				Toast.makeText(ActCommentReplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			
			// Runs on success and on failure alike, so the pull-to-refresh spinner always stops.
			commentReplyListView.onRefreshComplete();
		}
	};

	/**
	 * 加载更多回复Handler
	 */
	private Handler getMoreCommentReplyHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			if(msg.what == 200){
				CommentReplyReturnBean resultBean = (CommentReplyReturnBean)msg.obj;
				if(resultBean.getError() != null){
					//提示错误信息
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					// hasMoreAct is only ever lowered here; it is raised again only by a
					// first-page load.
					if (resultBean.getObjects().size() < LIMIT)
						hasMoreAct = false;
					
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHintFooter();
				}
			}
			else{
				Toast.makeText(ActCommentReplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			
			// onLoadMore is cleared only here, once a load-more response of any kind arrives.
			onLoadMore = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_act_comment_reply_activity);
		
		Intent intent = getIntent();
		actId = intent.getStringExtra("actId");
		// setView reads actComment straight away, so the launching intent must carry this extra.
		actComment = (ActCommentBean) intent.getSerializableExtra("actComment");
		
		// Views must be found before setView fills them and before the saved state is restored
		// into the edit box.
		getView();
		setView();
		
		if(savedInstanceState != null){
			to_userinfoid = savedInstanceState.getString("to_userinfoid");
			to_nickname = savedInstanceState.getString("to_nickname");
			to_identity = savedInstanceState.getInt("to_identity");
			// setSendContentEditText clears the edit box, so the saved draft text is restored only
			// after it.
			setSendContentEditText(to_userinfoid, to_nickname, to_identity);
			commentReplyEditText.setText(savedInstanceState.getString("contentToSend"));
		}

		setListener();
		// Shows the refresh header while the first page loads.
		commentReplyListView.setRefreshing();
		getData(null);
		
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * 获取视图
	 */
	@SuppressLint("InflateParams")
	private void getView() {
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		commentReplyEditText = (EditText) findViewById(R.id.contentToSend_editText);
		sendButton = (ImageView) findViewById(R.id.send_imageView);
		commentReplyListView = (PullToRefreshListView) findViewById(R.id.commentReply_listView);
		// Footer views are added to and removed from this inner ListView, not the pull-to-refresh
		// wrapper.
		commentReplyToListView = commentReplyListView.getRefreshableView();
		
		footerView = LayoutInflater.from(this).inflate(
				R.layout.item_listview_footer_view, null);
		hintFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_has_not_more_footer_view, null);
		((TextView)hintFooterView.findViewById(R.id.hasNotMoreFooter_textView)).setText("没有更多评论了");
		
		avatarImageView = (CircularImage) findViewById(R.id.avatar_imageView);
		nickNameTextView = (TextView) findViewById(R.id.nickName_editText);
		deleteButton = (ImageView) findViewById(R.id.delete_imageView);
		commentTimeTextView = (TextView) findViewById(R.id.replyTime_textView);
		commentContentTextView = (TextView) findViewById(R.id.replyContent_textView);
		actCommentLayout = (LinearLayout) findViewById(R.id.actComment_linearLayout);
		titleRightTextView = (TextView) findViewById(R.id.titleRight_textView);
	}

	/**
	 * 设置视图
	 */
	private void setView() {
		ImageLoaderHelper.displayAvatar(actComment.getFigureurl(), avatarImageView);
		nickNameTextView.setText(actComment.getNickname());
		commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(actComment.getDate_last_modified())));
		commentContentTextView.setText(actComment.getMessage());
		
		//是自己的评论，显示删除按钮
		deleteButton.setVisibility(View.GONE);
		// The delete button shows only when both the identity type and the user id of the
		// comment's author match the current user; getUserinfoid() must not be null here.
		if (actComment.getIdentity() == OldUserType.getValue(User.getInstance().getOldUserType())
				&& actComment.getUserinfoid().equals(User.getInstance().getOldUserInfoId()))
			deleteButton.setVisibility(View.VISIBLE);
		
		// Only pull-down from the top is enabled; further pages load through the last-item
		// listener instead.
		commentReplyListView
				.setMode(com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new CommentReplyListViewAdapter(this);
		ListView actualListView = commentReplyListView.getRefreshableView();
		actualListView.setAdapter(adapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Users who are not logged in go to the login screen, and onActivityResult handles
				// their return with result code 2.
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(ActCommentReplyActivity.this, LoginIndexActivity.class);
					startActivityForResult(intent, 1);
				} else {
					sendCommentReply();
				}
			}
		});

		commentReplyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the header reloads; the label records the time of this
						// refresh as an abbreviated date and time.
						if (commentReplyListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							getData(null);
						}
					}
				});

		commentReplyListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The guard skips the request when a load is already running or the list
						// is empty; if hasMoreAct is false the flag is still set but no request is
						// sent.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;

							if (hasMoreAct) {
								// The id of the last reply shown acts as the cursor for the next
								// page.
								getData(adapter.getItem(
										adapter.getCount() - 1)
										.getId());
							}
						}
					}
				});
		
		actCommentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the comment itself resets the target, so the next text replies to the
				// comment rather than to a user.
				setSendContentEditText(null, null, 0);
			}
		});
		
		titleRightTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActCommentReplyActivity.this,
						ActCommentActivity.class);
				intent.putExtra("actId", actId);
				startActivityForResult(intent, 1);
				// This activity closes right away, and finish() passes result 15 back to its own
				// caller.
				finish();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteActComment(actComment);
			}
		});
		
		avatarImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Identity 1 opens the organisation page and identity 2 opens the person page; any
				// other value does nothing.
				if (actComment.getIdentity() == 1) {
					Intent intent = new Intent(ActCommentReplyActivity.this, OrgPageActivity.class);
					intent.putExtra("orgId", actComment.getUserinfoid());
					intent.putExtra("orgName", actComment.getNickname());
					intent.putExtra("figureurl", actComment.getFigureurl());
					startActivityForResult(intent, 1);
				} else if (actComment.getIdentity() == 2) {
					Intent intent = new Intent(ActCommentReplyActivity.this, PersonPageActivity.class);
					intent.putExtra("personId", actComment.getUserinfoid());
					intent.putExtra("personName", actComment.getNickname());
					intent.putExtra("figureurl", actComment.getFigureurl());
					startActivityForResult(intent, 1);
				}
			}
		});
		
	}
	
	/**
	 * Asks the server to delete the comment behind a dialog the user cannot cancel; the
	 * deleteComment handler closes the page on success.
	 */
	private void deleteActComment(ActCommentBean actCommentBean){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("actcommentid", actCommentBean.getId()));
		params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));

		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, deleteComment, this, AppConfig.DELETE_ACT_COMMENT, params, BaseBean.class);
	}

	/**
	 * 设置发送内容编辑框
	 * 
	 * @param to_userinfoid 被回复用户ID，为空则直接评论
	 * @param to_nickname 被回复用户昵称
	 * @param to_identity 被回复用户身份
	 */
	public void setSendContentEditText(String to_userinfoid, String to_nickname, int to_identity) {
		// Called both from the comment click and from onCreate's restore, and probably by the
		// adapter too, since it is public.
		this.to_identity = to_identity;
		this.to_userinfoid = to_userinfoid;
		this.to_nickname = to_nickname;
		commentReplyEditText.setText("");
		if(to_userinfoid != null)
			commentReplyEditText.setHint("回复 " + to_nickname);
		else
			commentReplyEditText.setHint("我也评论一句");
		// Focus is forced so the user can type the reply at once.
		commentReplyEditText.setFocusable(true);
		commentReplyEditText.setFocusableInTouchMode(true);
		commentReplyEditText.requestFocus();
	}

	private void sendCommentReply() {
		String commentContent = commentReplyEditText.getText().toString();		
		// Rejects empty text and text over 120 characters before any request is made.
		if (commentContent.length() == 0) {
			Toast.makeText(ActCommentReplyActivity.this, "回复不能为空",Toast.LENGTH_SHORT).show();
		} else if (commentContent.length() > 120) {
			Toast.makeText(ActCommentReplyActivity.this, "回复内容长度不能超过120",Toast.LENGTH_SHORT).show();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The target user is sent only for a reply to a specific user; without it the server
			// gets just the comment id.
			if(to_userinfoid != null){
				params.add(new BasicNameValuePair("to_identity", String.valueOf(to_identity)));
				params.add(new BasicNameValuePair("to_userinfoid", to_userinfoid));
			}
			params.add(new BasicNameValuePair("actcommentid", actComment.getId()));				
			params.add(new BasicNameValuePair("message", String.valueOf(commentContent)));
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
			
			WebUtils.AsynHttpConnectWithDialog(1, sendCommentReplyHandler, this, AppConfig.SEND_COMMENT_REPLY, params, BaseBean.class);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param startId
	 *            从该ID之后加载更多回复，为空则获取第一页
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A null startId asks for the first page at offset 0, and any other value asks for the
		// page after that reply id.
		if (startId == null) {
			// Before a reload, the end-of-list hint is removed when paging had ended and an extra
			// footer is present, so the footer helpers start again from a count of one.
			if (!hasMoreAct && commentReplyToListView.getFooterViewsCount() == 2)
				commentReplyToListView.removeFooterView(hintFooterView);
	        params.add(new BasicNameValuePair("offset", String.valueOf(0)));
	    }
		else{
			params.add(new BasicNameValuePair("actsecondcommentid", startId));
		}

		params.add(new BasicNameValuePair("actcommentid", actComment.getId()));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));

		// Two separate endpoints and handlers are used, so first-page results replace the list
		// while later pages are appended.
		if (startId == null) {
			WebUtils.AsynHttpConnect(0, getCommentReplyHandler, 
							AppConfig.GET_ACT_COMMENT_REPLY, params,
							CommentReplyReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMoreCommentReplyHandler, 
						AppConfig.GET_ACT_COMMENT_REPLY_MORE, params,
						CommentReplyReturnBean.class);
		}
	}

	/**
	 * 刷新底部
	 */
	private void refreshFooter() {
		// The code treats a footer count of 1 as no extra footer attached and a count of 2 as one
		// attached, so at most one of the two extra footers is meant to be shown at a time.
		if (hasMoreAct) {
			if (commentReplyToListView.getFooterViewsCount() == 1) {
				commentReplyToListView.addFooterView(footerView);
			}
		} else {
			if (commentReplyToListView.getFooterViewsCount() == 2) {
				commentReplyToListView.removeFooterView(footerView);
			}
		}
	}
	
	/**
	 * 提示“没有更多评论”
	 */
	private void refreshHintFooter() {
		// Runs after refreshFooter: once paging ends, the loading footer has been removed, so the
		// count of 1 lets the hint be added.
		if (!hasMoreAct) {
			if (commentReplyToListView.getFooterViewsCount() == 1) {
				commentReplyToListView.addFooterView(hintFooterView);
			}
		} else {
			if (commentReplyToListView.getFooterViewsCount() == 2) {
				commentReplyToListView.removeFooterView(hintFooterView);
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		UmengStat.onPageResume(this);
	}

	public void onPause() {
		super.onPause();

		// Open dialogs are closed here so none outlives the paused page.
		DialogUtils.closeAllDialog();
		UmengStat.onPagePause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The draft text and reply target are saved so onCreate can rebuild the edit box after
		// recreation.
		savedInstanceState.putString("contentToSend", commentReplyEditText.getText().toString());
		savedInstanceState.putString("to_nickname", to_nickname);
		savedInstanceState.putString("to_userinfoid", to_userinfoid);
		savedInstanceState.putInt("to_identity", to_identity);
	}
	
	@Override
	public void finish() {
		// Every exit returns code 15 with this activity's intent, carrying the refresh flag if a
		// delete or login set it.
		setResult(15, getIntent());
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 2 follows a login started from here: the list reloads, the delete button is
		// checked again for the new user, and the caller is told to refresh.
		if(resultCode == 2){
			commentReplyListView.setRefreshing();
			getData(null);
			
			if (actComment.getIdentity() == OldUserType.getValue(User.getInstance().getOldUserType())
					&& actComment.getUserinfoid().equals(User.getInstance().getOldUserInfoId()))
				deleteButton.setVisibility(View.VISIBLE);
			
			getIntent().putExtra("refresh", true);
		}	
	}

}
