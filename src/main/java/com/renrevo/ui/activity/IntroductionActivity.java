/*
 * Introduction screen: a ViewPager whose pages come from IntroductionFragmentAdapter over the
 * support fragment manager, with Umeng page and session tracking tied to resume and pause.
 */
package com.renrevo.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.renrevo.R;
import com.renrevo.packaging.base.BaseActivity;
import com.renrevo.ui.adapter.IntroductionFragmentAdapter;

/**
 * 引导页
 * <p>
 * Pages the introduction images. A tap on the last page (IntroductionFragment.startNextPage)
 * stores the shown introduction version and opens UpdateDataActivity.
 */
public class IntroductionActivity extends BaseActivity {

	private ViewPager introductionViewPager;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_introduction_activity);
	}

	@Override
	protected void initFindViewById(Bundle savedInstanceState) {
		introductionViewPager = (ViewPager) findViewById(R.id.introduction_viewPager);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// getSupportFragmentManager is available because BaseActivity extends FragmentActivity.
		introductionViewPager.setAdapter(new IntroductionFragmentAdapter(getSupportFragmentManager()));
	}

	/**
	 * These public methods still override the protected lifecycle methods, since Java allows an
	 * override to widen access.
	 */
	public void onResume() {
		super.onResume();
		// The page name is the simple class name, "IntroductionActivity", and this onPageStart
		// pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
