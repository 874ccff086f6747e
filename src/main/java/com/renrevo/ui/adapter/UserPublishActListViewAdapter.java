/*
 * Binds a list of published activities to rows that show title, address, brief text, a type icon
 * and a display time, and makes each row open a detail screen. Callers fill the list with
 * refreshData and can append with addData; getView reuses row views through a tag-held ViewHold.
 * On a click the row's ActBean is first given publisher details taken from the hosting page, then
 * passed to the detail screen, while click and navigation events are recorded.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppSetting;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPublishActListViewAdapter extends BaseAdapter {

    /**
     * Holds the list passed to refreshData itself, not a copy, so addData appends into the
     * caller's list too.
     */
    private List<ActBean> data;
    private Activity mActivity;
    /**
     * Maps each activity type encoding to its act_type value, which getView passes on as the
     * address of the type icon.
     */
    private HashMap<String, String> actTypesMap;

    public static final String NO_ACT_BRIEF_INFO_CONTENT = "暂无活动简介";

    /**
     * Page reported as the origin of each navigation to the detail screen.
     */
    private final LogEventPackage.NavigationEvent.Page source;

    public UserPublishActListViewAdapter(Activity mActivity, LogEventPackage.NavigationEvent.Page source) {
        this.source = source;
        this.mActivity = mActivity;
        data = new ArrayList<ActBean>();
        actTypesMap = new HashMap<String, String>();
        // AppSetting.actTypeListBean must already be loaded when the adapter is built; if two
        // types share an encoding, the later one in the list wins.
        List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        for (int i = 0; i < actTypeBeans.size(); i++) {
            ActTypeBean actTypeBean = actTypeBeans.get(i);
            actTypesMap.put(actTypeBean.getEncoding(), actTypeBean.getAct_type());
        }
    }

    /**
     * Swaps in the given list as the backing list and redraws, so later addData calls extend this
     * same list.
     */
    public void refreshData(List<ActBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<ActBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<ActBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ActBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        // A new row view and its holder are made only when no recycled view is offered; recycled
        // views carry their holder in the tag, which saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_user_publish_act_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        final ActBean now = data.get(position);
        viewHold.actTitleTextView.setText(now.getTitle());
        viewHold.actAddressTextView.setText(now.getAddress());
        // Both a null and an empty brief fall back to the placeholder text.
        if (now.getBrief_content() == null || now.getBrief_content().length() <= 0) {
            viewHold.actBriefTextView.setText(NO_ACT_BRIEF_INFO_CONTENT);
        } else {
            viewHold.actBriefTextView.setText(now.getBrief_content());
        }
        // A type tag with no matching encoding, including a null tag, shows a fixed fallback icon.
        if (actTypesMap.containsKey(now.getTypetag()) == false) {
            ImageLoaderHelper.displayImage("http://images.example/act_type_others.png",
                    viewHold.actTypeImageView);
        } else {
            ImageLoaderHelper.displayImage(actTypesMap.get(now.getTypetag()),
                    viewHold.actTypeImageView);
        }
        viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon);
        viewHold.actInfoEndTimeTextView.setText(now.getDisplay_time());
        // The listener is set again on every bind, which replaces the one left by an earlier row,
        // so a recycled view opens the activity now shown in it.
        viewHold.actLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StatUtils.statActClick(now.getId(), 4);
                // fill in the publisher info from the hosting page before opening the detail
                if (mActivity instanceof PersonPageActivity) {
                    PersonPageActivity person = (PersonPageActivity) mActivity;
                    now.setPublisherfigure(person.getPersonFigureUrl());
                    now.setPublishername(person.getPersonName());
                    // Identity is 2 for a person page and 1 for an organization page; any other
                    // host leaves the bean's publisher fields as they were.
                    now.setIdentity(2);
                    now.setUserinfoid(person.getPersonId());
                } else if (mActivity instanceof OrgPageActivity) {
                    OrgPageActivity org = (OrgPageActivity) mActivity;
                    now.setPublisherfigure(org.getOrgFigureUrl());
                    now.setPublishername(org.getOrgName());
                    now.setIdentity(1);
                    now.setUserinfoid(org.getOrgId());
                }
                Intent intent = new Intent(mActivity, ActDetailActivity.class);
                // Records which kind of page the user came from; other hosts send no such event.
                if (mActivity instanceof PersonPageActivity) {
                    UmengStat.onMapEvent(mActivity, "goto_act_from",
                            "from", "person_page");
                } else if (mActivity instanceof OrgPageActivity) {
                    UmengStat.onMapEvent(mActivity, "goto_act_from",
                            "from", "org_page");
                }
                // The bean is sent with the publisher fields set just above, so this step must
                // come after them.
                intent.putExtra("actBean", now);
                // Started with request code 1, so the host activity gets the result in its
                // onActivityResult.
                mActivity.startActivityForResult(intent, 1);
                EventStat.onNavigationEvent(source, LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, null,
                        LogEventPackage.ActivityDetailEntry.newBuilder().setActivityId(now.getId()).build());
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up only once per inflated view.
     */
    static class ViewHold {
        public View view;
        public LinearLayout actLinearLayout;
        public TextView actTitleTextView;// 底部第一行黑色标题
        public TextView actAddressTextView;// 底部第一行学校
        public TextView actBriefTextView;
        public ImageView actTypeImageView;// 活动类型
        public ImageView smallClockImageView;// 剩余时间前面的时钟小图标
        public TextView actInfoEndTimeTextView;// 时间

        /**
         * All lookups run against the given root view, so it must come from
         * item_user_publish_act_listview, which holds these ids.
         */
        ViewHold(View toBeIfaterInflatedView) {
            this.view = toBeIfaterInflatedView;
            smallClockImageView = (ImageView) view.findViewById(R.id.smallClock_imageView);
            actTypeImageView = (ImageView) view.findViewById(R.id.actType_imageView);
            actTitleTextView = (TextView) view.findViewById(R.id.actTitle_textView);
            actAddressTextView = (TextView) view.findViewById(R.id.actAddress_textView);
            actInfoEndTimeTextView = (TextView) view.findViewById(R.id.actInfoEndTime_textView);
            actBriefTextView = (TextView) view.findViewById(R.id.actBrief_textView);
            actLinearLayout = (LinearLayout) view.findViewById(R.id.actItem_linearLayout);
        }
    }
}
