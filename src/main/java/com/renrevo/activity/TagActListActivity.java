/*
 * Shows the activities that carry one tag, passed in as the "keyword" intent extra, along with
 * similar tags and a subscribe toggle for that tag. onCreate builds the list with a header (total
 * count, subscribe button, similar tags) and a footer, then getData() starts the similar-tags
 * request and the first page request. Each answer comes back to a Handler on the main thread, with
 * status 200 carrying a parsed bean and anything else carrying an error string. Pages hold up to
 * 15 items, the next page uses the last loaded item's id as its cursor, and
 * GenerateActTitleWithAttrTask builds titles off the main thread before the adapter is filled. The
 * refresh and load-more paths share the flags hasMoreAct and onLoadMore, and use the list's footer
 * count to decide when to ask for more and which footer to show.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.adapter.ActListListViewAdapter;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.jsonbean.ActTagBean;
import com.renrevo.jsonbean.ActTagReturnBean;
import com.renrevo.jsonbean.CancelTagsReturnBean;
import com.renrevo.jsonbean.ChooseTagsReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.GenerateActTitleWithAttrTask.GenerateActTitleListener;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description:包含某一个标签的活动列表
 */
public class TagActListActivity extends Activity {

	// get total tag activity list
	private static final int ACT_LIMIT = 15; // 活动自动加载时，每次加载的最大活动数
	//have more Actitivty Indicator
	private boolean hasMoreAct = true;
	
	private static final int TAG_LIMIT = 5;  // 相似标签，一次返回的最大标签数目
	//标签列表
	private String actTagString;

	// 列表标签
	private TextView titleTextView;
	// 返回按钮
	private ImageView returnButton;
	// 活动ListView
	private PullToRefreshListView actListView;
	/**
	 * Its background and click listener switch between subscribe and unsubscribe, set from the
	 * server's if_subscribed value or from the result of the last toggle.
	 */
	private ImageView subscribeButtonImageView;
	// 活动适配器
	private ActListListViewAdapter adapter;

	/**
	 * Shows the server's all_count for this tag and is rewritten on every successful refresh.
	 */
	private TextView totTagActsTextView;
	// ListView header View
	private View headerView;
	// ListView footer View
	private View footerView;
	//has not more Acts footerView
	private View notMoreFooterView;
	// ListView view
	private ListView actsListView;

	/**
	 * Its first child is fixed in the layout; setActTagBlock keeps it and replaces every later
	 * child with one view per similar tag.
	 */
	private FlowLayout actTagFlowLayout;

	// 正在分页加载
	private boolean onLoadMore = false;

