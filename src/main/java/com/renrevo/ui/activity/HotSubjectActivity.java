/*
 * Shows a pull-to-refresh list of subjects fetched from Url.getHot for the current region, paging
 * forward with a since_id cursor taken from each response. On start, initData parses the last
 * cached response so a list shows at once, then asks the server for a fresh first page. Every
 * request goes through getData; a successful response is cached, parsed by parseData and shown by
 * fillData. The fields sinceId, onLoadMore and hasMore are shared across these steps to decide
 * whether and how to fetch the next page. Tapping a row opens HotDetailActivity for that subject
 * and logs a navigation event.
 */
package com.renrevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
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
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UpLoadUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HotSubjectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

	private PullToRefreshListView hot_pullTorefreshListView;
	private HotListViewSimpleAdapter adapter;
	/**
	 * Subjects in display order; the list is replaced on a top load and appended to on later
	 * pages.
	 */
	private ArrayList<Api.StrategySubject> datalist;
	/**
	 * Ids already in datalist, used to drop repeats when a page overlaps earlier results.
	 */
	private HashSet<Integer> datahashSet;
	/**
	 * Cursor from the last parsed response; getData sends it as since_id only when it is nonzero
	 * and the load is not from the top.
	 */
	private int sinceId = 0;
	/**
	 * Blocks overlapping page requests from the last-item listener; fillData and mFailure clear
	 * it.
	 */
	private boolean onLoadMore = false;
	private boolean hasMore = true;
	private UpLoadUtils upLoad;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_hot_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {

		hot_pullTorefreshListView = (PullToRefreshListView) findViewById(R.id.hot_pullTorefreshListView);
		// Told when a load starts (onLoadData) and when it ends (onLoadDataCompleted), along with
		// whether more pages remain.
		upLoad = new UpLoadUtils(this, hot_pullTorefreshListView, true);
		hot_pullTorefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(hot_pullTorefreshListView);

	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		hot_pullTorefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// A page is fetched only when none is in flight and rows are already
						// shown; if hasMore is false the flag is set and cleared at once, so no
						// request is made.
						if (!onLoadMore && adapter.getCount() != 0) {
							onLoadMore = true;
							if (hasMore) {
								getData(false);
							} else {
								onLoadMore = false;
							}
						}
					}
				});

		hot_pullTorefreshListView.setOnItemClickListener(HotSubjectActivity.this);
		hot_pullTorefreshListView.setOnRefreshListener(this);
		findViewById(R.id.return_imageView).setOnClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The cached bytes are the last successful response and are parsed as a top load,
		// replacing the list.
		byte[] stringData = CacheUtils.getAsBinary(Url.getHot);
		if (stringData != null) {
			parseData(stringData, true);
		}
		// Does nothing if neither the cache nor an earlier load has created datalist.
		fillData(true);
		getData(true);
	}

	/**
	 * Puts the list into its refreshing state unless it is already refreshing.
	 */
	public void refreshData() {
		if (hot_pullTorefreshListView != null
				&& !hot_pullTorefreshListView.isRefreshing()) {
			hot_pullTorefreshListView.setRefreshing();
		}

	}

	public void getData(final boolean isFromTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("region_id", AppSetting.getCityNewEncoding());
		// Example: with sinceId 37 and isFromTop false, the request carries since_id=37; a top
		// load, or any load while sinceId is 0, carries no cursor and instead calls
		// upLoad.onLoadData.
		if (sinceId != 0 && !isFromTop) {
			params.add("since_id", sinceId + "");
		} else {
			upLoad.onLoadData(hasMore);
		}
		httpUtils.get(Url.getHot, params, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void mSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Page responses are cached under the same key as top loads, so the next start
				// shows whichever response arrived last.
				CacheUtils.put(Url.getHot, responseBody);
				parseData(responseBody, isFromTop);
			}

			@Override
			public void mFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Stops the refresh indicator and releases the load guard; sinceId is unchanged,
				// so the next attempt asks for the same page.
				hot_pullTorefreshListView.onRefreshComplete();
				onLoadMore = false;
			}
		});

	}

	public void parseData(byte[] responseBody, boolean isFromTop) {

		try {
			Api.OldStrategySubjectsResponse oldStrategySubjectsResponse = Api.OldStrategySubjectsResponse
					.parseFrom(responseBody);
			// Overwritten by every response, including a page; a zero here makes fillData set
			// hasMore to false.
			sinceId = oldStrategySubjectsResponse.getSinceId();

			// Fresh list and id set so a pull-down shows only the newest page, not old rows plus
			// new.
			if (isFromTop) {
				datalist = new ArrayList<Api.StrategySubject>();
				datahashSet = new HashSet<Integer>();
			}
			for (Api.StrategySubject data : oldStrategySubjectsResponse
					.getSubjectsList()) {
				// Example: if rows 5 and 6 are shown and a page returns 6 and 7, only 7 is
				// appended.
				if (datahashSet.size() == 0 || !datahashSet.contains(data.getId())) {
					datalist.add(data);
				}
				datahashSet.add(data.getId());
			}
		} catch (InvalidProtocolBufferException e) {
			// On a parse failure the list and cursor keep their old values, but fillData still
			// runs to end the refresh.
			e.printStackTrace();
		}
		fillData(isFromTop);
	}

	private void fillData(boolean isFromTop) {
		if (datalist != null) {
			if (adapter == null) {
				// The adapter is built once; later loads hand it the current list, which may be a
				// new object after a top load.
				adapter = new HotListViewSimpleAdapter(this, R.layout.item_hot_find_listview, datalist);
				hot_pullTorefreshListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged(datalist);
			}
			hot_pullTorefreshListView.onRefreshComplete();
			onLoadMore = false;
			// A zero cursor ends paging. A nonzero cursor allows paging again.
			hasMore = sinceId != 0;
			upLoad.onLoadDataCompleted(hasMore);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row at position p shows datalist[p - 1], so every lookup below subtracts one.
		if (position <= datalist.size()) {
			Intent intent = new Intent(this, HotDetailActivity.class);
			intent.putExtra("subject_id", datalist.get(position - 1).getId());
			intent.putExtra("title", datalist.get(position - 1).getName());
			intent.putExtra("description", datalist.get(position - 1).getDescription());
			startActivity(intent);
			// Records the move from the all-hot page to the hot detail page, with the tapped
			// subject id.
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.YOUQU_ALL_HOT, 
										LogEventPackage.NavigationEvent.Page.YOUQU_HOT, 
										null,LogEventPackage.YouquHotEntry.newBuilder().setYouquHotId(datalist.get(position - 1).getId()).build());			
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	/**
	 * The region is read from AppSetting on each request, so a refresh after a city change fetches
	 * that region's subjects.
	 */
	public void switchCity() {
		if (hot_pullTorefreshListView != null) {
			hot_pullTorefreshListView.setRefreshing();
		}
	}

	@Override
	public void onLastItemVisible() {
		getData(false);
	}

	/**
	 * Binds one subject per row: the title, a cover image sized to the screen and the description.
	 */
	class HotListViewSimpleAdapter extends
			BaseSimpleAdapter<Api.StrategySubject> {

		public HotListViewSimpleAdapter(Activity context, int layoutItemt,
				List<Api.StrategySubject> datas) {
			super(context, layoutItemt, datas);
		}

		@Override
		public void convert(ViewHolder holder, Api.StrategySubject bean,
				int position) {
			// 热点标题
			if (bean.getIsTop()) {
				// For a pinned subject the four placeholder characters "icon" are drawn as the red
				// label image, followed by two spaces and the name.
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.hot_red_label);
				ImageSpan imgSpan = new ImageSpan(HotSubjectActivity.this, b);
				SpannableString spanString = new SpannableString("icon");
				spanString.setSpan(imgSpan, 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView) holder.getView(R.id.main_hottext_textView))
						.setText(spanString);
				((TextView) holder.getView(R.id.main_hottext_textView))
						.append("  " + bean.getName());
			} else {
				holder.setText(R.id.main_hottext_textView, bean.getName());
			}

			// Cover width is the screen width less UIUtils.dip2px(24), with height 0.4 of that;
			// e.g. 1080 less 72 gives 1008 wide and (int) 403.2 = 403 high.
			int with = CommonUtils.getScreenWidth(HotSubjectActivity.this)
					- UIUtils.dip2px(24);
			holder.getView(R.id.hot_imageView)
					.setLayoutParams(
							new RelativeLayout.LayoutParams(with, (int) (with * 0.4)));
			// 标签
			holder.setText(R.id.hot_label_textView,
					bean.getDescription());

			// 加载图片
			ImageLoaderHelper.displayHotWidthOptions(
					KeepImageUtils.keepHotImageUrl(bean.getCoverUrl()),
					(ImageView) holder.getView(R.id.hot_imageView));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageView:
			finish();
			break;

		default:
			break;
		}
	}
}
