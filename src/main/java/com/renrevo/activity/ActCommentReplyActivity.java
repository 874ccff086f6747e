/*
 * Shows one activity comment, passed in through the intent, above a paged list of its replies, and
 * lets the user reply to the comment or to one replier, delete their own comment, or open the
 * commenter's page. getData builds request parameters and starts an async call. The reply comes
 * back on one of several Handlers, which set hasMoreAct, swap the list footers and fill the
 * adapter. The reply target (to_userinfoid, to_nickname, to_identity) is shared by
 * setSendContentEditText, sendCommentReply, the success handler and saved state. finish always
 * hands the launching intent back with result code 15, carrying "refresh" once data has changed.
 */
package com.renrevo.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renrevo.adapter.CommentReplyListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.image.CircularImage;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActCommentBean;
import com.renrevo.jsonbean.BaseBean;
import com.renrevo.jsonbean.CommentReplyReturnBean;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Handlers are anonymous inner classes that refer to the activity, so the lint warning about
 * leaks is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class ActCommentReplyActivity extends Activity
{
	private String actId;
	private String actTitle;
	/**
	 * Page size for both list requests; a page with fewer rows than this is taken as the last one.
	 */
	private static final int LIMIT=15;
	private ImageView returnButton,deleteButton;
	private TextView actTitleTextView,nickNameTextView,commentTimeTextView,commentContentTextView,titleRightTextView;
	private EditText commentReplyEditText;
	private ImageView sendButton;
	private ImageView avatarImageView;
	/**
	 * Reply target; a null to_userinfoid means the reply goes to the top comment itself rather
	 * than to a particular replier.
	 */
	private String to_userinfoid=null,to_nickname=null;
	private int to_identity;
	//下拉刷新
	private PullToRefreshListView commentReplyListView;
	//ListView
	private ListView commentReplyToListView;
	//ListView的底部视图
	private View footerView;
	//列表项没有更多评论的底部视图
	private View hintFooterView;
	private TextView hintTextView;
	private CommentReplyListViewAdapter adapter;
	/**
	 * True while the last page came back full; decides whether the loading footer or the "no more"
	 * hint footer is attached.
	 */
	private boolean hasMoreAct=true;
	/**
	 * Guard that stops repeated last-item-visible events from starting overlapping next-page
	 * requests; getMoreCommentReplyHandler clears it.
	 */
	private boolean onLoadMore=false;
	private ActCommentBean actComment;
	private LinearLayout actCommentLayout;
	
	/**
	 * The extras are read before setView because setView reads actComment. Saved state is restored
	 * after getView because it touches the EditText. The draft text is restored after
	 * setSendContentEditText because that call clears the field.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_act_comment_reply_activity);
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		actId=intent.getStringExtra("actId");
		actTitle=intent.getStringExtra("actTitle");
		actComment=(ActCommentBean) intent.getSerializableExtra("actComment");

		getView();
		setView();
		if(savedInstanceState!=null)
		{
			to_userinfoid=savedInstanceState.getString("to_userinfoid");
			to_nickname=savedInstanceState.getString("to_nickname");
			to_identity=savedInstanceState.getInt("to_identity");
			setSendContentEditText(to_userinfoid,to_nickname,to_identity);
			commentReplyEditText.setText(savedInstanceState.getString("contentToSend"));
		}
		setListener();
		// Shows the pull header spinner while the first page loads; getCommentReplyHandler ends it
		// with onRefreshComplete.
		commentReplyListView.setRefreshing();
		getData(null);
		PushAgent.getInstance(this).onAppStart();
	}
	
	@SuppressLint("InflateParams")
	private void getView()
	{
		returnButton=(ImageView) findViewById(R.id.return_imageView);
		actTitleTextView=(TextView) findViewById(R.id.actTitle_textView);
		commentReplyEditText=(EditText) findViewById(R.id.contentToSend_editText);
		sendButton=(ImageView) findViewById(R.id.send_imageView);
		commentReplyListView=(PullToRefreshListView) findViewById(R.id.commentReply_listView);
		// The inner ListView; all footer add, remove and count checks are made on this view, not
		// on the pull-to-refresh wrapper.
		commentReplyToListView=commentReplyListView.getRefreshableView();
		// Both footers are inflated once with no parent and are then attached or detached as
		// needed by refreshFooter and refreshHintFooter.
		footerView=LayoutInflater.from(this).inflate(R.layout.item_listview_footer_view, null);
		hintFooterView=LayoutInflater.from(this).inflate(R.layout.item_has_not_more_footer_view,null);
		hintTextView=(TextView) hintFooterView.findViewById(R.id.hasNotMoreFooter_textView);
		hintTextView.setText("没有更多评论了");
		
		avatarImageView=(CircularImage) findViewById(R.id.avatar_imageView);
		nickNameTextView=(TextView) findViewById(R.id.nickName_textView);
		deleteButton=(ImageView) findViewById(R.id.delete_imageView);
		commentTimeTextView=(TextView) findViewById(R.id.replyTime_textView);
		commentContentTextView=(TextView) findViewById(R.id.replyContent_textView);
		actCommentLayout=(LinearLayout) findViewById(R.id.actComment_linearLayout);
		titleRightTextView=(TextView) findViewById(R.id.titleRight_textView);

	}
	private void setView()
	{
		actTitleTextView.setText(actTitle);
		ImageLoaderHelper.displayAvatar(actComment.getFigureurl(), avatarImageView);
		nickNameTextView.setText(actComment.getNickname());
		commentTimeTextView.setText(DisplayTime.getRelativeTime(DateHelper.stringCNToDateTime(actComment.getDate_last_modified())));
		commentContentTextView.setText(actComment.getMessage());
		deleteButton.setVisibility(View.GONE);
		// The delete button appears only when both the identity and the user-info id match the
		// logged-in user.
		if(actComment.getIdentity()==UserInfo.userIdentity&&actComment.getUserinfoid().equals(UserInfo.userInfoId))
		{
			deleteButton.setVisibility(View.VISIBLE);
		}
		// Only pulling from the top refreshes; older replies load through the last-item-visible
		// listener instead.
		commentReplyListView.setMode(Mode.PULL_FROM_START);
		adapter=new CommentReplyListViewAdapter(this);
		ListView actualListView=commentReplyListView.getRefreshableView();
		actualListView.setAdapter(adapter);
	}
	private void setListener()
	{
		returnButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();	
			}	
		});
		sendButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// A user who is not logged in is sent to the login chooser, and the text is not
				// sent.
				if(!UserInfo.isLogin)
				{
					Intent intent = new Intent(ActCommentReplyActivity.this,ChooseLoginActivity.class);
					startActivityForResult(intent,1);
				}
				else
				{
					sendCommentReply();		
				}
			}
		});
		
		//下拉刷新事件
		commentReplyListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Reloads only when the pull came from the header; the label records when this
				// refresh happened.
				if(commentReplyListView.isHeaderShown())
				{
					String label=DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData(null);
				}	
			}
		});
		//上拉加载事件
		commentReplyListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				if(!onLoadMore)
				{
					// An empty list never triggers paging, because the next page is keyed on the
					// id of the last loaded reply.
					if(adapter.getCount()!=0)
					{
						onLoadMore=true;
						if(hasMoreAct)
						{
							getData(adapter.getItem(adapter.getCount()-1).getId());
						}
					}
				}
			}
		});
		
		actCommentLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the top comment resets the target to the comment itself and clears any
				// draft.
				setSendContentEditText(null,null,0);
			}
		});
		
		titleRightTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ActCommentReplyActivity.this,ActCommentActivity.class);
				intent.putExtra("actId", actId);
				intent.putExtra("actTitle", actTitle);
				// Opens the full comment list and closes this screen right away, so the caller
				// receives result 15 at once.
				startActivityForResult(intent,1);
					finish();
			}
		});
		deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteActComment(actComment);
			}
		});
		avatarImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Identity 1 opens an organisation page and identity 2 opens a person page; any
				// other value does nothing.
				if(actComment.getIdentity()==1)
				{
					Intent orgPageIntent = new Intent(ActCommentReplyActivity.this,OrgPageActivity.class);
					orgPageIntent.putExtra("orgId", actComment.getUserinfoid());
					orgPageIntent.putExtra("orgName", actComment.getNickname());
					orgPageIntent.putExtra("figureurl", actComment.getFigureurl());
					startActivityForResult(orgPageIntent,1);
				}
				else if(actComment.getIdentity()==2)
				{
					Intent personPageIntent = new Intent(ActCommentReplyActivity.this,PersonPageActivity.class);
					personPageIntent.putExtra("personId", actComment.getUserinfoid());
					personPageIntent.putExtra("personName", actComment.getNickname());
					personPageIntent.putExtra("figureurl", actComment.getFigureurl());
					startActivityForResult(personPageIntent,1);
				}
				
			}
		});
	}
	
	/**
	 * 删除活动评论
	 * @param actComment 活动评论对象
	 */
	private void deleteActComment(ActCommentBean actComment)
	{
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("actcommentid",actComment.getId()));
		param.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
		param.add(new BasicNameValuePair("userid",UserInfo.userId));
		// Shows a dialog the user cannot cancel while the delete runs; the parsed BaseBean comes
		// back in deleteComment.
		WebUtils.AsynHttpConnectWithNonCancelableDialog(2, deleteComment, this, "http://api.example/foo/api/v1/appactcomment/delete/", param, BaseBean.class);
	}
	private Handler deleteComment=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// In these handlers, what 200 means msg.obj holds the parsed bean; any other value
			// means msg.obj holds a message string to show.
			if(msg.what==200)
			{
				BaseBean resultBean=(BaseBean) msg.obj;
				if(resultBean.getError()!=null)
				{
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Marks the launching intent so that finish returns "refresh" to the caller,
					// then closes because the comment is gone.
					getIntent().putExtra("refresh", true);
					finish();
				}
			}
			else
			{
				Toast.makeText(ActCommentReplyActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	//设置活动评论的Edittext显示内容
	public void setSendContentEditText(String to_userinfoid,String to_nickname,int to_identity)
	{
		this.to_identity=to_identity;
		this.to_userinfoid=to_userinfoid;
		this.to_nickname=to_nickname;
		// Changing the target always clears the draft and changes the hint to name the person
		// being replied to.
		commentReplyEditText.setText("");
		if(to_userinfoid!=null)
			commentReplyEditText.setHint("回复 "+to_nickname);
		else
			commentReplyEditText.setHint("我也评论一句");
		commentReplyEditText.setFocusable(true);
		commentReplyEditText.setFocusableInTouchMode(true);
		commentReplyEditText.requestFocus();
	}
	//回复活动评论
	private void sendCommentReply()
	{
		String commentContent=commentReplyEditText.getText().toString();
		// An empty reply is rejected, and so is one longer than 120 characters; exactly 120 is
		// accepted.
		if(commentContent==null||commentContent.length()==0)
		{
			Toast.makeText(this,"回复不能为空",Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(commentContent.length()>120)
			{
				Toast.makeText(this,"回复内容长度不能超过120", Toast.LENGTH_SHORT).show();
			}
			else
			{
				List<NameValuePair> param=new ArrayList<NameValuePair>();
				// Target fields are sent only when replying to a specific person; otherwise the
				// server gets just the comment id.
				if(to_userinfoid!=null)
				{
					param.add(new BasicNameValuePair("to_identity",String.valueOf(to_identity)));
					param.add(new BasicNameValuePair("to_userinfoid",to_userinfoid));
				}
				param.add(new BasicNameValuePair("actcommentid",actComment.getId()));	
				param.add(new BasicNameValuePair("message",String.valueOf(commentContent)));
				param.add(new BasicNameValuePair("sessionid",UserInfo.userSessionId));
				param.add(new BasicNameValuePair("userid",UserInfo.userId));
				WebUtils.AsynHttpConnectWithDialog(1, sendCommentReplyHandler, this, "http://api.example/foo/api/v1/appactcomment/createactsecondcomment/", param, BaseBean.class);
			}
		}
	}
	private Handler sendCommentReplyHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==200)
			{
				BaseBean resultBean=(BaseBean) msg.obj;
				if(resultBean.getError()!=null)
				{
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(ActCommentReplyActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					commentReplyEditText.setText("");
					// After a successful send, the target is reset to the top comment and the list
					// reloads from the first page so the new reply shows.
					to_identity=0;
					to_nickname=null;
					to_userinfoid=null;
					commentReplyEditText.setHint("我也评论一句");
					commentReplyListView.setRefreshing();
					getData(null);
				}
			}
			else
			{
				Toast.makeText(ActCommentReplyActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
			}
		}
	};
	//获取活动的所有最新评论
	public void getData(String start)
	{
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		// A first-page load (start is null) asks for offset 0. If the last state was "no more",
		// the hint footer is removed first, so a fresh load does not keep a stale hint.
		if(start==null)
		{
			if(!hasMoreAct)
			{		
				// Throughout, a footer count of 1 is treated as the baseline with none of this
				// screen's footers attached, and 2 as one of them attached.
				if(commentReplyToListView.getFooterViewsCount()==2)
				{
					commentReplyToListView.removeFooterView(hintFooterView);
				}
			}
			param.add(new BasicNameValuePair("offset",String.valueOf(0)));
		}
		else
		{
			// Next-page requests use the id of the last reply already shown as a cursor instead of
			// an offset.
			param.add(new BasicNameValuePair("actsecondcommentid",start));
		}
		param.add(new BasicNameValuePair("actcommentid",actComment.getId()));	
		param.add(new BasicNameValuePair("limit",String.valueOf(LIMIT)));
		// First-page and next-page loads use different endpoints and handlers: the first replaces
		// the adapter data and the second appends to it.
		if(start==null)
		{
			WebUtils.AsynHttpConnect(0, getCommentReplyHandler, "http://api.example/foo/api/v1/appactcomment/actsecondcommentlist/", param, CommentReplyReturnBean.class);
		}
		else
		{
			WebUtils.AsynHttpConnect(0, getMoreCommentReplyHandler, "http://api.example/foo/api/v1/appactcomment/actsecondcommentlistid/", param, CommentReplyReturnBean.class);
		}
	}
	private Handler getCommentReplyHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==200)
			{
				CommentReplyReturnBean resultBean=(CommentReplyReturnBean) msg.obj;
				if(resultBean.getError()!=null)
				{
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// For example, 15 rows keep paging on, while 9 rows mark the end.
					hasMoreAct=resultBean.getObjects().size()>=LIMIT;
					// refreshFooter runs before refreshHintFooter, and each adds a footer only at
					// the baseline count, so at most one of the two footers is attached at a time.
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHintFooter();
				}
			}
			else
			{
				Toast.makeText(ActCommentReplyActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
			}
			// Runs on success, server error and failure alike, so the pull header never stays
			// spinning.
			commentReplyListView.onRefreshComplete();
		}
	};
	//获取活动所有更多评论
	private Handler getMoreCommentReplyHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==200)
			{
				CommentReplyReturnBean resultBean=(CommentReplyReturnBean) msg.obj;
				if(resultBean.getError()!=null)
				{
					Toast.makeText(ActCommentReplyActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// This handler can only switch paging off; only a first-page reload can switch
					// it back on.
					if(resultBean.getObjects().size()<LIMIT)
					{
						hasMoreAct=false;
					}
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHintFooter();
				}
			}
			else
			{
				Toast.makeText(ActCommentReplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			// Cleared in every outcome so that the next time the end of the list is reached,
			// another page can be fetched.
			onLoadMore=false;
		}
	};
	
	/**
	 * With more pages, attaches the loading footer if nothing of ours is attached. Without more
	 * pages, detaches it when a footer is present.
	 */
	private void refreshFooter()
	{
		if(hasMoreAct)
		{
			//使得只有添加一个底部视图
			if(commentReplyToListView.getFooterViewsCount()==1)
			{
				commentReplyToListView.addFooterView(footerView);
			}
		}
		else
		{
			if(commentReplyToListView.getFooterViewsCount()==2)
			{
				commentReplyToListView.removeFooterView(footerView);
			}
		}
	}
	
	/**
	 * Mirror of refreshFooter for the "no more replies" hint. Called after it, so it sees the
	 * count that refreshFooter left.
	 */
	private void refreshHintFooter()
	{
		if(!hasMoreAct)
		{
			//使得只有添加一个底部视图
			if(commentReplyToListView.getFooterViewsCount()==1)
			{
				commentReplyToListView.addFooterView(hintFooterView);
			}
		}
		else
		{
			if(commentReplyToListView.getFooterViewsCount()==2)
			{
				commentReplyToListView.removeFooterView(hintFooterView);
			}
		}
	}
	/**
	 * Page timing in the analytics agent is started here and ended in onPause with the same page
	 * name.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( this.getClass().getSimpleName() );
		MobclickAgent.onResume(this);  
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( this.getClass().getSimpleName() );
		MobclickAgent.onPause(this);
	}
	/**
	 * Keeps the unsent draft and reply target; onCreate restores them after the views exist.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("contentToSend", commentReplyEditText.getText().toString());
		outState.putString("to_nickname", to_nickname);
		outState.putString("to_userinfoid", to_userinfoid);
		outState.putInt("to_identity", to_identity);
	}
	/**
	 * Every way out, including delete and the title link, returns result code 15 along with the
	 * launching intent and any "refresh" extra on it.
	 */
	@Override
	public void finish()
	{
		//要返回的数据
		setResult(15,getIntent());
		super.finish();		
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// On result code 2 from a screen started here, reloads the replies and shows the delete
		// button again if the current UserInfo now owns the comment. It also flags the caller to
		// refresh.
		if(resultCode==2)
		{
			commentReplyListView.setRefreshing();
			getData(null);
			if(actComment.getIdentity()==UserInfo.userIdentity&&actComment.getUserinfoid().equals(UserInfo.userInfoId))
			{
				deleteButton.setVisibility(View.VISIBLE);
			}
			getIntent().putExtra("refresh", true);
		}
	}	
}
