/*
 * Hosts two activity-list fragments (apply and publish) in a ViewPager with an underline indicator
 * and two tappable titles. The tab order and title texts depend on the current user's type, and
 * the start tab comes from the launching intent. initData builds both fragments, fills the ordered
 * fragment list through initPersonUi or initOrgUi, and only then attaches the adapter and
 * indicator. Page changes recolour the titles and send navigation events to EventStat. Results for
 * the request codes below are forwarded to the matching fragment.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.global.User.OldUserType;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.FragmentAdapter;
import com.renrevo.ui.fragment.MyApplyActFragment;
import com.renrevo.ui.fragment.MyPublishActFragment;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * 我的活动
 *
 */
@SuppressLint("HandlerLeak")
public class MyActActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
    private ImageView returnImageView;
    /**
     * Unread markers for the publish tab. getRedVoalMyPulishView hands one of them to other code,
     * picked by user type.
     */
    private View redVoalMyPulishPerson; //我的发布（个人）
    private View redVoalMyPulishOrg;    //我的发布（团队）

    private TextView actApplyTitle;     //我的申请
    private TextView actPublishTitle;   //我的发布
    private UnderlinePageIndicator actIndicator;
    private ViewPager actViewPager;
    /**
     * Ordered pages for the adapter; index 0 is the left title and index 1 the right one. It is
     * null until initPersonUi or initOrgUi runs.
     */
    private ArrayList<Fragment> fragments;

	private MyPublishActFragment myPublishActFragment;
	private MyApplyActFragment myApplyActFragment;

	/**
	 * Request codes checked in onActivityResult. A result with code 0 goes to the publish fragment
	 * and code 1 to the apply fragment, whatever the tab order.
	 */
	public static int MYREQUESTMYPUBLISH = 0;
	public static int MYREQUESTMYORDER = 1;
	/**
	 * Intent extra holding the tab index to open; it defaults to 0 when absent.
	 */
	public static String CURRENTITEM = "currentItem";
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_act_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
        returnImageView = (ImageView) findViewById(R.id.return_imageView);
        redVoalMyPulishPerson = findViewById(R.id.redVoal_myPulish_person);
        redVoalMyPulishOrg = findViewById(R.id.redVoal_myPulish_org);
        actApplyTitle = (TextView) findViewById(R.id.my_act_apply_title);
        actPublishTitle = (TextView) findViewById(R.id.my_act_publish_title);
        actIndicator = (UnderlinePageIndicator) findViewById(R.id.my_act_indicator);
        actViewPager = (ViewPager) findViewById(R.id.my_act_viewpager);
        // A limit of two pages on each side keeps both fragments alive while the user swipes
        // between them.
        actViewPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void initData(final Bundle savedInstanceState) {
		
		// Index 0 starts selected, so the left title gets the full colour. The extra leading byte
		// 64 in the second string is an alpha value, giving a translucent form of the same colour.
		actApplyTitle.setTextColor(Color.parseColor("#361706"));
		actPublishTitle.setTextColor(Color.parseColor("#64361706"));
		// Both fragments must exist before initPersonUi or initOrgUi, because those methods add
		// these instances to the list.
		myPublishActFragment = new MyPublishActFragment();
		myApplyActFragment = new MyApplyActFragment();
		// Common users see the apply fragment first; every other type sees the publish fragment
		// first.
		if(UserType.COMMON == User.getInstance().getUserType()){   //普通用户
			initPersonUi();
		}else{  
			initOrgUi();
		}
		// The personal marker is shown only for an old PERSON type launched with the unread flag.
		// In every other case the team marker is hidden.
		if(OldUserType.PERSON == User.getInstance().getOldUserType() && getIntent().getBooleanExtra("ifHaveUnredNum", false)){
			redVoalMyPulishPerson.setVisibility(View.VISIBLE);
		}else{
			redVoalMyPulishOrg.setVisibility(View.GONE);
		}
        // The adapter is built here because fragments is only filled by the branch above.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        actViewPager.setAdapter(fragmentAdapter);
        actIndicator.setViewPager(actViewPager);
        actIndicator.setFades(false);
        actIndicator.setOnPageChangeListener(this);
        // Both branches select the same index without animation. For example, an extra of 1 opens
        // the right-hand tab directly.
        final int currentItem = getIntent().getIntExtra(CURRENTITEM, 0);
        if(UserType.COMMON == User.getInstance().getUserType()){   //普通用户
        	actViewPager.setCurrentItem(currentItem,false);
        }else{
        	actViewPager.setCurrentItem(currentItem,false);
        }
	}
	
	/**
	 * Team layout: publish fragment at index 0, apply fragment at index 1, with titles set to
	 * match.
	 */
	private void initOrgUi(){
		fragments = new ArrayList<Fragment>();
		actApplyTitle.setText("我的发布");
		actPublishTitle.setText("我的订单");
        fragments.add(myPublishActFragment);
        fragments.add(myApplyActFragment);
	}
	
	/**
	 * Personal layout: apply fragment at index 0, publish fragment at index 1.
	 */
	private void initPersonUi(){
		fragments = new ArrayList<Fragment>();
		actApplyTitle.setText("我的订单");
		actPublishTitle.setText("我的发布");
        fragments.add(myApplyActFragment);
		fragments.add(myPublishActFragment);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {

		returnImageView.setOnClickListener(this);
		actApplyTitle.setOnClickListener(this);
		actPublishTitle.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_imageView:
			finish();
			break;
		case R.id.my_act_apply_title:
			// Selecting through the indicator rather than the pager keeps the underline in step
			// and triggers onPageSelected, which recolours the titles.
			actIndicator.setCurrentItem(0);
			break;
		case R.id.my_act_publish_title:
			actIndicator.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when the user is not common and the old type is not ORGANIZER, so callers must
	 * check for null.
	 */
	public View getRedVoalMyPulishView(){
		if(UserType.COMMON == User.getInstance().getUserType()){ //普通用户
			return redVoalMyPulishPerson;
		}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){   
			return redVoalMyPulishOrg;
		}else{
			return null;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void setFinishOnTouchOutside(boolean finish) {
		super.setFinishOnTouchOutside(finish);
	}
	
	@Override
	public void onPageSelected(int position) {
		// The selected title gets the opaque colour and the other gets the translucent one.
		if(position == 0 ){
			actApplyTitle.setTextColor(Color.parseColor("#361706"));
			actPublishTitle.setTextColor(Color.parseColor("#64361706"));
		}else {
			actPublishTitle.setTextColor(Color.parseColor("#361706"));
			actApplyTitle.setTextColor(Color.parseColor("#64361706"));
		}
		// oldPotion is reset to 0 on every call, so only the branches that compare against 0 can
		// match. With two pages, moving to index 1 takes the first branch, and the event pair sent
		// depends on the old user type.
		int oldPotion = 0;
		if(0 == oldPotion && position == 1){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED);
			}
		}else if(0 == oldPotion && position == 2){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER);
			}
		}else if(1 == oldPotion && position == 0){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){  
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED);
			}
		}else if(1 == oldPotion && position == 2){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER);
			}
		}else if(2 == oldPotion && position == 0){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED);
			}
		}else if(2 == oldPotion && position == 1){
			if(OldUserType.PERSON == User.getInstance().getOldUserType()){
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_PUBLISHED, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER);
			}else if(OldUserType.ORGANIZER == User.getInstance().getOldUserType()){ 
				EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_ORDER, LogEventPackage.NavigationEvent.Page.MY_ACTIVITY_LIKED);
			}
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first; then the request code alone decides which fragment receives the
		// result.
		if(requestCode == MYREQUESTMYPUBLISH){             //我的发布
			myPublishActFragment.onActivityResult(requestCode, resultCode, data);
		}else if (requestCode == MYREQUESTMYORDER) {    //我的申请
			myApplyActFragment.onActivityResult(requestCode, resultCode, data);
		}
		
	}

}
