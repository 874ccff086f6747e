/*
 * Feeds a grid of applicant users, each cell showing an avatar and display name. getCount caps the
 * grid at five cells, while refreshData and getData keep and return the full list. Tapping an
 * avatar opens an organizer page or a personal page, depending on the user's type. The user's id,
 * name and image URL are passed along as extras.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Core;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;

import java.util.ArrayList;
import java.util.List;

public class ActApplyUserAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Full user list; may hold more entries than the grid shows.
     */
    List<Core.User> userList;

    public ActApplyUserAdapter(Activity activity){
        mActivity = activity;
        userList = new ArrayList<Core.User>();
    }

    /*
     * 刷新列表数据内容
     */
    public void refreshData(List<Core.User> list){
        // A null list keeps the current data but still triggers a redraw.
        if(list != null){
            userList = list;
        }
        notifyDataSetChanged();
    }

    public List<Core.User> getData(){
        return userList;
    }


    @Override
    public int getCount() {
        // Shows at most five users: 3 users give 3 cells, 8 users give 5.
        return (userList.size() <= 5) ? userList.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // Recycles cells; the holder caching the avatar and name views is built once per inflated
        // view.
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_apply_user_info_gridview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        final Core.User user = userList.get(position);
        // Avatar and name are rebound on every call since the cell may have shown another user.
        ImageLoaderHelper.displayAvatar(user.getImageUrl(), viewHold.applyUserAvatarImageView);
        viewHold.applyUserNameTextView.setText(user.getDisplayName());

        // Listener bound to this call's user so a recycled cell opens the right profile.
        viewHold.applyUserAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAvatarClick(user);
            }
        });

        return convertView;
    }

    static class ViewHold{
        public View view;

        public ImageView applyUserAvatarImageView;
        public TextView applyUserNameTextView;

        ViewHold(View view){
            this.view = view;
            this.applyUserAvatarImageView = (ImageView) view.findViewById(R.id.applyUserAvatar_imageView);
            this.applyUserNameTextView = (TextView) view.findViewById(R.id.applyUserName_textView);
        }

    }

    /*
     * 点击用户头像，进入主页
     */
    private void setAvatarClick(Core.User user){
        //进入组织页面，需要传递组织信息
        if(user.getType().equals(Core.User.UserType.ORGANIZER)){
            // Organizers open the organization page with orgId, orgName and figureurl extras.
            Intent intent = new Intent(mActivity, OrgPageActivity.class);
            intent.putExtra("orgId", user.getOldUserInfoId());
            intent.putExtra("orgName", user.getDisplayName());
            intent.putExtra("figureurl", user.getImageUrl());
            mActivity.startActivity(intent);
        } else if(user.getType().equals(Core.User.UserType.PERSON)){ //进入个人页面，需要传递个人信息
            // Persons open the personal page with personId, personName and figureurl extras; users
            // of any other type do nothing on tap.
            Intent intent = new Intent(mActivity, PersonPageActivity.class);
            intent.putExtra("personId", user.getOldUserInfoId());
            intent.putExtra("personName", user.getDisplayName());
            intent.putExtra("figureurl", user.getImageUrl());
            mActivity.startActivity(intent);
        }
    }
}