	/**
	 * Save status before activity was destroyed unexpectedly
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Nothing extra is stored, so on recreation onCreate reads the tag from the intent again
		// and repeats both requests.
		super.onSaveInstanceState(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// binding layout
		setContentView(R.layout.layout_tag_act_list_activity);
		super.onCreate(savedInstanceState);

		// list view header
		headerView = getLayoutInflater().inflate(
				R.layout.item_tag_actlist_header_view, null);
		// Inflated once and attached or detached later; refreshFooter and refreshHasNotMoreFooter
		// decide which footers are on the list by counting them.
		footerView = getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		notMoreFooterView = getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);
		totTagActsTextView = (TextView) headerView
				.findViewById(R.id.total_tag_acts_textView);

		subscribeButtonImageView = (ImageView) headerView
				.findViewById(R.id.subscribeButton_imageView);

		actTagFlowLayout = (FlowLayout) headerView
				.findViewById(R.id.interestingActTag_flowLayout);
		// 返回按钮
		returnButton = (ImageView) findViewById(R.id.return_imageView);
		// 活动标签
		titleTextView = (TextView) findViewById(R.id.title_textView);
		actListView = (PullToRefreshListView) findViewById(R.id.tagAct_listView);

		// The tag name drives every request and is replaced by the server's acttags value after
		// each successful refresh.
		actTagString = getIntent().getStringExtra("keyword");
		titleTextView.setText(actTagString);

		returnButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 刷新
		actListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is set to PULL_FROM_START, and this check makes only a pull
						// from the top start a reload.
						if (actListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// Reloads the similar tags as well as the first page, not just the
							// list.
							getData();

						}
					}
				});
		// 加载
		actListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// onLoadMore blocks a second page request while one is pending, and an
						// empty adapter has no last id to page from; every branch of
						// tagActMoreHandler clears the flag again.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;
							// After a short last page the flag is released at once, so no request
							// is made and later scrolls are not blocked.
							if(!hasMoreAct){
								onLoadMore = false;
							}else{
								// 获得最后一项
								getData(adapter.getItem(adapter
										.getCount() - 1).getId());
							}

						}
					}
				});

		actListView.setMode(Mode.PULL_FROM_START);
		// 设置适配器
		adapter = new ActListListViewAdapter(this);
		actsListView = actListView.getRefreshableView();
		// Header and footer go on before setAdapter, which older Android versions require; with
		// footerView attached the footer count starts at 1.
		actsListView.addHeaderView(headerView);
		actsListView.addFooterView(footerView);
		actsListView.setAdapter(adapter);

		// First load: similar tags and page one, both tied to the intent's tag.
		getData();

		PushAgent.getInstance(this).onAppStart();
	}

	@SuppressLint("HandlerLeak")
	public Handler similarTagsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 200 carries an ActTagReturnBean; any other code carries a message string that
			// is shown as a toast.
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TagActListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
				} else {
					List<ActTagBean> similarTags = resultBean.getObjects();
					setActTagBlock(similarTags);

				}
			} else {
				Toast.makeText(TagActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler tagActRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TagActListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					// stop loading
					actListView.onRefreshComplete();

				} else {
					// Later page requests and subscription calls use the tag name exactly as the
					// server returned it.
					actTagString = resultBean.getMeta().getActtags();
					totTagActsTextView.setText("" + resultBean.getMeta().getAll_count());
					int isSubscribed = resultBean.getIf_subscribed();
					// 0 means not subscribed, so the button offers subscribing; any other value
					// offers unsubscribing.
					if(isSubscribed == 0){
						setSubscribeListener();
					}else{
						setCancelSubscribeListner();
					}
					
					// The list is replaced only once titles exist for every item, so the adapter
					// receives the beans and their matching styled titles together.
					GenerateActTitleWithAttrTask task = new GenerateActTitleWithAttrTask(TagActListActivity.this,
							new GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									//refresh hasMoreActs
									if(resultBean.getObjects().size() < ACT_LIMIT ){
										hasMoreAct = false;
									}else{
										hasMoreAct = true;
									}
									// Footers change in this order: the loading footer first, then
									// the no-more footer, each judged by the footer count the
									// previous step left.
									refreshFooter();
									// stop loading
									actListView.onRefreshComplete();

									// clear data
									adapter.refreshData(resultBean.getObjects(),
											result);
									//refreshHasNotMore
									refreshHasNotMoreFooter();
								}

								// On failure the old list stays as it was; only the spinner is
								// stopped.
								@Override
								public void onGenerateFailed(String reason) {
									// stop loading
									actListView.onRefreshComplete();
								}
					}, resultBean.getObjects());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				// An error status leaves the list unchanged, but the pull-to-refresh spinner must
				// still be stopped or it keeps spinning.
				Toast.makeText(TagActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				// stop loading
				actListView.onRefreshComplete();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler tagActMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TagActListActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					// stop refresh
					onLoadMore = false;
				} else {

					// Works like the refresh path, but appends the page once its titles are built.
					GenerateActTitleWithAttrTask task = new GenerateActTitleWithAttrTask(TagActListActivity.this,
							new GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									//refresh hasMoreAct
									if(resultBean.getObjects().size() < ACT_LIMIT){
										hasMoreAct = false;
									}
									refreshFooter();
									// 加入新的数据
									adapter.addData(resultBean.getObjects(),
											result);
									// stop refresh
									onLoadMore = false;
									//refresh return block
									refreshHasNotMoreFooter();
								}

								// Releasing onLoadMore on failure lets the next scroll to the end
								// retry with the same cursor.
								@Override
								public void onGenerateFailed(String reason) {
									// stop refresh
									onLoadMore = false;
								}
					}, resultBean.getObjects());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				// Clearing onLoadMore here lets the next last-item event try the same page again.
				Toast.makeText(TagActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				// stop refresh
				onLoadMore = false;

			}
		}
	};
	/**
	 * 
	 * @Description:显示相似标签
	 * @param similarTags
	 */
	@SuppressLint("InflateParams")
	private void setActTagBlock(List<ActTagBean> similarTags) {
		// 清除原来的标签
		actTagFlowLayout.removeViews(1, actTagFlowLayout.getChildCount() - 1);
		for (int i = 0; i < similarTags.size(); i++) {
			// Kept final so that each click listener opens its own tag.
			final String tagString = similarTags.get(i).getName();
			TextView tagTextView = (TextView) getLayoutInflater().inflate(
					R.layout.item_act_tag_view, null);
			tagTextView.setText(tagString);
			tagTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each similar tag opens a new instance of this screen; that instance's finish
					// returns 61, which onActivityResult here does not treat as a reason to
					// reload.
					Intent intent = new Intent(TagActListActivity.this,
							TagActListActivity.class);
					intent.putExtra("keyword", tagString);
					startActivityForResult(intent, 1);
				}
			});
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 距离上边8,右边15
			layoutParams.setMargins(0,
					CommonUtils.dip2px(this, 8), CommonUtils.dip2px(this, 15), 0);
			actTagFlowLayout.addView(tagTextView, layoutParams);
		}
	}

	/**
	 * 
	 * @Description:获取数据
	 */
	public void getData() {
		// limit is TAG_LIMIT (5) and name is the current tag string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String.valueOf(TAG_LIMIT)));
		params.add(new BasicNameValuePair("name", actTagString));
		// 请求标签列表
		WebUtils.AsynHttpConnect(0,
				similarTagsHandler, "http://www.activity-api.example/foo/api/v1/acttags/getsimilartags/", params,
				ActTagReturnBean.class);
		// 请求活动列表
		getData(null);
	}
	
	/**
	 * 
	 * @Description:获取数据
	 * @param startId
	 */
	public void getData(String startId) {
		// One request serves both refresh and load-more; whether startId is null decides which
		// handler receives the answer.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//刷新时不需要actid
		if(startId != null){
			// actid is the id of the last loaded activity and acts as the paging cursor.
			params.add(new BasicNameValuePair("actid", startId));
		}
		params.add(new BasicNameValuePair("limit", String.valueOf(ACT_LIMIT)));
		params.add(new BasicNameValuePair("acttags", actTagString));
		// Session and user id are added only while UserInfo reports a login.
		if(UserInfo.isLogin){
			params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
			params.add(new BasicNameValuePair("userid", UserInfo.userId));
		}
		if(startId == null){
			//refresh
			actListView.setRefreshing();
			// Before a refresh, an attached no-more footer is removed: two footers while
			// hasMoreAct is false means notMoreFooterView is on the list.
			if(hasMoreAct == false && actsListView.getFooterViewsCount() == 2){
				actsListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0,
					tagActRefreshHandler, "http://www.activity-api.example/foo/api/v1/acttags/getactlistid/", params,
					ActListReturnBean.class);
		}else{
			//load more
			WebUtils.AsynHttpConnect(0, tagActMoreHandler,
					"http://www.activity-api.example/foo/api/v1/acttags/getactlistid/", params, ActListReturnBean.class);
		}
		
	}
	
	/**
	 * 
	 * @Description:添加订阅
	 */
	private void setSubscribeListener(){
		// Shows the not-subscribed image and sets the button to subscribe on click.
		subscribeButtonImageView.setBackgroundResource(R.drawable.subscribe_button);
		subscribeButtonImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a login the user goes to ChooseLoginActivity first; if that finishes
				// with result 2, onActivityResult reloads everything.
				if(!UserInfo.isLogin){
					Intent intent = new Intent(TagActListActivity.this,
							ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("name",actTagString));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
					// request
					WebUtils.AsynHttpConnect(2,
							tagsChosenHandler, "http://www.activity-api.example/foo/api/v1/acttags/appsubscribe/", params,
							ChooseTagsReturnBean.class);
				}
				
			}
		});
	}
	
	/**
	 * 
	 * @Description:退订
	 */
	private void setCancelSubscribeListner(){
		// Shows the subscribed image and sets the button to unsubscribe, the mirror of
		// setSubscribeListener.
		subscribeButtonImageView.setBackgroundResource(R.drawable.subscribed_button);
		subscribeButtonImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!UserInfo.isLogin){
					Intent intent = new Intent(TagActListActivity.this,
							ChooseLoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("name",actTagString));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
					WebUtils.AsynHttpConnect(2,
							cancelMyTagsHandler, "http://www.activity-api.example/foo/api/v1/acttags/appunsubscribe/", params,
							CancelTagsReturnBean.class);
				}
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	public Handler tagsChosenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ChooseTagsReturnBean resultBean = (ChooseTagsReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TagActListActivity.this, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					//refresh longined user's subscribedTags Text
					UserInfo.refreshSubscribedTagsCount(resultBean.getSubscribedtags_count());

					// After a confirmed subscribe, the global subscribed-tag count is updated
					// first and then the button flips to unsubscribe without reloading the list.
					setCancelSubscribeListner();
					Toast.makeText(TagActListActivity.this,
							"订阅成功", Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(TagActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler cancelMyTagsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				CancelTagsReturnBean resultBean = (CancelTagsReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TagActListActivity.this, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					//refresh longined user's subscribedTags Text
					UserInfo.refreshSubscribedTagsCount(resultBean.getSubscribedtags_count());
					// The button flips back to subscribe only after the server confirms the
					// cancel.
					setSubscribeListener();
					Toast.makeText(TagActListActivity.this, "订阅标签已被取消",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(TagActListActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 
	 * @Description:根据是否有更多活动刷新footer
	 */
	private void refreshFooter(){
		// footerView means more items can load. It is added only when exactly one footer is
		// present and removed only when two are present, so repeated calls never stack it or
		// remove it twice.
		if(hasMoreAct){
			if(actsListView.getFooterViewsCount() == 1){
				actsListView.addFooterView(footerView);
			}
		}else{
			if(actsListView.getFooterViewsCount() == 2){
				actsListView.removeFooterView(footerView);
			}
		}
	}
	
	private void refreshHasNotMoreFooter(){
		// notMoreFooterView marks the end of the list; this runs after refreshFooter, so it sees
		// the count that call left.
		if(!hasMoreAct){
			if(actsListView.getFooterViewsCount() == 1){
				actsListView.addFooterView(notMoreFooterView);
			}
		}else{
			if(actsListView.getFooterViewsCount() == 2){
				actsListView.removeFooterView(notMoreFooterView);
			}
		}
	}
	
	public void onDestroy() {
		super.onDestroy();

	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	public void finish(){
		// Every exit, including the back arrow, hands result 61 to the caller.
		setResult(61);
		super.finish();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only result 2 reloads the tags and the first page; 61 from a nested tag list leaves this
		// list as it is.
		if(2==resultCode){
			//重新加载数据
			getData();
		}
	}

}
