/*
 * Lists hot group chats in a pull-to-refresh list. It starts from disk-cached data, refreshes from
 * the network on create and on pull-down, and pages when the last row becomes visible. Requests go
 * through WebUtils with one of two Handlers: the refresh handler replaces the adapter's data and
 * the more handler appends to it. Each compares the page size with LIMIT to decide whether more
 * pages exist. A loading footer and a no-more footer are swapped according to hasMoreGroup and the
 * list's footer count, and the adapter's data is saved back to disk in onDestroy.
 */
package com.renrevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.renrevo.adapter.HotGroupsListViewAdapter;
import com.renrevo.domain.jsonbean.HotGroupsListReturnBean;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class HotGroupsActivity extends Activity {
	
	private PullToRefreshListView hotGroupListView;
	private ListView actualListView;
	private ImageView returnImageView;
	private TextView titleTextView;
	
	public HotGroupsListViewAdapter adapter;
	private View footerView;
	private View notMoreFooterView;
	
	private boolean hasMoreGroup = true;
	private boolean onLoadMore = false;
	
	private final static int LIMIT = 15;
	
	@SuppressLint("HandlerLeak")
	public Handler hotGroupsListRefreshHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				HotGroupsListReturnBean resultBean = (HotGroupsListReturnBean)msg.obj;
				if(resultBean.getError()!=null){
					Toast.makeText(HotGroupsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					hasMoreGroup = resultBean.getObjects().size()>=LIMIT;
					refreshFooter();
					adapter.refreshData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				Toast.makeText(HotGroupsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			hotGroupListView.onRefreshComplete();
		};
	};
	
	@SuppressLint("HandlerLeak")
	public Handler hotGroupsListMoreHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				HotGroupsListReturnBean resultBean = (HotGroupsListReturnBean)msg.obj;
				if(resultBean.getError()!=null){
					Toast.makeText(HotGroupsActivity.this, resultBean.getError(), Toast.LENGTH_SHORT).show();
				}else{
					if(resultBean.getObjects().size()<LIMIT){
						hasMoreGroup = false;
					}
					refreshFooter();
					adapter.addData(resultBean.getObjects());
					refreshHasNotMoreFooter();
				}
			} else {
				Toast.makeText(HotGroupsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
			onLoadMore = false;
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.layout_hot_groups_list_activity);
		
		super.onCreate(savedInstanceState);
		
		footerView = getLayoutInflater().inflate(R.layout.item_listview_footer_view,null);
		notMoreFooterView = getLayoutInflater().inflate(R.layout.item_has_not_more_footer_view,null);
		
		returnImageView = (ImageView)findViewById(R.id.return_imageView);
		hotGroupListView = (PullToRefreshListView)findViewById(R.id.hotGroups_listView);
		titleTextView = (TextView)findViewById(R.id.title_textView);
		
		//返回
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//下拉刷新
		hotGroupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Acts only when the pull came from the header: it stamps the last-updated label
				// with the current date and time, then reloads the first page.
				if(hotGroupListView.isHeaderShown()){
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|
							DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getData();
				}
			}
		});
		
		//上拉加载更多
		hotGroupListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!onLoadMore && adapter.getCount() != 0) {
					onLoadMore = true;// 此处设为true，防止连续不断的提出加载更多请求
					// 执行某些动作。
					if (!hasMoreGroup) {// true有更多，执行加载动作。
						// false是没有更多，不加载。
						onLoadMore = false;// 此处设为false，还原为没有加载更多中 。
						// 这次请求没有更多数据了，所以不发起请求，也不执行一些动作对界面进行更新，on
						// 也就不需要设置为true.以便进行下一次的发
						// 起请求。
					} else {
						// The paging cursor sent is the group chat id of the adapter's last row.
						getData(adapter.getItem(adapter.getCount()-1).getGroupchatid());
					}
				}
			}
		});
		
		hotGroupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new HotGroupsListViewAdapter(this);
		actualListView = hotGroupListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		
		// Cached items are shown first so the list is filled while the network request runs.
		adapter.refreshData(DiskCache.getHotGroupsListData());
		getData();
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void getData(){
		getData(null);
	}
	
	private void getData(String chatId){
		// Every request carries the city tag and the limit. A null chatId is a first-page load
		// handled by the refresh handler; a chat id adds a chatid parameter and is handled by the
		// more handler.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("citytag",AppSetting.getCityEncoding()));
		params.add(new BasicNameValuePair("limit",String.valueOf(LIMIT)));
		if(chatId!=null){
			params.add(new BasicNameValuePair("chatid",chatId));
		}
		if(chatId!=null){
			WebUtils.AsynHttpConnect(0, hotGroupsListMoreHandler, "http://www.api.example/foo/api/v1/hxgroupchat/getlistid/", params, HotGroupsListReturnBean.class);
		}else{
			hotGroupListView.setRefreshing();
			// A footer count of 2 with paging off means the no-more footer is attached, and it is
			// removed before the reload.
			if(!hasMoreGroup && actualListView.getFooterViewsCount()==2){
				actualListView.removeFooterView(notMoreFooterView);
			}
			WebUtils.AsynHttpConnect(0, hotGroupsListRefreshHandler, "http://www.api.example/foo/api/v1/hxgroupchat/getlistid/", params, HotGroupsListReturnBean.class);
		}
	}
	
	private void refreshFooter(){
		// The counts treat 1 as neither of this screen's footers attached and 2 as one of them
		// attached; with more pages the loading footer is added, otherwise it is removed.
		if(hasMoreGroup){
			if(actualListView.getFooterViewsCount()==1){
				actualListView.addFooterView(footerView);
			}
		}else{
			if(actualListView.getFooterViewsCount()==2){
				actualListView.removeFooterView(footerView);
			}
		}
	}
	
	private void refreshHasNotMoreFooter(){
		// Runs after refreshFooter. When paging ends, the loading footer has already been removed
		// and the count is back to 1, so this method can add the no-more footer.
		if(!hasMoreGroup){
			if(actualListView.getFooterViewsCount()==1){
				actualListView.addFooterView(notMoreFooterView);
			}
		}else{
			if(actualListView.getFooterViewsCount()==2){
				actualListView.removeFooterView(notMoreFooterView);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Saves the current items so the next launch can show them through getHotGroupsListData
		// before the network answers.
		DiskCache.saveHotGroupsListData(adapter.getData());
		super.onDestroy();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void finish() {
		// Every close, including the back image's click handler, goes through here and sets the
		// same result code.
		setResult(68);
		super.finish();
	}
}
