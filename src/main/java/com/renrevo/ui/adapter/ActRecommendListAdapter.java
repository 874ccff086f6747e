/*
 * Fills a scrolling list of recommended activities, one row per item, with poster, category name,
 * view count, like count, badges, title, time, address and up to four tag chips. Each row reads
 * two parallel lists by the same position: the activity items for display, and like beans that
 * hold the like count and whether the current user liked it. Category names come from a map built
 * once at construction. Tapping the like count updates the bean and the row at once, then sends
 * the change through commitLike. Tapping a tag or the row opens another screen and records
 * analytics events.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBriefBean;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.UmengStat;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActRecommendListAdapter extends BaseAdapter {
    private ArrayList<Activities.ActivityListItem> activityList;
    private ArrayList<ActBriefBean> actBriefBeans;
    private Activity mActivity;
    private HashMap<Integer, ActTypeBean> hashMapActType;

    /**
     * The type map is filled from AppSetting.actTypeListBean, so that setting must already be
     * loaded when the adapter is built. If two types share an id, the later one replaces the
     * earlier.
     */
    public ActRecommendListAdapter(Activity activity) {
        mActivity = activity;
        activityList = new ArrayList<Activities.ActivityListItem>();
        hashMapActType = new HashMap<Integer, ActTypeBean>();
        actBriefBeans = new ArrayList<ActBriefBean>();
        List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        for (int i = 0; i < actTypeBeans.size(); i++) {
            hashMapActType.put(actTypeBeans.get(i).getId(), actTypeBeans.get(i));
        }
    }

    /**
     * Keeps the given lists themselves, so later changes the caller makes to them show in the
     * list. beans must have an entry for every position in data, because getView and the like
     * listener index it by the same position.
     */
    public void refreshData(ArrayList<Activities.ActivityListItem> data, ArrayList<ActBriefBean> beans) {
        activityList = data;
        actBriefBeans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activityList.size();
    }

    @Override
    public Activities.ActivityListItem getItem(int position) {
        return activityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // A new row is inflated only when no recycled view is passed in. The holder stored in
            // its tag saves repeated view lookups when the row is reused.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_show_actbrief_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Activities.ActivityListItem activityListItem = activityList.get(position);
        int width = CommonUtils.getScreenWidth(mActivity);
        // The poster is full screen width at a 2:1 ratio, for example 1080 wide gives 540 high.
        // Sharing one params object keeps the mask exactly over the poster.
        int height = width / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        holder.actBriefPoster.setLayoutParams(params);
        holder.actBriefPosterMask.setLayoutParams(params);
        ImageLoaderHelper.displayActPoster(KeepImageUtils.keepActPosterImageUrl(activityListItem.getPoster()), holder.actBriefPoster);
        ActTypeBean actTypeBean = null;
        // An id missing from the map leaves the category text empty rather than failing.
        if (hashMapActType.containsKey(activityListItem.getCategoryId())) {
            actTypeBean = hashMapActType.get(activityListItem.getCategoryId());
        }
        holder.actBriefType.setText(actTypeBean != null ? actTypeBean.getName() : null);
        String viewCount = activityListItem.getViewCount() + "";
        holder.actBriefViewApplyCount.setText("浏览" + " " + viewCount);
        // The like count comes from the bean list, not from the activity item, so local like
        // changes show here.
        holder.actBriefLikeCount.setText(actBriefBeans.get(position).getLikeCount() + "");
        if(actBriefBeans.get(position).isMyLike()) {  //已赞
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_like);
            // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to
            // its minimum width and height first.
            drawable.setBounds(0, 0,
                    drawable != null ? drawable.getMinimumWidth() : 0, drawable.getMinimumHeight());
            holder.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
        }
        else { //未赞
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_nolike);
            drawable.setBounds(0, 0,
                    drawable != null ? drawable.getMinimumWidth() : 0, drawable.getMinimumHeight());
            holder.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
        }
        // Both branches set visibility, because a recycled row may still show the previous item's
        // badge.
        if (activityListItem.getIsHot()) {
            holder.actBriefIfHot.setVisibility(View.VISIBLE);
        } else {
            holder.actBriefIfHot.setVisibility(View.GONE);
        }
        // The apply badge shows only while signup status is ONLINE and the deadline, read as epoch
        // milliseconds, is still after the current time.
        if (activityListItem.getSignupStatus().equals(Activities.Activity.SignupStatus.ONLINE)
                && new Date(activityListItem.getSignupDeadline()).after(new Date())) {
            holder.actBriefIfApply.setVisibility(View.VISIBLE);
        } else {
            holder.actBriefIfApply.setVisibility(View.GONE);
        }
        holder.actBriefTitle.setText(activityListItem.getTitle());
        holder.actBriefTime.setText(activityListItem.getDisplayTime());
        holder.actBriefAddress.setText(activityListItem.getAddress());
        // Old chips are cleared first, since a reused row still holds the chips of its earlier
        // item.
        holder.actBriefTags.removeAllViews();
        if (activityListItem.getTagsCount() != 0) {
            // No more than four chips are added: an item with six tags shows only tags 0 to 3.
            for (int i = 0; i < activityListItem.getTagsCount() && i < 4; i++) {
                TextView tagTextView = (TextView) TextView.inflate(mActivity, R.layout.item_act_tag_textview, null);
                final String actTagString = activityListItem.getTags(i);
                tagTextView.setText(actTagString);
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, TagActListActivity.class);
                        // The navigation event is logged only when the host screen is
                        // MainActivity. The tag screen opens in every case.
                        if(mActivity instanceof MainActivity) {
                            LogEventPackage.TagEntry.Builder tagEntryBuilder = LogEventPackage.TagEntry.newBuilder();
                            tagEntryBuilder.setTagName(actTagString);
                            EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.HOMEPAGE, LogEventPackage.NavigationEvent.Page.TAG_DETAIL,
                                    "/interestedAct", tagEntryBuilder.build());
                        }
                        intent.putExtra("keyword", actTagString);
                        mActivity.startActivityForResult(intent, 1);
                    }
                });
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                // Each chip gets 5dp of top margin and 12dp of right margin, converted to pixels
                // for this screen.
                layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 5), CommonUtils.dip2px(mActivity, 12), 0);
                holder.actBriefTags.addView(tagTextView, layoutParams);
            }
        }
        // A final copy of the holder lets the click listener below update this row.
        final ViewHolder holder1 = holder;
        holder.actBriefLikeCount.setOnClickListener(new View.OnClickListener() { //点击赞
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen, and the like state
                // stays as it is.
                if(!User.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity, LoginIndexActivity.class);
                    mActivity.startActivity(intent);
                }
                else {
                    // Toggles the like locally before the request. For example, a liked item with
                    // count 8 becomes unliked with count 7, then commitLike(false) is sent. The
                    // request's result does not change the bean or the row.
                    if(actBriefBeans.get(position).isMyLike()) {  //已赞
                        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_nolike);
                        drawable.setBounds(0, 0,
                                drawable != null ? drawable.getMinimumWidth() : 0, drawable.getMinimumHeight());
                        holder1.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
                        actBriefBeans.get(position).setLikeCount(actBriefBeans.get(position).getLikeCount() - 1);
                        holder1.actBriefLikeCount.setText(actBriefBeans.get(position).getLikeCount() + "");
                        actBriefBeans.get(position).setIsMyLike(false);
                        commitLike(false, activityListItem.getOldId());
                    } else { //未赞
                        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_like);
                        drawable.setBounds(0, 0,
                                drawable != null ? drawable.getMinimumWidth() : 0, drawable.getMinimumHeight());
                        holder1.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
                        actBriefBeans.get(position).setLikeCount(actBriefBeans.get(position).getLikeCount() + 1);
                        holder1.actBriefLikeCount.setText(actBriefBeans.get(position).getLikeCount() + "");
                        actBriefBeans.get(position).setIsMyLike(true);
                        commitLike(true, activityListItem.getOldId());
                    }
                }
            }
        });
        // A row tap opens the detail screen keyed by the item's old id, then logs one event with
        // the source "recommend" and one navigation event.
        holder.actBriefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActDetailActivity.class);
                intent.putExtra("actId", activityListItem.getOldId());
                mActivity.startActivity(intent);
                UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "recommend");
                //用户浏览活动事件跟踪
                LogEventPackage.ActivityDetailEntry activityDetailEntry = LogEventPackage.ActivityDetailEntry.newBuilder()
                        .setActivityId(activityListItem.getOldId()).build();
                EventStat.onNavigationEvent(4, 12, "/recommendedAct", activityDetailEntry);
            }
        });
        return convertView;
    }

    /**
     * Chooses the add or cancel endpoint from isLike, builds a JSON body with the user id, session
     * id and activity id, and sends it as a UTF-8 JSON PUT. Both response handlers only pass on to
     * the base class. If building the JSON fails, the trace is printed and no request is sent.
     */
    private void commitLike(boolean isLike, String actId) {
        String url = null;
        if(isLike) {
            url = AppConfig.ACT_ADD_GOOD;
        }
        else {
            url = AppConfig.ACT_CANCEL_GOOD;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", User.getInstance().getUuid());
            jsonObject.put("sessionid", User.getInstance().getSessionId());
            jsonObject.put("actid", actId);
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            client.put(mActivity, url, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class ViewHolder {
        LinearLayout actBriefLayout;
        ImageView actBriefPoster;
        ImageView actBriefPosterMask;
        TextView actBriefType;
        TextView actBriefViewApplyCount;
        TextView actBriefLikeCount;
        ImageView actBriefIfApply;
        ImageView actBriefIfHot;
        TextView actBriefTitle;
        TextView actBriefTime;
        TextView actBriefAddress;
        FlowLayout actBriefTags;

        ViewHolder(View convertView) {
            actBriefLayout = (LinearLayout) convertView.findViewById(R.id.act_brief_layout);
            actBriefPoster = (ImageView) convertView.findViewById(R.id.act_brief_poster);
            actBriefPosterMask = (ImageView) convertView.findViewById(R.id.act_brief_poster_mask);
            actBriefType = (TextView) convertView.findViewById(R.id.act_brief_type);
            actBriefViewApplyCount = (TextView) convertView.findViewById(R.id.act_brief_view_apply_count);
            actBriefLikeCount = (TextView) convertView.findViewById(R.id.act_brief_likecount);
            actBriefIfApply = (ImageView) convertView.findViewById(R.id.act_brief_ifapply);
            actBriefIfHot = (ImageView) convertView.findViewById(R.id.act_brief_ifhot);
            actBriefTitle = (TextView) convertView.findViewById(R.id.act_brief_title);
            actBriefTime = (TextView) convertView.findViewById(R.id.act_brief_time);
            actBriefAddress = (TextView) convertView.findViewById(R.id.act_brief_address);
            actBriefTags = (FlowLayout) convertView.findViewById(R.id.act_brief_tags);
        }
    }
}
