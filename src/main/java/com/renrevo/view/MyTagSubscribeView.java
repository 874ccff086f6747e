/*
 * Shows the user's subscribed tags in a grid plus a row of suggested hot tags, and lets the user
 * unsubscribe tags in an edit mode. refreshList fetches the hot tags, which only go into the disk
 * cache, and the user's tags, which replace the grid adapter's data. setNoContentBg(true) builds
 * the suggestion row from that cache, so newly fetched hot tags appear on its next call.
 * changeToEditMode and changeToFindMode flip adapter.tagListenerMode and the activity's edit
 * button text, and an unsubscribe reply reloads the user's tags. hasChanged, set by
 * onActivityForResult, makes the next return to this tab reload the tags again.
 */
package com.renrevo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.activity.ChooseTagsActivity;
import com.renrevo.activity.MySubscribeActivity;
import com.renrevo.activity.TagActListActivity;
import com.renrevo.adapter.MyTagsGridViewAdapter;
import com.renrevo.application.DiskCache;
import com.renrevo.application.UserInfo;
import com.renrevo.jsonbean.ActTagBean;
import com.renrevo.jsonbean.ActTagReturnBean;
import com.renrevo.jsonbean.CancelTagsReturnBean;
import com.renrevo.jsonbean.ChosenTagsBean;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.WebUtils;
import com.renrevo.widget.NoScrollBarGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Description:我订阅的标签
 * 
 */
@SuppressLint("HandlerLeak")
public class MyTagSubscribeView extends TabIncludedView {
	/**
	 * Host activity; its editTextView serves as the edit/cancel toggle and its seletedIndex picks
	 * the analytics page name from VIEW_NAME.
	 */
	private MySubscribeActivity mActivity;

	/**
	 * Shown only in edit mode; tapping it sends the chosen tags for unsubscription.
	 */
	private ImageView cancelSubscribeTagsImageView;
	private ScrollView myTagsScrollView;
	private RelativeLayout noContentBgLayout;
	/**
	 * Holds a label, one tappable view per hot tag, and a trailing view that opens
	 * ChooseTagsActivity.
	 */
	private FlowLayout hotTagsFlowLayout;
	private ImageView subscribeNowImageView;
	/** 标签GridView */
	private NoScrollBarGridView tagScrollBarGridView;
	/** 我的标签的GridViewAdapter */
	private MyTagsGridViewAdapter adapter;
	/** 是否首次加载 */
	private boolean isFirst = true;
	/** 标签可能是用户感兴趣的数量 */
	private static final int HOT_TAGS_LIMIT = 5;
	/** 是否改变过标签 */
	private boolean hasChanged = false;

	/**
	 * 
	 * Description:获取热门标签Handler，结果存入缓存
	 * 
	 */
	@SuppressLint("HandlerLeak")
	Handler hotTagsHandler = new Handler() {
		// Only saves the hot tags to the cache; the suggestion row is rebuilt from that cache by
		// setNoContentBg, not here.
		public void handleMessage(android.os.Message msg) {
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
		};
	};

	@SuppressLint("InflateParams")
	public MyTagSubscribeView(MySubscribeActivity activity) {
		super(activity);
		mActivity = activity;
		mView = mActivity.getLayoutInflater().inflate(
				R.layout.layout_my_tag_subscribe_view, null);
		// setView must follow inflation because it finds every child view in mView.
		setView();
	}

