/*
 * Shows one full-screen image page of an introduction sequence, built with newInstance from an
 * image resource, the total page count and this page's position. The three values go straight into
 * fields, and they survive recreation only through the "resId", "count" and "pos" keys written in
 * onSaveInstanceState and read back in onCreate. Only the last page (pos == count - 1) reacts to
 * taps, through startNextPage.
 */
package com.renrevo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.ui.activity.UpdateDataActivity;

/**
 * 引导页fragment
 */
public class IntroductionFragment extends Fragment {

	/**
	 * Set by newInstance rather than through an arguments Bundle, so a system-recreated instance
	 * keeps the defaults here unless onCreate restores them from saved state.
	 */
	private int mResId;
	private int mCount = 0;
	private int mPos = 0;

	public static IntroductionFragment newInstance(int resId, int count, int pos) {
		IntroductionFragment fragment = new IntroductionFragment();
		fragment.mResId = resId;
		fragment.mCount = count;
		fragment.mPos = pos;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mResId = savedInstanceState.getInt("resId");
			mCount = savedInstanceState.getInt("count");
			mPos = savedInstanceState.getInt("pos");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View introductionLayout = inflater.inflate(R.layout.item_introduction_fragment, container, false);
		ImageView bgLayout = (ImageView) introductionLayout.findViewById(R.id.introductionBg_imamgeView);
		bgLayout.setImageResource(mResId);
		// 如果是最后一张图片，设置下一个页面的跳转
		if (mPos == mCount - 1) {
			// 设置最后一个布局的监听
			bgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNextPage(getActivity());
				}
			});
		}
		return introductionLayout;
	}

	/**
	 * Reads the int meta-data "Introduction_VERSION" (0 when the key is absent) and stores it
	 * through AppSetting. It then opens UpdateDataActivity and finishes the current activity. It
	 * is static and takes the Activity explicitly, so it needs no fragment instance.
	 */
	public static void startNextPage(Activity activity) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			int versionNew = appInfo.metaData.getInt("Introduction_VERSION", 0);
			AppSetting.setIntroductionVersion(versionNew);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent mainIntent = new Intent(activity, UpdateDataActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate, or the restored page would lose its
		// image or its last-page check.
		outState.putInt("resId", mResId);
		outState.putInt("pos", mPos);
		outState.putInt("count", mCount);
	}
}
