/*
 * Lists the comments of one activity item, named by the actId and actTitle extras, and lets a
 * logged-in user post a top-level comment or a reply. Comments arrive page by page through
 * getData: a null start id reloads from the top via getCommentHandler, a non-null id appends the
 * next page via getMoreCommentHandler, and both handlers update hasMoreAct and swap the loading
 * and no-more footers. The reply target is set through the public setSendContentEditText, and the
 * send button then picks sendCommentReply or sendComment from isCommentReply. Every network result
 * comes back as a Message whose what is 200 with a bean in obj, or anything else with an error
 * string in obj.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ActNewCommentListViewAdapter;
import com.renrevo.adapter.CommentNewReplyListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActNewCommentReturnBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CommentReplyBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ActCommentActivity extends Activity {
	//每页的评论数量和二级评论数量
	private static final int LIMIT = 15;
	/**
	 * LIMIT is both the page size sent to the server and the threshold that decides hasMoreAct;
	 * SECONDLIMIT is sent unchanged as the secondlimit parameter on every page request.
	 */
	private static final int SECONDLIMIT = 10;
	
	private ImageView returnButton;
	private TextView actTitleTextView;
	private ListView commentToListView;
	private EditText commentEditText;
	private ImageView sendButton;
	private PullToRefreshListView commentListView;
	private ActNewCommentListViewAdapter adapter;
	private TextView titleRightTextView;
	
	private View footerView;
	private View hintFooterView;
	private TextView hintTextView;
	
	private String actId, actTitle;
	/**
	 * hasMoreAct starts true so the first page can be followed by load-more, and is recomputed
	 * from each page's size; onLoadMore blocks a second load-more request while one is pending and
	 * is cleared only in getMoreCommentHandler.
	 */
	private boolean hasMoreAct = true;
	//是否正在下滑加载数据
	private boolean onLoadMore = false;
	
	//回复评论相关
	//是否是对评论的回复,如果是回复的是评论其实就是二级评论
	private boolean isCommentReply = false;
	//内容所关联的评论id
	private String actcommentid;
	//要回复的特定某人的id
	private String to_userinfoid;
	//要回复的特定某人的昵称
	private String to_nickname;
	//要回复的人的身份
	private int to_identity;
	//回复的Adapter
	private CommentNewReplyListViewAdapter replyAdapter;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_comment_activity);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		actId = intent.getStringExtra("actId");
		actTitle = intent.getStringExtra("actTitle");
		
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		actTitleTextView = (TextView) findViewById(R.id.actTitle_textView);
		commentEditText = (EditText) findViewById(R.id.contentToSend_editText);
		sendButton = (ImageView) findViewById(R.id.send_imageView);
		commentListView = (PullToRefreshListView) findViewById(R.id.actComment_listView);
		titleRightTextView = (TextView) findViewById(R.id.titleRight_textView);
		// Both footers are inflated once and reused: footerView is shown while more pages exist,
		// hintFooterView shows the no-more text; refreshFooter and refreshHintFooter add and
		// remove them by checking the footer count.
		footerView = LayoutInflater.from(this).inflate(R.layout.item_listview_footer_view, null);
		hintFooterView = LayoutInflater.from(this).inflate(R.layout.item_has_not_more_footer_view, null);
		hintTextView = (TextView) hintFooterView.findViewById(R.id.hasNotMoreFooter_textView);
		hintTextView.setText("没有更多评论了");
		//获取真正的listView
		commentToListView = commentListView.getRefreshableView();
		
		//如果发生了横竖屏切换,恢复上次输入的内容
		if(savedInstanceState != null) {
			// Restores the draft saved by onSaveInstanceState when the activity is recreated, for
			// example after rotation.
			commentEditText.setText(savedInstanceState.getString("contentToSend"));
		}
		
		actTitleTextView.setText(actTitle);

		setWidgetListener();
		
		commentListView.setMode(Mode.PULL_FROM_START);
		
		adapter = new ActNewCommentListViewAdapter(ActCommentActivity.this, actId, actTitle);
		//获取到实际的ListView控件,PullToRefreshListView则是上拉加载下拉刷新的封装类
		ListView actualListView = commentListView.getRefreshableView();
		//设置适配器
		actualListView.setAdapter(adapter);
		// Puts the list into its refreshing state while the first getData call runs;
		// getCommentHandler ends that state with onRefreshComplete whatever the outcome.
		commentListView.setRefreshing();
		
		getData(null);
		
		//友盟推送的analytics
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setWidgetListener() {
		returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		titleRightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getAct();
			}
			
		});
		
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a login the login chooser is opened with request code 1 instead of
				// sending; onActivityResult reloads the list if it comes back with result code 2.
				if(!UserInfo.isLogin) {
					Intent intent = new Intent(ActCommentActivity.this, ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					//用户已经登录
					//回复别人的评论
					if(isCommentReply)
						sendCommentReply();
					//如果isCommentReply为false既不是对评论的回复,就是发布评论
					else
						sendComment();
				}
			}
		});
		
		/*刷新控件*/
		//下拉刷新
		commentListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only acts when the pull-from-start header is shown, stamping the current date
				// and time as the last-updated label before reloading from the top.
				if(commentListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData(null);
				}
			}
			
		});
		
		//上拉加载更多
		commentListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads the next page only when no load-more is pending, the last page was full,
				// and the list is not empty; the cursor is the id of the last loaded comment, e.g.
				// with 15 items loaded, the id of item 14.
				if(!onLoadMore && hasMoreAct && adapter.getCount() != 0) {
					onLoadMore = true;
					if(hasMoreAct)
						getData(adapter.getItem(adapter.getCount() - 1).getId());
				}
			}
		});
	}
	
	//向服务器发出请求，得到该活动的所有信息
	private void getAct() {
		// Session id and user id are sent only when logged in; actid is sent either way.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if(UserInfo.isLogin) {
			params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		
		params.add(new BasicNameValuePair("actid", actId));
		
		WebUtils.AsynHttpConnectWithDialog(0, getActHandler, this, "http://app.example/foo/api/v1/appactivity/getactinfo/", params, ActBean.class);
	}
	
	private Handler getActHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On success with no error, opens the detail page with the whole bean and then
			// finishes this screen, so the detail page takes this screen's place and this one
			// still returns code 14.
			if(msg.what == 200) {
				//打开活动详情页面
                ActBean resultBean = (ActBean) msg.obj;
                
                if(resultBean.getError() != null)
    				Toast.makeText(ActCommentActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                else {
                	Intent intent = new Intent(ActCommentActivity.this, ActDetailPageActivity.class);
                    intent.putExtra("act", resultBean);
                    startActivityForResult(intent, 1);
                    finish();//销毁活动的评论页面
				}
                
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	/**
	 * 当用户点击回复某个人的时候调用这个方法
	 * @param to_userinfoid
	 * @param to_nickname
	 * @param to_identity
	 * @param actcommentid
	 * @param replyAdapter
	 */
	public void setSendContentEditText(String to_userinfoid, String to_nickname, int to_identity, String actcommentid, CommentNewReplyListViewAdapter replyAdapter) {
		// Stores the reply target. A null to_userinfoid means the comment itself was tapped:
		// actcommentid and replyAdapter are still stored, but isCommentReply stays false, so the
		// next send posts a new top-level comment.
		this.to_userinfoid = to_userinfoid;
		this.to_nickname = to_nickname;
		this.to_identity = to_identity;
		this.actcommentid = actcommentid;
		this.replyAdapter = replyAdapter;
		
		commentEditText.setText("");
		//如果to_userinfoid为null-->用户想要对评论本身回复,否则为对评论回复的对应人的回复
		if(to_userinfoid != null) {
			isCommentReply = true;
			commentEditText.setHint("回复 " + to_nickname);
		} else {
			isCommentReply = false;
			commentEditText.setHint("我也评论一句");
		}
		commentEditText.setFocusable(true); 
		commentEditText.setFocusableInTouchMode(true);
		//获取焦点
		commentEditText.requestFocus();
		//显示输入软键盘
		InputMethodManager inputManager = 
		    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling the soft input right after requestFocus brings the keyboard up for the focused
		// field.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//发送回复评论
	private void sendCommentReply() {
		String commentContent = commentEditText.getText().toString();
		// Rejects empty text and text longer than 120 characters with a toast, before any request
		// is built.
		if(commentContent == null || commentContent.length() == 0)
			Toast.makeText(ActCommentActivity.this, "回复不能为空", Toast.LENGTH_SHORT).show();
		else {
			if(commentContent.length() > 120)
				Toast.makeText(ActCommentActivity.this, "回复内容长度不能超过" + 120, Toast.LENGTH_SHORT).show();
			else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The target person's identity and id are sent only when one was chosen; this
				// method is reached only with isCommentReply true, which setSendContentEditText
				// sets only for a non-null to_userinfoid.
				if(to_userinfoid != null) {
					params.add(new BasicNameValuePair("to_identity", String.valueOf(to_identity)));
					params.add(new BasicNameValuePair("to_userinfoid", to_userinfoid));
				}
				params.add(new BasicNameValuePair("actcommentid", actcommentid));
				params.add(new BasicNameValuePair("message", String.valueOf(commentContent)));
				params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
				params.add(new BasicNameValuePair("userid", UserInfo.userId));
				WebUtils.AsynHttpConnectWithDialog(1, sendCommentReplyHandler, ActCommentActivity.this, "http://app.example/foo/api/v1/appactcomment/createactsecondcomment/", params, CommentReplyBean.class);
			}
		}
	}
	
	//处理发送回复的Handler	
	private Handler sendCommentReplyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				CommentReplyBean resultBean = (CommentReplyBean) msg.obj;
				
				// Adds the returned reply to the reply list of the tapped comment, then notifies
				// the outer adapter; the lines below clear all reply state so the next send is a
				// plain comment.
				replyAdapter.addReplyData(resultBean);
                adapter.notifyDataSetChanged();
                Toast.makeText(ActCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                
                commentEditText.setText("");
                //重置发送框中数据
                isCommentReply = false;
                to_identity = 0;
                to_nickname = null;
                to_userinfoid = null;
                actcommentid = null;
                commentEditText.setHint("我也评论一句");
			} else
				Toast.makeText(ActCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}

	};
	
	//发送评论并重新获取数据显示
	private void sendComment() {
		String commentContent = commentEditText.getText().toString();
		if(commentContent == null || commentContent.length() == 0)
			Toast.makeText(ActCommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
		else {
			if(commentContent.length() > 120)
				Toast.makeText(ActCommentActivity.this, "评论内容长度不能超过" + 120, Toast.LENGTH_SHORT).show();
			else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("actid", actId));
				params.add(new BasicNameValuePair("message", commentContent));
				//单纯的发布评论
				params.add(new BasicNameValuePair("public", String.valueOf(1)));
				params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
				params.add(new BasicNameValuePair("userid", UserInfo.userId));
				WebUtils.AsynHttpConnectWithDialog(1, sendCommentHandler, ActCommentActivity.this, "http://app.example/foo/api/v1/appactcomment/createactcomment/", params, BaseBean.class);
			}
		}
	}
	
	private Handler sendCommentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				BaseBean resultBean = (BaseBean) msg.obj;
                
                if(resultBean.getError() != null)
    				Toast.makeText(ActCommentActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                else {
					Toast.makeText(ActCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					//清除输入框内容
					commentEditText.setText("");
					//评论后刷新整个评论列表
					commentListView.setRefreshing();
					getData(null);
				}
                
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	//获取评论
	public void getData(String startId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if(startId == null) {
			// When reloading after the last page had been reached, the no-more hint is taken off
			// first; the code reads a footer count of 2 as one of its own footers still attached.
			if(!hasMoreAct && commentToListView.getFooterViewsCount() == 2)
				commentToListView.removeFooterView(hintFooterView);
			// A null actcommentid asks for the first page; otherwise the given id is the paging
			// cursor.
			params.add(new BasicNameValuePair("actcommentid", null));
		} else {
			params.add(new BasicNameValuePair("actcommentid", startId));
		}

		params.add(new BasicNameValuePair("actid", actId));
		params.add(new BasicNameValuePair("secondlimit", String.valueOf(SECONDLIMIT)));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		
		//如果是刷新数据
        if(startId == null)
        	WebUtils.AsynHttpConnect(0, getCommentHandler, "http://app.example/foo/api/v1/appactcomment/actcommentlistid/", params, ActNewCommentReturnBean.class);
        else
        	WebUtils.AsynHttpConnect(0, getMoreCommentHandler, "http://app.example/foo/api/v1/appactcomment/actcommentlistid/", params, ActNewCommentReturnBean.class);
	}
	
	//刷新评论处理
    private Handler getCommentHandler = new Handler() {
    	
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				ActNewCommentReturnBean resultBean = (ActNewCommentReturnBean) msg.obj;
                
                if(resultBean.getError() != null)
    				Toast.makeText(ActCommentActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                else {
					// A full page means there may be more, e.g. 15 returned gives true and 9 gives
					// false; refreshFooter runs before the data swap and refreshHintFooter after
					// it.
					hasMoreAct = resultBean.getObjects().size() >= LIMIT ? true : false;
					//处理刷新
					refreshFooter();
					//刷新数据
					adapter.refreshData(resultBean.getObjects());
					refreshHintFooter();
				}
			} else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Runs on success, server error and failure alike, so the refresh header never stays
			// stuck.
			commentListView.onRefreshComplete();
		}
		
	};
	
	//加载评论处理
    private Handler getMoreCommentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				ActNewCommentReturnBean resultBean = (ActNewCommentReturnBean) msg.obj;
                
                if(resultBean.getError() != null)
    				Toast.makeText(ActCommentActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
                else {
					// Only ever clears hasMoreAct; a full page leaves it as it was, which is true
					// because load-more only runs while it is true.
					if(resultBean.getObjects().size() < LIMIT)
						hasMoreAct = false;
					//处理刷新
					refreshFooter();
					//追加数据
					adapter.addData(resultBean.getObjects());
					refreshHintFooter();
				}
				
	        }
			else {
				Toast.makeText(ActCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Cleared in every outcome so the next last-item event can try again.
			onLoadMore = false;
		}
		
	};
	
	/**
	 * Keeps at most one loading footer: the code reads a count of 1 as none of its own footers
	 * attached. E.g. on the last page, count 2 with footerView becomes 1, then refreshHintFooter
	 * adds the hint back to 2.
	 */
	private void refreshFooter() {
		if(hasMoreAct) {
			if(commentToListView.getFooterViewsCount() == 1)
				commentToListView.addFooterView(footerView);
		} else {
			if(commentToListView.getFooterViewsCount() == 2)
				commentToListView.removeFooterView(footerView);
		}
	}
	
	//刷新没有更多评论的提示
	private void refreshHintFooter() {
		// Mirror of refreshFooter for the no-more hint, shown only when hasMoreAct is false and no
		// other footer of this screen is attached.
		if(!hasMoreAct) {
			if(commentToListView.getFooterViewsCount() == 1)
				commentToListView.addFooterView(hintFooterView);
		} else {
			if(commentToListView.getFooterViewsCount() == 2)
				commentToListView.removeFooterView(hintFooterView);
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	// Saves the unsent draft so onCreate can put it back after recreation.
    	savedInstanceState.putString("contentToSend", commentEditText.getText().toString());
    }
    
    @Override
	public void finish() {
		// Every exit through finish, including after opening the detail page, reports code 14 to
		// the caller.
		setResult(14);
		super.finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A top reload happens for result code 15 only when the refresh extra is true, and for
		// result code 2 always; other codes are ignored.
		if(resultCode == 15) {
			if(data != null && data.getBooleanExtra("refresh", false)) {
				commentListView.setRefreshing();
				getData(null);
			}
		} else if(resultCode == 2) {
			//刷新评论
			commentListView.setRefreshing();
			getData(null);
		}
    }
}
