/*
 * Lists recommended publishers (avatar, name, activity count, latest activity title) through
 * BaseSimpleAdapter, each with a follow button. A map from publisher id to followed state is
 * seeded from the beans in the constructor and in notifyDataSetChanged(list). The map drives the
 * button's look and the action taken on tap. A tap checks the login, then sends a subscribe PUT or
 * an unsubscribe DELETE. On success it flips the map entry and redraws, so the beans themselves
 * are never changed. Tapping the row opens the publisher's homepage.
 */
package com.renrevo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.base.adpter.BaseSimpleAdapter;
import com.renrevo.packaging.base.adpter.ViewHolder;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.packaging.net.XjyCallBack;
import com.renrevo.proto.Core;
import com.renrevo.proto.Users;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.SponsorHomepageActivity;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

public class HotSponsorAdapter extends BaseSimpleAdapter<Users.RecommendedPublisher> {

    /**
     * 记录用户是否关注此主办方
     * true 为关注
     */
    private HashMap<Integer, Boolean> isSubscribedMap = new HashMap<Integer, Boolean>();

    public HotSponsorAdapter(Activity context, int layoutItem, List<Users.RecommendedPublisher> datas) {
        super(context, layoutItem, datas);
        if (datas != null) {
            for (Users.RecommendedPublisher bean : datas) {
                isSubscribedMap.put(bean.getId(), bean.getIsSubscribed());
            }
        }
    }

    @Override
    public void notifyDataSetChanged(List<Users.RecommendedPublisher> datas) {
        if (datas != null) {
            for (Users.RecommendedPublisher bean : datas) {
                isSubscribedMap.put(bean.getId(), bean.getIsSubscribed());
            }
        }
        // The map is updated before super redraws, so the rebind already sees the new flags.
        super.notifyDataSetChanged(datas);
    }

    @Override
    public int getCount() {
        // Shows at most five rows. Example: 7 publishers give 5; 3 publishers fall through to
        // super.getCount.
        return mDatas.size() > 4 ? 5 : super.getCount();
    }

    @Override
    public void convert(ViewHolder holder, final Users.RecommendedPublisher bean, int position) {
        ImageLoaderHelper.displayAvatar(bean.getImageUrl(), holder.getImageView(R.id.orgLogo_imageView));
        holder.setText(R.id.org_nickName_textView, bean.getDisplayName());
        // The count is followed by the "个活动" (activities) suffix.
        holder.setText(R.id.orgActCount_textView, bean.getActivityCount() + "个活动");
        if (bean.hasLastActivity()) {
            holder.setText(R.id.orgLastAct_textView, bean.getLastActivity().getTitle());

        } else {
            holder.setText(R.id.orgLastAct_textView, "暂无活动");
        }

        final TextView isAttention = holder.getTextView(R.id.attention_sponsor_textView);
        //是否关注此主办方
        if (!isSubscribedMap.get(bean.getId())) {
            isAttention.setText("+关注");
            isAttention.setTextColor(UIUtils.getColor(R.color.white));
            isAttention.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.shape_hotsponsor_attention));
        } else {
            isAttention.setText("已关注");
            // Followed state: grey text on a fully transparent background.
            isAttention.setTextColor(Color.parseColor("#999999"));
            isAttention.setBackgroundColor(Color.parseColor("#00000000"));
        }

        //关注主办方
        isAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in: opens the login screen with request code 1 instead of following.
                if (!User.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, LoginIndexActivity.class);
                    mContext.startActivityForResult(intent, 1);
                } else {
                    attentionSponsor(bean);
                }
            }
        });

        //主办方名称和Logo的View的点击响应事件
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row opens the publisher's homepage.
                gotoSponsorHomePageActivity(bean);
            }
        });
    }

    /**
     * 跳转到主办方首页
     *
     * @param bean 某个主办方的Bean
     */
    private void gotoSponsorHomePageActivity(Users.RecommendedPublisher bean) {
        Intent intent = new Intent(mContext, SponsorHomepageActivity.class);
        // The publisher id is passed as userId.
        intent.putExtra("userId", bean.getId());
        mContext.startActivity(intent);
    }

    /**
     * 关注主办方
     *
     * @param bean 被关注主办方的Bean
     */
    private void attentionSponsor(final Users.RecommendedPublisher bean) {
        if (!User.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginIndexActivity.class);
            mContext.startActivityForResult(intent, 1);
        } else {
            if (!isSubscribedMap.get(bean.getId())) {
                // Following one's own account is refused with a toast and no request is sent.
                if (bean.getId() == User.getInstance().getId()) {
                    ToastUtils.TextToast("暂时不能关注自己。");
                } else {

                    // The publisher id goes in the user_id query parameter.
                    new HttpUtils().put(Url.subscribe + "?user_id=" + bean.getId(), new XjyCallBack() {
                        @Override
                        public void mSuccess(Header[] header, byte[] body) {
                            isSubscribedMap.put(bean.getId(), true);
                            // The no-argument redraw keeps the current list and rebinds the button
                            // from the updated map.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void mHandle202(Header[] header, byte[] body) {
                            try {
                                // A 202 body is parsed as a ResultOnlyResponse. Result 4 shows the
                                // server's error message, and result 5 shows a "user does not
                                // exist" toast. A non-empty extra is shown as well. A parse
                                // failure is only printed, and the map stays unchanged in every
                                // case.
                                Core.ResultOnlyResponse data = Core.ResultOnlyResponse.parseFrom(body);
                                Log.e("Api.CreditOnlyResponse", "" + data.getResult());
                                if (4 == data.getResult()) {
                                    ToastUtils.TextToast(data.getErrorMessage());
                                } else if (5 == data.getResult()) {
                                    ToastUtils.TextToast("您订阅的用户不存在");
                                }
                                if (!TextUtils.isEmpty(data.getExtra())) {
                                    ToastUtils.TextToast(data.getExtra());
                                }
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                if (isSubscribedMap.get(bean.getId())) {
                    // Only success is handled, so a failed unsubscribe leaves the button showing
                    // followed.
                    new HttpUtils().delete(Url.unsubscribe + "?user_id=" + bean.getId(), new XjyCallBack() {
                        @Override
                        public void mSuccess(Header[] header, byte[] body) {
                            isSubscribedMap.put(bean.getId(), false);
                            notifyDataSetChanged();
                        }

                    });
                }
            }
        }
    }
}
