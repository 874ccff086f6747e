/*
 * Shows the avatars and nicknames of up to five users from a list of LastGoodBean items in a grid.
 * Tapping an avatar opens OrgPageActivity when the identity is 1 or PersonPageActivity when it is
 * 2, passing the id, the nickname and the avatar URL. Any other identity does nothing.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.LastGoodBean;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserInfoGridViewAdapter extends BaseAdapter{

    private Activity mActivity;

    /**
     * Starts empty, so nothing is shown until refreshData supplies a list.
     */
    private List<LastGoodBean> data;

    public LikeUserInfoGridViewAdapter(Activity activity) {
        this.mActivity = activity;
        this.data = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous list stays, but the grid is still redrawn.
     */
    public void refreshData(List<LastGoodBean> data) {
        if(data!=null) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public List<LastGoodBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // Caps the grid at five cells. Example: 8 users give 5; 3 give 3.
        return data.size() <= 5 ? data.size() : 5;
    }

    @Override
    public LastGoodBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;

        if(convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_like_user_info_gridview,null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold)convertView.getTag();
        }

        // Captured by the avatar listener. The listener is reset on every bind, so recycled cells
        // open the right user.
        final LastGoodBean now = data.get(position);
        ImageLoaderHelper.displayAvatar(now.getFigureurl(),viewHold.likeUserAvatarImageView);
        viewHold.likeUserNameTextView.setText(now.getNickname());
        viewHold.likeUserAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAvatarClick(now);
            }
        });
        return convertView;
    }

    private void setAvatarClick(LastGoodBean lastGoodBean) {
        //1主办方,2普通用户
        if (Integer.valueOf(lastGoodBean.getIdentity()) == 1) {
            Intent intent = new Intent(mActivity, OrgPageActivity.class);
                // The user's info id is passed as orgId.
                intent.putExtra("orgId", lastGoodBean.getUserinfoid());
                intent.putExtra("orgName",lastGoodBean.getNickname());
            intent.putExtra("figureurl", lastGoodBean.getFigureurl());
            mActivity.startActivity(intent);
        } else if (Integer.valueOf(lastGoodBean.getIdentity()) == 2) {
            Intent intent = new Intent(mActivity, PersonPageActivity.class);
            // The same user info id is passed as personId for ordinary users.
            intent.putExtra("personId", lastGoodBean.getUserinfoid());
            intent.putExtra("personName", lastGoodBean.getNickname());
            intent.putExtra("figureurl", lastGoodBean.getFigureurl());
            mActivity.startActivity(intent);
        }

    }
    /**
     * Caches the avatar and name views of one inflated cell; it is kept in the cell's tag.
     */
    static class ViewHold {
        public View view;
        public CircleImageView likeUserAvatarImageView;
        public TextView likeUserNameTextView;

        ViewHold(View layout) {
            view = layout;
            likeUserAvatarImageView = (CircleImageView)view.findViewById(R.id.likeUserAvatar_imageView);
            likeUserNameTextView = (TextView)view.findViewById(R.id.likeUserName_textView);
        }
    }
}
