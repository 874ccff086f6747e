/*
 * Shows one activity's comments in a pull-to-refresh list and lets the user post a new comment or
 * reply to an existing one. getData loads comments in pages of LIMIT. A null start id sends the
 * page to getCommentHandler, which replaces the list. A comment id sends it to
 * getMoreCommentHandler, which appends. Both update hasMoreAct and then swap the loading and "no
 * more" footers. Sending goes through sendComment or sendCommentReply, chosen by isCommentReply.
 * Callers set that flag and the reply target fields through setSendContentEditText, and
 * sendCommentReplyHandler clears them after a successful reply.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActNewCommentReturnBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.domain.jsonbean.CommentReplyBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.ActNewCommentListViewAdapter;
import com.renrevo.ui.adapter.CommentNewReplyListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ActCommentActivity extends Activity {

	/**
	 * Holds the loaded top-level comments; the id of its last item is the cursor for requesting
	 * the next page.
	 */
	private ActNewCommentListViewAdapter adapter;
	/**
	 * Page size sent as "limit"; a page that returns fewer items than this is taken as the last
	 * page.
	 */
	private static final int LIMIT = 15;
	/**
	 * Sent unchanged as the "secondlimit" parameter with every comment page request.
	 */
	private static final int SECONDLIMIT = 10;

	/**
	 * Loading footer, attached while more pages may exist. The footer helpers treat a footer count
	 * of one as neither footer attached and two as one of them attached.
	 */
	private View footerView;
	private View hintFooterView;
	private String actId;
	private ListView commentToListView;

	/**
	 * Starts true so the first scroll to the end may request a second page; the page handlers
	 * update it.
	 */
	private boolean hasMoreAct = true;
	/**
	 * Set while a load-more request is in flight so reaching the last item again does not send a
	 * duplicate request.
	 */
	private boolean onLoadMore = false;

	private PullToRefreshListView commentListView;
	private EditText commentEditText;
	/**
	 * When this equals "mynotice", the back button only finishes instead of also opening the
	 * detail screen.
	 */
	private String isfrom;

	/**
	 * Decides whether the send button posts a reply to a comment or a new top-level comment.
	 */
	private boolean isCommentReply = false;
	private String to_nickname;
	private int to_identity;
	private String to_userinfoid;
	private String actcommentid;

	private CommentNewReplyListViewAdapter replyAdapter;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_comment_activity);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.actId = intent.getStringExtra("actId");
		String actTitle = intent.getStringExtra("actTitle");
		isfrom = intent.getStringExtra("isfrom");

		ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
		TextView actTitleTextView = (TextView) findViewById(R.id.actTitle_textView);
		commentEditText = (EditText) findViewById(R.id.contentToSend_editText);
		ImageView sendButton = (ImageView) findViewById(R.id.send_imageView);
		commentListView = (PullToRefreshListView) findViewById(R.id.actComment_listView);
		TextView titleRightTextView = (TextView) findViewById(R.id.titleRight_textView);		

		footerView = LayoutInflater.from(ActCommentActivity.this).inflate(
				R.layout.item_listview_footer_view, null);
		hintFooterView = LayoutInflater.from(ActCommentActivity.this).inflate(
				R.layout.item_has_not_more_footer_view, null);
		((TextView) hintFooterView.findViewById(R.id.hasNotMoreFooter_textView))
				.setText("没有更多评论了");
		// Inner ListView whose footer views the footer helpers count, add and remove.
		this.commentToListView = commentListView.getRefreshableView();
		// Restores the unsent draft saved in onSaveInstanceState, for example after a
		// configuration change.
		if (savedInstanceState != null) {
			commentEditText.setText(savedInstanceState.getString("contentToSend"));
		}
		
		actTitleTextView.setText(actTitle);
		returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unless opened from a notice, going back starts the detail screen for this act;
				// the activity finishes in either case.
				if (!"mynotice".equals(isfrom)) {
					Intent intent = new Intent(ActCommentActivity.this,
							ActDetailActivity.class);
					intent.putExtra("actId", ActCommentActivity.this.actId);
					ActCommentActivity.this.startActivity(intent);
				}
				ActCommentActivity.this.finish();
			}

		});

		titleRightTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fetches the act and, on success, opens its detail screen and closes this one.
				getAct();
			}
		});
		
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login for a result; onActivityResult reloads only
				// on result codes 15 or 2.
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(ActCommentActivity.this,
							LoginIndexActivity.class);
					startActivityForResult(intent, 1);
				} else {
					if(isCommentReply){
						sendCommentReply();
					}else{
						sendComment();
					}
				}
			}
		});
		commentListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the header with the current date and time, then reloads the first page.
				if (commentListView.isHeaderShown()) {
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

		commentListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Nothing is requested while a load-more is running or the list is empty,
						// since an empty list has no last id to page from.
						if (onLoadMore || adapter.getCount() == 0)
							return;
						// With 15 comments loaded, this requests the page after the comment at
						// index 14.
						if (hasMoreAct == true) {
							onLoadMore = true;
							getData(adapter.getItem(adapter.getCount() - 1)
									.getId());
						}
					}

				});
		commentListView.setMode(Mode.PULL_FROM_START);

		adapter = new ActNewCommentListViewAdapter(this);
		ListView actualListView = commentListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		// Shows the header spinner; getCommentHandler hides it again through onRefreshComplete.
		commentListView.setRefreshing();
		getData(null);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Session and user id are added only for a logged-in user, while the act id is always sent;
	 * the reply goes to getActHandler.
	 */
	private void getAct() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance()
					.getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance()
					.getUuid()));
		}
		params.add(new BasicNameValuePair("actid", actId));
		WebUtils.AsynHttpConnectWithDialog(0, getActHandler,
				this, AppConfig.GET_ACT_DETAIL, params, ActBean.class);
	}

	/**
	 * A what of 200 means msg.obj is the parsed bean; any other value means msg.obj is an error
	 * message string.
	 */
	private Handler getActHandler = new Handler() {
		@SuppressLint("CommitPrefEdits")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ActBean resultBean = (ActBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActCommentActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ActCommentActivity.this,
							ActDetailActivity.class);
					intent.putExtra("actId", resultBean.getId());
					startActivityForResult(intent, 1);
					ActCommentActivity.this.finish();
				}
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Switches the input between reply mode and comment mode. A non-null to_userinfoid means reply
	 * mode, and the stored target and replyAdapter are used when the reply is sent. The draft is
	 * cleared and the field is focused.
	 */
	public void setSendContentEditText(String to_userinfoid,String to_nickname,int to_identity,String actcommentid,CommentNewReplyListViewAdapter replyAdapter) {
		this.to_userinfoid=to_userinfoid;
		this.to_nickname=to_nickname;
		this.to_identity=to_identity;
		this.actcommentid=actcommentid;
		this.replyAdapter = replyAdapter;
		commentEditText.setText("");
		if(to_userinfoid!=null){
			isCommentReply = true;
			commentEditText.setHint("回复 " + to_nickname);
		}else{
			isCommentReply = false;
			commentEditText.setHint("我也评论一句");
		}
		commentEditText.setFocusable(true);
		commentEditText.setFocusableInTouchMode(true);
		commentEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than always opening it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void sendCommentReply(){
		final String commentContent = commentEditText.getText().toString();
		// Rejects empty text and text over 120 characters; for example, 121 characters shows a
		// toast and sends nothing.
		if (commentContent.length() == 0) {
			Toast.makeText(this, "回复不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (commentContent.length() > 120) {
			Toast.makeText(this, "回复内容长度不能超过120", Toast.LENGTH_SHORT).show();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The target identity and user id are sent only when a target user is set; the comment id
		// is always sent.
		if(to_userinfoid != null){
			params.add(new BasicNameValuePair("to_identity", String.valueOf(to_identity)));
			params.add(new BasicNameValuePair("to_userinfoid", to_userinfoid));
		}
		params.add(new BasicNameValuePair("actcommentid", actcommentid));
		params.add(new BasicNameValuePair("message", String.valueOf(commentContent)));
		params.add(new BasicNameValuePair("sessionid", User.getInstance()
				.getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		WebUtils.AsynHttpConnectWithDialog(1,
				sendCommentReplyHandler, this, AppConfig.SEND_COMMENT_REPLY,
				params, CommentReplyBean.class);
	}
	
	private void sendComment() {
		final String commentContent = commentEditText.getText().toString();
		if (commentContent.length() == 0) {
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (commentContent.length() > 120) {
			Toast.makeText(this, "评论内容长度不能超过120", Toast.LENGTH_SHORT).show();
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("actid", actId));
		params.add(new BasicNameValuePair("message", commentContent));
		// Every new comment is posted with "public" set to 1.
		params.add(new BasicNameValuePair("public", String.valueOf(1)));
		params.add(new BasicNameValuePair("sessionid", User.getInstance()
				.getSessionId()));
		params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		WebUtils.AsynHttpConnectWithDialog(1,
				sendCommentHandler, this, AppConfig.SEND_ACT_COMMENT,
				params, BaseBean.class);
	}

	private Handler sendCommentReplyHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				CommentReplyBean resultBean = (CommentReplyBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActCommentActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					return;
				}
				// Adds the returned reply to the replied comment's own adapter and redraws the
				// main list. The reply state is then reset to comment mode, and the first page is
				// reloaded.
				replyAdapter.addReplyData(resultBean);
				adapter.notifyDataSetChanged();
				Toast.makeText(ActCommentActivity.this, "回复成功",
						Toast.LENGTH_SHORT).show();
				commentEditText.setText("");
				isCommentReply = false;
				to_identity=0;
				to_nickname=null;
				to_userinfoid=null;
				actcommentid=null;
				commentEditText.setHint("我也评论一句");
				getData(null);
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler sendCommentHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActCommentActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ActCommentActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
					// After a successful comment, clears the draft and reloads the first page with
					// the spinner showing.
					commentEditText.setText("");
					commentListView.setRefreshing();
					getData(null);
				}
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler getCommentHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ActNewCommentReturnBean resultBean = (ActNewCommentReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActCommentActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// A full page means more may follow: 15 results keep paging on, 9 turn it off.
					hasMoreAct = (resultBean.getObjects().size() >= LIMIT ? true
							: false);
					// The loading footer is updated before the data and the hint footer after it.
					// When paging stops, the loading footer is removed first, so the count is back
					// to one and the hint can be attached.
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHintFooter();
				}
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on success and on failure alike, so the header spinner always stops.
			commentListView.onRefreshComplete();
		}
	};

	private Handler getMoreCommentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ActNewCommentReturnBean resultBean = (ActNewCommentReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(ActCommentActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					// Only ever turns paging off here; only a first-page reload through
					// getCommentHandler can turn it back on.
					if (resultBean.getObjects().size() < LIMIT) {
						hasMoreAct = false;
					}
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHintFooter();
				}
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
			// Cleared whatever the outcome, so a failed request does not block later load-more
			// attempts.
			onLoadMore = false;
		}
	};

	/**
	 * A null startId requests the first page, sent with a null "actcommentid"; otherwise it
	 * requests the page after that comment id.
	 */
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (startId == null) {
			// Detaches the "no more" hint before reloading, so the footer count drops to one and
			// the handler can attach the loading footer if the new first page is full.
			if (hasMoreAct == false && commentToListView.getFooterViewsCount() == 2) {
				commentToListView.removeFooterView(hintFooterView);
			}
			params.add(new BasicNameValuePair("actcommentid", null));
		} else {
			params.add(new BasicNameValuePair("actcommentid", startId));
		}
		params.add(new BasicNameValuePair("actid", actId));
		params.add(new BasicNameValuePair("secondlimit", String.valueOf(SECONDLIMIT)));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		if (startId == null) {
			// First-page results replace the list through getCommentHandler, while later pages
			// append through getMoreCommentHandler.
			WebUtils.AsynHttpConnect(0, getCommentHandler,
					AppConfig.GET_ACT_COMMENT_MORE, params,
					ActNewCommentReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0,
					getMoreCommentHandler, AppConfig.GET_ACT_COMMENT_MORE,
					params, ActNewCommentReturnBean.class);
		}
	}

	/**
	 * Attaches the loading footer only when no footer of ours is attached, and removes it when
	 * paging has stopped and one is attached.
	 */
	private void refreshFooter() {
		if (hasMoreAct) {
			if (commentToListView.getFooterViewsCount() == 1) {
				commentToListView.addFooterView(footerView);
			}
		} else {
			if (commentToListView.getFooterViewsCount() == 2) {
				commentToListView.removeFooterView(footerView);
			}
		}
	}
	
	/**
	 * Attaches the "no more comments" hint when paging has stopped and the slot is free, and
	 * detaches it when more pages may exist.
	 */
	private void refreshHintFooter() {
		if (!hasMoreAct) {
			if (commentToListView.getFooterViewsCount() == 1) {
				commentToListView.addFooterView(hintFooterView);
			}
		} else {
			if (commentToListView.getFooterViewsCount() == 2) {
				commentToListView.removeFooterView(hintFooterView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengStat.onPageResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		DialogUtils.closeAllDialog();
		UmengStat.onPagePause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the unsent draft; onCreate puts it back into the input field.
		outState.putString("contentToSend", commentEditText.getText()
				.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 15 reloads only when the "refresh" extra is true, result code 2 always
		// reloads, and any other code leaves the list unchanged.
		if (resultCode == 15) {
			if (data != null && data.getBooleanExtra("refresh", false)) {
				commentListView.setRefreshing();
				getData(null);
			}
		} else if (resultCode == 2) {
			commentListView.setRefreshing();
			getData(null);
		}
	}
}
