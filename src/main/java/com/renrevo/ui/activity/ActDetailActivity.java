/*
 * Shows one activity's detail screen: it works out the activity id from the launching intent,
 * requests the protobuf detail and the share info, then fills a poster header, three swipeable
 * tabs and a bottom sign-up bar. The base-class hooks set the layout, bind the views, start
 * loading and attach the click handlers. Loaded state lives in detailResponse and actDetailBean,
 * which stay null until the first successful parse, so several handlers check them before acting.
 * Share fields come from two requests that may answer in either order, and flags let the dedicated
 * share answer win over defaults taken from the detail. Coming back from the login, sign-up or
 * comment screens reloads everything through initData.
 */
package com.renrevo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.loopj.android.http.RequestParams;
import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage.LinkEntry;
import com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Page;
import com.renrevo.analytics.client.LogEventPackage.SocialShareEvent;
import com.renrevo.domain.jsonbean.ActBean;
import com.renrevo.domain.jsonbean.ActDetailBean;
import com.renrevo.domain.jsonbean.ActGoodReturnBean;
import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.LastGoodBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.AppConfig;
import com.renrevo.global.AppSetting;
import com.renrevo.global.Url;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities.Activity.SignupStatus;
import com.renrevo.proto.Activities.ActivityDetailResponse;
import com.renrevo.proto.Activities.ActivityDetailResponse.MySignupStatus;
import com.renrevo.proto.Core.ResultOnlyResponse;
import com.renrevo.proto.Others.ShareResponse;
import com.renrevo.ui.adapter.FragmentAdapter;
import com.renrevo.ui.fragment.ActCommentFragment;
import com.renrevo.ui.fragment.ActDetailFragment;
import com.renrevo.ui.fragment.ActInfoFragment;
import com.renrevo.ui.view.MoreOperationPopupWindow;
import com.renrevo.ui.view.MoreOperationPopupWindow.SocialShareListener;
import com.renrevo.ui.view.dragtoplayout.DragTopLayout;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DialogUtils;
import com.renrevo.utils.GsonUtils;
import com.renrevo.utils.HttpUtils;
import com.renrevo.utils.KeepImageUtils;
import com.renrevo.utils.LogUtils;
import com.renrevo.utils.SPUtils;
import com.renrevo.utils.ToastUtils;
import com.renrevo.utils.UIUtils;
import com.renrevo.utils.UmengStat;
import com.renrevo.utils.WebUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the screen's loaded state and view references; the boolean flags below coordinate the two
 * network answers and how the back button behaves.
 */
