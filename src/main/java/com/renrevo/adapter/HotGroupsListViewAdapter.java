/*
 * Shows popular chat groups from GroupInfoReturnBean items and opens a group chat when a row is
 * tapped. Each row shows the group avatar, a title with the current and maximum member counts, and
 * the group's intro. A tap needs the app login first and then the chat login, both read from User,
 * and only then saves the group through EMChatInfoHelper and starts ChatActivity.
 */
package com.renrevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;
import com.renrevo.global.User.User;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.view.RoundedRectImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门群组ListView适配器
 * 
 * @ClassName: HotGroupsListViewAdapter
 */
public class HotGroupsListViewAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<GroupInfoReturnBean> data;

	public HotGroupsListViewAdapter(Activity activity) {
		mActivity = activity;
		data = new ArrayList<GroupInfoReturnBean>();
	}

	public void refreshData(List<GroupInfoReturnBean> data) {
		// Keeps the caller's list itself, so addData later appends to that same list.
		this.data = data;
		notifyDataSetChanged();
	}

	public void addData(List<GroupInfoReturnBean> more) {
		// Appends to whatever list refreshData last stored, or to the adapter's own empty list
		// before any refresh.
		data.addAll(more);
		notifyDataSetChanged();
	}

	public List<GroupInfoReturnBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupInfoReturnBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			// Rows are inflated once and their ViewHold kept as the tag; recycled rows are only
			// rebound below.
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_hot_groups_listview, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final GroupInfoReturnBean now = data.get(position);
		ImageLoaderHelper.displayGroupAvatar(now.getGroupfigureurl(),
				viewHold.hotGroupRoundedRectImage);
		
		// Both rounded images are restyled on every bind: no ring, white colour and a corner
		// radius of 5.
		viewHold.hotGroupRoundedRectImage.setRingWidth(0);
		viewHold.hotGroupRoundedRectImage.setColor(Color.WHITE);
		viewHold.hotGroupRoundedRectImage.setRoundRadius(5f);
		
		viewHold.groupAvatarLayerRectImage.setRingWidth(0);
		viewHold.groupAvatarLayerRectImage.setColor(Color.WHITE);
		viewHold.groupAvatarLayerRectImage.setRoundRadius(5f);
		
		// With name "Run", 12 current members and a maximum of 50 the title reads "Run(12/50)".
		viewHold.hotGroupTitleTextView
				.setText(now.getGroupname() + "(" + now.getCurrentusercount()
						+ "/" + now.getMaxusercount() + ")");
		viewHold.hotGroupContentTextView.setText("简介：" + now.getContent());
		viewHold.hotGroupLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: without app login LoginIndexActivity starts for a
				// result with request code 1, with app login but no chat login a toast asks the
				// user to log in from the home page, and only with both does the chat open.
				if (!User.getInstance().isLogin()) {
					Intent intent = new Intent(mActivity,
							LoginIndexActivity.class);
					mActivity.startActivityForResult(intent, 1);
				} else if (!User.getInstance().isHxLogin()) {
					Toast.makeText(mActivity, "聊天尚未登录，请到主页登录",
							Toast.LENGTH_SHORT).show();
				} else {
					// The group is written through EMChatInfoHelper before ChatActivity starts;
					// the extras pass chatType 2 and the group's chat id.
					EMChatInfoHelper.insertGroup(now);
					Intent intent = new Intent(mActivity, ChatActivity.class);
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", now.getGroupchatid());
					mActivity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views of one row so findViewById runs once per inflated row.
	 */
	static class ViewHold {
		public View view;
		public LinearLayout hotGroupLinearLayout;
		public RoundedRectImage hotGroupRoundedRectImage;
		public RoundedRectImage groupAvatarLayerRectImage;
		public TextView hotGroupTitleTextView;
		public TextView hotGroupContentTextView;

        ViewHold(View layout) {
			view = layout;
			hotGroupLinearLayout = (LinearLayout) view.findViewById(R.id.hot_group_linearLayout);
			hotGroupRoundedRectImage = (RoundedRectImage) view.findViewById(R.id.hotGroup_imageView);
			groupAvatarLayerRectImage = (RoundedRectImage) view.findViewById(R.id.avatarLayer_imageView);
			hotGroupTitleTextView = (TextView) view.findViewById(R.id.groupTitle_textView);
			hotGroupContentTextView = (TextView) view.findViewById(R.id.groupContent_textView);
		}
	}
}
