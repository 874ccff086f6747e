/*
 * Lists the chat groups held by GroupsActivity, taking each row's name and avatar from a locally
 * stored GroupEntity when one exists. A row whose group has no stored entity shows the group's own
 * nick and a default avatar, and starts an UpdateChatInfoTask whose result goes to the activity's
 * updateGroupInfoHandler. Both images are restyled on every bind so recycled rows look the same.
 */
package com.renrevo.adapter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.renrevo.R;
import com.renrevo.activity.GroupsActivity;
import com.renrevo.db.entity.GroupEntity;
import com.renrevo.packaging.chat.EMChatInfoHelper;
import com.renrevo.packaging.chat.UpdateChatInfoTask;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.view.RoundedRectImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组Adapter
 * 
 * @ClassName: GroupAdapter
 */
public class GroupAdapter extends BaseAdapter {
	private GroupsActivity mActivity;
	private List<EMGroup> data;

	public GroupAdapter(GroupsActivity activity) {
		mActivity = activity;
		data = new ArrayList<EMGroup>();
	}

	public List<EMGroup> getData() {
		return data;
	}

	public void refreshData(List<EMGroup> emGroups) {
		// Copies the items into the adapter's own list, so later changes to emGroups don't reach
		// it; passing getData() itself would leave the list empty, because clear runs before the
		// copy.
		data.clear();
		for (int i = 0; i < emGroups.size(); i++) {
			data.add(emGroups.get(i));
		}
		notifyDataSetChanged();
	}

	public void remove(EMGroup emGroup) {
		data.remove(emGroup);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EMGroup getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			// Passing parent with false gives the row layout params from the list without
			// attaching it there.
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_groups_listview, parent, false);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		EMGroup emGroup = data.get(position);
		// Looks up the stored entity by group id; null means nothing is stored for this group yet.
		GroupEntity groupEntity = EMChatInfoHelper.getGroup(emGroup.getGroupId());
		if (groupEntity != null) {
			viewHold.groupNameTextView.setText(groupEntity.name);
			ImageLoaderHelper.displayGroupAvatar(groupEntity.figureUrl,
					viewHold.avatarImageView);
		} else {
			viewHold.avatarImageView.setImageResource(R.drawable.group_chat_default_avatar);
			viewHold.groupNameTextView.setText(emGroup.getNick());
			// Started on the thread pool every time such a row is bound, so binding it again
			// before the info is stored starts another task; 1 and the group id are passed to the
			// task as given.
			new UpdateChatInfoTask(mActivity.updateGroupInfoHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					1, emGroup.getGroupId());
		}
		// Both the avatar and the layer image get no ring, white colour and a corner radius of 5
		// on every bind, whichever branch ran above.
		viewHold.avatarImageView.setRingWidth(0);
		viewHold.avatarImageView.setColor(Color.WHITE);
		viewHold.avatarImageView.setRoundRadius(5f);
		viewHold.avatarLayerRectImage.setRingWidth(0);
		viewHold.avatarLayerRectImage.setColor(Color.WHITE);
		viewHold.avatarLayerRectImage.setRoundRadius(5f);
		return convertView;
	}

	static class ViewHold {
		public View view;
		public RoundedRectImage avatarImageView;
		public RoundedRectImage avatarLayerRectImage;
		public TextView groupNameTextView;

        ViewHold(View layout) {
			view = layout;
			avatarImageView = (RoundedRectImage) view.findViewById(R.id.avatar_imageView);
			avatarLayerRectImage = (RoundedRectImage) view.findViewById(R.id.avatarLayer_imageView);
			groupNameTextView = (TextView) view.findViewById(R.id.groupName_textView);
		}
	}
}
