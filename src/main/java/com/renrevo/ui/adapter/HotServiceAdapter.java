/*
 * Shows hot services in a grid, each cell with an image, a name and a short text taken from a
 * ServiceBean. Tapping a cell opens ChainPageActivity with the bean's fields as extras. It then
 * reports the tap through WebUtils.AsynHttpConnect, sending the bean id as linkid to
 * AppConfig.PUT_HOT_SERVICE_CLICKCOUNT. refreshData swaps in a new list and redraws.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.domain.jsonbean.HotServiceClickCountReturnBean;
import com.renrevo.domain.jsonbean.ServiceBean;
import com.renrevo.global.AppConfig;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ChainPageActivity;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class HotServiceAdapter extends BaseAdapter{

    private Activity mActivity;
    /**
     * Starts empty, so the grid shows nothing until refreshData is called. refreshData stores the
     * caller's list itself, so a null list would make getCount throw.
     */
    private List<ServiceBean> data;

    public HotServiceAdapter(Activity activity) {
        this.mActivity = activity;
        this.data = new ArrayList<>();
    };

    public List<ServiceBean> getData() {
        return data;
    }

    public void refreshData(List<ServiceBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ServiceBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHold viewHold;
        // Inflates and caches the view lookups only for a new cell; a recycled cell reuses the
        // ViewHold stored in its tag.
        if(convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_hot_service_gridview,null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold)convertView.getTag();
        }
        // Final so the click listener captures it. The listener is set again on every bind, so a
        // recycled cell always opens the item it currently shows.
        final ServiceBean now = data.get(position);
        ImageLoaderHelper.displayImage(now.getFigureurl(),viewHold.serviceImageView);
        viewHold.serviceTitleTextView.setText(now.getName());
        viewHold.serviceBreifTextView.setText(now.getContent());
        // Only the inner LinearLayout reacts to taps, not the whole cell.
        viewHold.serviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChainPageActivity.class);
                intent.putExtra("title",now.getName());
                intent.putExtra("briefContent",now.getContent());
                intent.putExtra("chainUrl",now.getLinkurl());
                intent.putExtra("figureUrl",now.getFigureurl());
                intent.putExtra("wechatName", now.getWechatname());
                intent.putExtra("wechatContent", now.getWechatcontent());
                intent.putExtra("wechatLinkurl", now.getWechatlinkurl());
                intent.putExtra("wechatFigureurl", now.getWechatfigureurl());
                // Request code 1 is delivered back to the hosting activity's onActivityResult.
                mActivity.startActivityForResult(intent,1);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("linkid",now.getId()));

                // Fired after the activity starts, so opening the page does not wait on the
                // request.
                WebUtils.AsynHttpConnect(2, hotServiceClickCountHandler, AppConfig.PUT_HOT_SERVICE_CLICKCOUNT, params,HotServiceClickCountReturnBean.class);
            }
        });
        return convertView;
    }

    // The click-count response is not handled
    Handler hotServiceClickCountHandler = new Handler() {};

    /**
     * Holds the cell's child views, found once per inflated layout.
     */
    static class ViewHold {
        public View view;
        public LinearLayout serviceLinearLayout;
        public ImageView serviceImageView;
        public TextView serviceTitleTextView;
        public TextView serviceBreifTextView;

        @SuppressLint("CutPasteId")
        ViewHold(View layout) {
            view = layout;
            serviceLinearLayout = (LinearLayout)view.findViewById(R.id.service_linearLayout);
            serviceImageView = (ImageView)view.findViewById(R.id.service_imageView);
            serviceTitleTextView = (TextView)view.findViewById(R.id.serviceTitle_textView);
            serviceBreifTextView = (TextView)view.findViewById(R.id.serviceBreif_textView);
        }
    }
}
