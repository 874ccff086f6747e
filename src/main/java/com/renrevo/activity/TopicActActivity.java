/*
 * Shows the activities of one topic in a pull-to-refresh list, fetched from the server one page of
 * LIMIT items at a time. The topic comes either from the query of a VIEW intent's URI (id and city
 * tag) or from string extras (name, id and cover). getData with no id reloads the first page
 * through actListRefreshHandler; getData with the id of the last shown item fetches the next page
 * through actListMoreHandler. Both handlers run a GenerateActTitleWithAttrTask to build styled
 * titles before the items reach the adapter. They share hasMoreAct and onLoadMore with the scroll
 * listener, which decide which footer is shown and whether another page may be requested.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.adapter.ActListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActListReturnBean;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MoreOperationPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class TopicActActivity extends Activity {
	/**
	 * Page size sent as "limit". A reply with fewer items than this marks the end of the list: a
	 * reply of 20 keeps paging on, a reply of 12 stops it.
	 */
	private static final int LIMIT = 20;
	
	/**
	 * Set only from the "topicName" extra; the VIEW-intent path leaves it unset.
	 */
	private String topicName;
	private String topicId;
	private String topicCover;
	
	private PullToRefreshListView actListListView;
	private ListView actualListView;
	
	private LinearLayout bgLinearLayout;
	private ImageView returnButton;
	private ImageView moreOpImageView;
	private TextView titleTextView;
	private ActListListViewAdapter adapter;
	
	private View footerView;
	private View notMoreFooterView;
	
	/**
	 * True while the last page came back full; the scroll listener reads it before requesting
	 * more, and both footer methods read it.
	 */
	private boolean hasMoreAct = true;
	/**
	 * Blocks a second load-more request while one is in flight; the scroll listener sets it and
	 * every outcome of actListMoreHandler clears it.
	 */
	private boolean onLoadMore  = false;
	
	private MoreOperationPopupWindow moreOperationPopupWindow;
	
	/**
	 * Rebuilt from topicId and topicName each time the share popup is opened.
	 */
	private String TOPIC_WEB_URL = "";
	
	/**
	 * City tag taken from the VIEW URI; when it is empty, getData falls back to AppSetting's city
	 * encoding.
	 */
	private String cityEncoding;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_topic_act_activity);
		super.onCreate(savedInstanceState);
		
		// Both footers are inflated once and reused: footerView marks that more items can load,
		// notMoreFooterView that the list has ended. The footer methods add and remove these same
		// instances.
		this.footerView = this.getLayoutInflater().inflate(R.layout.item_listview_footer_view, null);
		this.notMoreFooterView = this.getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view, null);
		
		// 获取组件对象
		this.returnButton = (ImageView) this.findViewById(R.id.return_imageView);
		this.moreOpImageView = (ImageView) this.findViewById(R.id.moreOp_imageView);
		this.actListListView = (PullToRefreshListView) this
				.findViewById(R.id.actList_listView);
		this.titleTextView = (TextView) this.findViewById(R.id.topicTitle_textView);
		this.bgLinearLayout = (LinearLayout) this.findViewById(R.id.bg_linearLayout);
		
		moreOperationPopupWindow = new MoreOperationPopupWindow(this, MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
		
		Intent intent = this.getIntent();
		String action = intent.getAction();
		// Opened from a link, only the topic id and city tag come from the URI query, so topicName
		// and topicCover stay null on this path.
		if(Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if(uri != null) {
				topicId = uri.getQueryParameter("topicid");
				cityEncoding = uri.getQueryParameter("citytag");
			}
		} else {
			this.topicName = intent.getStringExtra("topicName");
			this.topicId = intent.getStringExtra("topicId");
			this.topicCover = intent.getStringExtra("topicCover");
		}
		this.titleTextView.setText(topicName);
		
		// 配置事件
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicActActivity.this.finish();
			}
		});
		
		this.moreOpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicActActivity.this.setMoreOperationPopupWindowContentAndShow();
			}
		});
		
		// 列表的下拉刷新
		this.actListListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull on the header reloads the list; the label records the time
						// of this refresh.
						if (actListListView.isHeaderShown()) {
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getData();
						}
					}
				});

		// 列表加载更多
		this.actListListView
		// 列表滑到底自动加载更多
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					/**
					 * 加载更多活动
					 */
					@Override
					public void onLastItemVisible() {
						// With an empty adapter there is no last id to page from. When hasMoreAct
						// is false, the flag is reset at once so that paging can resume after a
						// later refresh makes more items available.
						if (!onLoadMore
								&& adapter.getCount() != 0) {
							onLoadMore = true;
							// 如果没有更多活动，则不取数据
							if (!hasMoreAct){
								onLoadMore = false;
							} else {
								// 如果有更多
								String requestActId = adapter.getItem(
										adapter.getCount() - 1).getId();
								getData(requestActId);
							}
						}
					}
				});

		// Only pulling from the top is enabled; loading further down is driven by the last-item
		// listener instead.
		this.actListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.adapter = new ActListListViewAdapter(this);
		this.actualListView = this.actListListView.getRefreshableView();
		this.actualListView.setAdapter(adapter);
		// The first load goes through the refresh path, which also shows the refreshing header.
		getData();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void setMoreOperationPopupWindowContentAndShow() {
		this.setMoreOperationPopupWindowContent();
		this.showMoreOperationPopupWindow();
	}
	
	private void setMoreOperationPopupWindowContent() {
		// The topic id and name are put into the query string as they are, with no encoding step
		// here.
		this.TOPIC_WEB_URL = "http://www.app-host.example/foo/api/v1/acttopic/wechattopicinfoview/?id="
				+ this.topicId + "&name=" + this.topicName;
		this.moreOperationPopupWindow.setSocialShareContent(topicName, TOPIC_WEB_URL, TOPIC_WEB_URL, topicCover, topicCover);
		moreOperationPopupWindow.notifyDataSetChanged();
	}
	
	private void showMoreOperationPopupWindow() {
		this.moreOperationPopupWindow.showAtLocation(this.bgLinearLayout, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 活动列表刷新处理消息的handler
	 */
	public Handler actListRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 200 is the success branch; any other code carries a message String in msg.obj, which
			// is shown as a toast.
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicActActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					TopicActActivity.this.actListListView.onRefreshComplete();
				} else {
					// Titles are built off the UI thread. hasMoreAct, the footers and the adapter
					// change only when the task reports back; a failure just ends the refresh
					// indicator.
					GenerateActTitleWithAttrTask tct = new GenerateActTitleWithAttrTask(
							TopicActActivity.this,
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
								@Override
								public void onGenerateFinish(List<SpannableString> result) {
									// 如果返回的活动的个数少于一页限制的个数，说明不需要加载更多
									if (resultBean.getObjects().size() < LIMIT) {
										hasMoreAct = false;
									} else {
										hasMoreAct = true;
									}
									// 刷新底部，如果不需要加载更多，隐藏，否则显示
									TopicActActivity.this.refreshFooter();
									TopicActActivity.this.refreshHasNotMoreFooter();
									TopicActActivity.this.actListListView.onRefreshComplete();
									// refreshData replaces the list content, whereas the load-more
									// handler appends with addData.
									adapter.refreshData(resultBean.getObjects(), result);
								}
								@Override
								public void onGenerateFailed(String Msg) {
									TopicActActivity.this.actListListView.onRefreshComplete();
								}
							}, resultBean.getObjects());
					tct.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(TopicActActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				TopicActActivity.this.actListListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 加载更多
	 */
	public Handler actListMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Same success and error split as the refresh handler, except that every outcome
			// clears onLoadMore instead of ending the pull-to-refresh indicator.
			if (msg.what == 200) {
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicActActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					TopicActActivity.this.onLoadMore = false;
				} else {
					GenerateActTitleWithAttrTask tct = new GenerateActTitleWithAttrTask(
							TopicActActivity.this,
							new GenerateActTitleWithAttrTask.GenerateActTitleListener() {
								@Override
								public void onGenerateFinish(List<SpannableString> result) {
									// 如果返回的活动的个数少于一页限制的个数，说明不需要加载更多
									if (resultBean.getObjects().size() < LIMIT) {
										hasMoreAct = false;
										// 没有更多，去掉底部
										actualListView.removeFooterView(footerView);
									}
									// 刷新底部，如果不需要加载更多，隐藏，否则显示
									refreshFooter();
									adapter.addData(resultBean.getObjects(), result);
									// Clearing the flag after the append lets the next scroll to
									// the bottom request the page after the new last item.
									onLoadMore = false;
									refreshHasNotMoreFooter();
								}
								@Override
								public void onGenerateFailed(String Msg) {
									onLoadMore = false;
								}
							}, resultBean.getObjects());
					tct.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(TopicActActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				onLoadMore = false;
			}
		}
	};

	/**
	 * 获取话题活动列表数据
	 */
	public void getData() {
		this.getData(null);
	}

	/**
	 * 获取话题活动列表数据
	 * 
	 * @param startId
	 *            起始活动id
	 */
	@SuppressLint("HandlerLeak")
	public void getData(String startId) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Without startId the server returns the first page; with it, "actid" tells the server
		// where to continue.
		if (startId != null) {
			paramList.add(new BasicNameValuePair("actid", startId));
		}
		// The city tag from the opening URI takes priority over the app-wide setting.
		if (TextUtils.isEmpty(this.cityEncoding)) {
			paramList.add(new BasicNameValuePair("citytag", AppSetting
					.getCityEncoding()));
		} else {
			paramList.add(new BasicNameValuePair("citytag", this.cityEncoding));
		}
		paramList.add(new BasicNameValuePair("acttopicid", this.topicId));
		paramList.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		// The session and user id are sent only when logged in.
		if (UserInfo.isLogin) {
			paramList.add(new BasicNameValuePair("sessionid",
			UserInfo.userSessionId));
			paramList.add(new BasicNameValuePair("userid", UserInfo.userId));
		}

		if (startId == null) {// 刷新
			this.actListListView.setRefreshing();
			// 由于下拉刷新是要移除底部的“没有了”的，所以得在删除之前检测一次
			if (!this.hasMoreAct
					&& this.actualListView.getFooterViewsCount() == 2) {
				this.actualListView.removeFooterView(this.notMoreFooterView);
			}
			// Both paths call the same URL and bean type; only the handler that receives the reply
			// differs.
			WebUtils
					.AsynHttpConnect(
							0,
							this.actListRefreshHandler,
							"http://www.app-host.example/foo/api/v1/acttopic/getactlistid/",
							paramList, ActListReturnBean.class);
		} else {
			WebUtils
					.AsynHttpConnect(
							0,
							this.actListMoreHandler,
							"http://www.app-host.example/foo/api/v1/acttopic/getactlistid/",
							paramList, ActListReturnBean.class);
		}
	}

	/**
	 * 刷新底部的“更多”显示效果
	 */
	private void refreshFooter() {
		// A footer count of 1 is treated as none of this activity's footers being attached and 2
		// as one attached, so at most one of footerView and notMoreFooterView is in the list at a
		// time.
		if (this.hasMoreAct) {
			if (this.actualListView.getFooterViewsCount() == 1)
				this.actualListView.addFooterView(this.footerView);
		} else if (this.actualListView.getFooterViewsCount() == 2) {
			this.actualListView.removeFooterView(this.footerView);
		}
	}

	/**
	 * 刷新到准备的“已经没有了”显示效果
	 */
	private void refreshHasNotMoreFooter() {
		// Called after refreshFooter, so once refreshFooter has removed footerView the count is
		// back at 1 and notMoreFooterView can be added.
		if (!this.hasMoreAct) {
			if (this.actualListView.getFooterViewsCount() == 1)
				this.actualListView.addFooterView(this.notMoreFooterView);
		} else if (this.actualListView.getFooterViewsCount() == 2) {
			this.actualListView.removeFooterView(this.notMoreFooterView);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to analytics under the class's simple name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		// Every close, including the return button, hands result code 47 back to the caller.
		this.setResult(47);
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 from a started activity triggers a reload of the first page.
		if(resultCode == 2) {
			getData();
		}
	}
	
}
