/*
 * Shows the user's subscribed tags in a grid, shows a row of suggested hot tags, and lets the user
 * unsubscribe in an edit mode. Each network call goes through WebUtils with its own Handler. Each
 * handler checks msg.what for 200, shows the bean's error or the message text as a toast, and
 * otherwise passes the result on. initData builds the hot-tag row from DiskCache, fetches fresh
 * hot tags into that cache, and loads the subscribed list into the grid adapter. The host activity
 * must be MySubscribeActivity, because the code casts mActivity to it to change that activity's
 * edit text view.
 */
package com.renrevo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActTagBean;
import com.renrevo.domain.jsonbean.ActTagReturnBean;
import com.renrevo.domain.jsonbean.CancelTagsReturnBean;
import com.renrevo.domain.jsonbean.ChosenTagsBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.ui.activity.ChooseTagsActivity;
import com.renrevo.ui.activity.MySubscribeActivity;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.adapter.MyTagsGridViewAdapter;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.ui.view.NoScrollBarGridView;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DiskCache;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySubscribeTagSubscribeFragment extends BaseFragment {

	private ScrollView myTagsScrollView;
	private ImageView cancelSubscribeTagsImageView;
	private ImageView subscribeNowImageView;
	private RelativeLayout noContentBgLayout;
	private FlowLayout hotTagsFlowLayout;

	private MyTagsGridViewAdapter adapter;

	/**
	 * Sent as the "limit" parameter in getHotTagsData, as the string "5", so the server is asked
	 * for at most five suggested tags.
	 */
	private final static int HOT_TAGS_LIMIT = 5;

	/**
	 * On success this only stores the tags in DiskCache. The flow layout reads that cache in
	 * setNoContentBg(true), so new hot tags appear the next time that method runs, not at once.
	 */
	@SuppressLint("HandlerLeak")
	Handler hotTagsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ActTagReturnBean resultBean = (ActTagReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					DiskCache.saveHotTagListData(resultBean.getObjects());
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Handles the reply to the unsubscribe request made in changeToEditMode. On success it calls
	 * getData, so myTagsHandler reloads the grid without the removed tags.
	 */
	Handler cancelMyTagsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				CancelTagsReturnBean resultBean = (CancelTagsReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					getData();
					Toast.makeText(mActivity, "所选标签已被取消", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Receives the subscribed-tag list requested by getData. On success the tags go to the
	 * adapter, whose count is what getDataSize reports.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myTagsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ChosenTagsBean resultBean = (ChosenTagsBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					adapter.refreshData(resultBean.getTags());
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Records whether a resume was reported, so setUserVisibleHint sends a pause only after a
	 * matching resume.
	 */
	private boolean hasStarted = false;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_my_tag_subscribe_view,
				container, false);
	}

	@Override
	protected void initFindViewById(View mView, ViewGroup container,
			Bundle savedInstanceState) {

		myTagsScrollView = (ScrollView) mView
				.findViewById(R.id.myTags_scrollView);
		noContentBgLayout = (RelativeLayout) mView
				.findViewById(R.id.noContentBg_relativeLayout);
		hotTagsFlowLayout = (FlowLayout) mView
				.findViewById(R.id.interestingTags_flowLayout);
		NoScrollBarGridView tagScrollBarGridView = (NoScrollBarGridView) mView
				.findViewById(R.id.tags_gridView);
		cancelSubscribeTagsImageView = (ImageView) mView
				.findViewById(R.id.cancel_subscribe_tags_imageView);
		subscribeNowImageView = (ImageView) mView
				.findViewById(R.id.subscribeNow_imageView);

		// The adapter is built with this fragment as well as the activity. getDataSize returns 0
		// until this line has run.
		adapter = new MyTagsGridViewAdapter(mActivity, this);
		tagScrollBarGridView.setAdapter(adapter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Runs before getData's reply arrives, so getDataSize may still be 0 here, and then the
		// activity's edit view is not made visible by this call.
		setNoContentBg(true);
		getHotTagsData();
		getData();
	}

	/**
	 * With true, rebuilds the hot tags from the cache, shows the tag scroll view, and reveals the
	 * activity's edit view only when the grid has items. With false, hides the scroll view and the
	 * edit view and shows the empty background.
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			setHotTagsFlowLayout(DiskCache.getHotTagListData());
			noContentBgLayout.setVisibility(View.GONE);
			myTagsScrollView.setVisibility(View.VISIBLE);

			if(getDataSize() != 0){
				((MySubscribeActivity) mActivity).setEditTextViewVisible();
			}
		} else {
			myTagsScrollView.setVisibility(View.GONE);
			((MySubscribeActivity) mActivity).editTextView
					.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
			((MySubscribeActivity) mActivity).editTextView
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		subscribeNowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseTagsActivity.class);
				// onActivityForResult in this fragment ignores its arguments and simply reloads
				// the subscribed tags.
				mActivity.startActivityForResult(intent, 1);
			}
		});
	}

	private void getHotTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("limit", String
				.valueOf(HOT_TAGS_LIMIT)));

		WebUtils.AsynHttpConnect(0, hotTagsHandler,
				AppConfig.GET_HOT_TAGS, params, ActTagReturnBean.class);
	}

	/**
	 * Sends the current user's uuid and session id from the User singleton. The reply goes to
	 * myTagsHandler, which refreshes the adapter.
	 */
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userid", User.getInstance()
				.getUuid()));
		params.add(new BasicNameValuePair("sessionid", User.getInstance()
				.getSessionId()));

		WebUtils.AsynHttpConnect(0, myTagsHandler,
				AppConfig.GET_SUBSCRIBED_TAGS, params, ChosenTagsBean.class);
	}

	/**
	 * The null check covers calls made before initFindViewById has created the adapter.
	 */
	public int getDataSize() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@SuppressLint("InflateParams")
	private void setHotTagsFlowLayout(List<ActTagBean> hotTags) {
		// Clearing first keeps repeated calls from stacking duplicate rows. Children are then
		// added in order: the label, one view per tag, then the more-tags button.
		hotTagsFlowLayout.removeAllViews();

		// add textview
		TextView interestingTagsTextView = new TextView(mActivity);
		interestingTagsTextView.setText("您可能感兴趣：");
		interestingTagsTextView.setTextColor(Color.GRAY);
		interestingTagsTextView.setTextSize(16);
		interestingTagsTextView.setGravity(Gravity.CENTER_VERTICAL);
		// The label is 120dp wide. Its top margin of 5 is in raw pixels, unlike the dp margins
		// used for the tags below.
		FlowLayout.LayoutParams interestingTagsLayoutParams = new FlowLayout.LayoutParams(
				CommonUtils.dip2px(mActivity, 120), ViewGroup.LayoutParams.MATCH_PARENT);
		interestingTagsLayoutParams.setMargins(0, 5, 0, 0);
		hotTagsFlowLayout.addView(interestingTagsTextView,
				interestingTagsLayoutParams);

		// An empty list leaves only the label and the more-tags button in the layout.
		for (int i = 0; i < hotTags.size(); i++) {
			// Captured as final so that each click listener opens the activity list for its own
			// tag name.
			final String tagString = hotTags.get(i).getName();
			// add a tag
			TextView tagTextView = (TextView) mActivity.getLayoutInflater()
					.inflate(R.layout.item_act_tag_view, null);

			tagTextView.setText(tagString);
			tagTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoTagActList(tagString);
				}
			});
			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 8), CommonUtils.dip2px(mActivity, 15), 0);
			hotTagsFlowLayout.addView(tagTextView, layoutParams);
		}

		// add more button
		TextView tagschangeTextView = (TextView) mActivity.getLayoutInflater()
				.inflate(R.layout.item_my_suscribe_moretags_textview, null);
		tagschangeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseTagsActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 10), CommonUtils.dip2px(mActivity, 15), 0);
		hotTagsFlowLayout.addView(tagschangeTextView, layoutParams);
	}

	public void gotoTagActList(String keyword) {
		Intent intent = new Intent(mActivity, TagActListActivity.class);
		intent.putExtra("keyword", keyword);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Switches the grid into selection mode: it sets tagListenerMode, redraws the grid and shows
	 * the cancel image. It binds the image's listener on every call, replacing any earlier one.
	 */
	public void changeToEditMode() {
		((MySubscribeActivity) mActivity).editTextView.setText("取消");
		cancelSubscribeTagsImageView.setVisibility(View.VISIBLE);
		adapter.tagListenerMode = true;
		adapter.notifyDataSetChanged();

		cancelSubscribeTagsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getChosenTags returns the selected names as one string, which is sent in the
				// "name" parameter. An empty result means nothing was chosen, so no request is
				// sent.
				String cancelTags = adapter.getChosenTags();
				if (!TextUtils.isEmpty(cancelTags)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("userid", User
							.getInstance().getUuid()));
					params.add(new BasicNameValuePair("sessionid", User
							.getInstance().getSessionId()));
					params.add(new BasicNameValuePair("name", cancelTags));

					WebUtils.AsynHttpConnectWithDialog(2,
							cancelMyTagsHandler, mActivity,
							AppConfig.PUT_SUBSCRIBED_CANCEL_TAGS, params,
							CancelTagsReturnBean.class);
				}
				// Runs whether or not a request went out, so tapping the image always leaves edit
				// mode. The grid reload happens later, in cancelMyTagsHandler.
				changeToFindMode();
			}
		});
	}

	/**
	 * Reverses changeToEditMode, except that the cancel image keeps its listener while it is
	 * hidden.
	 */
	public void changeToFindMode() {
		((MySubscribeActivity) mActivity).editTextView.setText("编辑");
		cancelSubscribeTagsImageView.setVisibility(View.GONE);
		adapter.tagListenerMode = false;
		adapter.notifyDataSetChanged();
	}

	public void onActivityForResult(int requestCode, int resultCode, Intent data) {
		getData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reports the page name to UmengStat when the fragment becomes visible. When it becomes
		// hidden, a pause is reported only if a resume came before it.
		if (isVisibleToUser) {
			hasStarted = true;
			UmengStat.onFragResume(getActivity(), "MyTagSubscribeView");
		} else if (hasStarted) {
			hasStarted = false;
			UmengStat.onFragPause(getActivity(), "MyTagSubscribeView");
		}
	}

	/**
	 * Public way to reload the subscribed tags, taking the same path as getData.
	 */
	public void refreshData() {
		getData();
	}
}
