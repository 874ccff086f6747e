/*
 * Shows one topic: its title, introduction and tags in a list header, its items in a
 * pull-to-refresh list, and recommended topics in a second list nested in that list's footer.
 * onCreate binds the views, attaches listeners, reads the topic id from either a VIEW link or
 * intent extras, builds both lists and requests data, while a frame animation covers the screen.
 * The response arrives through topicContentHandle, which stores it in topicContentListReturnBean
 * and fills every view through setView. Pulling the list down repeats the same request. The share
 * popup reads that stored response, so it only gets content after a successful load.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.adapter.RecommendTopicListListViewAdapter;
import com.renrevo.adapter.TopicContentListListViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.TopicContentListReturnBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.view.MoreOperationPopupWindow;
import com.renrevo.view.MoreOperationPopupWindow.SocialShareListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicContentActivity extends Activity {
	private LinearLayout bgLinearLayout;
	private ImageView topicFrameImageView, returnImageView, moreOpImageView;
	private RelativeLayout waitRelativeLayout;
	private FlowLayout topicTagsFlowLayout;
	private PullToRefreshListView topicContentListView, recommendTopicContentListView;
	private TextView topicTitleTextView, briefIntroductionTextView;
	private ListView topicListView, recommendTopicListView;
	private LayoutInflater inflater;
	private View header, footer, recommendTopicHeader, recommendTopicFooter;
	private TopicContentListListViewAdapter topicAdapter;
	private RecommendTopicListListViewAdapter recommendTopicAdapter;
	private AnimationDrawable anim;
	/**
	 * topicName comes from extras or, when absent, from the loaded topic title; cityEncoding is
	 * set only by the link path and otherwise stays null, so the app-wide city is used.
	 */
	private String topicName, topicId, cityEncoding;
	/**
	 * Last successful response; null until the first load succeeds, and replaced on each
	 * successful refresh.
	 */
	private TopicContentListReturnBean topicContentListReturnBean;
	private MoreOperationPopupWindow moreOperationPopupWindow;
	
	/**
	 * Share link, rebuilt from topicId and topicName each time the share popup is prepared.
	 */
	private String TOPIC_WEB_URL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_topic_content_activity);
		super.onCreate(savedInstanceState);
		// Views must be bound before listeners attach to them, and the refresh listener must exist
		// before getData starts the first load.
		findView();
		setListener();
		getData();
		runFrame();
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Starts the frame animation in the waiting overlay; setView stops it and hides the overlay
	 * once a response succeeds.
	 */
	private void runFrame() {
		topicFrameImageView.setBackgroundResource(R.anim.tinysoy_frame);
    	anim = (AnimationDrawable) topicFrameImageView.getBackground();
        anim.start();
	}
	
	@SuppressLint("InflateParams")
	private void findView() {
		inflater = getLayoutInflater();
		// Header and footer are inflated without a parent and later attached to the outer list;
		// the header holds the topic text and tags, the footer holds the nested recommended-topic
		// list.
		header = inflater.inflate(R.layout.item_topic_content_header_view,null);
		footer = inflater.inflate(R.layout.item_topic_content_footer_view,null);
		
		recommendTopicHeader = View.inflate(this, R.layout.item_recommend_topic_header_view, null);
		recommendTopicFooter = View.inflate(this, R.layout.item_recommend_topic_footer_view, null);
		
		topicTitleTextView = (TextView) header.findViewById(R.id.topicTitle_textView);
		briefIntroductionTextView = (TextView) header.findViewById(R.id.briefIntroduction_textView);
		topicTagsFlowLayout = (FlowLayout) header.findViewById(R.id.topicTags_flowLayout);
		
		recommendTopicContentListView = (PullToRefreshListView) footer.findViewById(R.id.recommendTopicContent_listView);
		
		bgLinearLayout = (LinearLayout) findViewById(R.id.bg_linearLayout);
		waitRelativeLayout = (RelativeLayout) findViewById(R.id.wait_relativeLayout);
		topicFrameImageView = (ImageView) findViewById(R.id.topic_frame_imageview);
		returnImageView = (ImageView) findViewById(R.id.return_imageView);
		moreOpImageView = (ImageView)findViewById(R.id.moreOp_imageView);
		topicContentListView = (PullToRefreshListView) findViewById(R.id.topicContent_listView);
		moreOperationPopupWindow = new MoreOperationPopupWindow(this, MoreOperationPopupWindow.STYLE_EXCLUDE_SCHEDULE);
	}
	
	private void setListener() {
		returnImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		moreOpImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreOperationPopupWindowContentAndShow();
			}
		});
		
		moreOperationPopupWindow.setSocialShareListener(new SocialShareListener() {
			@Override
			public void onShare(int moreOperationCode) {}

			@Override
			public void needData(int moreOperationCode) {}
		});
		
		topicContentListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is set to PULL_FROM_START, so this is the normal path: it stamps the
				// current date and time as the last-updated label and reissues the same request.
				if(topicContentListView.isHeaderShown()) {
					String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData(topicId);
				}
			}
		});
	}
	
	private void setMoreOperationPopupWindowContentAndShow() {
		setMoreOperationPopupWindowContent();
		showMoreOperationPopupWindow();
	}
	
	private void setMoreOperationPopupWindowContent() {
		// Until data has loaded, the popup's content is left unchanged.
		if(topicContentListReturnBean != null) {
			// A topic opened from a link carries no name, so the loaded title is used and then
			// kept for later shares.
			if(TextUtils.isEmpty(topicName)) {
				topicName = topicContentListReturnBean.getTopic().getTitle();
			}
			TOPIC_WEB_URL = "http://www.sample-service.example/foo/api/v1/acttopic/wechattopicinfoview/?id=" + topicId + "&name=" + topicName;
			// The cover image is passed for both image arguments.
			moreOperationPopupWindow.setSocialShareContent(topicName, topicContentListReturnBean.getTopic().getIntroduction(), TOPIC_WEB_URL, topicContentListReturnBean.getTopic().getCover(), topicContentListReturnBean.getTopic().getCover());
			moreOperationPopupWindow.notifyDataSetChanged();
		}
	}
	
	private void showMoreOperationPopupWindow() {
		moreOperationPopupWindow.showAtLocation(bgLinearLayout, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Reads the topic from the launching intent, configures both lists once, then issues the first
	 * request. A VIEW intent supplies topicid and citytag as query parameters; any other intent
	 * supplies topicName and topicId as extras. A VIEW intent with no data leaves topicId null.
	 */
	private void getData() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if(Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				topicId = uri.getQueryParameter("topicid");
				cityEncoding = uri.getQueryParameter("citytag");
			}
		}
		else {
			topicName = intent.getStringExtra("topicName");
			topicId = intent.getStringExtra("topicId");
		}
		
		// set topic list
		topicContentListView.setMode(Mode.PULL_FROM_START);
		topicAdapter = new TopicContentListListViewAdapter(this);
		topicListView = topicContentListView.getRefreshableView();
		// The header goes in before setAdapter, which older ListView versions require for header
		// views.
		topicListView.addHeaderView(header);
		topicListView.setAdapter(topicAdapter);
		topicListView.addFooterView(footer);
		// Shows the refreshing indicator for the initial load; onRefreshComplete in the handler
		// clears it.
		topicContentListView.setRefreshing();
		
		// set recommendTopic
		recommendTopicContentListView.setMode(Mode.PULL_FROM_START);
		recommendTopicAdapter = new RecommendTopicListListViewAdapter(this);
		recommendTopicListView = recommendTopicContentListView.getRefreshableView();
		recommendTopicListView.addHeaderView(recommendTopicHeader);
		recommendTopicListView.setAdapter(recommendTopicAdapter);
		recommendTopicListView.addFooterView(recommendTopicFooter);
		
		getData(topicId);
	}
	
	/**
	 * Posts the topic request asynchronously; the result arrives on topicContentHandle, with 0
	 * passed through as the request code. citytag falls back to AppSetting's city when no citytag
	 * came from a link, so the extras path always uses the app setting.
	 */
	private void getData(String topicId) {
		int requestUrl = 0;
		Handler handler = topicContentHandle;
		String url = "http://www.sample-service.example/foo/api/v1/acttopic/getitemlistid/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(TextUtils.isEmpty(cityEncoding)) {
			params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
		}
		else {
			params.add(new BasicNameValuePair("citytag", cityEncoding));
		}
		params.add(new BasicNameValuePair("acttopicid", topicId));
		WebUtils.AsynHttpConnect(requestUrl, handler, url, params, TopicContentListReturnBean.class);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler topicContentHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				TopicContentListReturnBean resultBean = (TopicContentListReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(TopicContentActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
					topicContentListView.onRefreshComplete();
				} else {
					topicContentListReturnBean = resultBean;
					setView();
				}
			} else {
				Toast.makeText(TopicContentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				topicContentListView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Fills the header, tags and both lists from topicContentListReturnBean, so it must only run
	 * after that field is set.
	 */
	private void setView() {
		// anim is created in onCreate before any response, so this branch runs on every success,
		// hiding the overlay and stopping the animation.
		if(anim != null) {
			waitRelativeLayout.setVisibility(View.GONE);
			anim.stop();
		}
		topicTitleTextView.setText(topicContentListReturnBean.getTopic().getTitle());
		briefIntroductionTextView.setText(topicContentListReturnBean.getTopic().getIntroduction());
		setTopicTagsFlowLayout(topicContentListReturnBean.getTopic().getTypetag());
		topicContentListView.onRefreshComplete();
		topicAdapter.refreshData(topicContentListReturnBean.getObjects());
		
		// set RecommendTopicList_View
		ViewGroup.LayoutParams lp = footer.getLayoutParams();  
        lp.height = CommonUtils.dip2px(this, 40 + topicContentListReturnBean.getRecommendtopic().size()*47);  
		recommendTopicContentListView.onRefreshComplete();
		recommendTopicAdapter.refreshData(topicContentListReturnBean.getRecommendtopic());
	}
	
	/**
	 * Rebuilds the tag row from scratch, so a refresh replaces the tags instead of adding
	 * duplicates; each tag gets a 5 dp top and 12 dp right margin.
	 */
	private void setTopicTagsFlowLayout(List<String> tagStrings) {
		topicTagsFlowLayout.removeAllViews();
		for (int i = 0; i < tagStrings.size(); i++) {
			TextView tagTextView = (TextView) TextView.inflate(this, R.layout.item_act_tag_textview, null);
			final String topicTagString = tagStrings.get(i);
			tagTextView.setText(topicTagString);
			tagTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(this, 5), CommonUtils.dip2px(this, 12), 0);
			topicTagsFlowLayout.addView(tagTextView, layoutParams);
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
	    setResult(66);
	    super.finish();
	}
}
