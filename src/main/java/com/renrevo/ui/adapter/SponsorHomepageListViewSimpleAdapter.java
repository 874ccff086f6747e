/*
 * Binds activity list items for a sponsor's homepage list. It fills the title and address, sizes
 * and tints the poster, and shows a publish time.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrevo.R;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.utils.DateUtils;
import com.renrevo.utils.UIUtils;

import java.util.List;

public class SponsorHomepageListViewSimpleAdapter extends
        BaseSimpleAdapter<Activities.ActivityListItem> {

    public SponsorHomepageListViewSimpleAdapter(Activity context,
            int layoutItemt, List<Activities.ActivityListItem> datas) {
        super(context, layoutItemt, datas);
    }

    @Override
    public void convert(ViewHolder holder, Activities.ActivityListItem bean,
            int position) {

        holder.setText(R.id.activity_title_textView, bean.getTitle());
        holder.setText(R.id.act_address_textView, bean.getAddress());

        ImageView actPoster = holder.getImageView(R.id.poster_imageView);
        ViewGroup.MarginLayoutParams actPosterContainerLayoutParams = ((ViewGroup.MarginLayoutParams) holder
                .getView(R.id.item_container).getLayoutParams());
        // Row width is the screen width less the container's left and right margins, and the
        // poster is made half that tall. For example, a 1080-pixel screen with 30-pixel margins
        // gives a 1020-wide row and a 510-tall poster.
        int thisWeekTitleWidth = UIUtils.getSreenWidth(mContext)
                - actPosterContainerLayoutParams.leftMargin
                - actPosterContainerLayoutParams.rightMargin;
        ViewGroup.LayoutParams actPosterLayoutParams = actPoster
                .getLayoutParams();
        actPosterLayoutParams.height = (int) (0.5 * thisWeekTitleWidth);
        actPoster.setLayoutParams(actPosterLayoutParams);
        // Darkening filter drawn over the poster, applied on every bind so each row looks the
        // same.
        actPoster.setColorFilter(Color.parseColor("#48000000"));
        ImageLoaderHelper.displayActPoster(bean.getPoster(), actPoster);
        // Start time is preferred; items without one fall back to their creation time, and both
        // are formatted by the same helper.
        if (bean.hasStartTime()) {
        	holder.setText(R.id.publish_time_textView, DateUtils.getSponsorHomepagePublishTime(bean.getStartTime()));
        } else {
        	holder.setText(R.id.publish_time_textView, DateUtils.getSponsorHomepagePublishTime(bean.getCreateTime()));
        }
    }
}
