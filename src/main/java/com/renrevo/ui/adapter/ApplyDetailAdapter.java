/*
 * Lists the signups for an activity, one row each, with name, phone, payment state, signup time
 * and price. The row count is the total passed to the constructor, and each row reads the signup
 * at the same position in the list given with it.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.proto.Activities;
import com.renrevo.utils.DateHelper;

import java.util.Date;
import java.util.List;

public class ApplyDetailAdapter extends BaseAdapter {
    private Activity mActivity;
    private int allSignupsCount;
    private List<Activities.Signup> signupList;

    public ApplyDetailAdapter(Activity activity, int allSignupsCount, List<Activities.Signup> signupList) {
        this.mActivity = activity;
        this.allSignupsCount = allSignupsCount;
        this.signupList = signupList;
    }

    @Override
    public int getCount() {
        // The count is allSignupsCount, not the list size. getView reads signupList at every
        // position below this count, so the list must hold at least that many entries.
        return this.allSignupsCount;
    }

    @Override
    public Object getItem(int i) {
        return signupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated. Reused rows take them from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_detail_layout, null);
            holder = new ViewHolder();
            holder.orderUserNameTextView = (TextView) view.findViewById(R.id.order_username_textview);
            holder.orderUserPhoneTextView = (TextView) view.findViewById(R.id.order_userphone_textview);
            holder.orderStateTextView = (TextView) view.findViewById(R.id.order_state_textview);
            holder.orderApplyTimeTextView = (TextView) view.findViewById(R.id.order_apply_time_textview);
            holder.orderPriceTextView = (TextView) view.findViewById(R.id.order_price_textview);
            holder.itemOrderLayout = (LinearLayout) view.findViewById(R.id.item_order_layout);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        Activities.SignupBasicData signupBasicData = signupList.get(position).getBasicData();
        holder.orderUserNameTextView.setText(signupBasicData.getName());
        holder.orderUserPhoneTextView.setText(signupBasicData.getPhone());
        // Paid signups show in green and signups waiting for payment in red. Any other status
        // changes neither the text nor the colour, so a reused row keeps its earlier values.
        if(signupList.get(position).getStatus().equals(Activities.Signup.OrderStatus.SUCCESS)) {
            holder.orderStateTextView.setText("已支付");
            holder.orderStateTextView.setTextColor(Color.parseColor("#66CC66"));
        }
        else if(signupList.get(position).getStatus().equals(Activities.Signup.OrderStatus.WAITING_PAYMENT)) {
            holder.orderStateTextView.setText("未支付");
            holder.orderStateTextView.setTextColor(Color.parseColor("#FF3366"));
        }
        // The creation time is read as epoch milliseconds and formatted by DateHelper.
        holder.orderApplyTimeTextView.setText(DateHelper.dateTimeToStringCN(new Date(signupList.get(position).getCreateTime())));
        holder.orderPriceTextView.setText(signupList.get(position).getPrice() + "");
        holder.itemOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderInfo(signupList.get(position));
            }
        });
        return view;
    }

    private void showOrderInfo(Activities.Signup signup) {
    }

    static class ViewHolder {
        LinearLayout itemOrderLayout;
        TextView orderUserNameTextView;
        TextView orderUserPhoneTextView;
        TextView orderStateTextView;
        TextView orderApplyTimeTextView;
        TextView orderPriceTextView;
    }
}
