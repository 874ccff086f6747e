/*
 * Fills an activity's detail screen with its time, address, signup deadline, price, publisher,
 * like count with recent likers, up to five tags and a static map thumbnail. initData reads two
 * objects from the fragment arguments and writes them into the views that initFindViewById bound
 * earlier, so those views must exist first. Taps on the publisher, a tag or the map each start
 * another screen. The host can redraw the like section through refreshLikeViews. Visibility
 * changes are reported to UmengStat as fragment resume and pause events.
 */
package com.renrevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.domain.jsonbean.ActDetailBean;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.Url;
import com.renrevo.packaging.base.BaseFragment;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.proto.Activities;
import com.renrevo.proto.Activities.Activity;
import com.renrevo.ui.activity.ActAddressMapDetailActivity;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.SponsorHomepageActivity;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.adapter.LikeUserInfoGridViewAdapter;
import com.renrevo.ui.view.CircleImageView;
import com.renrevo.ui.view.FlowLayout;
import com.renrevo.ui.view.NoScrollBarGridView;
import com.renrevo.ui.view.dragtoplayout.AttachUtil;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.DateHelper;
import com.renrevo.utils.UmengStat;

import java.util.Date;

public class ActInfoFragment extends BaseFragment implements OnClickListener{

	private ActDetailBean actDetailBean;
	private Activities.ActivityDetailResponse detailResponse;
	private TextView actInfoAddressTextView;
	private TextView actInfoTimeTextView;
	private TextView actDeadlineTextView;
	private TextView actPriceTextView;
	private View actPriceLayout;
	private LinearLayout actDeadlineLayout;
	private ScrollView actInfoScrollView;
	
	private CircleImageView actInfoPublisherCircleView;
	private TextView actInfoPublisherTextView;
	private TextView actInfoLikeCountTextView;
	private NoScrollBarGridView actInfoLikeUserGridView;
	private ImageView actNolikeImageView;
	private ImageView actSimpleMapImageView;

