/*
 * Hosts a two-page ViewPager for managing one activity: page 0 is an ActEditFragment and page 1 is
 * an ActApplyManageFragment. Both pages get the same argument bundle of old_id, signupStatus and
 * title, taken from the launching intent. initView builds the pager and indicator. initEvent must
 * run after it because it uses the pager field, and it wires the back button, the tab titles and
 * the page listener. Tab clicks move the indicator, and onPageSelected recolors the titles, hides
 * the apply count badge and logs a navigation event.
 */
package com.renrevo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.eventstat.EventStat;
import com.renrevo.proto.Activities;
import com.renrevo.ui.adapter.FragmentAdapter;
import com.renrevo.ui.fragment.ActApplyManageFragment;
import com.renrevo.ui.fragment.ActEditFragment;
import com.renrevo.ui.view.viewpagerindicator.UnderlinePageIndicator;
import com.renrevo.utils.UmengStat;

import java.util.ArrayList;

/**
 * 活动管理
 */
public class ActManageActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	private UnderlinePageIndicator actManagerIndicator;
	private ViewPager actManagerViewPager;
	private TextView actManagerInfoTitle, actManagerApplyTitle;
	/**
	 * Badge beside the apply tab; once onPageSelected hides it, nothing in this class shows it
	 * again.
	 */
	private TextView actManagerApplyNum;
	/**
	 * Id of the managed activity, also written to the saved state in onSaveInstanceState.
	 */
	private String old_id;
	/**
	 * Kept as a field so onActivityResult can pass results on to the edit page.
	 */
	private ActEditFragment actEditFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_act_manage_activity);
		if (savedInstanceState != null)
		{
			old_id = savedInstanceState.getString("old_id");
		}
		initView();
		initEvent();
	}

	/**
	 * Passes one shared Bundle to both fragments, so both pages see the same arguments. The order
	 * of adding sets the page index: edit is 0 and apply management is 1, matching the indexes
	 * used in onClick and onPageSelected.
	 */
	protected void initView()
	{
		Intent intent = getIntent();
		old_id = intent.getStringExtra("old_id");
		Activities.Activity.SignupStatus signupStatus = (Activities.Activity.SignupStatus) intent
				.getSerializableExtra("signupStatus");
		String title = intent.getStringExtra("title");
		TextView actTitle_textView = (TextView) findViewById(R.id.actTitle_textView);
		actTitle_textView.setText("活动管理");
		actManagerViewPager = (ViewPager) findViewById(R.id.act_manager_viewpager);
		actManagerIndicator = (UnderlinePageIndicator) findViewById(R.id.act_manager_indicator);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		actEditFragment = new ActEditFragment();
		Bundle bundle = new Bundle();
		bundle.putString("old_id", old_id);
		bundle.putSerializable("signupStatus", signupStatus);
		bundle.putString("title", title);
		actEditFragment.setArguments(bundle);
		ActApplyManageFragment actApplyManageFragment = new ActApplyManageFragment();
		actApplyManageFragment.setArguments(bundle);
		fragments.add(actEditFragment);
		fragments.add(actApplyManageFragment);
		FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		actManagerViewPager.setAdapter(fragmentAdapter);
		actManagerApplyNum = (TextView) findViewById(R.id.act_manager_apply_num);
		actManagerIndicator.setFades(false);
		actManagerIndicator.setViewPager(actManagerViewPager);
	}

	private void initEvent()
	{
		findViewById(R.id.return_imageview).setOnClickListener(this);
		actManagerInfoTitle = (TextView) findViewById(R.id.act_manager_info_title);
		actManagerApplyTitle = (TextView) findViewById(R.id.act_manager_apply_title);
		// The starting colors mark page 0 as selected. The selected title uses the plain color and
		// the other title uses the same color with an alpha prefix, as onPageSelected does later.
		actManagerInfoTitle.setTextColor(Color.parseColor("#361706"));
		actManagerApplyTitle.setTextColor(Color.parseColor("#64361706"));
		actManagerInfoTitle.setOnClickListener(this);
		findViewById(R.id.act_manager_apply_relative).setOnClickListener(this);
		actManagerViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("old_id", old_id);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UmengStat.onPageResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UmengStat.onPagePause(this);
	}

	@Override
	public void finish()
	{
		// Every exit, including the back button in onClick, returns result code 37 with no data to
		// the caller.
		this.setResult(37);
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result that reaches this activity is also handed to the edit page fragment.
		actEditFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.return_imageview:
			this.finish();
			break;
		// The info title and the apply area map to pages 0 and 1, the order in which initView
		// added the fragments.
		case R.id.act_manager_info_title:
			actManagerIndicator.setCurrentItem(0);
			break;
		case R.id.act_manager_apply_relative:
			actManagerIndicator.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Jumps straight to the edit page; if the page changes, onPageSelected recolors the titles and
	 * logs the move.
	 */
	public void moveItem()
	{
		actManagerViewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// The badge is hidden the first time page 1 is selected. Because the check accepts only
		// VISIBLE or INVISIBLE and GONE is never reset here, the change is one-way.
		if ((actManagerApplyNum.getVisibility() == View.VISIBLE || actManagerApplyNum.getVisibility() == View.INVISIBLE) && position == 1)
		{
			actManagerApplyNum.setVisibility(View.GONE);
		}
		actManagerIndicator.setCurrentItem(position);
		// Page 0 logs a move from the apply page to base info, and any other position logs the
		// reverse, with the title colors swapped to match.
		if (position == 0)
		{
			actManagerInfoTitle.setTextColor(Color.parseColor("#361706"));
			actManagerApplyTitle.setTextColor(Color.parseColor("#64361706"));
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_MANAGE_APPLY,
					LogEventPackage.NavigationEvent.Page.ACTIVITY_MANAGE_BASE_INFO);
		}
		else
		{
			actManagerApplyTitle.setTextColor(Color.parseColor("#361706"));
			actManagerInfoTitle.setTextColor(Color.parseColor("#64361706"));
			EventStat.onNavigationEvent(LogEventPackage.NavigationEvent.Page.ACTIVITY_MANAGE_BASE_INFO,
					LogEventPackage.NavigationEvent.Page.ACTIVITY_MANAGE_APPLY);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

}
