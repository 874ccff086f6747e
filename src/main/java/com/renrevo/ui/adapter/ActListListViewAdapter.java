/*
 * Binds a list of ActBean items to activity cards, with a plain placeholder row for items whose
 * adlinktype is neither -1 nor 1. The host Activity is tested with instanceof to choose analytics
 * events, and, for ActListActivity, to switch its empty background after each data change. Tapping
 * the like count changes the item at once and starts an asynchronous request. Its LikeHandler
 * later adjusts the item, but only if the same activity id still sits at that position. Tag chips
 * open a tag list screen, and a tap elsewhere on the card opens the detail screen.
 */
package com.renrevo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActGoodReturnBean;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.ui.activity.TopicTextActivity;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.StatUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "InflateParams", "HandlerLeak", "ResourceAsColor" })
public class ActListListViewAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<ActBean> data;
    private List<SpannableString> dataTitle;
    // Activity types keyed by encoding. An item whose typetag has no entry gets an empty badge in
    // the main color.
    private HashMap<String, ActTypeBean> actTypesMap;

    /**
     * 列表首次或变化时
     */
    public ActListListViewAdapter(Activity activity) {
        mActivity = activity;
        dataTitle = new ArrayList<SpannableString>();
        data = new ArrayList<ActBean>();

        actTypesMap = new HashMap<String, ActTypeBean>();
        // The global type list is read once here, so the map does not change with later updates of
        // that list.
        List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();
        for (int i = 0; i < actTypeBeans.size(); i++) {
            ActTypeBean actTypeBean = actTypeBeans.get(i);
            actTypesMap.put(actTypeBean.getEncoding(), actTypeBean);
        }
    }

    // The given lists become the adapter's backing lists by reference, so later addData calls
    // append into the caller's lists. data must be non-null because its size is read.
    public void refreshData(List<ActBean> data, List<SpannableString> dataTitle) {
        this.data = data;
        this.dataTitle = dataTitle;
        this.notifyDataSetChanged();

        // setNoContentBg receives true when at least one item exists and false for an empty list.
        if (mActivity instanceof ActListActivity) {
            ((ActListActivity) mActivity).setNoContentBg(data.size() == 0 ? false : true);
        }
    }

    public List<ActBean> getData() {
        return this.data;
    }

    // Items and titles are appended in the same call so the two lists keep matching indexes.
    public void addData(List<ActBean> more, List<SpannableString> morTitle) {
        this.data.addAll(more);
        this.dataTitle.addAll(morTitle);
        this.notifyDataSetChanged();

        if (mActivity instanceof ActListActivity) {
            ((ActListActivity) mActivity).setNoContentBg(data.size() == 0 ? false : true);
        }
    }

    public int getCount() {
        return data.size();
    }

    public ActBean getItem(int index) {
        return data.get(index);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    // Must agree with the switch in getView: adlinktype -1 or 1 gives type 0 (card), and anything
    // else gives type 1 (placeholder). For example, adlinktype 2 gives 1. The ListView hands back
    // only a convertView of the same type.
    @Override
    public int getItemViewType(int position) {
        ActBean now = data.get(position);
        int VIEW_TYPE_NORESOURCES = 0;// 普通列表项
        switch (now.getAdlinktype()) {
        case -1:
            VIEW_TYPE_NORESOURCES = 0;
            break;
        case 1:
            VIEW_TYPE_NORESOURCES = 0;
            break;
            
        default:
            VIEW_TYPE_NORESOURCES = 1;// 广告图片
            break;
        }
        
        return VIEW_TYPE_NORESOURCES;
    }

    // Two types, matching the values getItemViewType returns; each returned type must be below
    // this count.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActBean now = data.get(position);

        switch (now.getAdlinktype()) {
        case -1:    // 普通列表项
        case 1:     // 活动类型
            return getActTypeView(position, convertView, parent);
        default:
            return getNoResourcesTypeView(convertView);
        }
    }

    // Fills a card row. Every field of the recycled view is overwritten, including visibility,
    // badge color, like icon and tag chips, because a recycled card still shows another item's
    // state.
    private View getActTypeView(final int position, View convertView, ViewGroup parent) {

        final ActBean now = data.get(position);
            ViewHolder viewHolder;
            // 复用convertView,头部显示
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_show_actbrief_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.actBriefTitle.setText(now.getTitle());
            viewHolder.actBriefAddress.setText(now.getAddress());
            viewHolder.actBriefTime.setText(now.getDisplay_time());
            viewHolder.actBriefLikeCount.setText(now.getGoodcount() + "");

            // Poster and mask take the full screen width and half of it as height; a 1080px-wide
            // screen gives 1080×540.
            int width = CommonUtils.getScreenWidth(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width / 2);
            viewHolder.actBriefPoster.setLayoutParams(params);
            viewHolder.actBriefPosterMask.setLayoutParams(params);
            // A non-null poster URL goes through KeepImageUtils first; a null one goes to the
            // loader unchanged.
            if (now.getPoster() != null) {
                ImageLoaderHelper.displayActPoster(KeepImageUtils.keepActPosterImageUrl(now.getPoster()),
                        viewHolder.actBriefPoster);
            } else {
                ImageLoaderHelper.displayActPoster(now.getPoster(), viewHolder.actBriefPoster);
            }
            viewHolder.actBriefPoster.setColorFilter(Color.parseColor("#30000000"));

            // 检查时间，设置是否可以报名
            if ("ONLINE".equals(now.getSignup_status())) {
                // The apply badge shows only when signup is ONLINE and the deadline is still ahead
                // of the current time. Any other status hides it.
                if (new Date(now.getSignup_deadline()).after(new Date())) {
                    viewHolder.actBriefIfApply.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.actBriefIfApply.setVisibility(View.GONE);
                }
            } else {
                viewHolder.actBriefIfApply.setVisibility(View.GONE);
            }
            viewHolder.actBriefViewApplyCount.setText("浏览 " + now.getViewcount());

            if (now.getIf_hot() == 1) {
                viewHolder.actBriefIfHot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actBriefIfHot.setVisibility(View.GONE);
            }

            // 设定活动类型及颜色
            if (actTypesMap.containsKey(now.getTypetag())) {
                ActTypeBean actTypeBean = actTypesMap.get(now.getTypetag());
                // Badge color comes from the type's RGB parts; for example, r=255, g=128, b=0
                // gives an opaque orange from Color.rgb.
                int color = Color.rgb(actTypeBean.getActtypetagrgb().getR(), actTypeBean.getActtypetagrgb().getG(),
                        actTypeBean.getActtypetagrgb().getB());
                viewHolder.actBriefType.setBackgroundColor(color);
                viewHolder.actBriefType.setText(actTypeBean.getName());
            } else {
                viewHolder.actBriefType.setBackgroundResource(R.color.our_main_color);
                viewHolder.actBriefType.setText("");
            }

            // 设置喜好图标状态
            if (now.getIf_good() == 1) {
                // setCompoundDrawables draws within the drawable's own bounds, so the bounds are
                // first set to its minimum size. Empty bounds would leave the icon invisible.
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_like);
                assert drawable != null;
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.act_brief_nolike);
                assert drawable != null;
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.actBriefLikeCount.setCompoundDrawables(null, drawable, null, null);
            }

             // Chips left by the item this view showed before are removed first. At most four tags
             // become chips, so six tags give chips for indices 0 to 3.
             viewHolder.actBriefTags.removeAllViews();
            // 设置活动标签
            if (now.getActtags_list() != null) {
                for (int i = 0; i < now.getActtags_list().size() && i < 4; i++) {

                    TextView tagTextView = (TextView) TextView.inflate(mActivity, R.layout.item_act_tag_textview, null);
                    final String actTagString = now.getActtags_list().get(i);
                    tagTextView.setText(actTagString);
                    tagTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 标签活动列表
                            Intent intent = new Intent(mActivity, TagActListActivity.class);
                            // Only the home screen logs this navigation, but every host opens the
                            // tag list with the tag as "keyword" and request code 1.
                            if (mActivity instanceof MainActivity) {
                              LogEventPackage.TagEntry.Builder builder=LogEventPackage.TagEntry.newBuilder();
                              builder.setTagName(actTagString);
                              EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.HOMEPAGE,LogEventPackage.NavigationEvent.Page.TAG_DETAIL,"/recommendedAct",builder.build());
                            }
                            intent.putExtra("keyword", actTagString);
                            mActivity.startActivityForResult(intent, 1);
                        }
                    });

                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, CommonUtils.dip2px(mActivity, 5), CommonUtils.dip2px(mActivity, 12), 0);
                    viewHolder.actBriefTags.addView(tagTextView, layoutParams);
                }
            }

            viewHolder.actBriefLikeCount.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    // A user who is not logged in is sent to login, and nothing changes locally.
                    if (!User.getInstance().isLogin()) {
                        Intent intent = new Intent(mActivity, LoginIndexActivity.class);
                        mActivity.startActivityForResult(intent, 1);
                    } else {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
                        params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
                        params.add(new BasicNameValuePair("actid", now.getId()));
                        // The flag and count change before the reply arrives, so the card redraws
                        // at once; liking at count 7 shows 8 immediately. LikeHandler may later
                        // replace the count.
                        if (now.getIf_good() == 1) {
                            now.setIf_good(0);
                            now.setGoodcount(now.getGoodcount() - 1);

                            // The handler keeps the position and id so it can tell whether a late
                            // reply still matches the item at that position.
                            WebUtils.AsynHttpConnect(2,
                                    new LikeHandler(false, position, now.getId()),
                                    AppConfig.ACT_CANCEL_GOOD, params, ActGoodReturnBean.class);
                        } else {
                            now.setIf_good(1);
                            now.setGoodcount(now.getGoodcount() + 1);
                            WebUtils.AsynHttpConnect(2, new LikeHandler(true, position, now.getId()),
                                    AppConfig.ACT_ADD_GOOD, params, ActGoodReturnBean.class);
                        }
                        ActListListViewAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            viewHolder.actBriefLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // createWay tags the host for StatUtils: 1 MainActivity, 2 ActListActivity, 3
                    // TopicTextActivity, 5 TagActListActivity. Any other host,
                    // TopicImageAndTextActivity included, keeps 0 and skips statActClick. The
                    // Umeng event below still fires for it.
                    int createWay = 0;
                    if (mActivity instanceof MainActivity) {
                        createWay = 1;
                        LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry
                                .newBuilder();
                        builder.setActivityId(now.getId());
                        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.HOMEPAGE,
                                LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, "/interestedAct",
                                builder.build());

                    } else if (mActivity instanceof ActListActivity) {
                        createWay = 2;
                        LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry
                                .newBuilder();
                        builder.setActivityId(now.getId());
                        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_LIST,
                                LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, builder.build());
                    } else if (mActivity instanceof TopicTextActivity) {
                        createWay = 3;
                    } else if (mActivity instanceof TagActListActivity) {
                        createWay = 5;
                        LogEventPackage.ActivityDetailEntry.Builder builder = LogEventPackage.ActivityDetailEntry
                                .newBuilder();
                        builder.setActivityId(now.getId());
                        EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.TAG_DETAIL,
                                LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL, builder.build());
                    }

                    if (createWay != 0)
                        StatUtils.statActClick(now.getId(), createWay);

                    // 进入活动详情
                    Intent intent = new Intent(mActivity, ActDetailActivity.class);
                    if (mActivity instanceof MainActivity) {
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "favor");
                    } else if (mActivity instanceof ActListActivity) {
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "act_list");
                    } else if (mActivity instanceof TagActListActivity) {
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "tag_detail");
                    } else if (mActivity instanceof TopicTextActivity) {
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "topic_list_style");
                    } else if (mActivity instanceof TopicImageAndTextActivity) {
                        UmengStat.onMapEvent(mActivity, "goto_act_from", "from", "topic_pic_style");
                    }
                    // The whole ActBean goes to the detail screen under "actBean". putExtra
                    // accepts it only because ActBean matches a Serializable or Parcelable
                    // overload.
                    intent.putExtra("actBean", now);
                    mActivity.startActivityForResult(intent, 1);
                }
            });
            return convertView;
    }

    // Placeholder rows bind no data, so a recycled view is returned unchanged. The view type check
    // guarantees it is a placeholder view.
    private View getNoResourcesTypeView(View convertView) {
        // 无图类型，复用
        if (convertView == null) {
            return mActivity.getLayoutInflater().inflate(R.layout.item_act_list_noresources_listview, null);
        }
        return convertView;
    }

    /**
     * 封装ViewHolder
     */
    static private class ViewHolder {
        ImageView actBriefPosterMask;// 背景图片蒙版
        LinearLayout actBriefLayout;// 任意点击布局
        ImageView actBriefPoster;// 海报
        TextView actBriefType;// 活动类型
        TextView actBriefViewApplyCount;// 浏览人数
        TextView actBriefLikeCount;// 多少人喜欢
        ImageView actBriefIfApply;// 是否可以报名
        ImageView actBriefIfHot;// 是否热门
        TextView actBriefTitle;// 活动标题
        TextView actBriefTime;// 活动时间
        TextView actBriefAddress;// 活动地点
        FlowLayout actBriefTags;// 包裹标签的布局

        /**
         * Looks up every card view once, when the row is inflated.
         */
        public ViewHolder(View view) {

            actBriefPosterMask = (ImageView) view.findViewById(R.id.act_brief_poster_mask);
            actBriefLayout = (LinearLayout) view.findViewById(R.id.act_brief_layout);
            actBriefPoster = (ImageView) view.findViewById(R.id.act_brief_poster);
            actBriefType = (TextView) view.findViewById(R.id.act_brief_type);
            actBriefViewApplyCount = (TextView) view.findViewById(R.id.act_brief_view_apply_count);
            actBriefLikeCount = (TextView) view.findViewById(R.id.act_brief_likecount);
            actBriefIfApply = (ImageView) view.findViewById(R.id.act_brief_ifapply);
            actBriefIfHot = (ImageView) view.findViewById(R.id.act_brief_ifhot);
            actBriefTitle = (TextView) view.findViewById(R.id.act_brief_title);
            actBriefTime = (TextView) view.findViewById(R.id.act_brief_time);
            actBriefAddress = (TextView) view.findViewById(R.id.act_brief_address);
            actBriefTags = (FlowLayout) view.findViewById(R.id.act_brief_tags);
        }
    }

    // Created in the click handler on the UI thread, so its replies run on that thread and may
    // touch data and the views directly.
    class LikeHandler extends Handler {

        boolean likeOp; // true 表示增加喜欢
        int pos;
        String actId;

        public LikeHandler(boolean likeOp, int pos, String actId) {
            this.likeOp = likeOp;
            this.pos = pos;
            this.actId = actId;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 200 is handled. Any other code leaves the click's local change in place.
            switch (msg.what) {
            case 200:
                ActGoodReturnBean resultBean = (ActGoodReturnBean) msg.obj;
                if (resultBean.getError() != null) {
                    // "duplicated" means the server already holds that state. The flag is set to
                    // match likeOp, and the count keeps the value set on click.
                    if (resultBean.getError().equals("duplicated")) {// 喜欢记录已存在
                        // The list may have been refreshed or shortened while the request ran, so
                        // the position is bounds-checked and the id compared before the item is
                        // touched.
                        if (pos >= data.size()) break;
                        ActBean item = data.get(pos);
                        if (item.getId().equals(actId)) {
                            if (likeOp) {
                                item.setIf_good(1);
                            } else
                                item.setIf_good(0);
                            notifyDataSetChanged();
                        }
                    } else {
                        // Any other error only appears as a toast; the local flag and count are
                        // not rolled back.
                        Toast.makeText(mActivity, resultBean.getError(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The reply is applied only while the user is still logged in. The server's
                    // goodcount then replaces the count adjusted on click.
                    if (User.getInstance().isLogin()) {// 已登录用户

                        if (pos >= data.size()) break;
                        ActBean item = data.get(pos);
                        if (item.getId().equals(actId)) {// 列表项未被替换
                            item.setGoodcount(resultBean.getGoodcount());
                            if (likeOp) {
                                item.setIf_good(1);
                            } else
                                item.setIf_good(0);
                            notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }

    }

}
