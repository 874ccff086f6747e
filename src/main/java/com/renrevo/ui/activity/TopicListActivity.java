/*
 * Shows a paged list of topics with pull-to-refresh and load-more. The disk-cached list is shown
 * first, then getData() requests the first page. Reaching the last visible item requests the next
 * page, using the last item's id as a cursor, and onDestroy writes the adapter's data back to the
 * cache. Two Handlers receive the results: one replaces the adapter data and the other appends to
 * it. Both judge whether more pages exist by whether a full page of LIMIT items came back, and
 * swap a loading footer and a no-more footer to match.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.TopicListReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.ui.adapter.TopicListListViewAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专题列表页面
 */
@SuppressLint("HandlerLeak")
public class TopicListActivity extends Activity {
	
    private PullToRefreshListView topicListView;
    private TopicListListViewAdapter adapter;
    private View footerView;
    private View notMoreFooterView;
    /**
     * Starts true so the first load-more is allowed. After that it is set from each page's size.
     */
    private boolean hasMoreTopic = true;
    /**
     * Allows only one load-more request at a time. The more handler clears it whatever the
     * outcome.
     */
    private boolean onLoadMore = false;
    /**
     * Page size, sent as "limit" and compared against each returned count.
     */
    private static final int LIMIT = 15;
    private ListView actualListView;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_topic_activity);
        super.onCreate(savedInstanceState);
        footerView = getLayoutInflater().inflate(R.layout.item_listview_footer_view,null);
        notMoreFooterView = getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view,null);
        ImageView returnButton = (ImageView) findViewById(R.id.return_imageView);
        TextView view = (TextView) findViewById(R.id.title_textView);
        topicListView = (PullToRefreshListView) findViewById(R.id.topicList_listView);
        returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(topicListView.isHeaderShown()){
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData();
                }
			}
		});

        topicListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while a load-more is pending, and when the list is empty because there is
                // then no last id to page from.
                if(onLoadMore || adapter.getCount() == 0){
                    return;
                }
                onLoadMore = true;
                // When no pages remain, the flag is set and cleared at once, so nothing is
                // requested.
                if(!hasMoreTopic){
                    onLoadMore = false;
                }else{
                    // The last shown topic's id is the cursor for the next page.
                    String actTopicId = adapter.getItem(adapter.getCount() - 1).getId();
                    getData(actTopicId);
                }
            }
        });
        
        topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new TopicListListViewAdapter(this);
        actualListView = topicListView.getRefreshableView();
        actualListView.setAdapter(adapter);
        // Cached data fills the list before the network replies, and a successful refresh replaces
        // it.
        adapter.refreshData(DiskCache.getTopicListData());
        getData();
		PushAgent.getInstance(this).onAppStart();
	}

    private void getData(){
        getData(null);
    }
    @SuppressWarnings("deprecation")
	public void getData(String actTopicId){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null cursor means the first page: no acttopicid is sent and the reply goes to the
        // refresh handler. Any other cursor sends the reply to the more handler, which appends.
        if(actTopicId != null){
            params.add(new BasicNameValuePair("acttopicid",actTopicId));
        }
        params.add(new BasicNameValuePair("limit", String.valueOf(LIMIT)));
        params.add(new BasicNameValuePair("citytag", AppSetting.getCityEncoding()));
        // The session id and user id are sent only when a user is logged in.
        if (User.getInstance().isLogin()) {
        	// 用户已经登录
			params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
			params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
		}
        if(actTopicId == null){
            topicListView.setRefreshing();
            // Detaches the no-more footer before refreshing. Otherwise a refresh that finds more
            // pages would leave the count at 2, refreshFooter would not attach the loading footer,
            // and refreshHasNotMoreFooter would then remove the no-more footer, leaving neither
            // footer.
            if(!hasMoreTopic && actualListView.getFooterViewsCount()==2){
               actualListView.removeFooterView(notMoreFooterView);
            }
            WebUtils.AsynHttpConnect(0,
            		topicListRefreshHandler,
                    AppConfig.GET_TOPIC_LIST,
                    params,
                    TopicListReturnBean.class);
        }else{
            WebUtils.AsynHttpConnect(0,
            		topicListMoreHandler,
                    AppConfig.GET_TOPIC_LIST,
            		params,
                    TopicListReturnBean.class);
        }
    }

    @SuppressWarnings("deprecation")
	public Handler topicListRefreshHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what==200){//网络访问成功并获取返回值
    			@SuppressWarnings("unchecked")
				TopicListReturnBean resultBean = (TopicListReturnBean)msg.obj;
    			if(resultBean.getError() != null){
    				Toast.makeText(TopicListActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
    			}else{
    				// A full page means more may exist. For example, 15 items with LIMIT 15 gives
    				// true and 9 gives false, so a total that is an exact multiple of 15 only
    				// shows up as finished after a later short page.
    				hasMoreTopic = resultBean.getObjects().size() >= LIMIT;
    				// Order matters: refreshFooter first removes the loading footer when no more
    				// pages exist, which frees the slot that refreshHasNotMoreFooter then fills.
    				refreshFooter();
    				refreshHasNotMoreFooter();
    				adapter.refreshData(resultBean.getObjects());
    			}
    		}else{//网络访问错误
    			// Any code other than 200 treats msg.obj as an error message string.
    			Toast.makeText(TopicListActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
    		// Runs for every outcome, so the pull indicator always ends.
    		topicListView.onRefreshComplete();
    	};
    };
    
    public Handler topicListMoreHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 200){
                TopicListReturnBean resultBean = (TopicListReturnBean) msg.obj;
                if(resultBean.getError() != null){
                    Toast.makeText(TopicListActivity.this,resultBean.getError(),Toast.LENGTH_SHORT).show();
                }else{
                	// 判断是否还有更多数据
                    if(resultBean.getObjects().size()<LIMIT){
                        hasMoreTopic = false;
                        // Detaches the loading footer directly. refreshFooter below would do this
                        // only when the footer count is 2.
                        actualListView.removeFooterView(footerView);
                    }
                    refreshFooter();
                    refreshHasNotMoreFooter();
                    // Appends below the existing items instead of replacing them.
                    adapter.addData(resultBean.getObjects());
                }
            }else{
                Toast.makeText(TopicListActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
            }
            // Cleared on success, server error and network error alike, so a later scroll can
            // retry.
            onLoadMore = false;
        }
    };
    
    /**
     * A footer count of 1 is treated as having neither of this screen's footers attached, and 2 as
     * having one attached. Only the loading footer is added or removed here.
     */
    private void refreshFooter() {
        if(hasMoreTopic){
            if(actualListView.getFooterViewsCount() == 1){
               actualListView.addFooterView(footerView);
            }
        }else{
            if(actualListView.getFooterViewsCount() == 2){
                actualListView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Mirror of refreshFooter for the no-more footer, using the same 1-or-2 count rule.
     */
    private void refreshHasNotMoreFooter() {
        if(!hasMoreTopic){
            if(actualListView.getFooterViewsCount() == 1){
               actualListView.addFooterView(notMoreFooterView);
            }
        }else{
            if(actualListView.getFooterViewsCount() == 2){
                actualListView.removeFooterView(notMoreFooterView);
            }
        }
    }
    
    @Override
    public void onDestroy() {
    	// Saves the current list so the next launch can show it before its first reply arrives.
    	DiskCache.saveTopicListData(adapter.getData());
    	super.onDestroy();
    }
	@Override
    public void onResume() {
		super.onResume();
		//友盟页面流量统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
    @Override
    public void onPause() {
		super.onPause();
		//友盟页面流量统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	};

	@Override
	public void finish() {
		// Every finish() returns result code 46 with no data Intent.
		setResult(46);
		super.finish();
	}
}
