/*
 * Shows a pull-to-refresh list of hot subjects, fetched as protobuf responses keyed by the
 * selected city. initData first shows the cached response, then requests fresh data. getData sends
 * the request, parseData merges subjects by id into datalist, and fillData binds the list to the
 * adapter and ends the refresh. Paging relies on sinceId from the last response: a non-zero value
 * is sent back as since_id, and zero means there are no more pages. The onLoadMore and hasMore
 * flags keep the end-of-list callbacks from starting overlapping or useless requests.
 */
package com.renrevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.activity.HotDetailActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.base.BaseFragment;
import com.renrevo.base.adpter.CommonAdater;
import com.renrevo.base.adpter.ViewHolder;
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

/**
 * 热门 fragment
 * 
 */
public class HotFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2, PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView hot_pullTorefreshListView;
	private HotListViewAdapter adapter;
	private UpLoadUtils upLoad;

	// 数据加载问题
	private ArrayList<Api.StrategySubject> datalist;
	/**
	 * Ids already added to datalist; used to drop repeats that arrive across pages.
	 */
	private HashSet<Integer> datahashSet;
	/**
	 * Cursor returned by the last parsed response; 0 means no further page.
	 */
	private int sinceId = 0;
	/**
	 * True while a load-more request is pending; cleared only in fillData.
	 */
	private boolean onLoadMore = false;
	private boolean hasMore = true;
	/**
	 * Pairs analytics resume and pause, so a pause is reported only after a matching resume.
	 */
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppStat.onEnvent(getActivity(), "switch_to_hot_tabpage");
			hasStarted = true;
			AppStat.onFragResume(getActivity(), "HotFragment");
		} else if (hasStarted) {
			hasStarted = false;
			AppStat.onFragPause(getActivity(), "HotFragment");
		}

	}

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_hot_fragment, null);
	}

	@Override
	protected void initFindViewById(View view) {
		hot_pullTorefreshListView = (PullToRefreshListView) view.findViewById(R.id.hot_pullTorefreshListView);
		// Created before any data call, since getData and fillData report load state through it.
		upLoad = new UpLoadUtils(getActivity(), hot_pullTorefreshListView, true);

		// Only pull-from-start is enabled; further pages load when the last item becomes visible.
		hot_pullTorefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(hot_pullTorefreshListView);
	}

	@Override
	protected void initEvent() {

		hot_pullTorefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Skips the request when one is already pending, when the list is empty, or when
				// the last response ended paging.
				if (!onLoadMore) {
					if (adapter.getCount() != 0) {
						onLoadMore = true;
						if (!hasMore) {
							onLoadMore = false;
							return;
						} else {
							getData(false);
						}
					}

				}

			}
		});
		hot_pullTorefreshListView.setOnItemClickListener(this);
		hot_pullTorefreshListView.setOnRefreshListener(this);
		hot_pullTorefreshListView.setOnLastItemVisibleListener(this);

	}

	@Override
	public void initData() {
		// The cache holds whichever response body arrived last, and it is parsed here as a first
		// page.
		byte[] responseBody = CacheUtils.getAsBinary(Url.getHot);
		if (responseBody != null) {
			parseData(responseBody, true);
		}
		// With no cache, datalist is still null and this call does nothing, leaving the screen
		// empty until the request returns.
		fillData(true);
		getData(true);
	}

	public void refreshData() {
		// Skipped while a refresh is already running, so the refreshing state isn't entered twice.
		if (hot_pullTorefreshListView != null && !hot_pullTorefreshListView.isRefreshing()) {
			hot_pullTorefreshListView.setRefreshing();
		}

	}

	/**
	 * 获取数据
	 */
	public void getData(final boolean isFromTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.add("region_id", AppSetting.getCityNewEncoding());
		// A first page or pull-down sends no cursor. For example, after a response with sinceId
		// 57, a load-more sends since_id=57.
		if (sinceId != 0 && !isFromTop) {
			params.add("since_id", sinceId + "");
		} else {
			upLoad.onLoadData(hasMore);
		}
		httpUtils.get(Url.getHot, params, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Every successful body is cached under the same URL key, load-more pages
				// included.
				CacheUtils.put(Url.getHot, responseBody);
				parseData(responseBody, isFromTop);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Ends the refresh indicator. datalist and onLoadMore are left as they were.
				hot_pullTorefreshListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param responseBody
	 */
	public void parseData(byte[] responseBody, boolean isFromTop) {
		try {
			Api.StrategySubjectsResponse strategySubjectsResponse = Api.StrategySubjectsResponse
					.parseFrom(responseBody);
			// 数据加载问题
			sinceId = strategySubjectsResponse.getSinceId();
			// A first page replaces both the list and the id set, which drops stale subjects after
			// a city switch or pull-down.
			if (isFromTop) {
				datalist = new ArrayList<Api.StrategySubject>();
				datahashSet = new HashSet<Integer>();
			}

			for (Api.StrategySubject data : strategySubjectsResponse.getSubjectsList()) {
				// 数据加载问题

				if (datahashSet.size() == 0 || !datahashSet.contains((data.getId()))) {
					datalist.add(data);
				}
				datahashSet.add(data.getId());
			}

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		// Runs even when parsing throws, so the refresh indicator still ends.
		fillData(isFromTop);
	}

	/**
	 * 填入数据
	 */
	private void fillData(boolean isFromTop) {
		if (datalist != null) {
			// A first page makes datalist a new list object, so it is handed to the adapter again
			// rather than relying on the old reference.
			if (adapter == null) {
				adapter = new HotListViewAdapter(getActivity(), R.layout.item_hot_find_listview,
						datalist);
				hot_pullTorefreshListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged(datalist);
			}
			hot_pullTorefreshListView.onRefreshComplete();

			// 数据加载问题
			onLoadMore = false;
			// hasMore follows the last cursor. For example, sinceId 0 stops load-more until the
			// next first-page load.
			hasMore = sinceId != 0;
			upLoad.onLoadDataCompleted(hasMore);
		}
	}

	class HotListViewAdapter extends CommonAdater<Api.StrategySubject> {

		public HotListViewAdapter(Context context, int layoutItemt, List<Api.StrategySubject> datas) {
			super(context, layoutItemt, datas);
		}

		@Override
		public void convert(ViewHolder holder, Api.StrategySubject bean, int position) {
			// Pinned subjects get the label image as an ImageSpan over the four-character
			// placeholder "icon", then two spaces and the name.
			if (bean.getIsTop()) {
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hot_red_label);
				ImageSpan imgSpan = new ImageSpan(getActivity(), b);
				SpannableString spanString = new SpannableString("icon");
				spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView) holder.getView(R.id.main_hottext_textView)).setText(spanString);
				((TextView) holder.getView(R.id.main_hottext_textView)).append("  " + bean.getName());
			} else {
				holder.setText(R.id.main_hottext_textView, bean.getName());
			}

			// 图片长款比例为10:4，此处设置动态图片长款
			int with = CommonUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(24);
			holder.getView(R.id.hot_imageView).setLayoutParams(
					new android.widget.RelativeLayout.LayoutParams(with, (int) (with * 0.4)));

			holder.setText(R.id.hot_label_textView, bean.getDescription());

			ImageLoaderHelper.displayHotWidthOptions(KeepImageUtils.keepHotImageUrl(bean.getCoverUrl()),
					(ImageView) holder.getView(R.id.hot_imageView));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one, so the first data row is taken as position 1 and read at
		// index 0.
		if (position <= datalist.size()) {
			Intent intent = new Intent(mActivity, HotDetailActivity.class);
			intent.putExtra("subject_id", datalist.get(position - 1).getId());
			intent.putExtra("title", datalist.get(position - 1).getName());
			intent.putExtra("description", datalist.get(position - 1).getDescription());
			startActivity(intent);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down reloads from the first page, which replaces datalist in parseData.
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	/**
	 * 切换城市
	 */
	public void switchCity() {
		if (hot_pullTorefreshListView != null) {
			// Shows the refresh state so the list reloads for the newly chosen city.
			hot_pullTorefreshListView.setRefreshing();
		}
	}

	@Override
	public void onLastItemVisible() {
		// Unlike the anonymous listener, it also checks adapter for null, since it can fire before
		// fillData has built the adapter.
		if (!onLoadMore && hasMore && adapter != null && adapter.getCount() != 0) {
			onLoadMore = true;
			getData(false);
		}
	}

}
