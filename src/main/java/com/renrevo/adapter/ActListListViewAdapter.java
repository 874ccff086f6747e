/*
 * Turns a list of ActBean items into ListView rows, choosing between a full activity row and a
 * placeholder row by adlinktype. The constructor indexes the globally loaded type list by
 * encoding, so each row can be coloured by its type tag. refreshData replaces, and addData appends
 * to, the paired data and dataTitle lists, which must stay aligned by index. Both tell an
 * ActListActivity host whether there is content. Each activity row wires clicks to publisher
 * pages, tag search, the detail page and a like toggle. The toggle changes the item at once, sends
 * the request, and LikeHandler reconciles the item when the reply arrives.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wefika.flowlayout.FlowLayout;
import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.ActListActivity;
import com.renrevo.activity.ChooseLoginActivity;
import com.renrevo.activity.MainActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.activity.TagActListActivity;
import com.renrevo.activity.TopicActActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.application.UserInfo;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.image.RoundedRectImage;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActGoodReturnBean;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "InflateParams", "HandlerLeak", "ResourceAsColor" })
public class ActListListViewAdapter extends BaseAdapter {

	private Activity mActivity = null;
	private List<ActBean> data = null;
	private List<SpannableString> dataTitle = null;
	// Type beans keyed by encoding, filled once in the constructor; rows whose typetag is not a
	// key fall back to plain styling.
	private HashMap<String, ActTypeBean> actTypesMap;

	// 列表项视图类型
	private final int VIEW_TYPE_ACT = 0;
	// Both values stay below getViewTypeCount's 2, because ListView uses them to pick a recycle
	// pool.
	private final int VIEW_TYPE_NORESOURCES = 1;

	// Constructor
	public ActListListViewAdapter(Activity act) {
		mActivity = act;
		data = new ArrayList<ActBean>();
		dataTitle = new ArrayList<SpannableString>();
		actTypesMap = new HashMap<String, ActTypeBean>();
		// Reads AppSetting.actTypeListBean when the adapter is built, so the type list must
		// already be loaded; later additions to it are not picked up.
		List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean
				.getObjects();
		for (int i = 0; i < actTypeBeans.size(); i++) {
			ActTypeBean actTypeBean = actTypeBeans.get(i);
			actTypesMap.put(actTypeBean.getEncoding(), actTypeBean);
		}

	}

	/* 刷新数据 */
	public void refreshData(List<ActBean> data, List<SpannableString> dataTitle) {
		// Keeps the caller's list references, so a later addData appends into those same lists.
		this.data = data;
		this.dataTitle = dataTitle;
		this.notifyDataSetChanged();

		// Passes whether any item exists, so the activity can switch its empty-content background.
		if (mActivity instanceof ActListActivity) {
			((ActListActivity) mActivity).setNoContentBg(data.size() != 0);
		}
	}

	public List<ActBean> getData() {
		return data;
	}

	/* 增加数据 */
	public void addData(List<ActBean> data, List<SpannableString> dataTitle) {
		// dataTitle must grow in step with data, because getActTypeView reads the title at the
		// same position.
		this.data.addAll(data);
		this.dataTitle.addAll(dataTitle);
		this.notifyDataSetChanged();
		if (mActivity instanceof ActListActivity) {
			((ActListActivity) mActivity).setNoContentBg(this.data.size() != 0);
		}
	}

	public int getCount() {
		return data.size();
	}

	public ActBean getItem(int index) {
		return data.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		ActBean now = data.get(position);
		// adlinktype -1 or 1 means an activity row, and every other value a placeholder; getView
		// uses the same switch, so the layout it inflates always matches the type ListView
		// recycles it under.
		switch (now.getAdlinktype()) {
		case -1:
		case 1:
			return VIEW_TYPE_ACT;
		default:
			return VIEW_TYPE_NORESOURCES;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ActBean now = data.get(position);

		switch (now.getAdlinktype()) {
		case -1:
		case 1:
			return getActTypeView(position, convertView, parent);
		default:
			return getNoResourcesTypeView(convertView);
		}

	}

	// 通告信息适配
	private View getActTypeView(final int position, View convertView,
			ViewGroup parent) {
		final ActBean now = data.get(position);
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_act_list_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// 更新 通告名、发布者、地址、点赞数
		viewHold.actTitleTextView.setText(dataTitle.get(position));
		viewHold.actPublisherTextView.setText(now.getPublishername());
		viewHold.actAddressTextView.setText(now.getAddress());
		viewHold.actLikeTextView.setText(now.getGoodcount() + "");

		// 更新标签信息
		if (actTypesMap.containsKey(now.getTypetag())) {
			ActTypeBean actTypeBean = actTypesMap.get(now.getTypetag());
			int color = Color.rgb(actTypeBean.getActtypetagrgb().getR(),
					actTypeBean.getActtypetagrgb().getG(), actTypeBean
							.getActtypetagrgb().getB());
			viewHold.orgHeadImageView.setRingWidth(3);
			viewHold.orgHeadImageView.setRoundRadius(0);
			viewHold.orgHeadImageView.setColor(color);
			ImageLoaderHelper.displayImage(now.getPublisherfigure(),
					viewHold.orgHeadImageView);

			viewHold.divideLinearLayout.setBackgroundColor(color);
			viewHold.actTypeTextView.setText(actTypeBean.getName());
			viewHold.actTypeTextView.setTextColor(color);

			ImageLoaderHelper.displayImage(actTypeBean.getActtypetag_icon(),
					viewHold.actTypeImageView);
		} else {
			viewHold.orgHeadImageView.setRingWidth(0);
			viewHold.orgHeadImageView.setRoundRadius(0);
			ImageLoaderHelper.displayImage(now.getPublisherfigure(),
					viewHold.orgHeadImageView);
			viewHold.divideLinearLayout.setBackgroundColor(Color.TRANSPARENT);
			viewHold.actTypeTextView.setText("");
			viewHold.actTypeImageView.setImageDrawable(null);
		}

		// 更新时间
		String actInfoEndTime = DisplayTime.getActInfoEndTime(DateHelper
				.stringCNToDateTime(now.getDate_begin()));
		if (actInfoEndTime == null) {
			viewHold.actTimeImageView
					.setImageResource(R.drawable.act_time_icon_overdue);
			viewHold.actTimeTextView.setText("已截止");
		} else {
			viewHold.actTimeImageView.setImageResource(R.drawable.act_time_icon);
			viewHold.actTimeTextView.setText(actInfoEndTime + "截止");
		}

		// 更新是否点赞
		if (now.getIf_good() == 1) {
			viewHold.likeImageView
					.setImageResource(R.drawable.act_like_chosen_icon);
		} else {
			viewHold.likeImageView.setImageResource(R.drawable.act_like_icon);
		}

		// 更新标签
		viewHold.actTagFlowLayout.removeAllViews();

		if (now.getActtags_list() != null) {
			for (int i = 0; i < now.getActtags_list().size(); i++) {
				// At most five tags are shown; with seven tags, indexes 0 to 4 are added and the
				// last two are dropped.
				if (i >= 5)
					break;
				TextView tagTextView = (TextView) TextView.inflate(mActivity,
						R.layout.item_act_tag_textview, null);
				final String actTagString = now.getActtags_list().get(i);
				tagTextView.setText(actTagString);
				tagTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, TagActListActivity.class);
						intent.putExtra("keyword", actTagString);
						mActivity.startActivityForResult(intent, 1);
					}
				});
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
						FlowLayout.LayoutParams.WRAP_CONTENT,
						FlowLayout.LayoutParams.WRAP_CONTENT);
				// A 5dp top margin and a 12dp right margin, converted to pixels so the spacing
				// looks the same on any screen density.
				params.setMargins(0, CommonUtils.dip2px(mActivity, 5), CommonUtils.dip2px(mActivity, 12), 0);
				viewHold.actTagFlowLayout.addView(tagTextView, params);
			}

		}

		// 更新来源
		viewHold.originTextView.setText(now.getOrigin());
		// The origin strip is only switched visible for MainActivity; in other hosts it keeps the
		// visibility set in the layout.
		if (mActivity instanceof MainActivity) {
			viewHold.originLinearLayout.setVisibility(View.VISIBLE);
		}

		viewHold.orgHeadImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Identity 1 opens the organisation page and 2 the person page, each given the id,
				// name and figure; any other value does nothing. The publisher name listener below
				// repeats this.
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity,
							OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getPublishername());
					intent.putExtra("figureurl", now.getPublisherfigure());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getIdentity() == 2) {
					Intent intent = new Intent(mActivity,
							PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getPublishername());
					intent.putExtra("figureurl", now.getPublisherfigure());
					mActivity.startActivityForResult(intent, 1);
				}

			}
		});

		viewHold.actPublisherTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (now.getIdentity() == 1) {
					Intent intent = new Intent(mActivity, OrgPageActivity.class);
					intent.putExtra("orgId", now.getUserinfoid());
					intent.putExtra("orgName", now.getPublishername());
					intent.putExtra("figureurl", now.getPublisherfigure());
					mActivity.startActivityForResult(intent, 1);
				} else if (now.getIdentity() == 2) {
					Intent intent = new Intent(mActivity,
							PersonPageActivity.class);
					intent.putExtra("personId", now.getUserinfoid());
					intent.putExtra("personName", now.getPublishername());
					intent.putExtra("figureurl", now.getPublisherfigure());
					mActivity.startActivityForResult(intent, 1);
				}

			}
		});

		// 点赞与取消点赞

		viewHold.likeActLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A user who is not logged in is sent to the login choice, and nothing changes.
				if (!UserInfo.isLogin) {
					Intent intent = new Intent(mActivity,
							ChooseLoginActivity.class);
					mActivity.startActivityForResult(intent, 1);
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("sessionid",
							UserInfo.userSessionId));
					params.add(new BasicNameValuePair("userid", UserInfo.userId));
					params.add(new BasicNameValuePair("actid", now.getId()));
					// The toggle updates the item before the request; for example, a liked item
					// with goodcount 10 shows unliked with 9 right away. LikeHandler gets the row
					// position and the act id, so the reply can be matched to the same item.
					if (now.getIf_good() == 1) {
						now.setIf_good(0);
						now.setGoodcount(now.getGoodcount() - 1);

						WebUtils
								.AsynHttpConnect(
										2,
										new LikeHandler(false, position, now
												.getId()),
										"https://www.app.example/foo/api/v1/appactivity/cancelgood/", params, // 通过handler更改显示的赞
										ActGoodReturnBean.class);// 已赞，取消赞

					} else {
						now.setIf_good(1);
						now.setGoodcount(now.getGoodcount() + 1);
						WebUtils
								.AsynHttpConnect(
										2,
										new LikeHandler(true, position, now
												.getId()),
										"https://www.app.example/foo/api/v1/appactivity/addgood/", params,
										ActGoodReturnBean.class);// 通过handler更改显示的赞
					}
					// Redraws so the local change shows while the request is in flight.
					notifyDataSetChanged();
				}
			}

		});

		viewHold.actRelativeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Source channel code for stats: 1 main page, 2 filter list, 3 topic page, 5 tag
				// page; any other host stays 0 and is not reported.
				int createWay = 0;
				if (mActivity instanceof MainActivity) {
					createWay = 1;// 主页面
				} else if (mActivity instanceof ActListActivity) {
					createWay = 2;// 筛选列表页
				} else if (mActivity instanceof TopicActActivity) {
					createWay = 3;// 专题页
				} else if (mActivity instanceof TagActListActivity) {
					createWay = 5;// 标签页
				}
				if (createWay != 0) {
					StatUtils.statActClick(now.getId(), createWay);// createWay 对应来源渠道
				}

				Intent intent = new Intent(mActivity,
						ActDetailPageActivity.class);
				// The whole bean goes in as an extra, which an Intent accepts only for
				// Serializable or Parcelable values.
				intent.putExtra("act", now);
				mActivity.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	// 无资源信息适配
	private View getNoResourcesTypeView(View convertView) {
		// A placeholder row has no holder and no bound data, so a recycled view is returned as it
		// is.
		View view = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_act_list_noresources_listview, null);
		}
		view = convertView;
		return view;
	}

	// 优化listview
	static class ViewHold {
		public View view;
		public RelativeLayout actRelativeLayout;
		public LinearLayout divideLinearLayout;
		public LinearLayout likeActLayout;
		public FlowLayout actTagFlowLayout;
		public LinearLayout originLinearLayout;
		public TextView actLabelTextView;
		public TextView actPublisherTextView;
		public TextView actTypeTextView;
		public ImageView actTypeImageView;
		public TextView actTitleTextView;
		public TextView actTimeTextView;
		public TextView actAddressTextView;
		public TextView originTextView;
		public TextView actLikeTextView;
		public ImageView actTimeImageView;
		public ImageView actAddressImageView;
		public ImageView likeImageView;
		public RoundedRectImage orgHeadImageView;

		ViewHold(View view) {
			this.view = view;
			actRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.act_relativeLayout);
			divideLinearLayout = (LinearLayout) view
					.findViewById(R.id.divideLine_linearLayout);
			likeActLayout = (LinearLayout) view
					.findViewById(R.id.like_linearLayout);
			actTagFlowLayout = (FlowLayout) view
					.findViewById(R.id.actTag_flowLayout);
			originLinearLayout = (LinearLayout) view
					.findViewById(R.id.origin_linearLayout);
			actPublisherTextView = (TextView) view
					.findViewById(R.id.orgName_textView);
			actTypeTextView = (TextView) view.findViewById(R.id.actType_textView);
			actTypeImageView =(ImageView)view.findViewById(R.id.actType_imageView);
			actTitleTextView = (TextView) view
					.findViewById(R.id.actTitle_textView);
			actTimeTextView = (TextView) view.findViewById(R.id.actTime_textView);
			actAddressTextView = (TextView) view
					.findViewById(R.id.actAddress_textView);
			originTextView = (TextView) view.findViewById(R.id.origin_textView);
			actLikeTextView = (TextView) view
					.findViewById(R.id.act_like_count_textView);
			actTimeImageView = (ImageView) view
					.findViewById(R.id.actTime_imageView);
			actAddressImageView = (ImageView) view
					.findViewById(R.id.actAddress_imageView);
			likeImageView = (ImageView) view.findViewById(R.id.like_imageView);
			orgHeadImageView = (RoundedRectImage) view
					.findViewById(R.id.orgHead_imageView);
		}
	}

	// 处理点赞请求的返回结果
	class LikeHandler extends Handler {
		boolean likeOp;// 点赞或取消点赞
		int pos;// 对应行号
		String actId;// 活动id

		public LikeHandler(boolean likeOp, int pos, String actId) {
			this.likeOp = likeOp;
			this.pos = pos;
			this.actId = actId;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 200 are processed; any other message is ignored.
			if (msg.what == 200) {
				final ActGoodReturnBean resultBean = (ActGoodReturnBean) msg.obj;
				if (resultBean.getError() != null) {

					// The error "duplicated" sets if_good to the requested state and leaves
					// goodcount as it was changed locally. Any other error shows its text in a
					// toast and changes nothing.
					if (resultBean.getError().equals("duplicated")) {

						// 列表可能已在请求期间被刷新
						if (pos >= data.size()) {
							return;
						}
						ActBean item = data.get(pos);
						// The position alone could point at a different act after a refresh, so
						// the id must also match before the item is touched.
						if (item.getId().equals(actId)) {

							if (likeOp) {

								item.setIf_good(1);

							} else {

								item.setIf_good(0);

							}

							notifyDataSetChanged();
						}

						return;
					} else {
						Toast.makeText(mActivity, resultBean.getError(),
								Toast.LENGTH_SHORT).show();
						return;
					}

				} else {

					// On success, the item takes goodcount from the server reply and if_good from
					// the requested action. This is skipped if the user has logged out since the
					// request or the position is out of range.
					if (UserInfo.isLogin && pos < data.size()) {

						ActBean item = data.get(pos);

						if (item.getId().equals(actId)) {

							item.setGoodcount(resultBean.getGoodcount());

							if (likeOp) {

								item.setIf_good(1);

							} else {

								item.setIf_good(0);

							}

							notifyDataSetChanged();

						}

					}

				}

			}
		}

	}

}
