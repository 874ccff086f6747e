/*
 * Shows the entries of a topic as a list, where each entry is either an activity (linktype 1) or a
 * link. getView inflates a new row for every position, picks the layout by linktype, and ViewHold
 * looks up the children, including the time and address views only for activity rows. Every cover
 * is sized to the full screen width with height in the ratio 16/27. Tapping the detail image
 * either records a stat and opens the activity detail page, or opens ChainPageActivity with the
 * entry's title, introduction, URL and image.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ChainPageActivity;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.TopicContentBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.KeepImageUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TopicContentListListViewAdapter extends BaseAdapter {

	final private Activity mActivity;
	private List<TopicContentBean> data = null;

	public TopicContentListListViewAdapter(Activity activity) {
		this.mActivity = activity;
		this.data = new ArrayList<TopicContentBean>();
	}

	/**
	 * Replaces the list reference with the caller's list and redraws; getData then returns that
	 * same list.
	 */
	public void refreshData(List<TopicContentBean> newList) {
		data = newList;
		TopicContentListListViewAdapter.this.notifyDataSetChanged();
	}

	public List<TopicContentBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TopicContentBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicContentBean now = data.get(position);
		View view;
		// The layout is chosen per entry by linktype, and a new view is built on each call, so
		// rows of different types never share a view.
		if (now.getLinktype() == 1) {
			view = mActivity.getLayoutInflater().inflate(
					R.layout.item_topic_act_listview, null);
		} else {
			view = mActivity.getLayoutInflater().inflate(
					R.layout.item_topic_link_listview, null);
		}
		// linktype also tells the holder whether to look up the time and address views that only
		// activity rows have.
		ViewHold viewHold = new ViewHold(view, now.getLinktype());
		view.setTag(viewHold);

		/** 专题封面图片 */
		String url = KeepImageUtils
				.keepSubjectBillImageUrl(now.getFigureurl());
		ImageLoaderHelper.displayImage(url, viewHold.topicActImageView);

		// Height follows the display width at 16/27 with integer division; for example, width 1080
		// gives 1080*16/27 = 640 pixels and width 720 gives 426.
		WindowManager wm = mActivity.getWindowManager();
		int byPhoneWidth = wm.getDefaultDisplay().getWidth();
		int height = byPhoneWidth * 16 / 27;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(byPhoneWidth, height);
		viewHold.topicActImageView.setLayoutParams(params);

		/** 专题实体标题 */
		viewHold.topicTitleTextView.setText(now.getTitle());
		/** 专题实体简介 */
		viewHold.topicBriefIntroductionTextView.setText(now.getIntroduction());

		// Only activity rows fill in time and address, because ViewHold leaves those fields null
		// for other link types.
		if (now.getLinktype() == 1) {/** 专题内容为活动 */
			/** 活动时间 */
			viewHold.topicActTimeTextView.setText(now.getDate_begin());
			/** 活动地址 */
			viewHold.topicActAddressTextView.setText(now.getAddress());
			viewHold.topicContentDetailImageView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records the click using linkurl, which activity entries use as the
							// activity id, and then passes the same value as actId to the detail
							// page.
							StatUtils.statActClick(now.getLinkurl(), 10);
							/** 跳转到活动详情页面 */
							Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
							intent.putExtra("actId", now.getLinkurl());
							mActivity.startActivityForResult(intent, 1);
						}
					});
		} else {
			viewHold.topicContentDetailImageView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Link entries pass their title, introduction, link URL and figure URL
							// as extras to ChainPageActivity.
							Intent intent = new Intent(mActivity, ChainPageActivity.class);
							intent.putExtra("title", now.getTitle());
							intent.putExtra("briefContent", now.getIntroduction());
							intent.putExtra("chainUrl", now.getLinkurl());
							intent.putExtra("figureUrl", now.getFigureurl());
							mActivity.startActivityForResult(intent, 1);
						}
					});
		}
		return view;
	}

	/**
	 * Holds one row's children; the time and address fields stay null unless linkType is 1.
	 */
	static class ViewHold {
		public View view;
		public ImageView topicActImageView;
		public TextView topicTitleTextView;
		public TextView topicBriefIntroductionTextView;
		public TextView topicActTimeTextView;
		public TextView topicActAddressTextView;
		public ImageView topicContentDetailImageView;

		ViewHold(View view, int linkType) {
			this.view = view;

			topicActImageView = (ImageView) view
					.findViewById(R.id.topic_act_imageView);
			topicContentDetailImageView = (ImageView) view
					.findViewById(R.id.topicContentDetail_imageView);
			topicTitleTextView = (TextView) view
					.findViewById(R.id.topicTitle_textView);
			topicBriefIntroductionTextView = (TextView) view
					.findViewById(R.id.topicBriefIntroduction_textView);
			topicContentDetailImageView = (ImageView) view
					.findViewById(R.id.topicContentDetail_imageView);

			if (linkType == 1) {// 专题类型为活动
				topicActTimeTextView = (TextView) view
						.findViewById(R.id.topicActTime_textView);
				topicActAddressTextView = (TextView) view
						.findViewById(R.id.topicActAddress_textView);
			}
		}
	}
}
