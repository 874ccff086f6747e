/*
 * A refresh sends two independent requests: the hot subjects fill the header's hot strip, and the
 * latest strategies fill both the list and the programme strip. The hot reply is cached under its
 * URL, so the next start draws the strip from the cache before the network answers. Only the
 * latest request ends the refresh spinner, on success or on failure. Taps are routed by source: a
 * header section title opens the full list, a hot item or a programme opens its own detail, and a
 * list row, once header rows are subtracted, opens the strategy.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.activity.HotDetailActivity;
import com.renrevo.ui.activity.HotSubjectActivity;
import com.renrevo.ui.activity.RecommendXiaoLiaoActivity;
import com.renrevo.ui.activity.YouquColumnDetailActivity;
import com.renrevo.ui.adapter.MessageRecommendListViewSimpleAdapter;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 fragment
 * <p>
 * The Discover tab. Its header shows the first hot subjects (all of them in HotSubjectActivity) and
 * the programmes (columns) of the latest strategies, each opening YouquColumnDetailActivity; the
 * list shows the latest strategies (more in RecommendXiaoLiaoActivity), each opening
 * FindDetailWebViewActivity.
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	/** 头部显示的热门话题数 */
	private static final int HOT_COUNT = 2;
	/** 列表显示的最新小料数 */
	private static final int LATEST_COUNT = 5;

	private PullToRefreshListView findPullToRefreshListView;
	private LinearLayout hotLinearLayout;
	private LinearLayout programLinearLayout;
	private MessageRecommendListViewSimpleAdapter adapter;
	/**
	 * Last parsed hot subjects; only the first HOT_COUNT of them are drawn.
	 */
	private List<Api.StrategySubject> hotList;
	/**
	 * Null until the first successfully parsed latest reply; onItemClick checks for that.
	 */
	private List<Api.Strategy> strategiesList;

	/**
	 * True only between a visible hint and the next hidden one, so each onFragPause follows an
	 * onFragResume.
	 */
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(getActivity(), "FindFragment");
		} else if (hasStarted) {
			hasStarted = false;
			UmengStat.onFragPause(getActivity(), "FindFragment");
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_find_fragment, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {
		findPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.find_pullToRefreshListView);
		findPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RefreshUtils.setRefreshFont(findPullToRefreshListView);

		// Added as a list header, so it scrolls with the rows and counts among the header views
		// that onItemClick subtracts.
		View header = inflater(view).inflate(R.layout.item_find_header_layout, null);
		hotLinearLayout = (LinearLayout) header.findViewById(R.id.find_hot_linearLayout);
		programLinearLayout = (LinearLayout) header.findViewById(R.id.find_program_linearLayout);
		header.findViewById(R.id.find_hot_relativeLayout).setOnClickListener(this);
		header.findViewById(R.id.find_latest_relativeLayout).setOnClickListener(this);
		findPullToRefreshListView.getRefreshableView().addHeaderView(header);
	}

	/**
	 * Inflater from the given view's context; used for the header and for each strip item.
	 */
	private LayoutInflater inflater(View view) {
		return LayoutInflater.from(view.getContext());
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The cached hot subjects (HotSubjectActivity keeps the same response under the same key)
		// show before the network answers.
		byte[] hotCache = CacheUtils.getAsBinary(Url.getHot);
		// No cache on a first run; the hot strip then stays empty until the network reply.
		if (hotCache != null) {
			parseHotData(hotCache);
		}
		// The adapter starts with null data; parseLatestData hands it the list.
		adapter = new MessageRecommendListViewSimpleAdapter(mActivity, R.layout.item_messagerecoment_listview, null);
		findPullToRefreshListView.setAdapter(adapter);
		getData();
	}

	@Override
	protected void initEvent() {
		findPullToRefreshListView.setOnRefreshListener(this);
		findPullToRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * 获取热门话题和最新小料
	 */
	private void getData() {
		// Sent back to back with no order between the replies; each reply draws only its own part.
		getHotData();
		getLatestData();
	}

	private void getHotData() {
		RequestParams params = new RequestParams();
		// Region from the chosen city, so the refresh that switchCity starts asks for the new
		// city.
		params.add("region_id", AppSetting.getCityNewEncoding());
		// There is no mFailure here, so a failed hot request leaves the strip as it was.
		new HttpUtils().get(Url.getHot, params, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The key is the URL alone, without the region.
				CacheUtils.put(Url.getHot, responseBody);
				parseHotData(responseBody);
			}
		});
	}

	private void getLatestData() {
		RequestParams params = new RequestParams();
		params.add("region_id", AppSetting.getCityNewEncoding());
		// LATEST_COUNT strategies per request, with no paging cursor.
		params.add("count", "" + LATEST_COUNT);
		new HttpUtils().get(Url.getLatesStrategytList, params, new DefaultAsyncHttpResponseHandler() {

			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				parseLatestData(responseBody);
			}

			@Override
			public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				findPullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private void parseHotData(byte[] responseBody) {
		try {
			hotList = Api.OldStrategySubjectsResponse.parseFrom(responseBody).getSubjectsList();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			// A reply that fails to parse returns before the strip is touched, so the old items
			// stay.
			return;
		}
		// Without the header views the list is parsed but nothing is drawn.
		if (hotLinearLayout == null) {
			return;
		}
		// Cleared first, so the cached reply and the network reply do not stack up in the strip.
		hotLinearLayout.removeAllViews();
		// At most HOT_COUNT items: 5 subjects give 2 items, 1 subject gives 1.
		for (int i = 0; i < hotList.size() && i < HOT_COUNT; i++) {
			final Api.StrategySubject subject = hotList.get(i);
			View item = inflater(hotLinearLayout).inflate(R.layout.item_hot_find_listview, hotLinearLayout, false);
			((TextView) item.findViewById(R.id.main_hottext_textView)).setText(subject.getName());
			((TextView) item.findViewById(R.id.hot_label_textView)).setText(subject.getDescription());
			ImageLoaderHelper.displayHotWidthOptions(KeepImageUtils.keepHotImageUrl(subject.getCoverUrl()),
					(ImageView) item.findViewById(R.id.hot_imageView));
			// Each item's handler captures its own subject.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, HotDetailActivity.class);
					intent.putExtra("subject_id", subject.getId());
					intent.putExtra("title", subject.getName());
					intent.putExtra("description", subject.getDescription());
					startActivity(intent);
				}
			});
			hotLinearLayout.addView(item);
		}
	}

	private void parseLatestData(byte[] responseBody) {
		try {
			Api.StrategyLatestStrategiesResponse response = Api.StrategyLatestStrategiesResponse.parseFrom(responseBody);
			// A separate list kept for onItemClick, in the same order the adapter shows.
			strategiesList = new ArrayList<>(response.getStrategiesList());
			adapter.notifyDataSetChanged(strategiesList);
			// 栏目：最新小料所属的栏目
			programLinearLayout.removeAllViews();
			for (final Api.StrategyNameOnlyProgram program : response.getProgramsList()) {
				TextView programTextView = (TextView) inflater(programLinearLayout).inflate(
						R.layout.item_find_program_textview, programLinearLayout, false);
				programTextView.setText(program.getName());
				programTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, YouquColumnDetailActivity.class);
						intent.putExtra("program_id", program.getId());
						intent.putExtra("title", program.getName());
						startActivity(intent);
					}
				});
				programLinearLayout.addView(programTextView);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		// Also reached after a parse error, so the spinner always stops.
		findPullToRefreshListView.onRefreshComplete();
	}

	public void refreshData() {
		// Only when no refresh is running yet.
		if (findPullToRefreshListView != null && !findPullToRefreshListView.isRefreshing()) {
			findPullToRefreshListView.setRefreshing();
		}
	}

	/**
	 * 切换城市：重新获取该城市的数据
	 */
	public void switchCity() {
		if (findPullToRefreshListView != null) {
			// Unlike refreshData, this does not check whether a refresh is already running.
			findPullToRefreshListView.setRefreshing();
		}
	}

	/**
	 * Nothing on this tab depends on the login.
	 */
	public void updateLoginState() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the list's header views, the refresh header and the hot/programme header.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		// No reply yet (null list) or a tap on a header does nothing; e.g. with two header views,
		// position 2 is row 0.
		if (strategiesList != null && index >= 0 && index < strategiesList.size()) {
			Api.Strategy strategy = strategiesList.get(index);
			Intent intent = new Intent(mActivity, FindDetailWebViewActivity.class);
			// Id, share texts, cover and reply count all travel as extras to the detail screen.
			intent.putExtra("strategy_id", strategy.getId());
			intent.putExtra("shareTitle", strategy.getTitle());
			intent.putExtra("shareDescription", strategy.getDescription());
			intent.putExtra("shareCoverUrl", strategy.getCoverUrl());
			intent.putExtra("item_comment_count", strategy.getReplyCount());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two section titles are registered with this listener, in initFindViewById.
		switch (v.getId()) {
		case R.id.find_hot_relativeLayout:
			startActivity(new Intent(mActivity, HotSubjectActivity.class));
			break;
		case R.id.find_latest_relativeLayout:
			startActivity(new Intent(mActivity, RecommendXiaoLiaoActivity.class));
			break;
		default:
			break;
		}
	}
}
