/*
 * Shows the strategies of one subject in a pull-to-refresh list, first from a cached copy of the
 * last first-page response and then from the network. The subject id, title and optional city tag
 * come either from a VIEW intent's query parameters or from bundle extras. getData builds the
 * request. Its success handler caches first-page bodies and passes them to parseData, which
 * decodes the protobuf and rebuilds or extends the deduplicated list and the program map.
 * refreshData then binds the adapter and updates the paging flags. since_id is carried from each
 * response into the next load-more request, and onLoadMore and hasMore decide whether the
 * last-item event starts one.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

public class HotDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView findDetailListView;
	private UpLoadUtils upLoad;
	private ImageView returnbacImageView;
	private TextView maintitleTextView;
	private FindDetailAdapter findDetailAdapter;
	/**
	 * Maps program id to program. It is filled from every parsed response and never cleared, so
	 * programs from earlier pages stay; small rows look up their label here by the strategy's
	 * program id.
	 */
	private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;
	private int subject_id;
	private String title;
	private String description;
	private ArrayList<Api.Strategy> datalist;  //每一个item的字段信息
	private HashSet<Integer> dataHashSet; //去除重复id的数据集合
	/**
	 * Paging cursor copied from each parsed response and sent as since_id on load-more requests;
	 * it is -1 until the first parse, and refreshData reads 0 as no further page.
	 */
	private int since_id = -1;
	/**
	 * Page size sent with every request, top or bottom.
	 */
	private int count = 30;
	/**
	 * Region from the citytag query parameter; when it is null or empty, getData falls back to the
	 * app-wide city setting.
	 */
	private String cityEncoding;
	private boolean onLoadMore = false; // true是在加载更多中。不会再发起范围更多的请求。
										// false是没有在加载更多中。会发起加载更多的请求
	private boolean hasMore = true; // 默认是有更多的，直到后台返回没有更多的时候再编辑false

	@Override
	protected void initView() {
		setContentView(R.layout.layout_find_detail_activity);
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
	protected void initFindViewById() {
		findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);// 主列表
		upLoad = new UpLoadUtils(this, findDetailListView, false);
		returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);// 左上角返回图
		maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);// 标题栏
		findViewById(R.id.second_title).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只支持下拉刷新
		RefreshUtils.setRefreshFont(findDetailListView);
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();// 接收参数
			if (uri != null) {
				// A missing or non-numeric hotid makes Integer.valueOf throw NumberFormatException
				// here.
				subject_id = Integer
						.valueOf(uri.getQueryParameter("hotid"));
				title = uri.getQueryParameter("title");
				cityEncoding = uri.getQueryParameter("citytag");
			}
		} else {
			// Non-VIEW launches read subject_id, title and description from the extras;
			// cityEncoding stays null, so requests use the app-wide city.
			Bundle extras = i_getvalue.getExtras();
			subject_id = extras.getInt("subject_id");
			title = extras.getString("title");
			description = extras.getString("description");
		}
		maintitleTextView.setText(title);
		// Created before the cache parse because parseData writes programs into it.
		programHashMap = new HashMap<Integer, Api.StrategyNameOnlyProgram>();
		// The cache key is the list URL plus the subject id, the same key the success handler
		// writes, so each subject keeps its own cached first page.
		byte[] valueBinary = CacheUtils.getAsBinary(Url.getHotDetailList
				+ subject_id);
		if (valueBinary != null) {
			// Parsing the cached body as a top load fills the list at once; the network call below
			// then replaces it.
			parseData(valueBinary, true);
		}
		getData(true);
	}

	@Override
	protected void initEvent() {
		// 上拉加载
		findDetailListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The event is ignored while a load-more is pending or the adapter has no rows.
				if (!onLoadMore && findDetailAdapter.getCount() != 0) {
					onLoadMore = true;// 此处设为true，防止连续不断的提出加载更多请求
					// 执行某些动作。
					if (!hasMore) {// true有更多，执行加载动作。
									// false是没有更多，不加载。
						onLoadMore = false;// 此处设为false，还原为没有加载更多中 。
						// 这次请求没有更多数据了，所以不发起请求，也不执行一些动作对界面进行更新，on
						// 也就不需要设置为true.以便进行下一次的发
						// 起请求。
					} else {
						// onLoadMore stays true until refreshData or the failure handler clears
						// it.
						getData(false);
					}
				}

			}
		});
		findDetailListView.setOnItemClickListener(this);
		returnbacImageView.setOnClickListener(this);
		findDetailListView.setOnRefreshListener(this);
	}

	/**
	 * 
	 * @param isFormTop
	 *            true表示是从顶部，false是从尾部
	 */
	private void getData(final boolean isFormTop) {
		// A top load omits since_id and restarts from the first page, while a bottom load sends
		// the cursor of the last parsed response; for example, after a response with since_id 120,
		// a load-more sends since_id=120 and count=30.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("subject_id", subject_id + "");
		if (TextUtils.isEmpty(cityEncoding)) {
			params.add("region_id", AppSetting.getCityNewEncoding());
		} else {
			params.add("region_id", cityEncoding);
		}
		if (!isFormTop) {// false是底部,需要加入since_id
			params.add("since_id", since_id + "");
		} else {
			// Only top loads notify upLoad, passing the current hasMore, before the request goes
			// out.
			upLoad.onLoadData(hasMore);
		}
		params.add("count", count + "");
		httpUtils.get(Url.getHotDetailList, params,
				new DefaultAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Caching only top loads keeps the cache holding a first page, which
						// initData parses as a fresh list.
						if (isFormTop) {// 只有是访问网络顶部的数据时才缓存
							CacheUtils.put(Url.getHotDetailList + subject_id,
									responseBody);
						}
						parseData(responseBody, isFormTop);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// On failure, datalist and since_id stay as they were; the spinner stops
						// and onLoadMore is cleared so the next last-item event can retry.
						findDetailListView.onRefreshComplete();
						onLoadMore = false;
						upLoad.onLoadDataCompleted(hasMore);
					}
				});
	}

	/**
	 * 解析数据，处理数据。刷新完成
	 * 
	 * @param isFormTop
	 */
	public void parseData(byte[] responseBody, boolean isFormTop) {
		try {
			Api.StrategySubjectStrategiesResponse response = Api.StrategySubjectStrategiesResponse
					.parseFrom(responseBody);
			// since_id is taken from every decoded response, cached or fresh, so if the network
			// call fails after a cache parse, the cached cursor stays in use.
			since_id = response.getSinceId();
			// A top load discards the old list and id set, so its page replaces earlier content; a
			// bottom load appends to the existing ones.
			if (isFormTop) {// 如果从头加载
				datalist = new ArrayList<Api.Strategy>();
				dataHashSet = new HashSet<Integer>();
			}
			for (Api.Strategy strategy : response.getStrategiesList()) {
				// With an empty id set each strategy is added unchecked; otherwise ids already
				// seen are skipped. For example, known ids {5,6} and response ids [6,7] append
				// only 7. Every id is recorded afterwards.
				if (dataHashSet.size() == 0) {
					datalist.add(strategy);
				} else {
					if (!dataHashSet.contains(strategy.getId())) {
						datalist.add(strategy);
					}
				}
				dataHashSet.add(strategy.getId());
			}
			for (Api.StrategyNameOnlyProgram pro : response
					.getProgramsList()) {
				programHashMap.put(pro.getId(), pro);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		refreshData();
	}

	public void refreshData() {
		// Before the first successful parse datalist is null, so only the spinner is stopped and
		// the paging flags are left as they are.
		if (datalist == null) {
			findDetailListView.onRefreshComplete();
			return;
		}
		if (findDetailAdapter == null) {
			findDetailAdapter = new FindDetailAdapter(datalist);
			findDetailListView.setAdapter(findDetailAdapter);
		} else {
			// The current list is passed in again because a top load replaces datalist with a new
			// ArrayList object.
			findDetailAdapter.notifyDataSetChanged(datalist);
		}
		findDetailListView.onRefreshComplete();
		onLoadMore = false;
		// hasMore follows the since_id of the latest parsed response.
		if (since_id == 0) {
			// Any value other than 0, including -1, keeps load-more enabled.
			hasMore = false;
		} else {
			hasMore = true;
		}
		upLoad.onLoadDataCompleted(hasMore);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnback_imageView:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);// true表示是从顶部请求
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position <= datalist.size()) {
			Intent intent = new Intent(this,
					FindDetailWebViewActivity.class);
			// The strategy is read at position minus one, so list position 1 opens the first
			// strategy; its id and reply count go to the web-view screen as extras.
			intent.putExtra("strategy_id", datalist.get(position - 1)
					.getId());
			intent.putExtra("item_comment_count", datalist.get(
					position - 1).getReplyCount());
			startActivity(intent);
		}
	}

	/**
	 * Renders each strategy as a large or small row from the list refreshData hands it.
	 */
	class FindDetailAdapter extends MBaseAdater<Api.Strategy> {

		public FindDetailAdapter(List<Api.Strategy> data) {
			super(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			if (data.get(position).getIsLayoutLarge()) {
				if (position > 0) {
					int itemViewType = getItemViewType(position - 1);
					if (itemViewType == 0) {
						return 1;
					}
				}
				return 0;
			} else {
				if (data.get(position).getIsLayoutLarge()) {
					throw new IllegalArgumentException("服务器返回数据异常");
				}
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Matches the two values getItemViewType returns, so recycled views are only reused
			// for the same layout.
			return 2;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int itemViewType = getItemViewType(position);
			if (itemViewType == 0) {
				return getBigView(position, convertView, parent, itemViewType);
			} else if (1 == itemViewType) {
				return getSmallView(position, convertView, parent, itemViewType);
			}
			return null;
		}

		private View getBigView(int position, View convertView,
				ViewGroup parent, int itemViewType) {
			BigViewHolder bHolder = null;
			if (convertView == null) {
				bHolder = new BigViewHolder();// viewholder， 减少findviewbyid的次数。
				convertView = View.inflate(HotDetailActivity.this,
						R.layout.item_big_finddetail_listview, null);
				bHolder.mainDetailImageView = (ImageView) convertView
						.findViewById(R.id.main_detail_imageView);
				bHolder.titleFindDetailTextView = (TextView) convertView
						.findViewById(R.id.title_find_detail_textView);
				bHolder.hotLabelTextView = (TextView) convertView
						.findViewById(R.id.hot_label_textView);
				bHolder.findDetailTextView = (TextView) convertView
						.findViewById(R.id.find_detail_textView);
				bHolder.commentNumTextView = (TextView) convertView
						.findViewById(R.id.comment_num_textView);
				bHolder.collectNumTextView = (TextView) convertView
						.findViewById(R.id.collect_num_textView);
				convertView.setTag(bHolder);
			} else {
				bHolder = (BigViewHolder) convertView.getTag();
			}
			// The image spans the screen width minus 24dp and keeps a 17:10 ratio, using integer
			// division. For example, a 1080px screen where 24dp is 72px gives 1008 by 592.
			int screenWidth = CommonUtils.getScreenWidth(HotDetailActivity.this);
			bHolder.mainDetailImageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - UIUtils.dip2px(24), 
					(screenWidth - UIUtils.dip2px(24)) * 10/17));
			ImageLoaderHelper.displayStrategy(
					KeepImageUtils.keepEatBigImageUrl(data.get(position)
							.getCoverUrl()), bHolder.mainDetailImageView);
			// Strategies with 200 or more views get the hot label image before the title: an
			// ImageSpan covers all four placeholder characters, then two spaces and the title are
			// appended.
			if (data.get(position).getViewCount()>=200) {
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hot_red_label);
                ImageSpan imgSpan = new ImageSpan(HotDetailActivity.this, b);                    
                SpannableString spanString = new SpannableString("icon");                   
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);                    
                bHolder.titleFindDetailTextView.setText(spanString);                    
                bHolder.titleFindDetailTextView.append("  " + data.get(position).getTitle());  
			}else {
				// Setting plain text here also clears the icon span a recycled view may still
				// hold.
				bHolder.titleFindDetailTextView.setText(data.get(position).getTitle());
			}
			bHolder.findDetailTextView.setText(data.get(position)
					.getDescription());
			bHolder.commentNumTextView.setText(data.get(position)
					.getReplyCount() + "");
			bHolder.collectNumTextView.setText(data.get(position)
					.getViewCount() + "");
			return convertView;
		}

		private View getSmallView(int position, View convertView,
				ViewGroup parent, int itemViewType) {
			SmallViewHolder sHolder = null;
			if (convertView == null) {
				sHolder = new SmallViewHolder();// viewholder， 减少findviewbyid的次数。
				convertView = View.inflate(HotDetailActivity.this,
						R.layout.item_small_finddetail_listview, null);
				sHolder.smallDetailImageView = (ImageView) convertView
						.findViewById(R.id.small_detail_imageView);
				sHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.title_textView);
				sHolder.commentNumTextView = (TextView) convertView
						.findViewById(R.id.comment_num_textView);
				sHolder.titleIconTextView = (TextView) convertView
						.findViewById(R.id.title_icon_textView);
				sHolder.collectNumTextView = (TextView) convertView
						.findViewById(R.id.collect_num_textView);
				convertView.setTag(sHolder);
			} else {
				sHolder = (SmallViewHolder) convertView.getTag();
			}
			// programHashMap must already hold an entry for the strategy's program id, because the
			// name is read straight from the looked-up value.
			sHolder.titleIconTextView.setText(programHashMap.get(
					data.get(position).getProgramId()).getName());
			ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatSmallImageUrl(data
					.get(position).getCoverUrl()), sHolder.smallDetailImageView);
			sHolder.titleTextView.setText(data.get(position).getTitle());
			sHolder.commentNumTextView.setText(data.get(position)
					.getReplyCount() + "");
			sHolder.collectNumTextView.setText(data.get(position)
					.getViewCount() + "");
			return convertView;
		}

		/**
		 * Child views of a large row, kept in the row's tag so a recycled row skips the
		 * findViewById calls.
		 */
		class BigViewHolder {
			public ImageView mainDetailImageView;
			public TextView titleFindDetailTextView;
			public TextView hotLabelTextView;
			public TextView findDetailTextView;
			public TextView commentNumTextView;
			public TextView collectNumTextView;
		}

		/**
		 * Child views of a small row, stored the same way as BigViewHolder.
		 */
		class SmallViewHolder {
			public ImageView smallDetailImageView;
			public TextView titleTextView;
			public TextView commentNumTextView;
			public TextView titleIconTextView;
			public TextView collectNumTextView;
		}
	}

}