@SuppressWarnings("deprecation")
public class ActDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Maps each activity type's encoding to its bean so the typetag in the detail JSON can be
	 * shown as a name; if two beans share an encoding, the later one in the list wins.
	 */
	private HashMap<String, ActTypeBean> actTypesMap;

	private TextView actDetailTextView;//活动详情
	private TextView actInfoTextView;//活动信息
	private TextView actCommentTextview;//活动评论
	private ImageView actLikeImageView;//点赞小手
	private TextView actApplyTextView;//我要报名按钮
	private UnderlinePageIndicator actDetailIndicator;//滑动条
	private ViewPager actDetailViewPager;
	private ImageView actPosterImageView;//活动海报
	private RelativeLayout actDetailLayout;//整个布局
	private DragTopLayout dragTopLayout;

	private TextView actTypeTextView;//活动类型
	private TextView actTitleTextView;//活动标题
	private TextView actPriceTextview;//活动价格
	private ActInfoFragment actInfoFragment;//活动信息界面

	/**后台数据详情*/
	private ActivityDetailResponse detailResponse;
	/**
	 * Parsed from the JSON carried in the protobuf response's extra field; null until the first
	 * successful load, which is why the share, comment and like handlers check it first.
	 */
	private ActDetailBean actDetailBean;
	/**
	 * Set when the response marks the user as the publisher; it turns the online sign-up button
	 * into the management entry.
	 */
	private boolean isPublisher;//是否是本人发布的活动
	/**
	 * True when the screen opens right after an activity is created; the back button then asks for
	 * confirmation instead of closing, and sharing clears it.
	 */
	private boolean isPublish = false;//是否是创建活动

	/**
	 * Last selected tab index (0 detail, 1 info, 2 comment), used to log tab-to-tab moves and to
	 * pick sourcePage.
	 */
	private int currentPosition = 0;//记录ViewPager当前位置
	private Page sourcePage;//统计页面

	private String actId;

	private LinearLayout actErrorLayout;//加载失败布局
	private View actBarLayout;

	private View guideView;

	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareIcon;
	private String shareImage;
	/**
	 * Each flag marks that the share-info answer supplied that field, so setShareData must not
	 * overwrite it with defaults from the detail bean; a failed share request clears all of them.
	 */
	private boolean isGetNewShareInfoTitle = false;
	private boolean isGetNewShareInfoContent = false;
	private boolean isGetNewShareInfoIcon = false;
	private boolean isGetNewShareInfoImage = false;
	private boolean isGetNewShareInfoUrl = false;
	/**
	 * Request code that onActivityResult pairs with result code 15 to trigger a reload.
	 */
	public static final int REQUEST_ACTCOMMENT = 3;
	private MoreOperationPopupWindow moreOperationPopupWindow;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_act_detail_activity);
	}


	/**
	 * Public hook that passes the flag straight to the drag layout's touch mode; nothing in this
	 * class calls it.
	 */
	public void onEvent(Boolean isUp){
		dragTopLayout.setTouchMode(isUp);
	}

	@Override
	protected void initFindViewById(Bundle savedInstancestate) {
		// Rebuilt from the global type list each time views are bound, so a type name can be
		// looked up later without scanning the list.
		actTypesMap = new HashMap<String, ActTypeBean>();

		List<ActTypeBean> actTypeBeans = AppSetting.actTypeListBean.getObjects();


		//获取当前活动类型的类型名称
		for(int i = 0; i < actTypeBeans.size();i++){
			ActTypeBean actTypeBean = actTypeBeans.get(i);
			actTypesMap.put(actTypeBean.getEncoding(), actTypeBean);
		}

		// The id comes from, in this order, a serialized ActBean extra, the actid query parameter
		// of a VIEW intent, or a plain actId extra; a VIEW intent without data leaves actId null.
		ActBean actBean = (ActBean) getIntent().getSerializableExtra("actBean");
		isPublish = getIntent().getBooleanExtra("isPublish", false);

		if(actBean != null ){
			actId = actBean.getId();
		}else{
			String action = getIntent().getAction();
			if(Intent.ACTION_VIEW.equals(action)){
				Uri uri = getIntent().getData();
				if(uri != null){
					this.actId = uri.getQueryParameter("actid");
				}
			}else{
				actId = getIntent().getStringExtra("actId");
			}
		}
		
		// A default share link is built from the id right away, so a link exists before either
		// request answers; for example, id 42 gives the configured base link followed by
		// ?actid=42.
		shareUrl = getShareUrl(actId);

		actPosterImageView = (ImageView) findViewById(R.id.act_poster_imageview);
		actDetailLayout = (RelativeLayout) findViewById(R.id.act_detail_layout);
		dragTopLayout = (DragTopLayout) findViewById(R.id.act_drag_layout);
		actBarLayout = findViewById(R.id.act_bar_layout);
		actDetailTextView = (TextView) findViewById(R.id.act_detail_textview);
		actInfoTextView = (TextView) findViewById(R.id.act_info_textview);
		actCommentTextview = (TextView) findViewById(R.id.act_comment_textview);
		actDetailViewPager = (ViewPager) findViewById(R.id.act_detail_viewpager);
		actDetailIndicator = (UnderlinePageIndicator) findViewById(R.id.act_detail_indicator);
		actLikeImageView = (ImageView) findViewById(R.id.act_like_imageview);
		actApplyTextView = (TextView) findViewById(R.id.act_apply_textview);
		actPriceTextview = (TextView) findViewById(R.id.act_price_textview);
		actErrorLayout = (LinearLayout) findViewById(R.id.act_error_layout);
		actTypeTextView = (TextView) findViewById(R.id.act_type_textview);
		actTitleTextView = (TextView) findViewById(R.id.act_title_textview);
		guideView = findViewById(R.id.guide_view);
	}

	/**
	 * Shows the share window if one exists, otherwise creates it; initData always creates the
	 * window first, so there the show branch runs. Both listener callbacks are empty.
	 */
	private void shareMoreView(){
		if (moreOperationPopupWindow != null) {
			moreOperationPopupWindow.showShareWindow();
		} else {
			moreOperationPopupWindow = new MoreOperationPopupWindow(ActDetailActivity.this, SocialShareEvent.ContentType.ACTIVITY, actId);
		}
		moreOperationPopupWindow.setSocialShareListener(new SocialShareListener() {
			
			@Override
			public void onShare(int position) {
			}
			@Override
			public void needData(int position) {
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The loading dialog stays up until parseData or linkNetFailure closes all dialogs.
		DialogUtils.showProgressDialog(ActDetailActivity.this);
		DialogUtils.setTextHint("努力加载中...");

		// Hiding both the content and the error view also resets the screen when the error view
		// starts a retry.
		dragTopLayout.setVisibility(View.GONE);
		actErrorLayout.setVisibility(View.GONE);

		int width = CommonUtils.getScreenWidth(this);
		// The poster height is the width times 16 over 27 with integer division; for example, a
		// 1080-pixel screen gives 1080 * 16 / 27 = 640.
		actPosterImageView.setLayoutParams(new FrameLayout.LayoutParams(width, width * 16 / 27));

		// The popup is rebuilt on every load, including retries and reloads after returning from
		// other screens.
		moreOperationPopupWindow = new MoreOperationPopupWindow(ActDetailActivity.this,false, SocialShareEvent.ContentType.ACTIVITY, actId);
		shareMoreView();
		actDetailIndicator.setFades(false);//设置滑动条永不消失
		dragTopLayout.setOverDrag(false);
		// getData fires the share-info request before the detail request, so the two answers can
		// arrive in either order.
		getData();
		// The guide overlay shows until the user taps it, which stores false under this key; the
		// default of true shows it on the first visit.
		if (SPUtils.getBoolean("IsNeedFirstGuide5.0actdetail", true)) {
			guideView.setVisibility(View.VISIBLE);
		}else {
			guideView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {

		// The tabs, toolbar icons, bottom button, error view, poster and guide all route to
		// onClick.
		actDetailTextView.setOnClickListener(this);
		actInfoTextView.setOnClickListener(this);
		actCommentTextview.setOnClickListener(this);
		findViewById(R.id.act_return_imageview).setOnClickListener(this);
		findViewById(R.id.act_share_imageview).setOnClickListener(this);
		findViewById(R.id.act_comment_imageview).setOnClickListener(this);

		actLikeImageView.setOnClickListener(this);
		actApplyTextView.setOnClickListener(this);
		actErrorLayout.setOnClickListener(this);
		actPosterImageView.setOnClickListener(this);
		guideView.setOnClickListener(this);
	}

	private void setBarLayout(){
		// Picks the bottom button's text, colour and clickability from the signup mode, the login
		// state, the user's own signup status, and the deadline and end time compared with the
		// current time.
		SignupStatus type = detailResponse.getSignupStatus();

		if(detailResponse.hasMySignupStatus() && detailResponse.getMySignupStatus().equals(MySignupStatus.PUBLISHER)){
			isPublisher = true;
		}

		// NONE hides the button, and the bar visibility copied below then hides the whole bar.
		if(type.equals(SignupStatus.NONE)){
			actApplyTextView.setVisibility(View.GONE);
		}else if(type.equals(SignupStatus.URL)){
			// The deadline and end time are read by Date as epoch milliseconds; once the deadline
			// is before now, the button becomes a grey, non-clickable closed label.
			Date date = new Date(detailResponse.getSignupProperty().getDeadline());
			if(date.before(new Date())){
				actApplyTextView.setVisibility(View.VISIBLE);
				actApplyTextView.setClickable(false);
				actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
				actApplyTextView.setText("报名已截止");
			}else{
				actApplyTextView.setVisibility(View.VISIBLE);
				actApplyTextView.setText(detailResponse.getSignupProperty().getButtonName());
				actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
			}
		}else if(type.equals(SignupStatus.ONLINE)){
			// For online signup, a logged-in publisher always gets the management button, even
			// after the end time; other users are checked against the end time first and then
			// against their own status.
			if(User.getInstance().isLogin()){
				if(isPublisher){
					actApplyTextView.setVisibility(View.VISIBLE);
					actApplyTextView.setText("活动管理");
					actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
				}else{
					if(new Date(detailResponse.getEndTime()).before(new Date())){
						actApplyTextView.setVisibility(View.VISIBLE);
						actApplyTextView.setClickable(false);
						actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
						actApplyTextView.setText("活动已结束");
					}else{
						if(detailResponse.hasMySignupStatus()){
							if(detailResponse.getMySignupStatus().equals(MySignupStatus.SUCCESS)){
								actApplyTextView.setVisibility(View.VISIBLE);
								actApplyTextView.setText("已报名");
								actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
							}else if(detailResponse.getMySignupStatus().equals(MySignupStatus.WAITING_PAYMENT)){
								Date apply_date = new Date(detailResponse.getSignupProperty().getDeadline());
								if(apply_date.before(new Date())){
									actApplyTextView.setVisibility(View.VISIBLE);
									actApplyTextView.setClickable(false);
									actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
									actApplyTextView.setText("报名已截止");
								}else{
									actApplyTextView.setVisibility(View.VISIBLE);
									actApplyTextView.setText("待支付");
									actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
								}
							}else{
								// Any other recorded status gets the sign-up button without a
								// deadline check.
								actApplyTextView.setVisibility(View.VISIBLE);
								actApplyTextView.setText("我要报名");
								actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
							}
						}else{

							Date apply_date = new Date(detailResponse.getSignupProperty().getDeadline());

							if(apply_date.before(new Date())){
								actApplyTextView.setVisibility(View.VISIBLE);
								actApplyTextView.setClickable(false);
								actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
								actApplyTextView.setText("报名已截止");
							}else{
								actApplyTextView.setVisibility(View.VISIBLE);
								actApplyTextView.setText("我要报名");
								actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
							}
						}
					}

				}
			}else{
				// Logged-out users get the same end-time check and then the deadline check;
				// tapping the enabled button sends them to login from onClick.
				if(new Date(detailResponse.getEndTime()).before(new Date())){
					actApplyTextView.setVisibility(View.VISIBLE);
					actApplyTextView.setClickable(false);
					actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
					actApplyTextView.setText("活动已结束");
				}else if(new Date(detailResponse.getSignupProperty().getDeadline()).before(new Date())){
					actApplyTextView.setVisibility(View.VISIBLE);
					actApplyTextView.setClickable(false);
					actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.act_apply_unused));
					actApplyTextView.setText("报名已截止");
				}else{
					actApplyTextView.setVisibility(View.VISIBLE);
					actApplyTextView.setText("我要报名");
					actApplyTextView.setBackgroundColor(UIUtils.getColor(R.color.our_main_color));
				}
			}
		}

		// The bar follows the button, so it disappears whenever the button is hidden.
		actBarLayout.setVisibility(actApplyTextView.getVisibility());

		// Logged-out users always see the empty like icon; logged-in users get the filled icon
		// only when if_good is 1, otherwise the icon is left as it was.
		if(!User.getInstance().isLogin()){
			actLikeImageView.setImageResource(R.drawable.act_detail_no_like);
		}else{
			if(actDetailBean.getIf_good() == 1){
				actLikeImageView.setImageResource(R.drawable.act_detail_liked);
			}
		}
	}

	/**
	 * 获取后台返回数据
	 */
	private void getData(){
		// Share info is requested first and on its own; if it fails, only the share flags are
		// cleared.
		getNewShareData();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.put("old_id", actId);
		httpUtils.get(AppConfig.NEW_GET_ACT_DETAIL,params,new DefaultAsyncHttpResponseHandler(false) {
			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A 200 carries an ActivityDetailResponse. A 202 carries a ResultOnlyResponse
				// whose result code picks the message: 4 shows the server's error text, 5 shows a
				// not-found toast, and anything else is only logged; every 202 then shows the
				// error view. Other success codes do nothing here.
				if(statusCode == 200){
					parseData(responseBody);
				}else if(statusCode == 202){
					try {
						ResultOnlyResponse resultOnlyResponse = ResultOnlyResponse.parseFrom(responseBody);
						if(4 == resultOnlyResponse.getResult()){
							UIUtils.showToastSafe(resultOnlyResponse.getErrorMessage());
						}else if(5 == resultOnlyResponse.getResult()){
							ToastUtils.TextToast("活动不存在");
						}else{
							LogUtils.v(resultOnlyResponse.getExtra());
						}
						linkNetFailure();
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void mFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A network or server failure shows the tap-to-retry error view.
				linkNetFailure();
			}
		});
	}

	/**
	 * 后台数据请求失败界面
	 */
	private void linkNetFailure(){
		// Closes the loading dialog and swaps the content for the error layout, whose click calls
		// initData again.
		DialogUtils.closeAllDialog();
		actErrorLayout.setVisibility(View.VISIBLE);
		dragTopLayout.setVisibility(View.GONE);
	}

	/**
	 * 解析数据
	 * @param responseBody
	 */
	private void parseData(byte[] responseBody){
		try {
			// Order matters: both response objects must be set before the share data, fragments
			// and bar are built, because each of those reads them.
			detailResponse = ActivityDetailResponse.parseFrom(responseBody);
			actDetailBean = GsonUtils.parser(detailResponse.getExtra(), ActDetailBean.class);
			setShareData(actDetailBean);
			getFragment(actDetailBean);
			ImageLoaderHelper.displayActPoster(KeepImageUtils.keepActPosterImageUrl(actDetailBean.getPoster()), actPosterImageView);
			setBarLayout();

			// The tab label shows the comment count; for example, 7 comments puts (7) after the
			// label text.
			actCommentTextview.setText("评论("+detailResponse.getCommentCount()+")");//评论个数
			// The type label is set only when the typetag matches a known encoding; otherwise it
			// keeps its layout text.
			if(actTypesMap.containsKey(actDetailBean.getTypetag())){
				ActTypeBean actTypeBean = actTypesMap.get(actDetailBean.getTypetag());
				actTypeTextView.setText(actTypeBean.getName());
			}
			actTitleTextView.setText(actDetailBean.getTitle());

			if(SignupStatus.ONLINE == detailResponse.getSignupStatus()){
				String price = null;
				// The price shows only for online signup. Zero shows the free label; otherwise the
				// value is divided by 100 as a double, so 1550 shows ￥15.5 元 and 2000 shows ￥20.0
				// 元.
				if(detailResponse.getSignupProperty().getPrice() == 0){
					price = "免费";
				}else{
					price = "￥" + (detailResponse.getSignupProperty().getPrice() * 1. / 100) +" 元";
				}
				actPriceTextview.setText(price);
			}else{
				actPriceTextview.setVisibility(View.GONE);
			}
			DialogUtils.closeAllDialog();
			dragTopLayout.setVisibility(View.VISIBLE);
			// Pushes the share fields as they stand now; if the share answer arrives later,
			// shareAct pushes the updated values again before showing the popup.
			moreOperationPopupWindow.setSocialShareContent(shareTitle, shareContent, shareUrl, shareIcon, shareImage);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			DialogUtils.closeAllDialog();
		}
	}

	/**
	 * Fills only the fields the share answer has not already set: title and content come from the
	 * bean, the link from its id, and the icon and image from its poster through KeepImageUtils.
	 */
	private void setShareData(ActDetailBean bean){
		if (!isGetNewShareInfoTitle) {
			shareTitle = bean.getTitle();
		}
		if (!isGetNewShareInfoContent) {
			shareContent = bean.getBrief_content();
		}
		if (!isGetNewShareInfoUrl) {
			shareUrl = getShareUrl(bean);
		}
		if (!isGetNewShareInfoIcon) {
			shareIcon = getPosterIco(bean);
		}
		if (!isGetNewShareInfoImage) {
			shareImage = getPosterUrl(bean);
		}
	}

	private void getNewShareData(){
		RequestParams params = new RequestParams();
		params.put("id", actId);
		// Empty fields in the answer are skipped so the detail defaults stay in place; a single
		// image sets both the icon and the image.
		new HttpUtils().get(this, Url.getActivShareInfo, params, new DefaultAsyncHttpResponseHandler(1) {

			@Override
			public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					ShareResponse response = ShareResponse.parseFrom(responseBody);
					if (!TextUtils.isEmpty(response.getTitle())) {
						isGetNewShareInfoTitle = true;
						shareTitle = response.getTitle();
					}
					if (!TextUtils.isEmpty(response.getImage())) {

						isGetNewShareInfoIcon = true;
						isGetNewShareInfoImage = true;
						shareIcon = KeepImageUtils.keepSharePosterImageUrl(response.getImage());
						shareImage = KeepImageUtils.keepSharePosterImageUrl(response.getImage());
					}
					if (!TextUtils.isEmpty(response.getUrl())) {
						shareUrl = response.getUrl();
						isGetNewShareInfoUrl = true;
					}
					if (!TextUtils.isEmpty(response.getDescription())) {
						shareContent = response.getDescription();
						isGetNewShareInfoContent = true;
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void mFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Clearing the flags lets the next setShareData fall back to the detail bean for
				// every field.
				isGetNewShareInfoTitle = false;
				isGetNewShareInfoContent  = false;
				isGetNewShareInfoIcon = false;
				isGetNewShareInfoImage  = false;
				isGetNewShareInfoUrl = false;
			}
		});
	}

	/**
	 * 设置Fragment
	 * @param type
	 */
	private void getFragment(ActDetailBean type){
		// Builds the tabs in index order: 0 detail, 1 info, 2 comment. These indexes must match
		// setSourcePage, the tab click handlers and the navigation logging below.
		ArrayList<Fragment>fragments = new ArrayList<Fragment>();

		//活动详情
		ActDetailFragment actDetailFragment = new ActDetailFragment();
		fragments.add(actDetailFragment);

		//活动信息
		actInfoFragment = new ActInfoFragment();
		fragments.add(actInfoFragment);

		//活动评论
		ActCommentFragment actCommentFragment = new ActCommentFragment();
		fragments.add(actCommentFragment);

		// Each fragment gets its own Bundle holding the same two serialized objects.
		Bundle bundle_detail = new Bundle();
		bundle_detail.putSerializable("detailResponse", detailResponse);
		bundle_detail.putSerializable("actDetailBean", actDetailBean);
		actDetailFragment.setArguments(bundle_detail);

		Bundle bundle_info = new Bundle();
		bundle_info.putSerializable("detailResponse", detailResponse);
		bundle_info.putSerializable("actDetailBean", actDetailBean);
		actInfoFragment.setArguments(bundle_info);

		Bundle bundle_comment = new Bundle();
		bundle_comment.putSerializable("detailResponse", detailResponse);
		bundle_comment.putSerializable("actDetailBean", actDetailBean);
		actCommentFragment.setArguments(bundle_comment);

		FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		actDetailViewPager.setAdapter(fragmentAdapter);
		actDetailViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Logs a move only between two different known tabs, from the old page to the new
				// one, and then records the new position; for example, swiping from 0 to 2 logs
				// detail to comment.
				if(currentPosition == 0 && position == 1){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL
							,Page.ACTIVITY_DETAIL_INFO
							);
				}else if(currentPosition == 0 && position == 2){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL
							,Page.ACTIVITY_DETAIL_COMMENT
							);
				}else if(currentPosition == 1 && position == 0){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL_INFO
							,Page.ACTIVITY_DETAIL
							);
				}else if(currentPosition == 1 && position == 2){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL_INFO
							,Page.ACTIVITY_DETAIL_COMMENT
							);
				}else if(currentPosition == 2 && position == 0){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL_COMMENT
							,Page.ACTIVITY_DETAIL
							);
				}else if(currentPosition == 2 && position == 1){
					EventStat.onNavigationEvent(Page.ACTIVITY_DETAIL_COMMENT
							,Page.ACTIVITY_DETAIL_INFO
							);
				}
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// A limit of 2 keeps all three tabs alive, so actInfoFragment stays attached when
		// clickLike refreshes it.
		actDetailViewPager.setOffscreenPageLimit(2);
		actDetailIndicator.setViewPager(actDetailViewPager);
		actDetailIndicator.setCurrentItem(0);//0为活动详情
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page timing is paused here and resumed in onResume.
		UmengStat.onPagePause(ActDetailActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengStat.onPageResume(ActDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full image viewer with both the processed URL and the raw poster URL.
		case R.id.act_poster_imageview:
			Intent intent = new Intent();
			intent.setClass(ActDetailActivity.this, ShowImageActivity.class);
			intent.putExtra("title", "活动海报");
			intent.putExtra("toShowImageUri", KeepImageUtils.keepActPosterImageUrl(actDetailBean.getPoster()));
			intent.putExtra("srcImageUri", actDetailBean.getPoster());
			startActivity(intent);
			break;
		case R.id.act_return_imageview:
			// After an activity is created, back asks whether to finish without sharing; otherwise
			// it logs leaving the current tab and closes.
			if(isPublish){
				showDialog();
			}else{
				setSourcePage();
				EventStat.onNavigationEvent(sourcePage
						,Page.UNKNOWN);
				finish();
			}
			break;
		case R.id.act_share_imageview:
			shareAct();//分享活动

			break;
		case R.id.act_like_imageview:
			clickLike();
			break;	

		case R.id.act_comment_imageview:
			clickComment();
			break;
		// A logged-out tap goes to login with request code 100, which reloads on return whatever
		// the result.
		case R.id.act_apply_textview:
			//跳转登录
			if(!User.getInstance().isLogin()){
				Intent loginIntent = new Intent(this, LoginIndexActivity.class);
				startActivityForResult(loginIntent, 100);
			}else{
				if(detailResponse.getSignupStatus().equals(SignupStatus.URL)){//第三方
					clickThirdParty();
				}else if(detailResponse.getSignupStatus().equals(SignupStatus.ONLINE)){//线上
					if(isPublisher){
						//活动管理
						Intent intent_manager = new Intent(ActDetailActivity.this, ActManageActivity.class);
						// The manage screen gets the id re-parsed from the response's JSON extra,
						// along with the signup mode and the title.
						intent_manager.putExtra("old_id", GsonUtils.parser(detailResponse.getExtra(), ActDetailBean.class).getId());
						intent_manager.putExtra("signupStatus", detailResponse.getSignupStatus());
						intent_manager.putExtra("title", detailResponse.getTitle());
						startActivity(intent_manager);
						EventStat.onNavigationEvent(sourcePage
								,Page.ACTIVITY_MANAGE_BASE_INFO);
					}else{
						clickApply();
					}
				}
			}
			break;
		case R.id.act_detail_textview://活动详情
			actDetailIndicator.setCurrentItem(0);
			break;
		case R.id.act_info_textview://活动信息
			actDetailIndicator.setCurrentItem(1);
			break;	
		case R.id.act_comment_textview://活动评论
			actDetailIndicator.setCurrentItem(2);
			break;
		// A retry re-runs the whole load, including the dialog, the popup and both requests.
		case R.id.act_error_layout://请重新加载
			initData(null);
			break;
		case R.id.guide_view:
			guideView.setVisibility(View.GONE);
			// Stored as false so the guide is not shown again under this key.
			SPUtils.putBoolean("IsNeedFirstGuide5.0actdetail", false);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the current tab index to its analytics page; any other index leaves sourcePage
	 * unchanged.
	 */
	private void setSourcePage(){
		if(currentPosition == 0){
			sourcePage = Page.ACTIVITY_DETAIL;
		}else if(currentPosition == 1){
			sourcePage = Page.ACTIVITY_DETAIL_INFO;
		}else if(currentPosition == 2){
			sourcePage = Page.ACTIVITY_DETAIL_COMMENT;
		}
	}

	/**
	 * 点击第三方报名
	 */
	private void clickThirdParty(){
		// The login redirect uses request code 2, which reloads only when the result code is also
		// 2.
		if(!User.getInstance().isLogin()){
			Intent intent_login = new Intent(this, LoginIndexActivity.class);
			startActivityForResult(intent_login, 2);
		}else{
			// The third-party screen gets the share fields plus the external signup link from the
			// signup property.
			Intent intentThirdparty = new Intent(ActDetailActivity.this, ThirdPartyActivity.class);
			intentThirdparty.putExtra("shareTitle", actDetailBean.getTitle());
			intentThirdparty.putExtra("shareContent", shareContent);
			intentThirdparty.putExtra("shareUrl", shareUrl);
			intentThirdparty.putExtra("shareIcon", shareIcon);
			intentThirdparty.putExtra("shareImage", shareImage);
			intentThirdparty.putExtra("thirdparty_link", detailResponse.getSignupProperty().getUrl());
			startActivity(intentThirdparty);
			// Logs the jump with the external link attached, using page values derived from the
			// current tab index.
			EventStat.onNavigationEvent(actDetailViewPager.getCurrentItem()+12
					,64
					,LinkEntry.newBuilder()
					.setLinkUrl(detailResponse.getSignupProperty().getUrl())
					.build());
		}
	}

	/**
	 * 分享活动
	 */
	private void shareAct(){
		// Does nothing before the detail loads. Otherwise it clears isPublish so a later back
		// press closes without the prompt, and refreshes the popup with the latest share fields
		// before showing it at the bottom.
		if(actDetailBean != null){
			isPublish = false;
			moreOperationPopupWindow.setSocialShareContent(shareTitle, shareContent, shareUrl, shareIcon, shareImage);
			moreOperationPopupWindow.notifyDataSetChanged();
			moreOperationPopupWindow.showAtLocation(actDetailLayout, Gravity.BOTTOM, 0, 0);
			
		}
	}
	
	/**
	 * Both overloads append the id as the actid query parameter; for example, id abc gives the
	 * base link followed by ?actid=abc.
	 */
	public static String getShareUrl(ActDetailBean actDetailBean){
		return AppConfig.ACT_WX_SHARE_LINK + "?actid="+actDetailBean.getId();
	}

	public static String getShareUrl(String id){
		return AppConfig.ACT_WX_SHARE_LINK + "?actid="+id;
	}
	
	/**
	 * A null or empty poster gives null; otherwise the share-sized image URL from KeepImageUtils.
	 */
	public static String getPosterUrl(ActDetailBean actDetailBean){
		String poster = actDetailBean.getPoster();
		if(poster != null && poster.length() > 0){
			poster = KeepImageUtils.keepSharePosterImageUrl(poster);
		}else{
			poster = null;
		}
		return poster;
	}
	
	/**
	 * Same rule as getPosterUrl, but returns the icon-sized URL.
	 */
	public static String getPosterIco(ActDetailBean actDetailBean){
		String poster = actDetailBean.getPoster();
		if(poster != null && poster.length() > 0){
			poster = KeepImageUtils.keepSharePosterIcoImageUrl(poster);
		}else{
			poster = null;
		}
		return poster;
	}

	/**
	 * 点击评论
	 */
	private void clickComment(){
		// Logs navigation from the current tab, opens the comment screen and finishes this one, so
		// this screen is no longer on the back stack.
		if(actDetailBean != null){
			Intent intent_comment = new Intent();
			intent_comment.setClass(ActDetailActivity.this, ActCommentActivity.class);
			intent_comment.putExtra("actId", actDetailBean.getId());
			intent_comment.putExtra("actTitle", actDetailBean.getTitle());
			setSourcePage();
			EventStat.onNavigationEvent(sourcePage, Page.ACTIVITY_COMMENT);
			startActivity(intent_comment);
			finish();
		}
	}

	/**
	 * 点击喜欢
	 */
	private void clickLike(){

		// Logged-out users go to login with request code 2.
		if(!User.getInstance().isLogin()){
			Intent intent = new Intent(this, LoginIndexActivity.class);
			startActivityForResult(intent, 2);
		}else{
			if(actDetailBean != null){
				// The like toggle is optimistic: the local state, count, icon and recent-likers
				// list change first, and the request is then sent through WebUtils without waiting
				// for its answer.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("sessionid", User.getInstance().getSessionId()));
				params.add(new BasicNameValuePair("userid", User.getInstance().getUuid()));
				params.add(new BasicNameValuePair("actid", actDetailBean.getId()));

				if(actDetailBean.getIf_good() == 1){
					actDetailBean.setIf_good(0);//将点赞状态设置为0
					actLikeImageView.setImageResource(R.drawable.act_detail_no_like);
					actDetailBean.setGoodcount(actDetailBean.getGoodcount() - 1);

					if(actDetailBean.getLatest_good() != null){
						// Only the first four recent likers are searched, and only the first one
						// whose user id matches is removed; for example, with six likers and the
						// user at index 5, nothing is removed.
						for(int i = 0;i < 4 && i < actDetailBean.getLatest_good().size();i++){
							if(actDetailBean.getLatest_good().get(i).getGooduserid().equals(User.getInstance().getUuid())){

								actDetailBean.getLatest_good().remove(i);
								break;
							}
						}

					}

					WebUtils.AsynHttpConnect(2, AppConfig.ACT_CANCEL_GOOD, params, ActGoodReturnBean.class);
				}else{
					actDetailBean.setIf_good(1);//将点赞状态设置为1
					actLikeImageView.setImageResource(R.drawable.act_detail_liked);
					actDetailBean.setGoodcount(actDetailBean.getGoodcount() + 1);

					if(actDetailBean.getLatest_good() != null){
						// The local liker entry built from the current user gets identity 1 for
						// organizer accounts and 2 for any other type, and goes to the front of
						// the list; nothing is added when the server sent no list.
						LastGoodBean lastGoodBean = new LastGoodBean();
						lastGoodBean.setNickname(User.getInstance().getDisplayName());
						lastGoodBean.setFigureurl(User.getInstance().getPortraitImageUrl());
						lastGoodBean.setGooduserid(User.getInstance().getUuid());
						lastGoodBean.setUserinfoid(User.getInstance().getOldUserInfoId());
						//判断是否是主办方
						if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){
							lastGoodBean.setIdentity("1");
						}else{
							lastGoodBean.setIdentity("2");
						}
						actDetailBean.getLatest_good().add(0, lastGoodBean);
					}

					WebUtils.AsynHttpConnect(2, AppConfig.ACT_ADD_GOOD, params, ActGoodReturnBean.class);
				}

				// The info tab redraws its like views from the updated bean.
				actInfoFragment.refreshLikeViews(actDetailBean);
			}
		}
	}

	/**
	 * 点击报名
	 */
	private void clickApply(){
		// Users who are signed up or awaiting payment open their order by mySignupId; everyone
		// else, including users with no status, goes to the signup form.
		if(detailResponse.hasMySignupStatus()){
			if(detailResponse.getMySignupStatus().equals(MySignupStatus.SUCCESS) || detailResponse.getMySignupStatus().equals(MySignupStatus.WAITING_PAYMENT)){
				Intent intent = new Intent(this, OrderDetailsActivity.class);
				intent.putExtra("orderId", detailResponse.getMySignupId());
				startActivityForResult(intent, 1);
				EventStat.onNavigationEvent(sourcePage,Page.ACTIVITY_ORDER_DETAIL);
			}else{
				applyAct();
			}

		}else{
			applyAct();
		}
	}

	private void applyAct(){
		//报名
		Intent intent_apply = new Intent(ActDetailActivity.this, FillOutApplyInfoActivity.class);
		// setSourcePage runs first so the log uses the current tab.
		setSourcePage();
		EventStat.onNavigationEvent(sourcePage,Page.ACTIVITY_APPLY);
		intent_apply.putExtra("signupProperty", detailResponse.getSignupProperty());
		intent_apply.putExtra("actId", actDetailBean.getId());
		intent_apply.putExtra("actividetail", detailResponse);

		// Request code 1 reloads only when the result code is 113, a result code that triggers a
		// reload for any request.
		startActivityForResult(intent_apply, 1);
	}

	/**
	 * 生成活动成功以后，弹出dialog的显示
	 */
	private void showDialog(){

		// Shown only by the back button while isPublish is true. Finishing closes the screen, and
		// the other button opens sharing, which clears isPublish.
		AlertDialog.Builder builder = new AlertDialog.Builder(ActDetailActivity.this);
		builder.setMessage("该活动还未发送给任何好友，确定完成活动发布？");
		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.setNegativeButton("发送给好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareAct();
			}
		});

		builder.create().show();	

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reloads through initData: 100 reloads on any result, 2 needs result 2, any
		// request with result 113 reloads, and REQUEST_ACTCOMMENT needs result 15.
		if(requestCode == 100){
			initData(null);
		}else if(requestCode == 2 && resultCode == 2){
			initData(null);
		}else if(resultCode == 113){
			initData(null);
		}else if(REQUEST_ACTCOMMENT == requestCode && resultCode == 15){
			initData(null);
		}
	}

	/**
	 * Returns null until the first successful parse.
	 */
	public ActDetailBean getAcDetailBeanData() {
		return actDetailBean;
	}
	
	/**
	 * Pushes the current share fields and then asks the popup to run operation 0; the popup exists
	 * once initData has run.
	 */
	public void shareAct2WeixinGoodfriend() {
		moreOperationPopupWindow.setSocialShareContent(shareTitle, shareContent, shareUrl, shareIcon, shareImage);
		moreOperationPopupWindow.operate(0);
	}

	/**
	 * Same as the method above, but runs operation 1.
	 */
	public void shareAct2WeixinFriendcircle() {
		moreOperationPopupWindow.setSocialShareContent(shareTitle, shareContent, shareUrl, shareIcon, shareImage);
		moreOperationPopupWindow.operate(1);
	}
}
