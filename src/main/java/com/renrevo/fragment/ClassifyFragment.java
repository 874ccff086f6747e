/*
 * Builds the category tab: a pull-to-refresh scroll view, five image buttons that open
 * ActListActivity with a filter extra, and a grid of activity types filled from
 * AppSetting.actTypeListBean when the view is created. Pulling down only stamps the current time
 * on the header and ends the refresh after a one-second delay; no data is fetched here. The
 * same-school button first goes through checkSchool, which either yields a school encoding or the
 * "noLogin" marker, in which case no list screen is opened. Tab visibility changes are reported to
 * AppStat as paired resume and pause events.
 */
package com.renrevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrevo.R;
import com.renrevo.activity.ActListActivity;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.adapter.ActTypeGridViewAdapter;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.SchoolListBean;
import com.renrevo.utils.AppStat;
import com.renrevo.widget.NoScrollBarGridView;

public class ClassifyFragment extends Fragment implements View.OnClickListener {

	private PullToRefreshScrollView pullToRefreshClassify;

	private ImageView schoolIconImageView, cityIconImageView,
			countryIconImageView, todayIconImageView, tomorrowImageView;

	private NoScrollBarGridView categoryClassifyNsgv;

	private ActTypeGridViewAdapter actTypeAdapter;
	/**
	 * Set on each visible hint and cleared on the next hidden one, so onFragPause is sent only
	 * after a matching onFragResume, never for a tab that was hidden without having been shown.
	 */
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hasStarted = true;
			AppStat.onEnvent(getActivity(), "switch_to_classify_tabpage");
			AppStat.onFragResume(getActivity(), "ClassifyFragment");
		} else {
			if (hasStarted) {
				hasStarted = false;
				AppStat.onFragPause(getActivity(), "ClassifyFragment");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View classifyLayout = inflater.inflate(
				R.layout.layout_classify_fragment, null);

		initView(classifyLayout);

		return classifyLayout;
	}

	/**
	 * Looks up every view in the inflated layout and wires the click listeners, so it must run
	 * before any click or refreshData call uses the fields.
	 */
	private void initView(View classifyLayout) {

		// 下拉刷新
		pullToRefreshClassify = (PullToRefreshScrollView) classifyLayout
				.findViewById(R.id.classify_pull_to_refresh);

		setPulltoRefreshView(pullToRefreshClassify);

		schoolIconImageView = (ImageView) classifyLayout
				.findViewById(R.id.classify_school_icon_imageView);
		schoolIconImageView.setOnClickListener(this);

		cityIconImageView = (ImageView) classifyLayout
				.findViewById(R.id.classify_city_icon_imageView);
		cityIconImageView.setOnClickListener(this);

		countryIconImageView = (ImageView) classifyLayout
				.findViewById(R.id.classify_country_icon_imageView);
		countryIconImageView.setOnClickListener(this);

		todayIconImageView = (ImageView) classifyLayout
				.findViewById(R.id.classify_today_icon_imageView);
		todayIconImageView.setOnClickListener(this);

		tomorrowImageView = (ImageView) classifyLayout
				.findViewById(R.id.classify_tomorrow_icon_imageView);
		tomorrowImageView.setOnClickListener(this);

		categoryClassifyNsgv = (NoScrollBarGridView) classifyLayout
				.findViewById(R.id.classify_category_nsgv);
		actTypeAdapter = new ActTypeGridViewAdapter(getActivity());
		categoryClassifyNsgv.setAdapter(actTypeAdapter);

		// The grid shows whatever type list AppSetting already holds at view creation; a later
		// change to that list is not picked up until the view is built again.
		actTypeAdapter.refreshData(AppSetting.actTypeListBean.getObjects());

	}

	// 顶部刷新部分
	private void setPulltoRefreshView(
			final PullToRefreshScrollView pullToRefreshView) {
		// The header's "last updated" text starts as the time the view was built, formatted with
		// date, time and abbreviations for the current locale.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		pullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		pullToRefreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新……");
		pullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新……");
		pullToRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新……");
		// A pull restamps the label and schedules completion; the listener neither reloads the
		// grid nor starts a request.
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 延时结束刷新状态
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Posted on a Handler created in the refresh callback, so
								// completion runs about 1000 ms later on that thread and the
								// spinner stays visible for that time.
								pullToRefreshView.onRefreshComplete();
							}
						}, 1000);

					}

				});
	}

	@Override
	public void onClick(View v) {
		// Each branch starts ActListActivity with one filter extra and logs a map event naming the
		// filter; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.classify_school_icon_imageView:// 点击同校活动
			String filterSchoolEncoding = checkSchool();
			// checkSchool returns "noLogin" both when the user is not logged in and when the
			// school data is incomplete, so either way the list screen is skipped.
			if (!"noLogin".equals(filterSchoolEncoding)) {
				Intent schoolIntent = new Intent();
				schoolIntent.setClass(getActivity(), ActListActivity.class);
				schoolIntent.putExtra("filterSchool", filterSchoolEncoding);
				startActivity(schoolIntent);
				AppStat.onMapEvent(getActivity(), "click_act_classify_button",
						"area", "theSameSchool");
			}
			break;

		case R.id.classify_city_icon_imageView:// 点击同城活动
			Intent cityIntent = new Intent();
			cityIntent.setClass(getActivity(), ActListActivity.class);
			// Area filters are passed as literal Chinese strings, which ActListActivity receives
			// under "filterArea".
			cityIntent.putExtra("filterArea", "同城");
			startActivity(cityIntent);
			AppStat.onMapEvent(getActivity(), "click_act_classify_button",
					"area", "theSameCity");
			break;

		case R.id.classify_country_icon_imageView:// 点击全国活动
			Intent countryIntent = new Intent();
			countryIntent.setClass(getActivity(), ActListActivity.class);
			countryIntent.putExtra("filterArea", "全国");
			startActivity(countryIntent);
			AppStat.onMapEvent(getActivity(), "click_act_classify_button",
					"area", "country");
			break;

		case R.id.classify_today_icon_imageView:// 点击今日活动
			Intent todayIntent = new Intent();
			todayIntent.setClass(getActivity(), ActListActivity.class);
			// The time filter is sent as a string: "1" for the today button and "2" for the
			// tomorrow button.
			todayIntent.putExtra("filterTime", String.valueOf(1));
			startActivity(todayIntent);
			AppStat.onMapEvent(getActivity(), "click_act_classify_button",
					"time", "today");
			break;

		case R.id.classify_tomorrow_icon_imageView:// 点击明日活动
			Intent tomorrowIntent = new Intent();
			tomorrowIntent.setClass(getActivity(), ActListActivity.class);
			tomorrowIntent.putExtra("filterTime", String.valueOf(2));
			startActivity(tomorrowIntent);
			AppStat.onMapEvent(getActivity(), "click_act_classify_button",
					"time", "tomorrow");
			break;

		default:
			break;
		}
	}

	// 检查用户的校区或学校信息是否完善
	private String checkSchool() {
		// Starts as the "noLogin" marker and is only replaced on the two success paths, which
		// return at once.
		String filterSchoolEncoding = "noLogin";
		if (!UserInfo.isLogin) {// 判断是登陆不是
			Intent intent = new Intent(getActivity(), ChooseLoginActivity.class);
			// Opens the login chooser with request code 1 and leaves the marker in place, so this
			// click never opens the list.
			startActivityForResult(intent, 1);
		} else {
			// Identity 1 reads the campus from orgUniqueInfo and identity 2 reads the school from
			// personUniqueInfo; any other identity falls through without a toast and returns the
			// marker.
			if (UserInfo.userIdentity == 1) {
				if (!SchoolListBean
						.isUnknownSchool(UserInfo.orgUniqueInfo.available_campus)
						&& UserInfo.orgUniqueInfo.available_campus.length() != 3) {
					filterSchoolEncoding = UserInfo.orgUniqueInfo.available_campus;
					return filterSchoolEncoding;
				} else {
					Toast.makeText(getActivity(), "请去“个人中心”完善学校信息！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (UserInfo.userIdentity == 2) {
				if (!SchoolListBean
						.isUnknownSchool(UserInfo.personUniqueInfo.userSchoolEncoding)
						&& UserInfo.personUniqueInfo.userSchoolEncoding
								.length() != 3) {
					filterSchoolEncoding = UserInfo.personUniqueInfo.userSchoolEncoding;
					return filterSchoolEncoding;
				} else {
					Toast.makeText(getActivity(), "请去“个人中心”完善学校信息！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return filterSchoolEncoding;
	}

	/**
	 * Puts the pull-to-refresh view into its refreshing state if the view exists; before
	 * onCreateView the field is null and the call is a no-op.
	 */
	public void refreshData() {
		if (pullToRefreshClassify != null) {
			pullToRefreshClassify.setRefreshing();
		}
	}

	/**
	 * A city change is handled the same way as a manual refresh.
	 */
	public void switchCity() {
		refreshData();

	}

}
