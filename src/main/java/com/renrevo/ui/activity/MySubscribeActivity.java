/*
 * Hosts two subscription pages in a ViewPager: organizer subscriptions at index 0 and tag
 * subscriptions at index 1, with an underline indicator fed from the pager's callbacks. Tapping a
 * header frame refreshes that page if it is already current, and otherwise switches to it. Page
 * changes swap the two header text colors and decide whether the edit button shows, which happens
 * only on the tag page when it holds data. The edit button toggles the tag fragment between edit
 * and find mode based on its current label. Activity results are routed to the fragments by result
 * code, and finishing always sets result 55.
 */
package com.renrevo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.MySubscribeFragmentAdapter;
import com.renrevo.ui.fragment.MySubscribeOrgSubscribeFragment;
import com.renrevo.ui.fragment.MySubscribeTagSubscribeFragment;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MySubscribeActivity extends BaseActivity {
	private UnderlinePageIndicator mySubscribeIndicator;
	private ViewPager mySubscribeViewpager;
	private TextView sponsorTextView;
	private TextView tagTextView;
	/**
	 * Its label decides which mode the next tap switches the tag fragment into.
	 */
	public TextView editTextView;
	private MySubscribeTagSubscribeFragment mySubscribeTagSubscribeFragment;
	private MySubscribeOrgSubscribeFragment mySubscribeOrgSubscribeFragment;
	/**
	 * Index into VIEW_NAME used for the analytics page start and end calls; this class never
	 * changes it.
	 */
	public int seletedIndex = 0;
	public final String VIEW_NAME[] = { "MyTagSubscribeView",
			"MyOrgSubscribeView"
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_my_subscribe_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		editTextView = (TextView) findViewById(R.id.edit_textView);
		sponsorTextView = (TextView) findViewById(R.id.sponsor_textView);
		tagTextView = (TextView) findViewById(R.id.tag_textView);
		mySubscribeIndicator = (UnderlinePageIndicator) findViewById(R.id.my_subscribe_indicator);
		mySubscribeViewpager = (ViewPager) findViewById(R.id.my_subscribe_viewpager);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		findViewById(R.id.return_imageView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		
		editTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the exact label 编辑 switches to edit mode. Any other label switches the
				// fragment to find mode.
				if (editTextView.getText().equals("编辑")) {
					mySubscribeTagSubscribeFragment.changeToEditMode();
				} else {
					mySubscribeTagSubscribeFragment.changeToFindMode();
				}
			}
		});
//		 添加意向标签相应的点击事件
		findViewById(R.id.interestLable_mySubscribe_frameLayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The tag header maps to page 1. A tap while that page is current reloads
						// its data instead of switching.
						if (1 == mySubscribeViewpager.getCurrentItem()) {
							mySubscribeTagSubscribeFragment.refreshData();
						} else {
							mySubscribeViewpager.setCurrentItem(1);
						}
					}
				});

		findViewById(R.id.orgLable_mySubscribe_frameLayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// The organizer header maps to page 0, handled the same way as the tag
						// header.
						if (mySubscribeViewpager.getCurrentItem() == 0) {
							mySubscribeOrgSubscribeFragment.refreshData();
						} else {
							mySubscribeViewpager.setCurrentItem(0);
						}
					}
				});

		mySubscribeViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position,
											   float positionOffset, int positionOffsetPixels) {
						mySubscribeIndicator.onPageScrolled(position,
								positionOffset, positionOffsetPixels);
					}

					@Override
					public void onPageSelected(int position) {
						mySubscribeIndicator.onPageSelected(position);
						// Page 0 always hides the edit button. Page 1 shows it only if the tag
						// fragment already holds data, and otherwise leaves it as it was.
						if (position == 0) {
							editTextView.setVisibility(View.GONE);
							// The current page's header gets #361706 and the other gets #64361706.
							// initData sets the same pair for the starting page 0.
							sponsorTextView.setTextColor(Color
									.parseColor("#361706"));
							tagTextView.setTextColor(Color.parseColor("#64361706"));
						} else if (1 == position) {
							if (mySubscribeTagSubscribeFragment != null
									&& mySubscribeTagSubscribeFragment
									.getDataSize() != 0) {
								setEditTextViewVisible();
							}
							tagTextView.setTextColor(Color.parseColor("#361706"));
							sponsorTextView.setTextColor(Color
									.parseColor("#64361706"));
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						mySubscribeIndicator.onPageScrollStateChanged(state);
					}
				});
	}
	
	
	

	/**
	 * 处理编辑按钮什么时候显示
	 */
	public void setEditTextViewVisible() {
		// Unlike the page-change listener, this also hides the button when the tag page is not
		// current or has no data.
		if (mySubscribeTagSubscribeFragment != null
				&& mySubscribeTagSubscribeFragment
				.getDataSize() != 0 && 1 == mySubscribeViewpager.getCurrentItem()) {
			editTextView.setVisibility(View.VISIBLE);
		} else {
			editTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		sponsorTextView.setTextColor(Color.parseColor("#361706"));
		tagTextView.setTextColor(Color.parseColor("#64361706"));

		// The order of this list fixes the page indices that the click handlers and the listener
		// rely on: organizer at 0, tag at 1.
		ArrayList<Fragment> lists = new ArrayList<Fragment>();
		mySubscribeTagSubscribeFragment = new MySubscribeTagSubscribeFragment();
		mySubscribeOrgSubscribeFragment = new MySubscribeOrgSubscribeFragment();
		lists.add(mySubscribeOrgSubscribeFragment);

		lists.add(mySubscribeTagSubscribeFragment);
		mySubscribeViewpager.setAdapter(new MySubscribeFragmentAdapter(
				getSupportFragmentManager(), lists));
		mySubscribeIndicator.setViewPager(mySubscribeViewpager);
		// Turns off fading of the underline.
		mySubscribeIndicator.setFades(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		// Reports the page name chosen by seletedIndex; onPause ends the same name, so each start
		// has a matching end.
		MobclickAgent.onPageStart(VIEW_NAME[seletedIndex]);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(VIEW_NAME[seletedIndex]);
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Every exit reports result 55 to the caller, including the return button, which calls
		// finish.
		setResult(55);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 12 goes to both fragments. Results 61 and 65 pass the data to the tag fragment,
		// but the organizer fragment gets only a call with no arguments. The organizer list's
		// result (23) goes to the organizer fragment.
		if (resultCode == 23) {
			mySubscribeOrgSubscribeFragment.onActivityForResult(requestCode,
					resultCode, data);
		}
		if (resultCode == 12) {
			mySubscribeOrgSubscribeFragment.onActivityForResult(requestCode,
					resultCode, data);
			mySubscribeTagSubscribeFragment.onActivityForResult(requestCode,
					resultCode, data);
		}
		if (resultCode == 61 || resultCode == 65) {
			mySubscribeTagSubscribeFragment.onActivityForResult(requestCode,
					resultCode, data);
			mySubscribeOrgSubscribeFragment.onActivityForResult();
		}
	}
}
