/*
 * Lists the publishers the user follows, one row per Users.RecommendedPublisher, with avatar,
 * name, activity count and latest activity title. Tapping the avatar or the row opens the
 * publisher's home page by id. Tapping the latest-activity title opens that activity's detail. A
 * long press asks for confirmation, then sends an unsubscribe DELETE request and, on success,
 * drops the publisher and refreshes. The fragment reference may be null, and in that case
 * refreshData and addData skip the empty-background update.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.SponsorHomepageActivity;
import com.renrevo.ui.fragment.MySubscribeOrgSubscribeFragment;
import com.renrevo.ui.view.CircleImageView;
import com.renrevo.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class MySubscribeOrgAdapter extends BaseAdapter {

    // Appended straight after the number, so a count of 3 shows as "3" followed by this suffix.
    public static final String ORG_ACT_COUNT_SUFFIX_STRING = "个活动";
    // Holds the caller's list as given. addData and a successful unsubscribe change that same
    // list.
    private ArrayList<Users.RecommendedPublisher> data;

    private Activity mActivity;

    private MySubscribeOrgSubscribeFragment mMyOrgSubscribeView;

    public MySubscribeOrgAdapter(Activity orgListActivity, MySubscribeOrgSubscribeFragment myOrgSubscribeView, ArrayList<Users.RecommendedPublisher> data) {
        this.mActivity = orgListActivity;
        mMyOrgSubscribeView = myOrgSubscribeView;
        this.data = data;
    }

    // Replaces the list, notifies, then reports to the fragment whether any rows remain.
    public void refreshData(ArrayList<Users.RecommendedPublisher> data) {
        this.data = data;
        notifyDataSetChanged();
        if (mMyOrgSubscribeView != null) {
            mMyOrgSubscribeView.setNoContentBg(data.size() != 0);
        }
    }

    public List<Users.RecommendedPublisher> getData() {
        return data;
    }

    // Appends to the current list and re-reports the empty state in the same way as refreshData.
    public void addData(List<Users.RecommendedPublisher> more) {
        data.addAll(more);
        notifyDataSetChanged();
        if (mMyOrgSubscribeView != null) {
            mMyOrgSubscribeView.setNoContentBg(data.size() != 0);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Users.RecommendedPublisher getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_mysubscribeorg_list_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // Captured as final so this bind's click listeners target this row's publisher. The
        // listeners are replaced on every bind, so a recycled row never opens the previous
        // publisher.
        final Users.RecommendedPublisher now = data.get(position);
        ImageLoaderHelper.displayAvatar(now.getImageUrl(), viewHold.orgLogoImageView);
        viewHold.orgTitleTextView.setText(now.getDisplayName());

        viewHold.orgActCountTextView.setText(now.getActivityCount() + ORG_ACT_COUNT_SUFFIX_STRING);

        viewHold.orgLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrgPageActivity(now);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrgPageActivity(now);
            }
        });

        // The latest activity is shown only when its old id is non-empty. Otherwise the text is
        // cleared, the listener removed and the view made non-clickable, so a recycled row cannot
        // open an earlier row's activity.
        final Activities.ActivityBrief nowAct = now.getLastActivity();
        if (nowAct.getOldId() != null && nowAct.getOldId().length() > 0) {
            viewHold.orgLastActTextView.setText(nowAct.getTitle());

            viewHold.orgLastActTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time before the id is put into the intent.
                    if (!TextUtils.isEmpty(nowAct.getOldId())) {
                        Intent intent = new Intent(mActivity, ActDetailActivity.class);
                        intent.putExtra("actId", nowAct.getOldId());
                        // Started with request code 1, so any result goes back to the hosting
                        // activity.
                        mActivity.startActivityForResult(intent, 1);
                    }
                }
            });
        } else {
            viewHold.orgLastActTextView.setText("");
            viewHold.orgLastActTextView.setOnClickListener(null);
            viewHold.orgLastActTextView.setClickable(false);
        }

        //长按取消关注主办方
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog reads getItem(position) when it is built and when it is confirmed, so
                // it uses whatever the list holds at that index at those moments.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("取消主办方提醒：");
                //设置提示信息
                builder.setMessage("是否取消对主办方 " + getItem(position).getDisplayName() + " 的关注？");
                //设置确定按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSubscribeOrg(getItem(position));
                    }
                });
                //设置取消按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The negative button's listener does nothing; AlertDialog dismisses itself on any
                // button press.
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press, so the row's normal click does not fire
                // as well.
                return true;
            }
        });

        return convertView;
    }

    // Passes the publisher id under "userId" to the home page screen.
    private void gotoOrgPageActivity(Users.RecommendedPublisher orgBean) {
        Intent intent = new Intent(mActivity, SponsorHomepageActivity.class);
        intent.putExtra("userId", orgBean.getId());
        mActivity.startActivity(intent);
    }

    // The publisher id goes in the query string. Only mSuccess is overridden. It removes the
    // publisher by equals and calls refreshData with the same list, which notifies the list and
    // updates the empty background.
    private void cancelSubscribeOrg(final Users.RecommendedPublisher now) {
        new HttpUtils().delete(Url.unsubscribe + "?user_id=" + now.getId(), new XjyCallBack() {
            @Override
            public void mSuccess(Header[] headers, byte[] responseBody) {
                data.remove(now);
                refreshData(data);
            }
        });
    }

    static class ViewHold {

        public CircleImageView orgLogoImageView;   // 主办方头像
        public TextView orgTitleTextView;   // 主办方名称
        public TextView orgActCountTextView;   // 主办方发布活动数目
        public TextView orgLastActTextView;   // 主办方最新发布活动
        public View view;

        ViewHold(View layout) {
            view = layout;
            orgLogoImageView = (CircleImageView) view.findViewById(R.id.orgLogo_imageView);
            orgActCountTextView = (TextView) view.findViewById(R.id.orgActCount_textView);
            orgTitleTextView = (TextView) view.findViewById(R.id.orgTitle_textView);
            orgLastActTextView = (TextView) view.findViewById(R.id.orgLastAct_textView);
        }
    }
}
