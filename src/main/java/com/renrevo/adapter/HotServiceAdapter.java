/*
 * Backs a grid of hot-service cells. Each cell shows the image, name and summary of one
 * ServiceBean. Tapping a cell does two things: it opens ChainPageActivity with the entry's link
 * and wechat fields, and it sends an asynchronous click-count request carrying the entry's id.
 * Items live in one list that refreshData swaps out wholesale before redrawing. getView reuses
 * recycled cells through a ViewHold stored as the view tag. All cells share one handler for the
 * click-count replies.
 */
package com.renrevo.adapter;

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
import com.renrevo.activity.ChainPageActivity;
import com.renrevo.image.ImageLoaderHelper;
import com.renrevo.jsonbean.HotServiceClickCountReturnBean;
import com.renrevo.jsonbean.ServiceBean;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The anonymous Handler subclass binds to the looper of the thread that builds the adapter and
 * keeps a reference to the adapter; the lint warning about that is silenced here.
 */
@SuppressLint("HandlerLeak")
public class HotServiceAdapter extends BaseAdapter {

    // click count responses are ignored
    Handler hotServiceClickCountHandler = new Handler() {
    };

    /**
     * Used both to inflate cells and to start the detail screen, so it must stay valid while the
     * grid is shown.
     */
    private Activity mActivity;
    /**
     * Starts empty so getCount is zero before the first refresh.
     */
    private List<ServiceBean> data;

    public HotServiceAdapter(Activity activity) {
        mActivity = activity;
        data = new ArrayList<ServiceBean>();
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up at the next redraw.
     */
    public List<ServiceBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than copying it; it must be non-null because
     * getCount calls size on it.
     */
    public void refreshData(List<ServiceBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ServiceBean getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // A null convertView means nothing can be recycled, so a cell is inflated and its ViewHold
        // is cached in the tag for later reuse.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().
                    inflate(R.layout.item_hot_service_gridview, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Final so the click listener captures this bind's bean; the listener is replaced on every
        // bind, so a recycled cell never opens a stale entry.
        final ServiceBean now = data.get(position);

        mActivity.getWindowManager();
        ImageLoaderHelper.displayImage(now.getFigureurl(), viewHold.serviceImageView);
        viewHold.serviceTitleTextView.setText(now.getName());
        viewHold.serviceBreifTextView.setText(now.getContent());

        viewHold.serviceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChainPageActivity.class);
                intent.putExtra("title", now.getName());
                intent.putExtra("briefContent", now.getContent());
                intent.putExtra("chainUrl", now.getLinkurl());
                intent.putExtra("figureUrl", now.getFigureurl());
                intent.putExtra("wechatName", now.getWechatname());
                intent.putExtra("wechatContent", now.getWechatcontent());
                intent.putExtra("wechatLinkurl", now.getWechatlinkurl());
                intent.putExtra("wechatFigureurl", now.getWechatfigureurl());
                // Request code 1 sends any result back to the hosting activity's onActivityResult.
                mActivity.startActivityForResult(intent, 1);

                // The click count is reported only after the screen is launched, and no reply is
                // acted on.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("linkid", now.getId()));
                WebUtils.AsynHttpConnect(
                        2,
                        hotServiceClickCountHandler,
                        "http://www.service.example/foo/api/v1/hotservicelink/addandroidclickcount/",
                        params,
                        HotServiceClickCountReturnBean.class);
            }
        });

        return convertView;
    }

    /**
     * Holds the four child views looked up once per inflated cell, so scrolling avoids repeated
     * findViewById calls.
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
            serviceLinearLayout = (LinearLayout) view.
                    findViewById(R.id.service_linearLayout);
            serviceImageView = (ImageView) view.
                    findViewById(R.id.service_imageView);
            serviceTitleTextView = (TextView) view.
                    findViewById(R.id.serviceTitle_textView);
            serviceBreifTextView = (TextView) view.
                    findViewById(R.id.serviceBreif_textView);
        }
    }
}
