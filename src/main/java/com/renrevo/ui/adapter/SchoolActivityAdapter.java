/*
 * Binds school activity list items into cards with poster, category, view count, like toggle, hot
 * and signup badges. Two structures are kept beside the base adapter's data. One is a map from
 * category id to category bean, filled from AppSetting. The other is a list of like states whose
 * index i matches data position i. That list is rebuilt whenever the data is replaced, so taps on
 * the like count can change it locally while commitLike sends a PUT to the server. Rebinding a row
 * reads like state from this list rather than from the item, so local toggles survive scrolling.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renrevo.R;
import com.renrevo.domain.jsonbean.ActBriefBean;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivityAdapter extends BaseSimpleAdapter<Activities.ActivityListItem> {
    /**
     * Category lookup is keyed by category id. notifyDataSetChanged only adds to it and never
     * clears it, so categories seen earlier stay mapped.
     */
    private HashMap<Integer, ActTypeBean> hashMapActType;
    /**
     * Like state per position, seeded from each item's old id, like flag and like count. It must
     * stay the same length as the adapter data, because convert indexes it by position.
     */
    private ArrayList<ActBriefBean> actBriefBeans;

    public SchoolActivityAdapter(Activity context, int layoutItemt, List<Activities.ActivityListItem> datas) {
        super(context, layoutItemt, datas);
        hashMapActType = new HashMap<>();
        actBriefBeans = new ArrayList<>();
        List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        // Replacing a null datas only affects the loop below; the super constructor has already
        // received the original argument.
        if (datas == null) {
            datas = new ArrayList<>();
        }

        for (int i = 0; i < actTypeBeans.size(); i++) {
            hashMapActType.put(actTypeBeans.get(i).getId(), actTypeBeans.get(i));
        }
        for (int i = 0; i < datas.size(); i++) {
            actBriefBeans.add(i, new ActBriefBean(
                    datas.get(i).getOldId(),
                    datas.get(i).getIsMyLike(),
                    datas.get(i).getLikeCount()
            ));
        }
    }

    @Override
    public void notifyDataSetChanged(List<Activities.ActivityListItem> datas) {
        super.notifyDataSetChanged(datas);
        List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        // Clearing before refilling keeps indices aligned with the new list; appending alone would
        // leave the previous items' like states at the front.
        actBriefBeans.clear();
        for (int i = 0; i < actTypeBeans.size(); i++) {
            hashMapActType.put(actTypeBeans.get(i).getId(), actTypeBeans.get(i));
        }
        for (int i = 0; i < datas.size(); i++) {
            actBriefBeans.add(i, new ActBriefBean(
                    datas.get(i).getOldId(),
                    datas.get(i).getIsMyLike(),
                    datas.get(i).getLikeCount()
            ));
        }
    }

    @Override
    public void convert(ViewHolder holder, final Activities.ActivityListItem bean, final int position) {
        int screenWidth = CommonUtils.getScreenWidth(mContext);
        // The poster and its mask are sized to a 2:1 box; for example, a 1080-pixel screen gives
        // 1080 by 540.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
        final ImageView actBriefPoster = holder.getImageView(R.id.act_brief_poster);
        ImageView actBriefPosterMask = holder.getImageView(R.id.act_brief_poster_mask);
        actBriefPoster.setLayoutParams(params);
        actBriefPosterMask.setLayoutParams(params);
        ImageLoaderHelper.displayActPoster(KeepImageUtils.keepActPosterImageUrl(bean.getPoster()), actBriefPoster);
        ActTypeBean actTypeBean;
        // An item whose category is not in the map gets a fresh bean named "未知" for display only;
        // it is not added to the map.
        if (hashMapActType.containsKey(bean.getCategoryId())) {
            actTypeBean = hashMapActType.get(bean.getCategoryId());
        } else {
            actTypeBean = new ActTypeBean();
            actTypeBean.setName("未知");
        }
        holder.setText(R.id.act_brief_type, actTypeBean.getName());
        holder.setText(R.id.act_brief_view_apply_count, "浏览 " + bean.getViewCount());
        final TextView actBriefLikeCount = holder.getTextView(R.id.act_brief_likecount);
        // The count and the icon come from the local like state, not from the item, so a toggle
        // made earlier still shows after the row is rebound.
        actBriefLikeCount.setText(actBriefBeans.get(position).getLikeCount() + "");
        if (actBriefBeans.get(position).isMyLike()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.act_brief_like);
            assert drawable != null;
            // Bounds must be set explicitly, because setCompoundDrawables draws nothing for a
            // drawable without bounds; the icon goes in the top slot.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actBriefLikeCount.setCompoundDrawables(null , drawable, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.act_brief_nolike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
        }

        View actBriefIfHot = holder.getView(R.id.act_brief_ifhot);
        if (bean.getIsHot()) {
            actBriefIfHot.setVisibility(View.VISIBLE);
        } else {
            actBriefIfHot.setVisibility(View.GONE);
        }

        View actBriefIfApply = holder.getView(R.id.act_brief_ifapply);
        // The apply badge needs both an ONLINE signup status and a deadline later than now, with
        // the deadline read as epoch milliseconds by Date(long).
        if (bean.getSignupStatus().equals(Activities.Activity.SignupStatus.ONLINE) && (new Date(bean.getSignupDeadline())).after(new Date())) {
            actBriefIfApply.setVisibility(View.VISIBLE);
        } else {
            actBriefIfApply.setVisibility(View.GONE);
        }

        holder.setText(R.id.act_brief_title, bean.getTitle());
        holder.setText(R.id.act_brief_time, bean.getDisplayTime());
        holder.setText(R.id.act_brief_address, bean.getAddress());

        actBriefLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display is updated before the server call and is not rolled back by the
                // response.
                if (actBriefBeans.get(position).isMyLike()) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.act_brief_nolike);
                    assert drawable != null;
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
                    int likeCount = actBriefBeans.get(position).getLikeCount() - 1;
                    // Unliking never shows a negative count: a stored 0 becomes -1 and is clamped
                    // back to 0.
                    if (likeCount < 0) {
                        likeCount = 0;
                    }
                    actBriefBeans.get(position).setLikeCount(likeCount);
                    actBriefLikeCount.setText("" + actBriefBeans.get(position).getLikeCount());
                    actBriefBeans.get(position).setIsMyLike(false);
                    commitLike(false, bean.getOldId());
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.act_brief_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actBriefLikeCount.setCompoundDrawables(null , drawable, null, null);
                    actBriefBeans.get(position).setLikeCount(actBriefBeans.get(position).getLikeCount() + 1);
                    actBriefLikeCount.setText("" + actBriefBeans.get(position).getLikeCount());
                    actBriefBeans.get(position).setIsMyLike(true);
                    commitLike(true, bean.getOldId());
                }
            }
        });

        // Tapping anywhere else on the card opens activity detail by the item's old id, with
        // startActivity, not for a result.
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActDetailActivity.class);
                intent.putExtra("actId", bean.getOldId());
                mContext.startActivity(intent);
            }
        });
    }

    private void commitLike(boolean isLike, String actId) {
        String url;
        // The like state picks the add endpoint or the cancel endpoint; both get the same body.
        if (isLike) {
            url = AppConfig.ACT_ADD_GOOD;

        } else {
            url = AppConfig.ACT_CANCEL_GOOD;

        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the current user id, session id and act id, with no check that a
            // user is logged in.
            jsonObject.put("userid", User.getInstance().getUuid());
            jsonObject.put("sessionid", User.getInstance().getSessionId());
            jsonObject.put("actid", actId);
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            // Sent as a PUT with a UTF-8 JSON body. Both handlers only call the base
            // implementation, so neither success nor failure changes the adapter's state.
            httpClient.put(mContext, url, stringEntity, "application/json", new JsonHttpResponseHandler() {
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
            // A failure to build the JSON body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }
}
