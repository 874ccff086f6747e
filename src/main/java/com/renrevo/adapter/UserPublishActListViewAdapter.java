/*
 * Shows a list of activities, one row per ActBean, and opens the activity detail page when a row
 * is tapped. The constructor turns the activity types cached in AppSetting into a map from type
 * encoding to an image source, which getView uses for each row's type icon. refreshData and
 * addData change the backing list and ask the ListView to rebind. getView fills recycled rows
 * through a ViewHold and, on tap, copies publisher details from the hosting person or organisation
 * page into the bean before passing it to ActDetailPageActivity.
 */
package com.renrevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.activity.ActDetailPageActivity;
import com.renrevo.activity.OrgPageActivity;
import com.renrevo.activity.PersonPageActivity;
import com.renrevo.application.AppSetting;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.ActBean;
import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.stat.StatUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.DisplayTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPublishActListViewAdapter extends BaseAdapter{
    
    /**
     * Placeholder text shown in the brief field when an activity's brief is null or has zero
     * length.
     */
    public static final String NO_ACT_BRIEF_INFO_CONTENT = "暂无活动简介";

    /**
     * ListView适配器中显示的信息数据
     */
    private List<ActBean> data;
    /**
     * 活动类型的映射关系
     */
    private HashMap<String, String> actTypesMap;
    /**
     * Host activity: it inflates rows and starts the detail page, and its concrete class decides
     * which publisher fields a click fills in.
     */
    private Activity mActivity;
    
    /**
     * AppSetting.actTypeListBean must already be loaded, by AppSetting.initial or setActTypeData,
     * before this runs. The map is built once here, so act types saved later do not reach an
     * adapter that already exists. If two types share an encoding, the later one wins.
     */
    public UserPublishActListViewAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        data = new ArrayList<ActBean>();
        actTypesMap = new HashMap<String, String>();
        final List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        for(int i=0; i<actTypeBeans.size(); i++){
            ActTypeBean actTypeBean = actTypeBeans.get(i);
            actTypesMap.put(actTypeBean.getEncoding(), actTypeBean.getAct_type());
        }
    }
    
    /**
     * Keeps the caller's list object itself rather than a copy, so a later addData appends into
     * that same list and the caller sees the new items.
     */
    public void refreshData(List<ActBean> data){
        this.data = data;
        notifyDataSetChanged();
    }
    
    public void addData(final List<ActBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }
    
    public List<ActBean> getData(){
        return this.data;
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ActBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable: after refreshData or addData, the
        // same id can refer to a different activity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A new row is inflated only when the ListView has no recycled view to hand over;
        // otherwise the holder stored in the view's tag is reused, and no findViewById calls are
        // repeated.
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_user_publish_act_listview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }
        // The bean is final so the click listener below captures this row's own item. The listener
        // is replaced on every bind, so a recycled row never opens the activity it showed before.
        final ActBean now = data.get(position);
        viewHold.actTitleTextView.setText(now.getTitle());
        viewHold.actAddressTextView.setText(now.getAddress());
        if(now.getBrief_content() != null && (now.getBrief_content().length() > 0)){
            viewHold.actBriefTextView.setText(now.getBrief_content());
        }else{
            viewHold.actBriefTextView.setText(NO_ACT_BRIEF_INFO_CONTENT);
        }
        // 设置活动类型的图片
        if(!actTypesMap.containsKey(now.getTypetag()))
            ImageLoaderHelper.displayImage("http://images.example/act_type_others.png",
                    viewHold.actTypeImageView);
        else
            ImageLoaderHelper.displayImage(actTypesMap.get(now.getTypetag()),
                    viewHold.actTypeImageView);
        // 设置活动截止时间
        final String actInfoEndTime = DisplayTime.getActInfoEndTime(DateHelper.stringCNToDateTime(
                now.getDate_begin()));
        // The end-time text comes from the activity's begin date, parsed by
        // DateHelper.stringCNToDateTime and formatted by DisplayTime. A null result means the
        // deadline has passed, so the row shows the overdue clock and the closed label instead of
        // a time.
        if(actInfoEndTime == null){
            viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon_overdue);
            viewHold.actInfoEndTimeTextView.setText("已截止");
        }else{
            viewHold.smallClockImageView.setImageResource(R.drawable.act_time_icon);
            viewHold.actInfoEndTimeTextView.setText(actInfoEndTime+"截止");
        }
        viewHold.actLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtils.statActClick(now.getId(), 4);
                // On a person page the bean gets that person's figure, name and id with identity
                // 2; on an organisation page it gets the organisation's, with identity 1. Any
                // other host leaves these fields as they are. The bean is the same object held in
                // the adapter's list, so these values stay on the listed item.
                if (mActivity instanceof PersonPageActivity) {
                    PersonPageActivity personPageActivity = (PersonPageActivity)mActivity;
                    now.setPublisherfigure(personPageActivity.getPersonFigureUrl());
                    now.setPublishername(personPageActivity.getPersonName());
                    now.setIdentity(2);
                    now.setUserinfoid(personPageActivity.getPersonId());
                } else if (mActivity instanceof OrgPageActivity) {
                    OrgPageActivity orgPageActivity = (OrgPageActivity)mActivity;
                    now.setPublisherfigure(orgPageActivity.getOrgFigureUrl());
                    now.setPublishername(orgPageActivity.getOrgName());
                    now.setIdentity(1);
                    now.setUserinfoid(orgPageActivity.getOrgId());
                }
                // 路由跳转到活动详情页面
                Intent intent = new Intent(mActivity, ActDetailPageActivity.class);
                intent.putExtra("act", now);
                // Request code 1 is the code the host activity receives back in onActivityResult
                // when the detail page finishes.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }
    
    /**
     * Holds the row's child views, looked up once when the row is inflated and then kept in the
     * row's tag for reuse.
     */
    static class ViewHold{
        /**
         * LayoutInflater映射生成的视图
         */
        public View view;
        /**
         * 时钟图标
         */
        public ImageView smallClockImageView;
        /**
         * 活动类型图标
         */
        public ImageView actTypeImageView;
        /**
         * 活动标题
         */
        public TextView actTitleTextView;
        /**
         * 活动地点信息
         */
        public TextView actAddressTextView;
        /**
         * 活动简介截止时间
         */
        public TextView actInfoEndTimeTextView;
        /**
         * 活动简介
         */
        public TextView actBriefTextView;
 
        /**
         * Root layout of a row; getView sets its click listener on every bind.
         */
        public LinearLayout actLinearLayout;
        
        ViewHold(View view){
            this.view = view;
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
