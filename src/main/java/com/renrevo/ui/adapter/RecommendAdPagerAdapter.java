/*
 * Shows a swipeable strip of advertisement banners and decides, per banner tap, which screen to
 * open. The list handed to refreshData backs getCount and instantiateItem directly. Each page is
 * an inflated view that also serves as its own key: instantiateItem adds it to the container,
 * isViewFromObject compares by identity, and destroyItem removes it. A tap records two statistics
 * events and a server click count, then branches on the ad's type string. The branches open
 * activity detail, a link page, a login or points page, or a topic page, or show a toast when the
 * needed payload is missing or the type is unknown.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.AdBean;
import com.renrevo.domain.jsonbean.BaseBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ChainPageActivity;
import com.renrevo.ui.activity.DuiBaActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 轮播广告
 */
@SuppressLint("InflateParams")
public class RecommendAdPagerAdapter extends PagerAdapter {
    //无法查看
    public static final String AD_INACCESSIBLE_STRING = "无法查看";
    //当前版本暂不支持，请下载最新版本
    public static final String AD_NOT_SUPPORT_STRING = "当前版本暂不支持，请下载最新版本";

    //所在当前页面
    private final LogEventPackage.NavigationEvent.Page source;
    //Activity对象
    private Activity mActivity;
    //广告数据
    private List<AdBean> data = null;

    /**
     * The caller's Activity is used for inflating pages and for every launch and toast; source is
     * the page reported as the origin in navigation events.
     */
    public RecommendAdPagerAdapter(Activity activity, LogEventPackage.NavigationEvent.Page source) {
        this.source = source;
        this.mActivity = activity;
        // Starting with an empty list lets the pager ask getCount before any data arrives and get
        // 0.
        data = new ArrayList<AdBean>();
    }

    /**
     *刷新数据
     *
     * @param list 广告列表
     */
    public void refreshData(List<AdBean> list) {
        // The caller's list is kept as is, not copied, so later changes to it show here on the
        // next refresh. It must not be null, because getCount calls size on it.
        this.data = list;
        this.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<AdBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //添加ViewPager子页面布局
        View convertView = mActivity.getLayoutInflater().inflate(
                R.layout.item_recommend_ad_viewpager, null);
        // The holder is not stored as a tag, because pager pages are inflated fresh each time and
        // never recycled here.
        ViewHold viewHold = new ViewHold(convertView);
        //设置广告海报图片
        final AdBean now = data.get(position);
        // The raw figure URL goes through KeepImageUtils before loading, and displayIndexBanner
        // loads it into the poster image.
        ImageLoaderHelper.displayIndexBanner(KeepImageUtils
                .keepBannerImageUrl(now.getAdfigureurl()), viewHold.posterImageView);

        viewHold.posterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is reported one-based: the first banner, at position 0, is sent as "1",
                // together with the current city name.
                UmengStat.onMapEvent(mActivity, "click_homepage_ad", "" + (position + 1), AppSetting.getCityName());
                // The click is counted on the server before the type switch, so it is sent even
                // when the branch below only shows a toast.
                countAdClick(now.getAdid());
                switch (now.getAdtype()) {
                    case "act":
                        if (now.getAct() != null) {
                            // An act with a non-empty id opens the detail screen with the whole
                            // act bean. An act without an id falls back to the link page using the
                            // act's own link URL.
                            if (now.getAct().getId() != null && now.getAct().getId().length() > 0) {
                                Intent sportActInfoIntent = new Intent(mActivity, ActDetailActivity.class);
                                UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "homepage_ad");
                                sportActInfoIntent.putExtra("actBean", now.getAct());
                                mActivity.startActivityForResult(sportActInfoIntent, 1);
                                // Logs the move from this adapter's source page to activity
                                // detail, carrying the act id.
                                EventStat.onNavigationEvent(
                                      source,
                                        LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL,
                                        "/recommendedAct",
                                        LogEventPackage.ActivityDetailEntry.newBuilder().setActivityId(now.getAct().getId()).build()
                                );
                            } else {
                                gotoLinkPage(now.getAct().getLinkurl(),now);
                            }
                        } else {
                            Toast.makeText(mActivity, AD_INACCESSIBLE_STRING,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "link":
                        if (now.getLink() != null) {
                            gotoLinkPage(now.getLink().getLinkurl(),now);
                        } else {
                            Toast.makeText(mActivity, AD_INACCESSIBLE_STRING,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "duiba":
                        // Logged-out users are only sent to the login screen; the tap is not
                        // replayed after they log in.
                        if (!User.getInstance().isLogin()) {
                            mActivity.startActivity(new Intent(mActivity, LoginIndexActivity.class));
                        } else {
                            AdBean.DuiBaBean duiBa = now.getDuiba();
                            if (duiBa != null) {
                                final Intent intent = new Intent();
                                intent.setClass(mActivity,
                                        DuiBaActivity.class);

                                intent.putExtra("navColor",
                                        "#FFD800");
                                intent.putExtra("titleColor",
                                        "#000000");

                                // The raw link is passed through Url.getDuiBaLoginUrl before it
                                // goes to DuiBaActivity, together with fixed navigation and title
                                // colors.
                                intent.putExtra("url", Url.getDuiBaLoginUrl(
                                        duiBa.getLinkurl()));
                                mActivity.startActivity(intent);

                            } else {
                                Toast.makeText(mActivity, AD_INACCESSIBLE_STRING,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "zhuanti":
                        // The guard checks the ad id and the presence of the topic object, but not
                        // the topic's own id.
                        if (!TextUtils.isEmpty(now.getAdid()) && now.getZhuanti() != null) {
                            Intent intent = new Intent(mActivity, TopicImageAndTextActivity.class);
                            intent.putExtra("topicId", now.getZhuanti().getId());
                            mActivity.startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(mActivity, AD_INACCESSIBLE_STRING,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        // Any type string other than the four handled cases gets the "not
                        // supported in this version" message.
                        Toast.makeText(mActivity, AD_NOT_SUPPORT_STRING, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    /**
     * 统计广告点击次数
     *
     * @param adId 广告id
     */
    private void countAdClick(String adId) {
        // The ad id is always sent. Session and user id are added only for a logged-in user, so
        // anonymous clicks are still counted.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("adid", adId));
        if (User.getInstance().isLogin()) {
            pairs.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
            pairs.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
        }
        // The request is fire-and-forget here: its parsed BaseBean result is not used by this
        // adapter.
        WebUtils.AsynHttpConnect(2, AppConfig.COUNT_RECOMMEND_AD_CLICK, pairs, BaseBean.class);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // obj is the view that instantiateItem returned for this position, so it can be removed
        // directly.
        container.removeView((View) obj);
    }

    static class ViewHold {
        public View view;

        public ImageView posterImageView;

        ViewHold(View view) {
            this.view = view;
            posterImageView = (ImageView) view.findViewById(R.id.poster_imageView);
        }
    }

    /**
     * Used by both the "act" fallback and the "link" case. It passes the target URL and the banner
     * image URL and uses request code 1, the same as the other result-returning launches.
     */
    private void gotoLinkPage(String linkUrl, AdBean now) {
        Intent intent = new Intent(mActivity, ChainPageActivity.class);
        intent.putExtra("chainUrl",linkUrl);
        intent.putExtra("figureUrl",now.getAdfigureurl());
        mActivity.startActivityForResult(intent,1);
    }
}
