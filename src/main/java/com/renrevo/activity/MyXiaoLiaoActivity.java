/*
 * Shows a pull-to-refresh list of strategies for the current user, filled first from a cached copy
 * of the last first page and then from the network. getData asks for 30 rows and passes the
 * protobuf reply to parseDate. parseDate rebuilds or extends datalist, skips ids already shown,
 * records program names by id, and calls fillData to bind the adapter and set the pull modes.
 * sinceId from each reply is both the cursor sent when loading more and the sign of whether
 * another page exists.
 */
package com.renrevo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.application.UserInfo;
import com.renrevo.base.BaseActivity;
import com.renrevo.base.adpter.CommonAdater;
import com.renrevo.base.adpter.ViewHolder;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.net.CacheUtils;
import com.renrevo.net.Url;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.server.api.Api;
import com.renrevo.utils.AppStat;
import com.renrevo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;

public class MyXiaoLiaoActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private ImageView returnImageView;
	private PullToRefreshListView myXiaoliaoPullToRefreshListView;
	private MyXiaoLiaoListViewAdapter myXiaoLiaoListViewAdapter;

	/**
	 * Ids of every strategy put into datalist since the last top refresh, used to drop rows that a
	 * later page repeats.
	 */
	private HashSet<Integer> dataHashSet;
	private ArrayList<Api.Strategy> datalist;

	/**
	 * Maps program id to program. It is filled from every reply and never cleared, so rows from
	 * earlier pages still find their program name.
	 */
	private HashMap<Integer, Api.StrategyNameOnlyProgram> programHashMap;

	/**
	 * Paging cursor from the latest reply; 0 means there is no further page to ask for.
	 */
	private int sinceId = 0;

	@Override
	protected void initView() {
		this.setContentView(R.layout.layout_my_xiaoliao_activity);

	}

	@Override
	protected void initFindViewById() {
		returnImageView = (ImageView) findViewById(R.id.return_imageView);
		myXiaoliaoPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_xiaoliao_pullToRefreshListView);
	}

	@Override
	protected void initEvent() {
		returnImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyXiaoLiaoActivity.this.finish();
			}
		});

		myXiaoliaoPullToRefreshListView.setOnRefreshListener(this);
		myXiaoliaoPullToRefreshListView.setOnItemClickListener(this);

	}

	@Override
	protected void initData() {
		// Must exist before parseDate runs, because parseDate adds to this map.
		programHashMap = new HashMap<Integer, Api.StrategyNameOnlyProgram>();
		// The cache key joins the request URL with the user id, so each user has their own cached
		// first page, shown before the network reply arrives.
		byte[] bytes = CacheUtils.getAsBinary(Url.getMyXiaoLiao
				+ UserInfo.userInfoId);
		if (bytes != null) {
			parseDate(bytes, true);
		}
		getData(true);
	}

	private void getData(final boolean isFromTop) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// since_id is sent only when loading more and a cursor is known; a top refresh asks for
		// the newest 30 with no cursor.
		if (sinceId != 0 && !isFromTop) {
			params.add("since_id", "" + sinceId);
		}
		params.add("count", "30");
		httpUtils.get(Url.getMyXiaoLiao, params,
				new DefaultAsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						myXiaoliaoPullToRefreshListView.onRefreshComplete();

					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Only a first page replaces the cache, so the next launch starts from the
						// newest rows rather than from a later page.
						if (isFromTop) {
							CacheUtils.put(Url.getMyXiaoLiao
									+ UserInfo.userInfoId, responseBody);
						}
						parseDate(responseBody, isFromTop);

					}
				});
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

	private void parseDate(byte[] responseBody, boolean isFromTop) {
		try {
			Api.StrategyLikesResponse strategyLikesResponse = Api.StrategyLikesResponse
					.parseFrom(responseBody);
			sinceId = strategyLikesResponse.getSinceId();
			// A top refresh starts a new list and id set, dropping all older pages; a load-more
			// keeps both and appends.
			if (isFromTop) {
				datalist = new ArrayList<Api.Strategy>();
				dataHashSet = new HashSet<Integer>();
			}

			for (Api.Strategy data : strategyLikesResponse.getStrategiesList()) {
				// An id already seen is skipped but still recorded. Example: with ids 5 and 6
				// shown, a page of 6 and 7 appends only 7.
				if (dataHashSet.size() == 0
						|| !dataHashSet.contains(data.getId())) {
					datalist.add(data);
				}
				dataHashSet.add(data.getId());
			}

			for (Api.StrategyNameOnlyProgram strategyNameOnlyProgram : strategyLikesResponse
					.getProgramsList()) {
				programHashMap.put(strategyNameOnlyProgram.getId(),
						strategyNameOnlyProgram);
			}

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		// Runs even when parsing fails, so the refresh spinner still stops.
		fillData();
	}

	private void fillData() {
		myXiaoliaoPullToRefreshListView.onRefreshComplete();
		if (datalist != null) {
			// datalist is a new object after each top refresh, so the current list is handed over
			// instead of relying on the one given at construction.
			if (myXiaoLiaoListViewAdapter == null) {
				myXiaoLiaoListViewAdapter = new MyXiaoLiaoListViewAdapter(
						MyXiaoLiaoActivity.this, R.layout.item_myxiaoliao_listview,
						datalist);
				myXiaoliaoPullToRefreshListView.setAdapter(myXiaoLiaoListViewAdapter);
			} else {
				myXiaoLiaoListViewAdapter.notifyDataSetChanged(datalist);
			}

			// With no cursor, pull-up is turned off so no request is made for a page that does not
			// exist; otherwise both directions work.
			if (sinceId == 0) {
				myXiaoliaoPullToRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				myXiaoliaoPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	// 上拉刷新
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);

	}

	/**
	 * 事件响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyXiaoLiaoActivity.this,
				FindDetailWebViewActivity.class);
		// The list counts the pull-to-refresh header as a row, so a row's index in datalist is one
		// less than position.
		intent.putExtra("item_comment_count", datalist.get(position - 1)
				.getReplyCount());
		intent.putExtra("strategy_id", datalist.get(position - 1).getId());
		startActivity(intent);

	}

	class MyXiaoLiaoListViewAdapter extends CommonAdater<Api.Strategy> {

		public MyXiaoLiaoListViewAdapter(Context context, int layoutItemt,
				ArrayList<Api.Strategy> datas) {
			super(context, layoutItemt, datas);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public void convert(ViewHolder holder, Api.Strategy bean, int position) {

			ImageLoaderHelper.displayImage(bean.getCoverUrl(),
					(ImageView) holder.getView(R.id.my_xiaoliao_imageView));

			holder.setText(R.id.my_xiaoliao_content_textView, bean.getTitle());
			// Looks up the row's program by its id in the activity's map to show the program name.
			holder.setText(R.id.my_xiaoliao_type_textView, programHashMap.get(
					bean.getProgramId()).getName());

		}
	}
}
