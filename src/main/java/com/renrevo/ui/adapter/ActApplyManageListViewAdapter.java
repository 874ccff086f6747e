/*
 * Backs the sign-up management list: each row shows one sign-up's name, phone, payment state,
 * creation time, price and validation mark, and tapping a row opens a detail screen. A parallel
 * list of check flags, kept in the same order as the sign-ups, records which rows are ticked for
 * sending SMS. Whenever the ticked count changes, it is pushed to the owning fragment. refreshData
 * installs the data and a matching all-false flag list, setIncludeCheckBox and setAllCheckBoxState
 * reset or fill the flags, and getPhoneList reads them back to collect phone numbers of ticked
 * rows.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.proto.Activities;
import com.renrevo.ui.activity.OrderDetailPopupActivity;
import com.renrevo.ui.fragment.ActApplyManageFragment;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:活动主页报名管理列表页适配器
 */

public class ActApplyManageListViewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to start the detail screen.
     */
    private Activity mActivity;

    /**
     * Rows shown; position i here matches flag i in checkStates.
     */
    private List<Activities.Signup> signupList;

    /**
     * Owning fragment; receives the ticked count and whether the list has any sign-ups for its
     * empty-state background.
     */
    private ActApplyManageFragment mView;

    /**
     * One flag per sign-up, same order; getPhoneList and getView index it by row position.
     */
    private List<Boolean> checkStates;

    /**
     * Number of true entries in checkStates, kept in step by every method here that changes a
     * flag.
     */
    private int checkCount = 0;

    /**
     * When false, check boxes are hidden and refresh or reset does not report the count to the
     * fragment.
     */
    private boolean includeCheckBox = false;

    /*
     * 刷新列表数据内容
     */
    public void refreshData(List<Activities.Signup> signupList){
        // A fresh all-false flag list sized to the new data drops selections from the previous
        // data, so a flag cannot point at a different person.
        checkStates = new ArrayList<Boolean>();
        checkCount = 0;
        for(int i = 0; i < signupList.size(); ++i){
            checkStates.add(false);
        }
        if(includeCheckBox){
            // Reports zero so the fragment's count display clears along with the selections.
            mView.setCheckCount(checkCount);
        }
        this.signupList = signupList;
        notifyDataSetChanged();
        // Passes true when there is at least one sign-up and false for an empty list.
        mView.setNoContentBg(signupList.size() != 0);
    }

    /*
     * 获取选中人员的电话列表
     */
    public List<String> getPhoneList(){
        List<String> phoneList = new ArrayList<String>();
        // Walks flags rather than sign-ups; e.g. flags [true,false,true] yield the phones of rows
        // 0 and 2, in row order.
        for(int i = 0; i < checkStates.size(); ++i){
            if(checkStates.get(i)){
                phoneList.add(signupList.get(i).getBasicData().getPhone());
            }
        }
        return phoneList;
    }

    /*
     * 设置列表是否显示选择框
     */
    public void setIncludeCheckBox(boolean includeCheckBox){
        this.includeCheckBox = includeCheckBox;
        // Switching the mode either way clears every tick, so turning boxes off and on again
        // starts with nothing selected.
        for(int i = 0; i < checkStates.size(); ++i){
            checkStates.set(i, false);
        }
        checkCount = 0;
        if(includeCheckBox){
            mView.setCheckCount(checkCount);
        }
        notifyDataSetChanged();
    }

    public boolean getIncludeCheckBox(){
        return includeCheckBox;
    }

    /*
     * 设置选择框全部选中或者取消全部选中
     */
    public void setAllCheckBoxState(boolean state){
        // Ignored while check boxes are hidden, so nothing can be ticked out of sight.
        if(includeCheckBox){
            for(int i = 0; i < checkStates.size(); ++i){
                checkStates.set(i, state);
            }
            if(state){
                // Select-all sets the count to the number of rows, e.g. 12 rows gives a count of
                // 12.
                checkCount = checkStates.size();
            }else{
                checkCount = 0;
            }
            mView.setCheckCount(checkCount);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder{

        LinearLayout itemOrderLayout;
        TextView orderUsernameTextView;
        TextView orderUserphoneTextView;
        TextView orderStateTextView;
        TextView orderApplyTimeTextView;
        TextView orderPriceTextView;
        ImageView orderValidateImageView;
        CheckBox orderSendsmsCheckBox;

    }

    public ActApplyManageListViewAdapter(Activity activity, ActApplyManageFragment view){
        mActivity = activity;
        mView = view;
        checkStates = new ArrayList<Boolean>();
        signupList = new ArrayList<Activities.Signup>();
    }

    @Override
    public int getCount() {
        return signupList.size();
    }

    @Override
    public Activities.Signup getItem(int position) {
        return signupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: child views are looked up and cached in a ViewHolder tag only when a
        // view is first inflated, so every field below must be set again on each call.
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_order_detail_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.itemOrderLayout = (LinearLayout) convertView.findViewById(R.id.item_order_layout);
            viewHolder.orderUsernameTextView = (TextView) convertView.findViewById(R.id.order_username_textview);
            viewHolder.orderUserphoneTextView = (TextView) convertView.findViewById(R.id.order_userphone_textview);
            viewHolder.orderStateTextView = (TextView) convertView.findViewById(R.id.order_state_textview);
            viewHolder.orderApplyTimeTextView = (TextView) convertView.findViewById(R.id.order_apply_time_textview);
            viewHolder.orderPriceTextView = (TextView) convertView.findViewById(R.id.order_price_textview);
            viewHolder.orderValidateImageView = (ImageView) convertView.findViewById(R.id.order_validate_imageview);
            viewHolder.orderSendsmsCheckBox = (CheckBox) convertView.findViewById(R.id.order_sendsms_checkbox);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Activities.Signup item = signupList.get(position);
        // The listener captures this call's item so tapping opens the sign-up now bound, not an
        // earlier occupant of the recycled view.
        viewHolder.itemOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(item);
            }
        });

        viewHolder.orderUsernameTextView.setText(item.getBasicData().getName());
        viewHolder.orderUserphoneTextView.setText(item.getBasicData().getPhone());
        // SUCCESS and CANCEL_APPLIED share the paid label and its colour; WAITING_PAYMENT and
        // CANCELED share the pending label and its colour.
        if(item.getStatus().equals(Activities.Signup.OrderStatus.SUCCESS)
                || item.getStatus().equals(Activities.Signup.OrderStatus.CANCEL_APPLIED)){
            viewHolder.orderStateTextView.setText("已支付");
            viewHolder.orderStateTextView.setTextColor(Color.parseColor("#66CC66"));
        }else if(item.getStatus().equals(Activities.Signup.OrderStatus.WAITING_PAYMENT)
                || item.getStatus().equals(Activities.Signup.OrderStatus.CANCELED)){
            viewHolder.orderStateTextView.setText("待支付");
            viewHolder.orderStateTextView.setTextColor(Color.parseColor("#FF3366"));
        }

        viewHolder.orderApplyTimeTextView.setText(DateUtils.getFormatTime_style1(item.getCreateTime()));
        String priceMsg = "";
        // Price is held in hundredths of the currency unit: 0 shows the free label, while 1250
        // becomes 1250*1.0/100 = 12.5 followed by 元.
        if(item.getPrice() == 0){
            priceMsg += "免费";
        }else{
            priceMsg += item.getPrice()*1.0/100 + "元";
        }
        viewHolder.orderPriceTextView.setText(priceMsg);

        if(includeCheckBox){
            viewHolder.orderSendsmsCheckBox.setVisibility(View.VISIBLE);
            // The tick is restored from the flag list because a recycled view may still show the
            // previous row's state.
            viewHolder.orderSendsmsCheckBox.setChecked(checkStates.get(position));
        }else{
            viewHolder.orderSendsmsCheckBox.setVisibility(View.GONE);
        }

        if(item.getIsValidated()){
            viewHolder.orderValidateImageView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.orderValidateImageView.setVisibility(View.GONE);
        }

        final ViewHolder holder = viewHolder;
        viewHolder.orderSendsmsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is adjusted from the old flag before flipping it: with 2 ticked and
                // this row unticked, the count becomes 3, then the flag turns true and the box is
                // set to match.
                if(checkStates.get(position)){
                    checkCount--;
                }else{
                    checkCount++;
                }
                mView.setCheckCount(checkCount);
                checkStates.set(position, !checkStates.get(position));
                holder.orderSendsmsCheckBox.setChecked(checkStates.get(position));
            }
        });

        return convertView;
    }

    /*
     * 点击报名用户，弹出显示用户具体信息
     */
    private void showPopupWindow(Activities.Signup item){

        // Records an analytics event before opening the detail screen.
        UmengStat.onEnvent(mActivity, "click_apply_user_in_apply_detail");

        Intent intent = new Intent(mActivity, OrderDetailPopupActivity.class);
        // The whole sign-up travels as the "signUp" extra for the popup activity to read.
        intent.putExtra("signUp", item);
        mActivity.startActivity(intent);
    }

}