	private FlowLayout actInfoTagFlowLayout;
	/**
	 * Set once the fragment has been reported visible, so a pause event is sent only after a
	 * matching resume.
	 */
	private boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A false hint that arrives before any true one sends nothing, because hasStarted is still
		// false.
		if(isVisibleToUser){
			hasStarted = true;
			UmengStat.onFragResume(getActivity(), "ActInfoFragment");
		}else if(hasStarted){
			hasStarted = false;

			UmengStat.onFragPause(getActivity(), "ActInfoFragment");
		}
	}
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_act_info_fragment, container, false);
	}

	@Override
	protected void initFindViewById(View view, ViewGroup container,
			Bundle savedInstanceState) {
		actInfoScrollView=(ScrollView) view.findViewById(R.id.act_info_scrollview);
		actInfoAddressTextView=(TextView) view.findViewById(R.id.act_info_address_textview);
		actInfoTimeTextView=(TextView) view.findViewById(R.id.act_info_time_textview);
		actDeadlineTextView=(TextView) view.findViewById(R.id.act_deadline_textview);
		actPriceTextView=(TextView) view.findViewById(R.id.act_price_textview);
		actPriceLayout=view.findViewById(R.id.act_price_container);
		actDeadlineLayout=(LinearLayout) view.findViewById(R.id.act_deadline_layout);
		actInfoPublisherCircleView=(CircleImageView) view.findViewById(R.id.act_info_publisher_circleview);
		actInfoPublisherTextView=(TextView) view.findViewById(R.id.act_info_publisher_name_textview);
		actInfoLikeCountTextView=(TextView) view.findViewById(R.id.act_info_like_count_textview);
		actInfoLikeUserGridView=(NoScrollBarGridView) view.findViewById(R.id.act_info_like_user_gridview);
		actInfoTagFlowLayout=(FlowLayout) view.findViewById(R.id.act_info_tag_flowLayout);
		actNolikeImageView=(ImageView) view.findViewById(R.id.act_nolike_imageview);
		actSimpleMapImageView = (ImageView) view.findViewById(R.id.act_simple_map);
		// The whole publisher row and, from initData, the avatar both lead to the same publisher
		// homepage.
		view.findViewById(R.id.act_info_publisher_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPersonInfo();
			}
		});
	}
	
	@Override
	protected void initEvent() {
		actSimpleMapImageView.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both arguments are required: if either is missing, the dereferences below throw.
		actDetailBean=(ActDetailBean) this.getArguments().get("actDetailBean");
		detailResponse = (Activities.ActivityDetailResponse) this.getArguments().getSerializable("detailResponse");

		actInfoTimeTextView.setText(detailResponse.getDisplayTime());
		actInfoAddressTextView.setText(detailResponse.getAddress());
		// The deadline row is shown only for ONLINE or URL signup and is hidden for any other
		// status; the deadline is passed to Date(long), so it is read as epoch milliseconds.
		if(detailResponse.getSignupStatus().equals(Activity.SignupStatus.ONLINE)
				|| detailResponse.getSignupStatus().equals(Activity.SignupStatus.URL)){
			actDeadlineTextView.setText(DateHelper.dateTimetoStringDateTime(new Date(detailResponse.getSignupProperty().getDeadline())) + " 截止报名");
		}else{
			actDeadlineLayout.setVisibility(View.GONE);
		}
		// Tells the host whether the scroll view is at its attach position on every touch; the
		// host must be an ActDetailActivity or the cast throws, and returning false lets the
		// scroll view still handle the touch.
		actInfoScrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((ActDetailActivity)getActivity()).onEvent(AttachUtil.isScrollViewAttach(actInfoScrollView));
				return false;
			}
		});
		actInfoPublisherCircleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPersonInfo();
			}
		});
		ImageLoaderHelper.displayAvatar(actDetailBean.getPublisherfigure(),
				actInfoPublisherCircleView);
		actInfoPublisherTextView.setText(actDetailBean.getPublishername());
		setActLikeInfoLayout(actDetailBean);
		setActTagLayout();
		// The thumbnail appears only when a coordinate exists; the image URL is built from
		// longitude, then latitude.
		if(detailResponse.hasCoordinate()){
			actSimpleMapImageView.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayBaiduStaticImage(Url.getBaiduStaticImage(detailResponse.getCoordinate().getLongitude(), detailResponse.getCoordinate().getLatitude()),actSimpleMapImageView);
		}else{
			actSimpleMapImageView.setVisibility(View.GONE);
		}
		// Price is shown only for ONLINE signup and is stored in hundredths of the shown unit: 0
		// gives "免费", 1550 gives 1550 * 1.0 / 100 = 15.5 and so "15.5元", and 100 gives "1.0"
		// because a double is concatenated.
		if(Activity.SignupStatus.ONLINE == detailResponse.getSignupStatus()){
			actPriceLayout.setVisibility(View.VISIBLE);
			String price;
			if(detailResponse.getSignupProperty().getPrice() == 0){
				price = "免费";
			}else{
				price = detailResponse.getSignupProperty().getPrice() * 1.0 / 100 + "元";
			}
			actPriceTextView.setText(price);
		}else{
			actPriceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The publisher id comes from detailResponse, not from actDetailBean.
	 */
	private void clickPersonInfo() {
		Intent intent = new Intent(getActivity(),
				SponsorHomepageActivity.class);
		intent.putExtra("userId", detailResponse.getPublisherId());
		startActivity(intent);
	}
	
	private void setActTagLayout() {
		// Clearing first keeps repeated calls from stacking duplicate tags.
		actInfoTagFlowLayout.removeAllViews();
		if(actDetailBean.getActtags_list()!=null){
			// Shows at most the first five tags; a null list shows none.
			for (int i = 0; i < actDetailBean.getActtags_list().size()&&i<5; i++) {
				TextView tagTextView = (TextView) TextView.inflate(mActivity, R.layout.item_act_tag_textview, null);
				// Held in a final local so each click listener keeps its own tag text.
				final String actTagString = actDetailBean.getActtags_list().get(i);
				tagTextView.setText(actTagString);
				tagTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, TagActListActivity.class);
				    	LogEventPackage.TagEntry.Builder builder = LogEventPackage.TagEntry.newBuilder();
				    	builder.setTagName(actTagString);
				    	// Logs the move from the detail info page to the tag page, then starts
				    	// that page through the host activity with request code 1, so the host's
				    	// onActivityResult gets the result.
				    	EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_DETAIL_INFO,
				    			LogEventPackage.NavigationEvent.Page.TAG_DETAIL, null, builder.build());
				    	intent.putExtra("keyword", actTagString);
				    	mActivity.startActivityForResult(intent, 1);
					}
				});
				FlowLayout.LayoutParams wLp = new FlowLayout.LayoutParams(
						FlowLayout.LayoutParams.WRAP_CONTENT,
						FlowLayout.LayoutParams.WRAP_CONTENT);
				// Each tag gets 5dp above and 12dp to its right, converted to pixels.
				wLp.setMargins(0, CommonUtils.dip2px(mActivity, 5 * 1), 
						CommonUtils.dip2px(mActivity,12 * 1), 0);
				actInfoTagFlowLayout.addView(tagTextView,wLp);
			}
		}
	}
	
	/**
	 * Lets the host redraw the like count and likers after they change, without touching the other
	 * views.
	 */
	public void refreshLikeViews(ActDetailBean actDetailBean){
		setActLikeInfoLayout(actDetailBean);
	}
	
	private void setActLikeInfoLayout(ActDetailBean actDetailBean) {
		// Skips the update while the views are still unbound, so an early call from the host does
		// nothing.
		if(actInfoLikeCountTextView!=null){
			int goodcount=actDetailBean.getGoodcount();
			// A count of 3 shows "(3人)".
			actInfoLikeCountTextView.setText("("+goodcount+"人)");
			// A nonzero count builds a fresh adapter from the latest likers on each call; zero
			// hides the grid and shows the no-like image instead.
			if(actDetailBean.getGoodcount()!=0){
				LikeUserInfoGridViewAdapter likeAdapter=new LikeUserInfoGridViewAdapter(getActivity());
				actInfoLikeUserGridView.setAdapter(likeAdapter);
				likeAdapter.refreshData(actDetailBean.getLatest_good());
				actInfoLikeUserGridView.setVisibility(View.VISIBLE);
				actNolikeImageView.setVisibility(View.GONE);
			}else{
				actNolikeImageView.setVisibility(View.VISIBLE);
				actInfoLikeUserGridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only the map thumbnail is handled; it sends both the bean and the response to the map
	 * screen, then records a click event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_simple_map:
			Intent intent = new Intent(getActivity(), ActAddressMapDetailActivity.class);
			intent.putExtra("actbean", actDetailBean);
			intent.putExtra("actresponse", detailResponse);
			startActivity(intent);
			UmengStat.onEnvent(getActivity(),"click_act_map");
			break;

		default:
			break;
		}
	}

}
