/*
 * Shows one page of the introduction pager as a full-screen background image. Only the last page
 * responds to a click, which records the introduction version from the manifest and opens the next
 * screen. The page settings are set in plain fields by newInstance, so onSaveInstanceState and
 * onCreate carry them across re-creation.
 */
package com.renrevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrevo.R;
import com.renrevo.activity.UpdateDataActivity;
import com.renrevo.application.AppSetting;

/**
 * 引导页Fragment
 * 
 */
public class IntroductionFragment extends Fragment {

	private int mResId;
	private int mCount = 0;
	private int mPos = 0;

	private LinearLayout bgLayout;

	/**
	 * Sets fields directly instead of an arguments Bundle, so they survive only through
	 * onSaveInstanceState.
	 */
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
		// Restores the values saved below. Without this, a re-created page would see resId 0 and
		// position 0.
		if (savedInstanceState != null) {
			mResId = savedInstanceState.getInt("resId");
			mCount = savedInstanceState.getInt("count");
			mPos = savedInstanceState.getInt("pos");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View introductionLayout = inflater.inflate(R.layout.item_introduction_fragment, container,
				false);
		bgLayout = (LinearLayout) introductionLayout.findViewById(R.id.introductionBg_linearLayout);
		bgLayout.setBackgroundResource(mResId);
		// Only the last page is clickable. For example, with count 3, only pos 2 gets the
		// listener.
		if (mPos == mCount - 1) {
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
	 * 开始启动界面
	 * 
	 * @param activity
	 */
	public static void startNextPage(Activity activity) {

		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			// Reads the integer meta-data entry Introduction_VERSION, defaulting to 0 when it is
			// absent, and stores it as the version already shown.
			int versionNew = appInfo.metaData.getInt("Introduction_VERSION", 0);
			AppSetting.setIntroductionVersion(versionNew);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent mainIntent = new Intent(activity, UpdateDataActivity.class);
		activity.startActivity(mainIntent);
		// Finishing removes the introduction from the back stack, so Back does not return to it.
		activity.finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("resId", mResId);
		outState.putInt("pos", mPos);
		outState.putInt("count", mCount);
	}
}
