/*
 * Shows the activities of one topic as a pull-to-refresh list, loaded 20 at a time. onCreate reads
 * the topic id either from a VIEW link's query or from intent extras, wires the list listeners and
 * starts the first load. getData sends the request and routes the reply to actListRefreshHandler
 * when there is no cursor, or to actListMoreHandler when it pages on from the last shown item's
 * id. Both handlers run GenerateActTitleWithAttrTask on the returned items before handing items
 * and titles to the adapter. They then update hasMoreAct and onLoadMore and call the two footer
 * helpers, which keep at most one of the loading and no-more footers attached.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.ActListListViewAdapter;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.GenerateActTitleWithAttrTask;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 话题活动列表 界面
 * */
@SuppressLint("HandlerLeak")
public class TopicTextActivity extends Activity {

	/**
	 * Anchor view used to show the share popup at the bottom of the screen.
	 */
	private LinearLayout bgLinearLayout;

	// Json 使用相关
	private String topicId = null;// 当前话题的ID
	private String topicName;// 当前话题名称
	private String topicCover;
	/**
	 * City tag is set only from an opened link; when it is empty, requests and share URLs fall
	 * back to the app-wide city setting.
	 */
	private String cityEncoding;

	private MoreOperationPopupWindow moreOperationPopupWindow;
	private TextView titleTextView;// 标题

	// 活动列表相关
	private ListView actualListView;// ListView实体
	private PullToRefreshListView actListListView;// ListView
	private ActListListViewAdapter adapter;// 活动列表的Adapter
	private View footerView = null; // 底部视图
	private View notMoreFooterView = null; // 无数据底部视图
	/**
	 * Page size sent as "limit"; a reply with fewer items than this is taken to mean the list has
	 * no more pages.
	 */
	private static final int LIMIT = 20;
	/**
	 * Starts true so the first scroll to the end after the initial load may page; it is reset from
	 * the size of each reply.
	 */
	private boolean hasMoreAct = true;// 判断是否还有更多活动
	/**
	 * Set when a page request starts and cleared on every outcome of the more-handler, so the
	 * last-item listener cannot start overlapping requests.
	 */
	private boolean onLoadMore = false;// 判断是否正在加载数据

