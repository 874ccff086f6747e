/*
 * Shows the activities under one tag, whose name arrives as the "keyword" extra, above a header
 * that holds the total count, a subscribe toggle and related tags. getData() sends two
 * asynchronous requests, one for up to five related tags and one for the first page of activities;
 * pull-down refresh and a result code of 2 from a child screen repeat both. When the last row
 * becomes visible, a further page is requested using the id of the last loaded item as the cursor.
 * Each reply comes back through a Handler keyed on msg.what. List replies pass through
 * GenerateActTitleWithAttrTask before the adapter changes, and the shared flags hasMoreAct and
 * onLoadMore gate paging and choose which footer is attached.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.domain.jsonbean.ActTagBean;
import com.renrevo.domain.jsonbean.ActTagReturnBean;
import com.renrevo.domain.jsonbean.CancelTagsReturnBean;
import com.renrevo.domain.jsonbean.ChooseTagsReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.ActListListViewAdapter;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此类仅供作为活动标签进入的活动列表
 *
 */
public class TagActListActivity extends Activity {
	
	/**
	 * The pull-to-refresh wrapper; actsListView is the plain ListView inside it, taken from
	 * getRefreshableView() in onCreate.
	 */
	private PullToRefreshListView actListView;
	private ListView actsListView;
	private ActListListViewAdapter adapter;
	
	/* Header View 控件 */
	/* 总共有多少活动 */
	private TextView totTagActsTextView;
	/* 订阅/已订阅 按钮 */
	private ImageView subscribeButtonImageView;
	/* 相关的兴趣标签 */
	private FlowLayout actTagFlowLayout;
	
	/* Footer View */
	private View footerView, notMoreFooterView;
	
	/* 标签名 */
	private String actTagString;
	
	/* 刷新时取前15 个活动*/
	private static final int ACT_LIMIT = 15;
	/* 相关兴趣标签取前5个 */
	private static final int TAG_LIMIT = 5;
	
	/* 是否还有更多活动可加载 */
	private boolean hasMoreAct = true;
	/* 是否已经在加载数据 */
	private boolean onLoadMore = false;
	
	/*-------------------------------------------------- Handler 的声明 --------------------------------*/
	
	/* 加载相关兴趣标签的Handler */
	@SuppressLint("HandlerLeak")
	public Handler similarTagsHandler = new Handler() {
		
		// A what of 200 carries the parsed bean in msg.obj; any other code carries a String
		// message, which is shown as a toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200: {
					ActTagReturnBean resultBean = (ActTagReturnBean)msg.obj;
					if(resultBean.getError() != null) {
						Toast.makeText(TagActListActivity.this, resultBean.getError(), 0).show();
					}else {
						// Rebuilds the related-tag chips from the returned list.
						setActTagBlock(resultBean.getObjects());
					}
				} break;
				