	/**
	 * 
	 * Description: 初始化视图组件
	 * 
	 */
	private void setView() {
		myTagsScrollView = (ScrollView) mView
				.findViewById(R.id.myTags_scrollView);
		noContentBgLayout = (RelativeLayout) mView
				.findViewById(R.id.noContentBg_relativeLayout);
		hotTagsFlowLayout = (FlowLayout) mView
				.findViewById(R.id.interestingTags_flowLayout);
		tagScrollBarGridView = (NoScrollBarGridView) mView
				.findViewById(R.id.tags_gridView);
		cancelSubscribeTagsImageView = (ImageView) mView
				.findViewById(R.id.cancel_subscribe_tags_imageView);
		subscribeNowImageView = (ImageView) mView
				.findViewById(R.id.subscribeNow_imageView);

		adapter = new MyTagsGridViewAdapter(mActivity, this);
		tagScrollBarGridView.setAdapter(adapter);

		subscribeNowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseTagsActivity.class);
				// Opens tag selection for a result, using the same request code 1 as the other
				// launches in this view.
				mActivity.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 
	 * Description:设置我的标签是否为空，操作显示
	 * 
	 * @param includeContent
	 *            {@code true} 代表有内容，显示myTagsScrollView和editTextView
	 *            {@code false} 代表无内容，显示noContentBgLayout
	 */
	public void setNoContentBg(boolean includeContent) {
		if (includeContent) {
			// 无内容的背景隐藏,有内容布局显示
			setHotTagsFlowLayout(DiskCache.getHotTagListData());
			noContentBgLayout.setVisibility(View.GONE);
			myTagsScrollView.setVisibility(View.VISIBLE);
			mActivity.editTextView.setVisibility(View.VISIBLE);
		} else {
			// 有内容布局隐藏，无内容的背景显示
			myTagsScrollView.setVisibility(View.GONE);
			mActivity.editTextView.setVisibility(View.GONE);
			noContentBgLayout.setVisibility(View.VISIBLE);
			mActivity.editTextView.setVisibility(View.GONE);
		}
	}

	public void refreshList() {
		// The two requests are independent, and their replies may arrive in either order.
		getHotTagsData();
		getData();
	}
	
