/*
 * Backs a list of activity sign-up entries. Each row shows the name and phone, plus any extra
 * field that is both listed in applyFields and non-empty for that entry. Three lists run in
 * parallel by index: data, foldingState and checkStates, which refreshData and addData keep the
 * same length. checkCount mirrors how many checkStates are true and is pushed to the
 * ActApplyManageView whenever it changes in checkbox mode. Rows start folded, and tapping a row
 * toggles it to reveal the detail area and, outside checkbox mode, the SMS and dial buttons; in
 * checkbox mode, getCheckedItems returns the ticked entries.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.jsonbean.ApplyBean;
import com.renrevo.utils.AppConfig;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;
import com.renrevo.view.ActApplyManageView;

import java.util.ArrayList;
import java.util.List;

/**用于报名信息的Adapter*/
public class ActApplyManageListViewAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to launch the SMS and dialer intents.
	 */
	private Activity mActivity;
	/**
	 * Receives the selected count and whether the list has any content.
	 */
	private ActApplyManageView mView;
	private List<ApplyBean> data;
	/**
	 * Field type tags the entries may show; getView compares each one against the six tags below.
	 */
	private List<String> applyFields;
	/**
	 * One flag per entry in data, where true means folded. The state lives here rather than in the
	 * row view, so a recycled view never carries another entry's state.
	 */
	private List<Boolean> foldingState;// 折叠情况
	private List<Boolean> checkStates;// 每个报名条目是否被选中
	/**
	 * Every method that changes checkStates also updates this, so the view can show the count
	 * without scanning the list.
	 */
	private int checkCount = 0;// 有多少个checkbox被选
	/**
	 * Switches rows between selection mode (checkbox shown, SMS and dial buttons hidden) and
	 * browsing mode.
	 */
	private boolean includeCheckBox = false;
	
	//参与机构活动所需要 填写的信息的type
	private final String emailTypeTag = AppConfig.ACT_APPLY_TYPE_ID[2];
	/**
	 * Each tag is read from AppConfig.ACT_APPLY_TYPE_ID at a fixed index. getView matches
	 * applyFields entries against them with equals, so a field equal to none of these six is never
	 * shown.
	 */
	private final String orgTypeTag = AppConfig.ACT_APPLY_TYPE_ID[3];
	private final String professionTypeTag = AppConfig.ACT_APPLY_TYPE_ID[4];
	private final String schoolNumberTypeTag = AppConfig.ACT_APPLY_TYPE_ID[5];
	private final String genderTypeTag = AppConfig.ACT_APPLY_TYPE_ID[6];
	private final String remarkTypeTag = AppConfig.ACT_APPLY_TYPE_ID[7];	
	
	public ActApplyManageListViewAdapter(Activity activity,
			ActApplyManageView view) {
		mActivity = activity;
		mView = view;
		// Empty lists let getCount return 0 before the first refreshData.
		data = new ArrayList<ApplyBean>();
		applyFields = new ArrayList<String>();
		foldingState = new ArrayList<Boolean>();// 折叠情况
		checkStates = new ArrayList<Boolean>();// 每个用户是否被选中
	}

	/** 刷新数据 */
	public void refreshData(List<ApplyBean> data,
			List<String> applyFields) {
		// Keeps the caller's list itself, so later addData calls append to that same list.
		this.data = data;
		this.applyFields = applyFields;
		foldingState = new ArrayList<Boolean>();// 折叠情况，默认是折叠
		checkStates = new ArrayList<Boolean>();// 每个用户是否被选中,默认是不选择
		checkCount = 0;// 有多少个被选
		// Rebuilds both state lists to match data. For example, 3 entries give foldingState [true,
		// true, true] and checkStates [false, false, false].
		for (int i = 0; i < data.size(); i++) {
			foldingState.add(true);
			checkStates.add(false);
		}
		// The count is reported only in checkbox mode; otherwise the view's count is left as it
		// was.
		if(includeCheckBox){
			mView.setCheckCount(checkCount);
		}
		this.notifyDataSetChanged();

		// Passes true when there is at least one entry.
		mView.setNoContentBg(data.size() != 0);
	}
	
	public List<ApplyBean> getData(){
		return data;
	}
	public List<String> getApplyFields(){
		return applyFields;
	}


	/** 添加数据，上拉加载等情况 */
	public void addData(List<ApplyBean> more) {
		// Appends to both state lists as well, keeping their indices aligned with data; existing
		// entries keep their fold and check state.
		data.addAll(more);
		for (int i = 0; i < more.size(); i++) {
			foldingState.add(true);
			checkStates.add(false);
		}
		this.notifyDataSetChanged();
	}

	/** 设置listView是否含CheckBox */
	public void setIncludeCheckBox(boolean includeCheckBox) {
		this.includeCheckBox = includeCheckBox;
		// 全部取消选择
		for (int i = 0; i < checkStates.size(); i++) {
			checkStates.set(i, false);
		}
		checkCount = 0;
		if(includeCheckBox){
			mView.setCheckCount(checkCount);
		}
		this.notifyDataSetChanged();
	}
	
	public boolean getIncludeCheckBox(){
		return includeCheckBox;
	}

	/** 设置全部的checkBox的状态，设置是否全选 */
	public void setAllCheckBoxState(boolean isChecked) {
		// Does nothing outside checkbox mode. Because every flag is set at once, the count comes
		// straight from the list size: checking all of 5 entries gives checkCount 5.
		if(includeCheckBox){
			for (int i = 0; i < checkStates.size(); i++) {
				checkStates.set(i, isChecked);
			}
			if(isChecked){
				checkCount = checkStates.size();
			}else{
				checkCount = 0;
			}		
			mView.setCheckCount(checkCount);
			this.notifyDataSetChanged();
		}
	}

	/** 获得勾选中的checkbox的结果 */
	public List<ApplyBean> getCheckedItems() {
		List<ApplyBean> ret = new ArrayList<ApplyBean>();
		// Relies on checkStates and data sharing indices; the result keeps list order.
		for (int i = 0; i < checkStates.size(); i++) {
			if (checkStates.get(i)) {
				ret.add(data.get(i));
			}
		}
		return ret;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ApplyBean getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHold viewHold;
		// Reuses a recycled row and its cached ViewHold when the list offers one, inflating only
		// when there is none.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_act_apply_manage_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		final ApplyBean now = data.get(position);	

		// 先全部恢复默认状态
		viewHold.sendMsgcheckBox.setVisibility(View.GONE);
		// A recycled row may hold visibility left over from another entry, so every optional part
		// is hidden first and reopened below only as this entry needs.
		viewHold.phoneSomeoneiImageView.setVisibility(View.GONE);
		viewHold.msgSomeoneImageView.setVisibility(View.GONE);
		viewHold.applyDetailLayout.setVisibility(View.GONE);
		
		viewHold.nameTextView.setText(now.getName());
		viewHold.phoneTextView.setText(now.getPhone());

		// The tick comes from checkStates, since a recycled checkbox may still show the previous
		// entry's tick.
		if (includeCheckBox) {// 若包含CheckBox,那么则显示勾选圈
			viewHold.sendMsgcheckBox.setVisibility(View.VISIBLE);
			viewHold.sendMsgcheckBox.setChecked(checkStates.get(position));
		}
		// Hidden first so that fields missing from applyFields, or empty for this entry, stay
		// hidden.
		viewHold.emailLayout.setVisibility(View.GONE);
		viewHold.orgLayout.setVisibility(View.GONE);
		viewHold.professionLayout.setVisibility(View.GONE);
		viewHold.genderLayout.setVisibility(View.GONE);
		viewHold.schoolNumberLayout.setVisibility(View.GONE);
		viewHold.remarkLayout.setVisibility(View.GONE);
		
		// A field shows only when it is requested and non-empty: with the email and gender tags
		// requested and an empty email, only the gender row appears. Gender "male" shows 男 and any
		// other non-empty value shows 女. The org row shows getSchool, and the school number row
		// shows getIdcard.
		for(int i = 0;i < applyFields.size();i++){
			String field = applyFields.get(i);
			if(field.equals(emailTypeTag) && now.getEmail().length() > 0){
				viewHold.emailLayout.setVisibility(View.VISIBLE);
				viewHold.emailTextView.setText(now.getEmail());
			}else if(field.equals(orgTypeTag) && now.getSchool().length() > 0){
				viewHold.orgLayout.setVisibility(View.VISIBLE);
				viewHold.orgTextView.setText(now.getSchool());
			}else if(field.equals(professionTypeTag) && now.getProfession().length() > 0){
				viewHold.professionLayout.setVisibility(View.VISIBLE);
				viewHold.professionTextView.setText(now.getProfession());
			}else if(field.equals(genderTypeTag) && now.getGender().length() > 0){
				viewHold.genderLayout.setVisibility(View.VISIBLE);
				viewHold.genderTextView.setText(now.getGender().equals("male") ? "男" : "女");
			}else if(field.equals(schoolNumberTypeTag) && now.getIdcard().length() > 0){
				viewHold.schoolNumberLayout.setVisibility(View.VISIBLE);
				viewHold.schoolNumberTextView.setText(now.getIdcard());
			}else if(field.equals(remarkTypeTag) && now.getRemark().length() > 0){
				viewHold.remarkLayout.setVisibility(View.VISIBLE);
				viewHold.remarkTextView.setText(now.getRemark());
			}
		}		
		// DateHelper parses the creation date string, then DisplayTime renders it as relative time
		// text.
		viewHold.applyTimeTextView.setText(DisplayTime
				.getRelativeTime(DateHelper.stringCNToDateTime(now
						.getDate_create())));

		// Applied after the defaults above, so it may reveal the detail area and the buttons
		// again.
		setItemFoldingState(viewHold, foldingState.get(position));// 设置折叠状态

		// 事件监听设置
		viewHold.applyItemLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The position is captured per bind and each bind replaces the listener, so the
				// toggle always hits the entry now shown. It updates this row's views directly
				// instead of calling notifyDataSetChanged.
				if (foldingState.get(position)) {
					//展开
					foldingState.set(position, false);
					setItemFoldingState(viewHold, false);
				} else {
					//折叠
					foldingState.set(position, true);
					setItemFoldingState(viewHold, true);
				}
			}
		});
		
		viewHold.sendMsgcheckBox
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选中计数加减
				if (checkStates.get(position)) {
					// The count moves before the flag flips, in the direction of the new state: an
					// unchecked entry with count 2 becomes checked with count 3.
					checkCount--;
				} else {
					checkCount++;
				}
				mView.setCheckCount(checkCount);
				// 取反存储
				checkStates.set(position, !checkStates
						.get(position));
				// 刷新
				viewHold.sendMsgcheckBox.setChecked(checkStates
						.get(position));
			}
		});
		
		viewHold.msgSomeoneImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an smsto URI opens a message composer addressed to the
				// entry's phone; the adapter itself sends nothing.
				Uri smsToUri = Uri.parse("smsto:" + now.getPhone());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mActivity.startActivity(mIntent);
			}
		});
		
		viewHold.phoneSomeoneiImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer; the user still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + now.getPhone()));	
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	/** 用于设置item的折叠状态 */
	private void setItemFoldingState(ViewHold viewHold, boolean foldingState) {
		// In checkbox mode, the SMS and dial buttons stay as getView set them (hidden) whatever
		// the fold state.
		if (foldingState) {// 折叠
			viewHold.arrowImageView
					.setImageResource(R.drawable.act_apply_info_item_arrow_down);
			viewHold.applyDetailLayout.setVisibility(View.GONE);
			if (!includeCheckBox) {
				viewHold.phoneSomeoneiImageView.setVisibility(View.GONE);
				viewHold.msgSomeoneImageView.setVisibility(View.GONE);
			}
		} else {// 展开
			viewHold.arrowImageView
					.setImageResource(R.drawable.act_apply_info_item_arrow_up);
			viewHold.applyDetailLayout.setVisibility(View.VISIBLE);
			if (!includeCheckBox) {
				viewHold.phoneSomeoneiImageView.setVisibility(View.VISIBLE);
				viewHold.msgSomeoneImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Caches the row's child views, found once at inflate time, so binding avoids repeated
	 * findViewById lookups.
	 */
	static class ViewHold {
		public View view;
		public TextView nameTextView;
		public TextView phoneTextView;	
		public TextView emailTextView;
		public TextView orgTextView;
		public TextView professionTextView;
		public TextView genderTextView;
		public TextView schoolNumberTextView;
		public TextView remarkTextView;
		public TextView applyTimeTextView;
		public ImageView msgSomeoneImageView;
		public ImageView phoneSomeoneiImageView;
		public ImageView arrowImageView;// 三角形的折叠按钮
		public CheckBox sendMsgcheckBox;
		public LinearLayout applyItemLayout;
		public LinearLayout emailLayout;
		public LinearLayout orgLayout;
		public LinearLayout professionLayout;
		public LinearLayout genderLayout;
		public LinearLayout schoolNumberLayout;
		public LinearLayout remarkLayout;
		
		public LinearLayout applyDetailLayout;

		ViewHold(View layout) {
			view = layout;

			nameTextView = (TextView) view.findViewById(R.id.name_textView);
			phoneTextView = (TextView) view.findViewById(R.id.phone_textView);			
			emailTextView = (TextView) view.findViewById(R.id.email_textView);
			orgTextView = (TextView) view.findViewById(R.id.org_textView);
			professionTextView = (TextView) view.findViewById(R.id.profession_textView);
			genderTextView = (TextView) view.findViewById(R.id.gender_textView);
			schoolNumberTextView = (TextView) view.findViewById(R.id.schoolNumber_textView);
			remarkTextView = (TextView) view.findViewById(R.id.remark_textView);			
			applyTimeTextView = (TextView) view.findViewById(R.id.applyTime_textView);			
			msgSomeoneImageView = (ImageView) view.findViewById(R.id.msgSomeone_imageView);
			phoneSomeoneiImageView = (ImageView) view.findViewById(R.id.phoneSomeone_imageView);
			arrowImageView = (ImageView) view.findViewById(R.id.arrow_imageView);
			sendMsgcheckBox = (CheckBox) view
					.findViewById(R.id.sendMsg_checkBox);
			applyItemLayout = (LinearLayout) view.findViewById(R.id.actApplyItem_linearLayout);
			emailLayout = (LinearLayout) view.findViewById(R.id.email_linearLayout);
			orgLayout = (LinearLayout) view.findViewById(R.id.org_linearLayout);
			professionLayout = (LinearLayout) view.findViewById(R.id.profession_linearLayout);
			genderLayout = (LinearLayout) view.findViewById(R.id.gender_linearLayout);
			schoolNumberLayout = (LinearLayout) view.findViewById(R.id.schoolNumber_linearLayout);
			remarkLayout = (LinearLayout) view.findViewById(R.id.remark_linearLayout);
			applyDetailLayout = (LinearLayout) view.findViewById(R.id.actApplyDetail_linearLayout);
		}
	}
}
