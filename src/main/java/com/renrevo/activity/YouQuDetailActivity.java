/*
 * Lists the strategies of one program, chosen by program_id from a deep-link URI or from intent
 * extras. initData first shows any cached first page and then requests page one from the server;
 * later pages are requested with the since_id cursor when the last row becomes visible. parseData
 * turns each response into strategiesList and uses dataHashSet to drop ids already shown.
 * refreshData hands the list to FindDetailAdapter and updates hasMore and the footer state in
 * upLoad. The adapter mixes large and small row layouts, and tapping a row opens that strategy's
 * web view with its share data.
 */
package com.renrevo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.application.AppSetting;
import com.renrevo.base.BaseActivity;
import com.renrevo.base.MBaseAdater;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.CacheUtils;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UpLoadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

public class YouQuDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

	private UpLoadUtils upLoad;
	private PullToRefreshListView findDetailListView;
	private ImageView returnbacImageView;
	private TextView maintitleTextView;
	private int program_id;
	/**
	 * Paging cursor from the latest response; only next-page requests send it, and 0 means there
	 * are no more pages.
	 */
	private int since_id = 0;
	private int count = 30;
	/**
	 * Ids already in strategiesList, rebuilt together with the list on every first-page parse.
	 */
	private HashSet<Integer> dataHashSet;
	/**
	 * Raised while a next-page request is pending so the last-item listener does not start another
	 * one; refreshData clears it.
	 */
	private boolean onLoadMore = false;
	private boolean hasMore = true;
	private FindDetailAdapter findDetailAdapter;
	private ArrayList<Api.Strategy> strategiesList;
	private String title;
	private TextView secondTitle;
	private String description;
	private String cityEncoding;

	@Override
	protected void initView() {
		setContentView(R.layout.layout_find_detail_activity);
	}
	
	@Override
	protected void initFindViewById() {
		findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);
		// Takes the list view, so it can only be created after findViewById has returned it.
		upLoad = new UpLoadUtils(this, findDetailListView, true);
		returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);
		maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);
		secondTitle = (TextView) findViewById(R.id.second_title);
	}
	
	
	@Override
	protected void initData() {
		findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(findDetailListView);
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();		
		// A deep link carries id, title, city tag and description as query parameters, and youquid
		// must be numeric or Integer.valueOf throws. Extras carry no city tag, so cityEncoding
		// stays null and getData uses the stored city.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = i_getvalue.getData();
			if(uri != null){
			  program_id = Integer.valueOf(uri.getQueryParameter("youquid"));
			  title = uri.getQueryParameter("title");
			  cityEncoding = uri.getQueryParameter("citytag");
			  description = uri.getQueryParameter("description");
			  
			}
		}else{			
			Bundle extras = i_getvalue.getExtras();
			program_id = extras.getInt("program_id");
			title = extras.getString("title");
			description = extras.getString("description");
		}
		maintitleTextView.setText(title);
		secondTitle.setText(description);
		// The key is the list URL plus the program id, and only first-page responses are written
		// under it, so this shows page one from the last visit before the network answers.
		byte[] body = CacheUtils.getAsBinary(Url.getYouQueDetailList+program_id);
		if(body!=null){
			parseData(body,true);
		}
		
		// With no cache, strategiesList is still null and this does nothing; the first-page
		// request that follows replaces any cached rows.
		refreshData(true);
		getData(true);
		
	}

	@Override
	protected void initEvent() {
		findDetailListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Paging runs from this listener, since the mode allows pulling from the start
				// only. The flag is raised before the hasMore check and dropped when nothing is
				// left, so at most one next-page request is pending.
				if(!onLoadMore && findDetailAdapter.getCount()!=0){
					onLoadMore = true;
					if(!hasMore){
						onLoadMore = false;
					}else{
						getData(false);
					}
				}
			}
		});
		findDetailListView.setOnItemClickListener(this);
		returnbacImageView.setOnClickListener(this);
		findDetailListView.setOnRefreshListener(this);
	}
	
	private void getData(final boolean isFormTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("program_id", ""+program_id);
		if(TextUtils.isEmpty(cityEncoding)){
			params.add("region_id", AppSetting.getCityNewEncoding());			
		}else{
			params.add("region_id", cityEncoding);
		}
		// A first-page request leaves out since_id so the server starts from the top; a next page
		// sends the cursor from the previous response.
		if(!isFormTop){
			params.add("since_id", ""+since_id);
		}else{
			upLoad.onLoadData(hasMore);
		}
			
		params.add("count", ""+count);
		httpUtils.get(Url.getYouQueDetailList, params, new DefaultAsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Only page one is cached, matching what initData reads back.
				if(isFormTop)
					CacheUtils.put(Url.getYouQueDetailList+program_id, responseBody);
				parseData(responseBody,isFormTop);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				findDetailListView.onRefreshComplete();
			}
		});
	}
	
	public void parseData(byte[] body, boolean isFormTop) {
		try {
			Api.StrategyProgramStrategiesResponse strategyProgramStrategiesResponse = Api.StrategyProgramStrategiesResponse
					.parseFrom(body);
			// The cursor is stored before the list is rebuilt, so refreshData sees the new value
			// when it sets hasMore.
			since_id = strategyProgramStrategiesResponse.getSinceId();
			// A first-page load starts from new collections, dropping cached or earlier rows; a
			// next-page load appends to the existing ones.
			if(isFormTop){
				strategiesList = new ArrayList<Api.Strategy>();
				dataHashSet  = new HashSet<Integer>();
			}
			// Only the add is conditional; the id is recorded for every item. Example: page one
			// with ids 1, 2, 3, then a page with ids 3, 4, appends only 4.
			for (Api.Strategy data : strategyProgramStrategiesResponse.getStrategiesList()) {
				if(dataHashSet.size()==0 || !dataHashSet.contains(data.getId()))
						strategiesList.add(data);
					dataHashSet.add(data.getId());
					}
			refreshData(isFormTop);
		} catch (InvalidProtocolBufferException e) {
			// On malformed bytes parseFrom throws before anything is assigned, so list, cursor and
			// adapter stay as they were.
			e.printStackTrace();
		}
	}

	public void refreshData(boolean isFormTop) {
		if (strategiesList != null) {
			// Created for the first non-null list. Later calls pass the current list reference,
			// which is needed because a first-page parse builds a new ArrayList.
			if (findDetailAdapter == null) {
				findDetailAdapter = new FindDetailAdapter(strategiesList);
				findDetailListView.setAdapter(findDetailAdapter);
			} else {
				findDetailAdapter.notifyDataSetChanged(strategiesList);
			}
			findDetailListView.onRefreshComplete();
			onLoadMore = false;
			// A since_id of 0 means the server has no further pages; any other value means more
			// pages can be loaded.
			if (since_id == 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			upLoad.onLoadDataCompleted(hasMore);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.returnback_imageView:
				finish();
				
				break;
		}
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		AppStat.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppStat.onPagePause(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always reloads page one, which also resets the list in parseData.
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts its header at position 0, so position 1 is the first
		// strategy and position size is the last.
		if(position<=strategiesList.size()){
			Intent intent = new Intent(YouQuDetailActivity.this, FindDetailWebViewActivity.class);
			intent.putExtra("strategy_id", strategiesList.get(position-1).getId());
			intent.putExtra("shareTitle", strategiesList.get(position-1).getTitle());
			intent.putExtra("shareDescription", strategiesList.get(position-1).getDescription());
			intent.putExtra("shareCoverUrl", strategiesList.get(position-1).getCoverUrl());
			intent.putExtra("item_comment_count",  strategiesList.get(position-1).getReplyCount());
			startActivity(intent);
		}
			
	}
	
	class FindDetailAdapter extends MBaseAdater<Api.Strategy>{

		public FindDetailAdapter(List<Api.Strategy> data) {
			super(data);
		}
		
		@Override
		public void notifyDataSetChanged(List<Api.Strategy> data) {
			this.data = data;
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * 要设置多样式View必须重写getItemViewType和getViewTypeCount方法
		 * position 0 永远显示大样式
		 * position 1 小于data的size值永远显示小样式
		*/
		@Override
		public int getItemViewType(int position) {
			if(position==0){
				return 0;
			}else{
				// Runs of large items alternate, worked out recursively from the row before: flags
				// large, large, large, small give types 0, 1, 0, 1.
				if(data.get(position).getIsLayoutLarge()){
					//当item的布局是大布局，如果上一个也是大布局则需要把当前item的布局改成小布局
					return position==0?0:((position>0)&&(getItemViewType(position-1)==0))?1:0;
				}else{
					if(data.get(position).getIsLayoutLarge()){
						throw new IllegalArgumentException("服务器返回数据异常");
					}
					return 1;
				}
			}
		}
		@Override
		public int getViewTypeCount() {
			// Must match the two types from getItemViewType so big and small rows are recycled
			// apart and each convertView holds the holder class its method casts to.
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Any type other than 0 or 1 yields null; getItemViewType returns only these two.
			return 0 == type ? getBigView(position, convertView, parent, type) : 1 == type ? getSmallView(position, convertView, parent, type) : null;
		}
		
		/**
		 * 得到大样式View
		 */
		private View getBigView(int position ,View convertView, ViewGroup parent, int type) {
			BigViewHolder bHolder = null;
			if (convertView==null) {
				convertView = View.inflate(YouQuDetailActivity.this, R.layout.item_big_finddetail_listview, null);
				bHolder = new BigViewHolder();
				bHolder.mainDetailImageView = (ImageView) convertView.findViewById(R.id.main_detail_imageView);
				bHolder.titleFindDetailTextView = (TextView) convertView.findViewById(R.id.title_find_detail_textView);
				bHolder.findDetailTextView = (TextView) convertView.findViewById(R.id.find_detail_textView);
				bHolder.commentNumTextView = (TextView) convertView.findViewById(R.id.comment_num_textView);
				bHolder.collectNumTextView = (TextView) convertView.findViewById(R.id.collect_num_textView);
				
				
				convertView.setTag(bHolder);
			}else {
				bHolder = (BigViewHolder) convertView.getTag();
			}
			// Image height follows screen width: width times 10/17 in integer math, minus 24dp. A
			// 1080 px screen gives 635 px minus the pixel size of 24dp.
			bHolder.mainDetailImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.getScreenWidth(YouQuDetailActivity.this)*10/17 - UIUtils.dip2px(24)));
			ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatBigImageUrl(data.get(position).getCoverUrl()
					),bHolder.mainDetailImageView);
			
		
			// Items with 200 or more views get a label icon: the ImageSpan covers the four
			// characters of the placeholder text, and the title is appended after two spaces.
			if(data.get(position).getViewCount() >= 200){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.hot_red_label);  
				ImageSpan imgSpan = new ImageSpan(YouQuDetailActivity.this,bitmap);  
				SpannableString spanString = new SpannableString("icon");  
				spanString.setSpan(imgSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				bHolder.titleFindDetailTextView.setText(spanString);
				bHolder.titleFindDetailTextView.append("  "+data.get(position).getTitle());
			}else{
				bHolder.titleFindDetailTextView.setText(data.get(position).getTitle());
			}
			bHolder.findDetailTextView.setText(data.get(position).getDescription());
			bHolder.commentNumTextView.setText(""+data.get(position).getReplyCount());
			bHolder.collectNumTextView.setText(""+data.get(position).getViewCount());
			return convertView;
		}
		/**
		 * 得到小样式View
		 */
		private View getSmallView(int position ,View convertView, ViewGroup parent, int type) {
			SmallViewHolder sHolder=null;
			if (convertView==null) {
				convertView = View.inflate(YouQuDetailActivity.this, R.layout.item_small_finddetail_listview, null);
				sHolder = new SmallViewHolder();
				sHolder.smallDetailImageView = (ImageView) convertView.findViewById(R.id.small_detail_imageView);
				sHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
				sHolder.commentNumTextView = (TextView) convertView.findViewById(R.id.comment_num_textView);
				sHolder.titleIconTextView = (TextView) convertView.findViewById(R.id.title_icon_textView);
				sHolder.collectNumTextView = (TextView) convertView.findViewById(R.id.collect_num_textView);
				convertView.setTag(sHolder);
			} else {
				sHolder = (SmallViewHolder) convertView.getTag();
			}
			// Shows the program title from the intent, the same on every small row, beside the
			// item's own title.
			sHolder.titleIconTextView.setText(title);
			ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatSmallImageUrl(data.get(position).getCoverUrl()), sHolder.smallDetailImageView);
			sHolder.titleTextView.setText(data.get(position).getTitle());
			sHolder.commentNumTextView.setText(""+data.get(position).getReplyCount());
			sHolder.collectNumTextView.setText(""+data.get(position).getViewCount());
			return convertView;
		}
		
	
		/**
		 * Keeps the views of one inflated big row as the row's tag, so a recycled row skips
		 * findViewById.
		 */
		class BigViewHolder {
			public ImageView mainDetailImageView;
			public TextView titleFindDetailTextView;
			public TextView findDetailTextView;
			public TextView commentNumTextView;
			public TextView collectNumTextView;
			
		}
		class SmallViewHolder {
			public ImageView smallDetailImageView;
			public TextView titleTextView;  
			public TextView commentNumTextView;
			public TextView titleIconTextView;
			public TextView collectNumTextView;
			
		}
		
	}



}