	/**
	 * 
	 * Description:获取热门标签
	 * 
	 */
	private void getHotTagsData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limit", String
				.valueOf(HOT_TAGS_LIMIT)));
		// Sends limit=5 from HOT_TAGS_LIMIT and routes the reply to hotTagsHandler.
		WebUtils.AsynHttpConnect(0, hotTagsHandler,
				"http://www.server.example/foo/api/v1/acttags/get-hot-tags/", params,
				ActTagReturnBean.class);
	}

	/**
	 * 
	 * Description:获取标签数据
	 * 
	 */
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", UserInfo.userId));
		params.add(new BasicNameValuePair("sessionid", UserInfo.userSessionId));
		// The reply goes to myTagsHandler, which replaces the grid's data with the returned tags.
		WebUtils.AsynHttpConnect(0, myTagsHandler,
				"https://www.server.example/foo/api/v1/acttags/get-user-tags/", params,
				ChosenTagsBean.class);
	}
	
	@SuppressLint("InflateParams")
	private void setHotTagsFlowLayout(List<ActTagBean> hotTags) {
		// Clears the previous row first, so repeated calls rebuild it instead of appending
		// duplicates.
		hotTagsFlowLayout.removeAllViews();
		// 热门标签前的提示字符串
		TextView interestingTagsTextView = new TextView(mActivity);
		interestingTagsTextView.setText("您可能感兴趣：");
		interestingTagsTextView.setTextColor(Color.GRAY);
		interestingTagsTextView.setTextSize(16);
		interestingTagsTextView.setGravity(Gravity.CENTER_VERTICAL);
		// The label is 120dp wide and fills the row height; its top margin of 5 is in raw pixels,
		// unlike the dp-converted margins of the tags.
		FlowLayout.LayoutParams interestingTagsLayoutParams = new FlowLayout.LayoutParams(
				CommonUtils.dip2px(mActivity, 120), ViewGroup.LayoutParams.MATCH_PARENT);
		interestingTagsLayoutParams.setMargins(0, 5, 0, 0);
		hotTagsFlowLayout.addView(interestingTagsTextView,
				interestingTagsLayoutParams);

		for (int i = 0; i < hotTags.size(); i++) {
			// Captured as final so each tag view's click handler opens the list for its own tag
			// name.
			final String tagString = hotTags.get(i).getName();
			TextView tagTextView = (TextView) mActivity.getLayoutInflater()
					.inflate(R.layout.item_act_tag_view, null);
			tagTextView.setText(tagString);

			tagTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoTagActList(tagString);
				}
			});

			FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 8), CommonUtils.dip2px(mActivity, 15), 0);
			hotTagsFlowLayout.addView(tagTextView, layoutParams);
		}

		// Added last, so the entry to ChooseTagsActivity always follows the hot tags in the flow.
		TextView tagschangeTextView = (TextView) mActivity
				.getLayoutInflater().inflate(
						R.layout.item_my_suscribe_moretags_textview, null);
		tagschangeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChooseTagsActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 10), CommonUtils.dip2px(mActivity, 15), 0);
		hotTagsFlowLayout.addView(tagschangeTextView, layoutParams);
	}

	/**
	 * 
	 * Description:点击某话题后进入该话题列表
	 * 
	 */
	public void gotoTagActList(String keyword) {
		Intent intent = new Intent(mActivity, TagActListActivity.class);
		// TagActListActivity receives the tag name under the "keyword" extra.
		intent.putExtra("keyword", keyword);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * 
	 * Description:进入编辑模式
	 * 
	 */
	public void changeToEditMode() {
		mActivity.editTextView.setText("取消");
		cancelSubscribeTagsImageView.setVisibility(View.VISIBLE);
		// Setting the adapter flag and calling notifyDataSetChanged redraws the grid so it
		// reflects edit mode.
		adapter.tagListenerMode = true;
		adapter.notifyDataSetChanged();

		// Replaced on every call to changeToEditMode, so only the latest listener is active.
		cancelSubscribeTagsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cancelTags = adapter.getChosenTags();
				// With nothing selected, no request is sent, but edit mode is still left below.
				if (!"".equals(cancelTags)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("sessionid",
							UserInfo.userSessionId));
					params.add(new BasicNameValuePair("name", cancelTags));

					// Sends every selected name in the single name parameter; the reply goes to
					// cancelMyTagsHandler.
					WebUtils.AsynHttpConnectWithDialog(2,
							cancelMyTagsHandler, mActivity,
							"https://www.server.example/foo/api/v1/acttags/appunsubscribe/", params,
							CancelTagsReturnBean.class);
				}
				// Leaves edit mode immediately, before any server reply, whether or not a request
				// was sent.
				changeToFindMode();
			}
		});
	}

	/**
	 * 
	 * Description:退出编辑模式
	 * 
	 */
	public void changeToFindMode() {
		mActivity.editTextView.setText("编辑");
		// Hides the unsubscribe button and clears the adapter flag, undoing changeToEditMode.
		cancelSubscribeTagsImageView.setVisibility(View.GONE);
		adapter.tagListenerMode = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * Description:取消订阅标签Handler
	 * 
	 */
	Handler cancelMyTagsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				CancelTagsReturnBean resultBean = (CancelTagsReturnBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 成功后刷新订阅的标签数量
					UserInfo.refreshSubscribedTagsCount(resultBean
							.getSubscribedtags_count());
					getData();
					Toast.makeText(mActivity, "所选标签已被取消", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	/**
	 * 
	 * Description:获取我的标签Handler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public Handler myTagsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				ChosenTagsBean resultBean = (ChosenTagsBean) msg.obj;
				if (resultBean.getError() != null) {
					Toast.makeText(mActivity, resultBean.getError(),
							Toast.LENGTH_SHORT).show();
				} else {
					// 添加标签
					adapter.refreshData(resultBean.getTags());
				}
			} else {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
	public void onFirstTouchOrBack() {
		// 每次都根据当前标签数据更新显示
		setNoContentBg(adapter.getData().size() != 0);
		// The no-content state above is computed from the adapter's current data before any
		// reload. The first visit only loads; later visits switch the analytics page to index 0
		// and reload the user's tags if a child activity has returned since then.
		if (isFirst) {
			refreshList();
			isFirst = false;
		} else {
			// 统计
			MobclickAgent.onPageEnd(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			mActivity.seletedIndex = 0;
			MobclickAgent.onPageStart(mActivity.VIEW_NAME[mActivity.seletedIndex]);
			// Cleared after the reload, so one activity result causes only one extra reload here.
			if (hasChanged) {
				getData();
				hasChanged = false;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Requests both the hot tags and the user's tags again.
		refreshList();
	}

	public void onActivityForResult(int requestCode, int resultCode, Intent data) {
		// Reloads right away and also sets hasChanged, so the tab reloads once more on the next
		// onFirstTouchOrBack.
		getData();
		hasChanged = true;
	}

}
