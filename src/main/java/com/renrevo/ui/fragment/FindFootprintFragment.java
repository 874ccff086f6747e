/*
 * getData sends one request of up to 15 items, parseData merges the protobuf reply into datalist,
 * its id set and the programme map, and fillData redraws and picks the pull modes from the cursor.
 * The server's since_id is both the cursor for the next pull-up and, when 0, the sign that no page
 * is left. Pull-down reloads from the first page; pull-up appends. The visibility hint pairs each
 * onFragResume with exactly one onFragPause.
 */
package com.renrevo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.server.api.Api;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.RefreshUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 脚印：the strategies the logged-in user has liked (Url.getMyXiaoLiao), newest first, paged by
 * since_id. A tap opens the strategy. Nothing is requested while logged out, so the list stays
 * empty.
 */
public class FindFootprintFragment extends BaseFragment
		implements OnRefreshListener2, AdapterView.OnItemClickListener {

	private PullToRefreshListView findFootprintPullToRefreshListView;
	/**
	 * Rows in display order; a top load replaces this list rather than clearing it, and fillData
	 * hands the current one to the adapter each time.
	 */
	private ArrayList<Api.Strategy> datalist;
	/**
	 * Ids of the strategies in datalist, so an appended page skips any strategy the list already
	 * holds.
	 */
	private HashSet<Integer> datalist_hashSet;
	/**
	 * Programme names by programme id, filled from every reply and never cleared, so a row can
	 * still show a programme sent with an earlier page.
	 */
	private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;
	private FindFootprintAdapter findFootprintAdapter;
	/**
	 * Cursor from the last parsed reply; 0 before any reply and when the server has no further
	 * page.
	 */
	private int since_id = 0;

	/**
	 * True only between a visible hint and the next hidden one, so onFragPause is sent only after
	 * a matching onFragResume.
	 */
	private boolean hasStarted = false;

	// 判断Fragment是否可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(mActivity, "FindFootprintFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				UmengStat.onFragPause(mActivity, "FindFootprintFragment");
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_findfootprint_fragment, container,
				false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		findFootprintPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.find_footprint_pullToRefreshListView);
		findFootprintPullToRefreshListView.setMode(Mode.PULL_FROM_START);// 下拉刷新
		RefreshUtils.setRefreshFont(findFootprintPullToRefreshListView);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The adapter is built on this first, empty datalist; later lists reach it through
		// fillData.
		programHashMap = new HashMap<Integer, Api.StrategyNameOnlyProgram>();
		datalist = new ArrayList<Api.Strategy>();
		datalist_hashSet = new HashSet<Integer>();
		findFootprintAdapter = new FindFootprintAdapter(mActivity,
				R.layout.item_myxiaoliao_listview, datalist);
		findFootprintPullToRefreshListView.setAdapter(findFootprintAdapter);
		// Logged out, no first request is sent and the list shows no rows.
		if (User.getInstance().isLogin()) {
			getData(true);
		}
	}

	@Override
	protected void initEvent() {
		findFootprintPullToRefreshListView.setOnRefreshListener(this);
		findFootprintPullToRefreshListView.setOnItemClickListener(this);
	}

	private void getData(final boolean isFromTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only a pull-up sends the cursor; a top load asks for the first page.
		if (since_id != 0 && !isFromTop) {
			params.add("since_id", "" + since_id);
		}
		// Page size of the request.
		params.add("count", "15");
		// Both outcomes end the refresh spinner: failure here, success through parseData and
		// fillData.
		httpUtils.get(Url.getMyXiaoLiao, params,
				new DefaultAsyncHttpResponseHandler() {
					@Override
					public void mSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						parseData(responseBody, isFromTop);
					}

					@Override
					public void mFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the list, the cursor and the pull modes stay as they were.
						findFootprintPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * A top load replaces the list; a later page is appended, skipping ids already shown.
	 */
	private void parseData(byte[] responseBody, boolean isFromTop) {
		try {
			Api.StrategyLikesResponse response = Api.StrategyLikesResponse
					.parseFrom(responseBody);
			// Stored for top loads too, so a reload resets the cursor to the server's value; e.g.
			// a first page answering since_id 37 makes the next pull-up send since_id=37.
			since_id = response.getSinceId();
			if (isFromTop) {
				// New collections rather than clear(), so the reloaded page starts empty and
				// fillData passes the new list to the adapter.
				datalist = new ArrayList<Api.Strategy>();
				datalist_hashSet = new HashSet<Integer>();
			}
			for (Api.Strategy strategy : response.getStrategiesList()) {
				if (!datalist_hashSet.contains(strategy.getId())) {
					datalist.add(strategy);
				}
				// Recorded whether or not the id was new, so a duplicate within one reply is
				// dropped too: ids 5, 7, 5 add two rows.
				datalist_hashSet.add(strategy.getId());
			}
			for (Api.StrategyNameOnlyProgram program : response.getProgramsList()) {
				programHashMap.put(program.getId(), program);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		// Runs after a reply that fails to parse too, with data and cursor unchanged, so the
		// spinner still stops.
		fillData();
	}

	private void fillData() {
		// Ends the spinner before redrawing.
		findFootprintPullToRefreshListView.onRefreshComplete();
		findFootprintAdapter.notifyDataSetChanged(datalist);
		// A zero cursor means there is no further page, so only pull-down stays.
		if (since_id == 0) {
			findFootprintPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		} else {
			// Both ways once a cursor exists, so a pull-up can fetch the next page.
			findFootprintPullToRefreshListView.setMode(Mode.BOTH);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header rows come before the data rows.
		int index = position - findFootprintPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
		// A tap on a header row gives a negative index and is ignored; e.g. with one header,
		// position 1 is row 0.
		if (index < 0 || index >= datalist.size()) {
			return;
		}
		Intent intent = new Intent(mActivity, FindDetailWebViewActivity.class);
		// The detail screen gets the reply count and the id under its own extra keys.
		intent.putExtra(FindDetailWebViewActivity.ITEM_COMMENT_COUNT, datalist.get(index).getReplyCount());
		intent.putExtra(FindDetailWebViewActivity.ITEM_ID, datalist.get(index).getId());
		startActivity(intent);
	}

	/**
	 * Binds a row: cover image, title, and the programme name looked up in programHashMap by the
	 * strategy's programme id.
	 */
	class FindFootprintAdapter extends BaseSimpleAdapter<Api.Strategy> {

		public FindFootprintAdapter(Activity context, int layoutItem,
				ArrayList<Api.Strategy> datas) {
			super(context, layoutItem, datas);
		}

		@Override
		public void convert(ViewHolder holder, Api.Strategy bean, int position) {
			ImageLoaderHelper.displayImage(bean.getCoverUrl(),
					(ImageView) holder.getView(R.id.my_xiaoliao_imageView));
			holder.setText(R.id.my_xiaoliao_content_textView, bean.getTitle());
			// A programme missing from the reply leaves the type empty.
			Api.StrategyNameOnlyProgram program = programHashMap.get(bean.getProgramId());
			holder.setText(R.id.my_xiaoliao_type_textView, program == null ? "" : program.getName());
		}
	}
}