				default: {
					Toast.makeText(TagActListActivity.this, (String)msg.obj, 0).show();
				} break;
			}
			
		};
	};
	
	/* 顶部刷新的Handler */
	@SuppressLint("HandlerLeak")
	public Handler tagActRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
				case 200: {
					// Final so the title-generation listener below can read the page after the
					// task finishes.
					final ActListReturnBean resultBean = (ActListReturnBean)msg.obj;
					if(resultBean.getError() != null) {
						Toast.makeText(TagActListActivity.this, resultBean.getError(), 0).show();
						// The spinner is stopped here because on this branch no title task runs to
						// stop it.
						actListView.onRefreshComplete();
					}else {
						
						/* 设置本标签的相关信息 */
						actTagString = resultBean.getMeta().getActtags();
						/* 设置数字统计信息 */
						totTagActsTextView.setText("" + resultBean.getMeta().getAll_count());
						/* 设置订阅或已订阅 */
						if(resultBean.getIf_subscribed() == 0) {
							setSubscribeListener();
						}else {
							setCancelSubscribeListner();
						}
						
						/* 异步生成带属性的活动标题 */
						new GenerateActTitleWithAttrTask(TagActListActivity.this, new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
							
							@Override
							public void onGenerateFinish(List<SpannableString> result) {
								
								// A full page means more may exist: 15 items leave hasMoreAct
								// true, while 9 set it false and stop further paging.
								if(resultBean.getObjects().size() < ACT_LIMIT)
									hasMoreAct = false;
								else hasMoreAct = true;
								
								// Both footer methods decide by footer count, where a count of 1
								// allows adding and a count of 2 allows removing, so they run
								// after hasMoreAct is settled.
								refreshFooter();
								actListView.onRefreshComplete();
								// Replaces the adapter contents, so a refresh discards all pages
								// loaded earlier.
								adapter.refreshData(resultBean.getObjects(), result);
								
								refreshHasNotMoreFooter();
							}
							
							@Override
							public void onGenerateFailed(String reason) {
								// The list is left unchanged on failure, and only the spinner is
								// cleared.
								actListView.onRefreshComplete();
							}
						}, resultBean.getObjects()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					
				} break;
				
				default: {
					Toast.makeText(TagActListActivity.this, (String)msg.obj, 0).show();
					actListView.onRefreshComplete();
				} break;
			}
		};
	};
	
	/* 加载更多的Handler */
	@SuppressLint("HandlerLeak")
	public Handler tagActMoreHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
				case 200: {
					
					final ActListReturnBean resultBean = (ActListReturnBean)msg.obj;
					if(resultBean.getError() != null) {
						Toast.makeText(TagActListActivity.this, resultBean.getError(), 0).show();
						// Cleared on every exit path, because a stuck true would block all later
						// page requests.
						onLoadMore = false;
					}else {
						
						new GenerateActTitleWithAttrTask(TagActListActivity.this, new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
							
							@Override
							public void onGenerateFinish(List<SpannableString> result) {
								// Only ever clears hasMoreAct; a full page leaves it as it was,
								// and only a top refresh can set it back to true.
								if(resultBean.getObjects().size() < ACT_LIMIT)
									hasMoreAct = false;
								
								refreshFooter();
								// Appends the page and its generated titles after the rows already
								// shown.
								adapter.addData(resultBean.getObjects(), result);
								// Cleared only after the rows are added, so a repeated last-item
								// event during the append cannot request the same cursor twice.
								onLoadMore = false;
								
								refreshHasNotMoreFooter();
							}
							
							@Override
							public void onGenerateFailed(String reason) {
								onLoadMore = false;
							}
						}, resultBean.getObjects()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} break;
				
				default: {
					Toast.makeText(TagActListActivity.this, (String)msg.obj, 0).show();
					onLoadMore = false;
				} break;
			}
		};
	};
	
	/* 订阅本标签的Handler */
	@SuppressLint("HandlerLeak")
	public Handler tagsChosenHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
				case 200: {
					ChooseTagsReturnBean resultBean = (ChooseTagsReturnBean)msg.obj;
					if(resultBean.getError() != null) {
						Toast.makeText(TagActListActivity.this, resultBean.getError(), 0).show();
					}else {
						// After a successful subscribe, the button switches to the subscribed
						// image and its click now cancels.
						setCancelSubscribeListner();
						Toast.makeText(TagActListActivity.this, "订阅成功", 0).show();
					}
				} break;
				
				default: {
					Toast.makeText(TagActListActivity.this, (String)msg.obj, 0).show();
				} break;
			}
		};
	};
	
	/* 取消订阅本标签的Handler */
	@SuppressLint("HandlerLeak") Handler cancelMyTagsHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			
				case 200: {
					CancelTagsReturnBean resultBean = (CancelTagsReturnBean)msg.obj;
					if(resultBean.getError() != null) {
						Toast.makeText(TagActListActivity.this, resultBean.getError(), 0).show();
					}else {
						// After a successful cancel, the button switches back to the subscribe
						// image and its click now subscribes.
						setSubscribeListener();
						Toast.makeText(TagActListActivity.this, "订阅标签已被取消", 0).show();
					}
				} break;
				
				default: {
					Toast.makeText(TagActListActivity.this, (String)msg.obj, 0).show();
				} break;
			}
		};
	};
	
	/*------------------------------------------------ 生命周期所调用的接口声明 ----------------------------*/
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_tag_act_list_activity);
		super.onCreate(savedInstanceState);
		
		/* 加载标签Header View部分 */
        View headerView = getLayoutInflater().inflate(R.layout.item_tag_actlist_header_view, null);
        /* 加载Footer View */
        footerView = getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
        // Inflated once here; it is attached and detached only by refreshHasNotMoreFooter and
        // getData.
        notMoreFooterView = getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
        //加载各个控件
        totTagActsTextView = (TextView)headerView.findViewById(R.id.total_tag_acts_textView);
        subscribeButtonImageView = (ImageView)headerView.findViewById(R.id.subscribeButton_imageView);
        actTagFlowLayout = (FlowLayout)headerView.findViewById(R.id.interestingActTag_flowLayout);
		
        TextView titleTextView = (TextView)findViewById(R.id.title_textView);
        /* 加载PullToRefreshListView */
		actListView = (PullToRefreshListView)findViewById(R.id.tagAct_listView);
		// The tag name is used as the title and as the acttags and name request parameters, until
		// a refresh replaces it with the server's value.
		actTagString = getIntent().getStringExtra("keyword");
		titleTextView.setText(actTagString);
		
		/* 初始化标题控件 */
		findViewById(R.id.return_imageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/* 设置下拉刷新的监听器 */
		actListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
				//检查是否是顶部刷新
				if(actListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Stamps the refresh header with the current date and time in abbreviated
					// form.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					// A full reload, including the related tags, not just the first page.
					getData();
				}
			}
		});
		
		/* 设置上拉加载更多的监听器 */
		actListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				
				// onLoadMore stays true while a page request is outstanding, so repeated last-item
				// events send only one request.
				if(!onLoadMore) {
					// With no rows there is no last id to page from, and the first load is left to
					// the refresh.
					if(adapter.getCount() == 0) return;
					onLoadMore = true;
					
					// When no more pages exist, the flag is reset at once and nothing is sent.
					if(!hasMoreAct) {
						onLoadMore = false;
						return;
					}
					// Pages by cursor: after 15 rows, the id of the 15th is sent as actid.
					getData(adapter.getItem(adapter.getCount() - 1).getId());
				}
			}
		});
		
		/* 设置刷新模式 */
		actListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		/* 初始化适配器 */
		adapter = new ActListListViewAdapter(this);
		actsListView = actListView.getRefreshableView();
		// The header and footer are added before setAdapter, which older Android versions require.
		actsListView.addHeaderView(headerView);
		actsListView.addFooterView(footerView);
		actsListView.setAdapter(adapter);
		
		// The first load runs immediately, and getData(null) shows the refresh spinner itself.
		getData();
		
		/* 友盟推送统计应用启动 */
		PushAgent.getInstance(this).onAppStart();
	}
	
	/* 设置活动标签块 */
	@SuppressLint("InflateParams")
	private void setActTagBlock(List<ActTagBean> similarTags) {
		
		// Keeps child 0 and removes every chip after it, so repeated refreshes do not stack
		// duplicate tags.
		actTagFlowLayout.removeViews(1, actTagFlowLayout.getChildCount() - 1);
		for(int i = 0;i < similarTags.size(); i++) {
			
			final String tagString = similarTags.get(i).getName();
			TextView tagTextView = (TextView)getLayoutInflater().inflate(R.layout.item_act_tag_view, null);
			tagTextView.setText(tagString);
			
			//设置监听器
			tagTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens another instance of this same screen for the tapped tag; it returns
					// result code 61, so no reload follows here.
					Intent intent = new Intent(TagActListActivity.this, TagActListActivity.class);
					intent.putExtra("keyword", tagString);
					startActivityForResult(intent, 1);
				}
			});
			
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
			
			actTagFlowLayout.addView(tagTextView, layoutParams);
		}
	}
	
	/* 请求网络数据 */
	public void getData() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The related-tag request asks for at most TAG_LIMIT, which is 5.
		params.add(new BasicNameValuePair("limit", String.valueOf(TAG_LIMIT)));
		params.add(new BasicNameValuePair("name", actTagString));
		
		WebUtils.AsynHttpConnect(0, similarTagsHandler,
				AppConfig.GET_SIMILAR_TAGS, params, ActTagReturnBean.class);
		
		// A null cursor makes the list request a top refresh.
		getData(null);
	}
	
	/* startId为空时刷新，否则从startId之后加载更多 */
	public void getData(String startId) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The actid cursor is sent only when loading more.
		if(startId != null)
			params.add(new BasicNameValuePair("actid", startId));
		params.add(new BasicNameValuePair("limit", String.valueOf(ACT_LIMIT)));
		
		params.add(new BasicNameValuePair("acttags", actTagString));
		
		// Session and user id are added only for a logged-in user.
		if(User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}
		
		if(startId == null) {
			// The spinner is shown from code because this method also runs from onCreate and
			// onActivityResult, not only from a pull.
			actListView.setRefreshing();
			
			// When the list had ended, the "no more" footer is taken off before reloading, but
			// only while two footers are attached.
			if(!hasMoreAct) {
				if(actsListView.getFooterViewsCount() == 2)
					actsListView.removeFooterView(notMoreFooterView);
			}
			
			// Refresh replies go to tagActRefreshHandler, and page replies go to
			// tagActMoreHandler.
			WebUtils.AsynHttpConnect(0, tagActRefreshHandler,
					AppConfig.GET_TAG_ACT_LIST, params, ActListReturnBean.class);
			
		}else {
			
			WebUtils.AsynHttpConnect(0, tagActMoreHandler,
					AppConfig.GET_TAG_ACT_LIST, params, ActListReturnBean.class);
		}
	}
	
	/* 标签的订阅监听 */
	private void setSubscribeListener() {
		// The button image shows the unsubscribed state, and a click submits a subscription.
		subscribeButtonImageView.setBackgroundResource(R.drawable.subscribe_button);
		subscribeButtonImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen with request code 1; a
				// result code of 2 from it reloads the data through onActivityResult.
				if(!User.getInstance().isLogin()) {
					Intent intent = new Intent(TagActListActivity.this, LoginIndexActivity.class);
					startActivityForResult(intent, 1);
				}else {
					
					/* 将本标签提交订阅 */
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("name", actTagString));
					params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
					
					WebUtils.AsynHttpConnect(2, tagsChosenHandler,
							AppConfig.PUT_SUBSCRIBED_ADD_TAGS, params, ChooseTagsReturnBean.class);
				}
			}
		});
	}
	
	/* 取消标签订阅 */
	private void setCancelSubscribeListner() {
		// The button image shows the subscribed state, and a click submits a cancellation.
		subscribeButtonImageView.setBackgroundResource(R.drawable.subscribed_button);
		subscribeButtonImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!User.getInstance().isLogin()) {
					Intent intent = new Intent(TagActListActivity.this, LoginIndexActivity.class);
					startActivityForResult(intent, 1);
				}else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("name", actTagString));
					params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
					
					WebUtils.AsynHttpConnect(2, cancelMyTagsHandler,
							AppConfig.PUT_SUBSCRIBED_CANCEL_TAGS, params, CancelTagsReturnBean.class);
				}
			}
		});
	}
	
	/**
	 * Shows the loading footer while more pages may exist and removes it once they are exhausted.
	 */
	private void refreshFooter() {
		/* 判断界面上是否还存在Footer */
		if(hasMoreAct) {
			
			if(actsListView.getFooterViewsCount() == 1)
				actsListView.addFooterView(footerView);
		}else {
			
			if(actsListView.getFooterViewsCount() == 2)
				actsListView.removeFooterView(footerView);
		}
	}
	
	/**
	 * Shows the "no more" footer once paging has ended and removes it when more pages may exist.
	 */
	private void refreshHasNotMoreFooter() {
		
		if(!hasMoreAct) {
			
			if(actsListView.getFooterViewsCount() == 1)
				actsListView.addFooterView(notMoreFooterView);
		}else {
			
			if(actsListView.getFooterViewsCount() == 2)
				actsListView.removeFooterView(notMoreFooterView);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面，以类名为页面名称
		// Pairs with the onPause calls below, so each visit to this screen is counted as a
		// session.
		MobclickAgent.onResume(this);			
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd( this.getClass().getSimpleName() );
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Every finish reports result code 61 to the caller, including a finish triggered by the
		// back button.
		setResult(61);
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 2 triggers a reload; children that return 61, such as the tag screens
		// opened here, do not.
		if(resultCode == 2) {
			/* 刷新数据 */
			getData();
		}
	}

}
