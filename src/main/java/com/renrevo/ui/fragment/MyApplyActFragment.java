/*
 * Lists the current user's activity signups with pull-to-refresh and load-more paging. initData
 * attaches the adapter, then shows the cached first page stored under the user's uuid plus the
 * endpoint URL. After that it starts a refresh. getData asks for LIMIT items and sends since_id
 * only when loading further pages. fillData stores the returned cursor, derives hasMore from it,
 * and rebuilds or extends data, while datasSet drops repeated signup ids.
 */
package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.proto.Activities;
import com.renrevo.ui.adapter.MyApplyActListViewAdapter;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.utils.CacheUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyApplyActFragment extends BaseFragment implements PtrHandler, LoadMoreListView.OnLastItemVisibleListener {
	private PtrClassicFrameLayout myApplyPtrClassicFrameLayout;
	private LoadMoreListView myApplyActListView;
	private MyApplyActListViewAdapter adapter;
	private HashSet<Long> datasSet;
	/**
	 * Holds SignupBrief entries in display order; it is replaced on first-page loads and appended
	 * to otherwise.
	 */
	private ArrayList data;

	//分页
	private static final int LIMIT = 15;
	/**
	 * Cursor returned by the server; 0 both before the first load and when no further page exists.
	 */
	private long since_id;
	private boolean hasMore = true;
	private RelativeLayout noContentBgLayout;
	private LinearLayout myApplyLayout;
	/**
	 * Makes the analytics pause fire only after a matching resume, so an initial invisible hint
	 * reports nothing.
	 */
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(getActivity(), "MyApplyActFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				UmengStat.onFragPause(getActivity(), "MyApplyActFragment");
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_my_apply_act_view, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container, Bundle savedInstanceState) {
		myApplyActListView = (LoadMoreListView) view.findViewById(R.id.myApply_listView);
		myApplyPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.myApply_PtrClassicFrameLayout);
		noContentBgLayout = (RelativeLayout) view.findViewById(R.id.noContentBg_relativeLayout);
		myApplyLayout = (LinearLayout) view.findViewById(R.id.myApply_linearLayout);
	}

	@Override
	protected void initEvent() {
		myApplyPtrClassicFrameLayout.setPtrHandler(this);
		myApplyActListView.setOnLastItemVisibleListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		datasSet = new HashSet<>();
		adapter = new MyApplyActListViewAdapter(getActivity(), this);
		myApplyActListView.setAdapter(adapter);
		// The cache key includes the user's uuid, so one account's cached signups are not shown to
		// another.
		byte[] myApplyata = CacheUtils.getAsBinary(User.getInstance().getUuid() + Url.mySignups);
		if (myApplyata != null)
			parseData(true, myApplyata);
		UIUtils.postDelayed(100L, new Runnable() {
			@Override
			public void run() {
				// autoRefresh calls onRefreshBegin, which fetches the first page and replaces the
				// cached content.
				myApplyPtrClassicFrameLayout.autoRefresh();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public void getData(final boolean isFromTop) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("limit", LIMIT);

		// The cursor is omitted on refreshes and while it is still 0, so those requests return the
		// newest page.
		if (0 != since_id && !isFromTop) {
			requestParams.put("since_id", since_id);
		}

		new HttpUtils().get(mActivity, Url.mySignups, requestParams, new DefaultAsyncHttpResponseHandler() {
			@Override
			public void mSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
				parseData(isFromTop, responseBody);
				if (isFromTop) {
					// Only first-page responses are cached, matching what initData replays as a
					// first page.
					CacheUtils.put(User.getInstance().getUuid() + Url.mySignups, responseBody);
				}
			}

			@Override
			public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Ends the pull spinner on failure; the list keeps its current content.
				myApplyPtrClassicFrameLayout.refreshComplete();
			}
		});
	}

	private void parseData(boolean isFromTop, byte[] responseBody) {
		try {
			Activities.MySignupsResponse myApplyResponse = Activities.MySignupsResponse.parseFrom(responseBody);
			fillData(isFromTop, myApplyResponse);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Example: a response with sinceId 0 sets hasMore to false and shows the no-more footer before
	 * the items are merged.
	 */
	private void fillData(boolean isFromTop, Activities.MySignupsResponse myApplyResponse) {
		since_id = myApplyResponse.getSinceId();
		List<Activities.SignupBrief> dateList = myApplyResponse.getSignupsList();
		adapter.setIsOrderByCreate(myApplyResponse.getIsOrderByCreate());
		hasMore = 0 != since_id;
		if (!hasMore) {
			myApplyActListView.setFooter(1);
		}
		if (isFromTop) {
			data = new ArrayList();
			datasSet.clear();
			data.clear();
			for (Activities.SignupBrief bean : dateList) {
				// Entries without an activity, or with an id already in datasSet, are skipped, so
				// overlapping pages add each signup once.
				if (bean.getActivity() != null && !datasSet.contains(bean.getId())) {
					datasSet.add(bean.getId());
					data.add(bean);
				}
			}
			adapter.refreshData(data);
			myApplyPtrClassicFrameLayout.refreshComplete();
		} else {
			// The load-more path keeps earlier items and datasSet, so only unseen ids are
			// appended.
			for (Activities.SignupBrief bean : dateList) {
				if (bean.getActivity() != null && !datasSet.contains(bean.getId())) {
					datasSet.add(bean.getId());
					data.add(bean);
				}
			}
			adapter.refreshData(data);
			myApplyPtrClassicFrameLayout.refreshComplete();
		}
	}

	/**
	 * Switches between the list layout and the empty-state background.
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			myApplyLayout.setVisibility(View.VISIBLE);
			noContentBgLayout.setVisibility(View.GONE);
		} else {
			myApplyLayout.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		getData(true);
	}

	@Override
	public void onLastItemVisible() {
		if (hasMore) {
			myApplyActListView.setFooter(0);
			getData(false);
		} else {
			myApplyActListView.setFooter(1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a screen started with request code 114 reloads the list from the top.
		if (requestCode == 114) {
			myApplyPtrClassicFrameLayout.autoRefresh();
		}
	}
}