	// 活动列表刷新
	public Handler actListRefreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				@SuppressWarnings("unchecked")
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				// A parsed reply can still hold a server error; the spinner is stopped so the list
				// can be pulled again.
				if (resultBean.getError() != null) {
					Toast.makeText(TopicTextActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					actListListView.onRefreshComplete();
				} else {
					// Titles are built off the main thread, and the list is replaced only once
					// they are ready, so items and titles reach the adapter together.
					GenerateActTitleWithAttrTask task = new GenerateActTitleWithAttrTask(
							TopicTextActivity.this, new GenerateActTitleWithAttrTask.GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// Example: 20 items sets hasMoreAct true, while 13 items sets
									// it false and leads to the no-more footer being shown.
									hasMoreAct = resultBean.getObjects().size() < LIMIT ? false
											: true;
									// The reply's topic title and cover replace the values from
									// the intent, which fills the title when the screen was opened
									// from a link that carries no name.
									topicName = resultBean.getTopic().getTitle();
									topicCover = resultBean.getTopic().getCover();
									titleTextView.setText(topicName);
									refreshFooter();
									refreshHasNotMoreFooter();
									actListListView.onRefreshComplete();
									// Replaces the adapter content rather than appending to it,
									// since this is the result of a reload.
									adapter.refreshData(resultBean.getObjects(),result);
								}

								@Override
								public void onGenerateFailed(String reason) {
									actListListView.onRefreshComplete();
								}
							}, resultBean.getObjects());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(TopicTextActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				actListListView.onRefreshComplete();
			}
		}
	};
	/**
	 * Handles the reply to a page request; every branch clears onLoadMore so a later scroll to the
	 * end can request again.
	 */
	public Handler actListMoreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				@SuppressWarnings("unchecked")
				final ActListReturnBean resultBean = (ActListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicTextActivity.this,
							resultBean.getError(), Toast.LENGTH_SHORT).show();
					onLoadMore = false;
				} else {
					GenerateActTitleWithAttrTask task = new GenerateActTitleWithAttrTask(
							TopicTextActivity.this, new GenerateActTitleWithAttrTask.GenerateActTitleListener() {

								@Override
								public void onGenerateFinish(
										List<SpannableString> result) {
									// A short page ends paging, so the loading footer is removed
									// here before the footer helpers run.
									if (resultBean.getObjects().size() < LIMIT) {
										hasMoreAct = false;
										actualListView
												.removeFooterView(footerView);
									}
									topicName = resultBean.getTopic().getTitle();
									topicCover = resultBean.getTopic().getCover();
									// Unlike a reload, this overwrites the title only when the
									// reply carries a non-empty name.
									if (!TextUtils.isEmpty(topicName)) {
										titleTextView.setText(topicName);
									}
									refreshFooter();
									// Appends the page and its titles to what the adapter already
									// holds.
									adapter.addData(resultBean.getObjects(),result);
									onLoadMore = false;
									refreshHasNotMoreFooter();
								}

								@Override
								public void onGenerateFailed(String reason) {
									onLoadMore = false;
								}
							}, resultBean.getObjects());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				Toast.makeText(TopicTextActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				onLoadMore = false;
			}
		};
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_topic_act_activity);
		super.onCreate(savedInstanceState);

		// Init View
		footerView = getLayoutInflater().inflate(
				R.layout.item_listview_footer_view, null);
		notMoreFooterView = getLayoutInflater().inflate(
				R.layout.item_has_not_more_footer_view, null);

		ImageView returnButton = (ImageView) this
				.findViewById(R.id.return_imageView);
		ImageView moreOpImageView = (ImageView) this
				.findViewById(R.id.moreOp_imageView);
		actListListView = (PullToRefreshListView) this
				.findViewById(R.id.actList_listView);
		titleTextView = (TextView) this.findViewById(R.id.topicTitle_textView);
		bgLinearLayout = (LinearLayout) this.findViewById(R.id.bg_linearLayout);

		// Get Data
		Intent intent = this.getIntent();
		String action = intent.getAction();

		// Links supply the topic id and a city tag as query parameters; an in-app launch passes
		// id, name and cover as extras instead and leaves cityEncoding null.
		if (Intent.ACTION_VIEW.equals(action)) {
			// 通过链接打开
			Uri uri = intent.getData();
			if (uri != null) {
				topicId = uri.getQueryParameter("topicid");
				cityEncoding = uri.getQueryParameter("citytag");
			}

		} else {
			topicName = intent.getStringExtra("topicName");
			topicId = intent.getStringExtra("topicId");
			topicCover = intent.getStringExtra("topicCover");
		}

		// built once the topic's id is known, which its shares are counted under
		moreOperationPopupWindow = new MoreOperationPopupWindow(this,LogEventPackage.SocialShareEvent.ContentType.TOPIC,topicId);

		// Set Data
		titleTextView.setText(topicName);

		// Listeners
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicTextActivity.this.finish();
			}
		});
		moreOpImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMoreOperationPopupWindowContentAndShow();
			}
		});
		actListListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Fetches only when the pull came from the header; the label records the
						// refresh time shown on the pull layout.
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

		actListListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// 防止重复加载
						if (onLoadMore) {
							return;
						}
						// There is nothing to page from when the list is empty, since the cursor
						// is the last item's id.
						if (adapter.getCount() == 0) {
							// 没有数据不加载
							return;
						}
						onLoadMore = true;
						if (hasMoreAct) {
							// The id of the last shown item is sent as "actid" so the next page
							// continues after it.
							String actId = adapter.getItem(adapter.getCount()-1).getId();
							getData(actId);
						} else {
							// When paging is over, the flag is released at once because no reply
							// will come to clear it.
							onLoadMore = false;
						}
					}
				});

		// Only pull-down refresh is enabled; paging is driven by the last-item listener instead.
		actListListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ActListListViewAdapter(this);
		actualListView = actListListView.getRefreshableView();
		actualListView.setAdapter(adapter);

		getData();
		PushAgent.getInstance(this).onAppStart();
	}

	private void setMoreOperationPopupWindowContentAndShow(){
		setMoreOperationPopupWindowContent();
		showMoreOperationPopupWindow();
	}
	
	private void setMoreOperationPopupWindowContent(){
		// The share link carries the topic id, the current name and a city tag, taking the link's
		// tag when present and the app setting otherwise; the same URL and cover are passed for
		// both pairs of share fields.
		String TOPIC_WEB_URL = AppConfig.GET_SHARE_WECHAT_TOPIC_PAGE+"?id="+topicId+"&name="+topicName+"&citytag=";
		if(TextUtils.isEmpty(cityEncoding)){
			TOPIC_WEB_URL+=AppSetting.getCityEncoding();
		}else{
			TOPIC_WEB_URL+=cityEncoding;
		}
		moreOperationPopupWindow.setSocialShareContent(topicName, TOPIC_WEB_URL, TOPIC_WEB_URL, topicCover, topicCover);
		moreOperationPopupWindow.notifyDataSetChanged();
	}
	
	private void showMoreOperationPopupWindow(){
		moreOperationPopupWindow.showAtLocation(bgLinearLayout,Gravity.BOTTOM, 0, 0);
	}
	
	public void getData() {
		getData(null);
	}

	/**
	 * Builds the list query: a null startId means a full reload, otherwise a page after that item
	 * id. Session id and user id are added only when the user is logged in.
	 */
	@SuppressLint("HandlerLeak")
	public void getData(String startId) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (startId != null) {
			params.add(new BasicNameValuePair("actid", startId));
		}
		if(TextUtils.isEmpty(cityEncoding)){
			params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
		}else{
			params.add(new BasicNameValuePair("citytag", cityEncoding));
		}
		params.add(new BasicNameValuePair("acttopicid", topicId));
		params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
		if (User.getInstance().isLogin()) {
			params.add(new BasicNameValuePair("sessionid", User.getInstance()
					.getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance()
					.getUuid()));
		}
		// A reload shows the refreshing header and drops the no-more footer, so the new result can
		// decide which footer belongs.
		if (startId == null) {
			actListListView.setRefreshing();
			if (!hasMoreAct
					&& actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0, actListRefreshHandler,
					AppConfig.GET_TOPIC_ACT_LIST, params, ActListReturnBean.class);
		} else {
			WebUtils.AsynHttpConnect(0, actListMoreHandler,
					AppConfig.GET_TOPIC_ACT_LIST, params, ActListReturnBean.class);
		}
	}

	/**
	 * Both footer helpers treat a footer count of 1 as none of their own attached and 2 as one
	 * attached. With hasMoreAct set, only the loading footer can be added; with it cleared, only
	 * the no-more footer can be added.
	 */
	private void refreshFooter() {
		if (hasMoreAct) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(footerView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Mirror of refreshFooter for the no-more footer; asking ListView to remove a footer that is
	 * not attached leaves the list unchanged.
	 */
	private void refreshHasNotMoreFooter() {
		if (!hasMoreAct) {
			if (actualListView.getFooterViewsCount() == 1) {
				actualListView.addFooterView(notMoreFooterView);
			}
		} else {
			if (actualListView.getFooterViewsCount() == 2) {
				actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// Every exit, including the back arrow, returns result code 47 to the caller.
		this.setResult(47);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns result code 2 triggers a full reload of the list.
		if(resultCode==2){
			getData();
		}
	}

}
