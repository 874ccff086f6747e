/*
 * Shows a paged, pull-to-refresh list of strategy items for one hot subject. The subject comes
 * either from the "hotid" query parameter of a VIEW link or from the "subject_id" and "title"
 * extras. On start it renders any cached first page, then requests a fresh one. First-page
 * responses are cached under the list URL plus the subject id, and later pages are requested with
 * the since_id returned by the previous response. parseData fills a list deduplicated by id and a
 * program-name map, refreshData hands them to the adapter and works out whether more pages exist,
 * and each load also refetches the metadata used by the share popup.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.base.MBaseAdater;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Others;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.UpLoadUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 攻略的热点详情页
 */
public class HotDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private int subject_id;/* 热点详情id */
	private String title; /* 热点详情标题 */
	private TextView maintitleTextView;
	private ImageView returnbacImageView;
	private PullToRefreshListView findDetailListView;
	private ArrayList<Api.Strategy> datalist;
	private HashSet<Integer> dataHashSet;
	private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;
	private FindDetailAdapter findDetailAdapter;
	/**
	 * Paging cursor from the last parsed response, sent as since_id for the next page; a value of
	 * 0 ends paging, and it starts at -1 before any response.
	 */
	private int since_id = -1;
	/**
	 * Guards against overlapping load-more requests; refreshData and request failure clear it
	 * again.
	 */
	private boolean onLoadMore = false;
	private boolean hasMore = true;
	/**
	 * Region from a deep link; when it is empty, requests use the app-wide city setting instead.
	 */
	private String cityEncoding;
	private View hotdetailRl;
	private UpLoadUtils upLoad;
	private MoreOperationPopupWindow sharePopupWindow;
	/**
	 * These four share values are filled asynchronously by getShareData and stay null until that
	 * request succeeds.
	 */
	private String shareUrl;
	private String shareTitle;
	private String shareDescription;
	private String shareCoverUrl;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_find_detail_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengStat.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengStat.onPagePause(this);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		findDetailListView = (PullToRefreshListView) findViewById(R.id.find_detail_pullToRefreshListView);
		upLoad = new UpLoadUtils(this, findDetailListView, false);
		hotdetailRl = findViewById(R.id.hotdetail_rl);
		returnbacImageView = (ImageView) findViewById(R.id.returnback_imageView);
		maintitleTextView = (TextView) findViewById(R.id.maintitle_textView);
		findViewById(R.id.second_title).setVisibility(View.GONE);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The list only pulls from the top; further pages come from the last-item-visible
		// listener.
		findDetailListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(findDetailListView);
		// 获取值
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			// With a VIEW intent but no data URI, subject_id stays 0 and the title stays null.
			if (uri != null) {
				// A link without a numeric "hotid" closes the screen.
				try {
					subject_id = Integer.valueOf(uri.getQueryParameter("hotid"));
				} catch (NumberFormatException e) {
					finish();
					return;
				}
				title = uri.getQueryParameter("title");
				cityEncoding = uri.getQueryParameter("citytag");
			}
		} else {
			Bundle extras = i_getvalue.getExtras();
			subject_id = extras.getInt("subject_id");
			title = extras.getString("title");

		}
		maintitleTextView.setText(title);
		programHashMap = new HashMap<Integer, Api.StrategyNameOnlyProgram>();
		// A cached first page is shown before the network result arrives; the key matches the one
		// that getData writes for top loads.
		byte[] result = CacheUtils.getAsBinary(Url.getHotDetailList
				+ subject_id);
		if (result != null) {
			parseData(result, true);
		}
		// The fresh top load then replaces whatever the cache showed.
		getData(true);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findDetailListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Loading is skipped while a load is running or when the list is empty.
						if (onLoadMore || findDetailAdapter.getCount() == 0) {
							return;
						}
						// The flag is set before the hasMore check and cleared again if there is
						// nothing more to load.
						onLoadMore = true;
						if (!hasMore) {
							onLoadMore = false;
							return;
						}
						getData(false);
					}
				});
		findDetailListView.setOnItemClickListener(this);
		returnbacImageView.setOnClickListener(this);
		findDetailListView.setOnRefreshListener(this);
		findViewById(R.id.share_imageview).setOnClickListener(this);
	}

	/**
	 * With isFormTop true it reloads from the first page without a cursor, caches the response and
	 * replaces the list; with false it asks for the 15 items after since_id and appends them.
	 */
	private void getData(final boolean isFormTop) {
		getShareData();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("subject_id", "" + subject_id);
		if (TextUtils.isEmpty(cityEncoding)) {
			params.add("region_id", AppSetting.getCityNewEncoding());
		} else {
			params.add("region_id", cityEncoding);
		}
		if (!isFormTop) {
			params.add("since_id", "" + since_id);
		} else {
			// Only top loads tell the footer helper that loading has started, passing the current
			// hasMore.
			upLoad.onLoadData(hasMore);
		}
		params.add("count", "" + 15);
		httpUtils.get(Url.getHotDetailList, params,
				new DefaultAsyncHttpResponseHandler() {

					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only first pages are cached, so the cache always holds exactly what
						// initData shows on the next start.
						if (isFormTop) {
							CacheUtils.put(Url.getHotDetailList + subject_id,
									responseBody);
						}
						parseData(responseBody, isFormTop);
					}

					@Override
					public void mFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure stops the refresh spinner and clears the load flag, so the user
						// can trigger another load.
						findDetailListView.onRefreshComplete();
						onLoadMore = false;
					}
				});
	}

	/**
	 * 获取分享出去的 链接，标题等（必须联网情况下）
	 */
	private void getShareData() {
		// Uses the same region rule as the list request. A parse failure keeps the previous share
		// values, and a network failure does nothing.
		RequestParams params = new RequestParams();
		params.put("id", subject_id);
		if (TextUtils.isEmpty(cityEncoding)) {
			params.put("region_id", AppSetting.getCityNewEncoding());
		} else {
			params.put("region_id", cityEncoding);
		}
		new HttpUtils().get(this,
				Url.getYouquHots, params, new DefaultAsyncHttpResponseHandler(
								1) {
							@Override
							public void mSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									Others.ShareResponse shareResponse = Others.ShareResponse
											.parseFrom(responseBody);
									shareUrl = shareResponse.getUrl();
									shareTitle = shareResponse.getTitle();
									shareCoverUrl = shareResponse.getImage();
									shareDescription = shareResponse.getDescription();
								} catch (InvalidProtocolBufferException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void mFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
							}
						});
	}
	

	/**
	 * 分享的对话框
	 */
	private void initSharePopupWindow() {
		// The popup is created on the first share and reused afterwards, with showShareWindow
		// called on reuse. The listener is replaced with no-op callbacks each time.
		if (sharePopupWindow == null) {
			sharePopupWindow = new MoreOperationPopupWindow(this, LogEventPackage.SocialShareEvent.ContentType.YOUQU_XIAOLIAO,subject_id);
		}else{
			sharePopupWindow.showShareWindow();
		}
		sharePopupWindow.setSocialShareListener(new MoreOperationPopupWindow.SocialShareListener() {

			@Override
			public void onShare(int moreOperationCode) {
			}

			@Override
			public void needData(int moreOperationCode) {

			}
		});
		// The content comes from the latest share fields, which are still null if getShareData has
		// not succeeded yet.
		sharePopupWindow.setSocialShareContent(shareTitle, shareDescription, shareUrl, KeepImageUtils.keepEatSmallImageUrl(shareCoverUrl),shareCoverUrl);
		sharePopupWindow.showAtLocation(hotdetailRl, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Decodes one page. since_id is updated even when the data comes from the cache. A top load
	 * starts a new list and id set, and other loads append. For example, if the ids seen so far
	 * are {5, 6} and the page holds 6 and 7, only 7 is appended. Program names build up across
	 * pages and are never cleared.
	 */
	public void parseData(final byte[] responseBody, final boolean isFormTop) {
		try {
			Api.StrategySubjectStrategiesResponse strategySubjectStrategiesResponse = Api.StrategySubjectStrategiesResponse
					.parseFrom(responseBody);
			since_id = strategySubjectStrategiesResponse.getSinceId();
			if (isFormTop) {
				datalist = new ArrayList<Api.Strategy>();
				dataHashSet = new HashSet<Integer>();
			}
			for (Api.Strategy data : strategySubjectStrategiesResponse
					.getStrategiesList()) {
				if (dataHashSet.size() == 0
						|| !dataHashSet.contains(data.getId())) {
					datalist.add(data);
				}
				dataHashSet.add(data.getId());
			}
			for (Api.StrategyNameOnlyProgram pro : strategySubjectStrategiesResponse
					.getProgramsList()) {
				programHashMap.put(pro.getId(), pro);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		refreshData();
	}

	public void refreshData() {
		// datalist is still null only when no page has ever been decoded, so the method just stops
		// the spinner.
		if (datalist == null) {
			findDetailListView.onRefreshComplete();
		} else {
			// The adapter is created on the first data and only refreshed after that.
			if (findDetailAdapter == null) {
				findDetailAdapter = new FindDetailAdapter(datalist);
				findDetailListView.setAdapter(findDetailAdapter);
			} else {
				findDetailAdapter.notifyDataSetChanged(datalist);
			}
			findDetailListView.onRefreshComplete();
			onLoadMore = false;
			// Paging ends when the server returns since_id 0; for example, since_id 42 keeps
			// hasMore true and the next request sends since_id=42.
			hasMore = since_id != 0;
			upLoad.onLoadDataCompleted(hasMore);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnback_imageView:
			finish();
			break;
		case R.id.share_imageview:
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		initSharePopupWindow();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down reload goes through the same top-load path as startup.
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code indexes datalist with position - 1, so positions from 1 to datalist.size() map
		// to items.
		if (position <= datalist.size()) {
			Intent intent = new Intent(HotDetailActivity.this,
					FindDetailWebViewActivity.class);
			intent.putExtra("strategy_id", datalist.get(position - 1).getId());
			intent.putExtra("item_comment_count", datalist.get(position - 1)
					.getReplyCount());
			startActivity(intent);
			// Opening an item is logged both to the Umeng stats and to the app's own navigation
			// event with the item id.
			UmengStat.onMapEvent(this, "goto_xiaoliao_from", "from",
					"youqu_hot");
			EventStat
					.onNavigationEvent(
							LogEventPackage.NavigationEvent.Page.YOUQU_HOT,
							LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO,
							null,
							LogEventPackage.YouquXiaoliaoEntry
									.newBuilder()
									.setYouquXiaoliaoId(
											datalist.get(position - 1).getId())
									.build());
		}
	}

	/**
	 * Row data is held in the base adapter's data field, which points at the activity's datalist.
	 */
	class FindDetailAdapter extends MBaseAdater<Api.Strategy> {

		public FindDetailAdapter(List<Api.Strategy> data) {
			super(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Type 0 is the big layout and type 1 is the small one, and position 0 is always big. A
		 * large-flagged item is big only if the row before it is small, and every other item is
		 * small. For example, flags L, L, S, L, L give 0, 1, 1, 0, 1. The recursion walks back
		 * through earlier rows, so its depth grows with position.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			if (data.get(position).getIsLayoutLarge()) {
				if (position > 0 && getItemViewType(position - 1) == 0) {
					return 1;
				} else {
					return 0;
				}
			}
			if (data.get(position).getIsLayoutLarge()) {
				throw new IllegalArgumentException("服务器返回数据异常");
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			// The count must match the two values returned by getItemViewType so that recycled
			// views get the right holder.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// The holder cast in each builder relies on the list recycling views only within the
			// same type.
			if (type == 0) {
				return getBigView(position, convertView, parent, type);
			} else if (1 == type) {
				return getSmallView(position, convertView, parent, type);
			}
			return null;
		}

		private View getBigView(int position, View convertView,
				ViewGroup parent, int type) {
			BigViewHolder bHolder;
			if (convertView == null) {
				convertView = View.inflate(HotDetailActivity.this,
						R.layout.item_big_finddetail_listview, null);
				bHolder = new BigViewHolder();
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
			// The cover spans the screen width minus 24dp at a 17:10 ratio. For example, at 1080px
			// wide and density 3 it is 1008px wide and 1008*10/17 = 592px high, using integer
			// division.
			int screenWidth = CommonUtils
					.getScreenWidth(HotDetailActivity.this);
			bHolder.mainDetailImageView
					.setLayoutParams(new RelativeLayout.LayoutParams(
							screenWidth - UIUtils.dip2px(24),
							(screenWidth - UIUtils.dip2px(24)) * 10 / 17));
			ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatBigImageUrl(data.get(position).getCoverUrl()),
					bHolder.mainDetailImageView);
			// Items with at least 200 views get a hot icon: the ImageSpan covers the four
			// placeholder characters "icon", and then two spaces and the title are appended.
			if (data.get(position).getViewCount() >= 200) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.hot_red_label);
				ImageSpan imgSpan = new ImageSpan(HotDetailActivity.this, b);
				SpannableString spanString = new SpannableString("icon");
				spanString.setSpan(imgSpan, 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bHolder.titleFindDetailTextView.setText(spanString);
				bHolder.titleFindDetailTextView.append("  "
						+ data.get(position).getTitle());
			} else {
				bHolder.titleFindDetailTextView.setText(data.get(position)
						.getTitle());
			}
			bHolder.findDetailTextView.setText(data.get(position)
					.getDescription());
			bHolder.commentNumTextView.setText(""
					+ data.get(position).getReplyCount());
			bHolder.collectNumTextView.setText(""
					+ data.get(position).getViewCount());
			return convertView;

		}

		private View getSmallView(int position, View convertView,
				ViewGroup parent, int type) {
			SmallViewHolder sHolder;
			if (convertView == null) {
				convertView = View.inflate(HotDetailActivity.this,
						R.layout.item_small_finddetail_listview, null);
				sHolder = new SmallViewHolder();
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
			// The label is looked up in programHashMap by the item's program id, so the program
			// has to have arrived in some parsed response.
			sHolder.titleIconTextView.setText(programHashMap.get(
					data.get(position).getProgramId()).getName());
			ImageLoaderHelper.displayStrategy(KeepImageUtils.keepEatSmallImageUrl(data.get(position).getCoverUrl()),
					sHolder.smallDetailImageView);
			sHolder.titleTextView.setText(data.get(position).getTitle());
			sHolder.commentNumTextView.setText(""
					+ data.get(position).getReplyCount());
			sHolder.collectNumTextView.setText(""
					+ data.get(position).getViewCount());
			return convertView;
		}

		/**
		 * The holders cache the row's child views so that recycled rows skip findViewById.
		 */
		class SmallViewHolder {
			public TextView titleTextView;
			public TextView commentNumTextView;
			public TextView collectNumTextView;
			public ImageView smallDetailImageView;
			public TextView titleIconTextView;
		}

		class BigViewHolder {
			public ImageView mainDetailImageView;
			public TextView titleFindDetailTextView;
			public TextView hotLabelTextView;
			public TextView findDetailTextView;
			public TextView commentNumTextView;
			public TextView collectNumTextView;
		}
	}
}
